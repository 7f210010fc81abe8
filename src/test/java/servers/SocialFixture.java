package servers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.mandala.coloring.book.R;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The social tests' common setup: the social server's replacement for the test class (a class
 * rule), this device logged in, another user who publishes artworks, and a wait on the main looper.
 */
public final class SocialFixture extends ExternalResource {

    private SocialServer server;

    @Override
    protected void before() throws Exception {
        server = SocialServer.startForApp();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(SocialServer.URL_PROPERTY);
    }

    public SocialServer server() {
        return server;
    }

    private static ColoringBookComponent component() {
        return ColoringBookComponent.getInstance();
    }

    private static FacebookRemoteSourceImpl facebook() {
        return new FacebookRemoteSourceImpl(component().createSocialApi(), component().getGson());
    }

    /** This device, registered and logged in with a new Facebook account, as the login screen does. */
    public static void logIn() {
        component().createSocialRepository().registerDevice().blockingAwait();
        new SocialRegistrar(component().createSocialRepository(), facebook(), component().createUserLocalDataSource(),
                component().createUserRepository()).registerWithFacebook("token-" + System.nanoTime(), () -> Unit.INSTANCE).blockingGet();
    }

    /** Another user on another device. */
    public static DeviceRegistration otherDevice() {
        DeviceRegistration device = component().createSocialRemoteDataSource().getDeviceRegistration().blockingGet();
        facebook().registerFacebook(device, "token-other-" + System.nanoTime()).blockingGet();
        return device;
    }

    /** A user on another device who publishes artworks of the given images, in that order, as the recent feed lists them. */
    public static User artist(String... imageIds) throws IOException {
        DeviceRegistration device = otherDevice();
        for (String imageId : imageIds) {
            component().createMediaRemoteSource().uploadMedia(device, png(), imageId, "brivirel", true).blockingGet();
        }
        return component().createFeedRepository().loadRecentMedia("", 1).blockingGet().getUsers().get(0);
    }

    /** A page of the device's own, colored red in its saved files, as the editor leaves it. */
    public static void coloredPage(String imageId) throws IOException {
        Image page = new Image();
        page.setId(imageId);
        component().createImageRepository().saveImage(page).blockingAwait();
        Bitmap colored = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        colored.eraseColor(Color.RED);
        for (File file : new File[]{Injection.get().providePageStorage().getCircuitFile(imageId), Injection.get().providePageStorage().getCanvasFile(imageId)}) {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                colored.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    public static File png() throws IOException {
        File file = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return file;
    }

    /** Runs the main looper (its clock too, so that views lay out) until the condition holds or a minute passes. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A pull-to-refresh is in progress on the list under root when a change of its rows arrives: the empty view's visibility then. */
    public static int emptyViewWhileRefreshing(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        View empty = root.findViewById(R.id.empty_recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0 && empty.getVisibility() == View.GONE);
        ((SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh)).setRefreshing(true);
        list.getAdapter().notifyItemChanged(0);
        return empty.getVisibility();
    }
}
