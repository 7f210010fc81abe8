package com.brivirel.coloring_book.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import servers.SocialServer;

/**
 * The popup of a page that the user has colored (ImagePopupViewModel, built as PopupActivity builds
 * it), where others have published artworks of the same page: it shows the page and the artworks
 * made from it, with their count, from the social server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePopupTest {

    private static SocialServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SocialServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(SocialServer.URL_PROPERTY);
    }

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    /** A user on another device who publishes an artwork of the page. */
    private void publishedByAnArtist(String imageId) throws Exception {
        DeviceRegistration device = component.createSocialRemoteDataSource().getDeviceRegistration().blockingGet();
        new FacebookRemoteSourceImpl(component.createRemoteProvider(), component.getGson())
                .registerFacebook(device, "token-artist-" + System.nanoTime()).blockingGet();
        File png = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        component.createMediaRemoteSource().uploadMedia(device, png, imageId, "brivirel", true).blockingGet();
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void thePopupShowsThePageAndTheArtworksMadeFromIt() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        for (int i = 0; i < 3; i++) publishedByAnArtist("image-6");
        publishedByAnArtist("image-7");
        Image page = new Image();
        page.setId("image-6");
        page.setModified(true);
        component.createImageRepository().saveImage(page).blockingAwait();

        Injection injection = Injection.get();
        ImagePopupViewModel viewModel = new ImagePopupViewModel(injection.providePreferences(), injection.provideConnectivity(),
                injection.provideImagesRepository(), injection.provideMediaRepository(), injection.provideFeedRepository(),
                injection.provideImageFileOperations(), injection.provideBundledContent(),
                injection.provideUnlockedRemoteFeaturesStatusProvider());
        viewModel.observeImageIds();
        viewModel.openImageFromIntent(new Intent().putExtra("ARG_ID", "image-6"));
        await(() -> viewModel.getInspirationCount().getValue() != null && viewModel.getArtworksData().getValue() != null);

        assertTrue("a page of the gallery", viewModel.isTemplateData().getValue());
        assertEquals(Integer.valueOf(3), viewModel.getInspirationCount().getValue());
        assertEquals(3, viewModel.getArtworksData().getValue().size());
    }
}
