package com.brivirel.coloring_book.ui.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import kotlin.Unit;
import servers.SocialServer;

/**
 * EditProfileViewModel, as EditProfileActivity builds it: the edited name, description and picked
 * avatar are saved on the social server's replacement and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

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
    private final UserRepository users = component.createUserRepository();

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
    public void theEditedProfileIsSavedOnTheServer() {
        component.createSocialRepository().registerDevice().blockingAwait();
        new SocialRegistrar(component.createSocialRepository(),
                new FacebookRemoteSourceImpl(component.createRemoteProvider(), component.getGson()),
                component.createUserLocalDataSource(), users)
                .registerWithFacebook("token-" + System.nanoTime(), () -> Unit.INSTANCE).blockingGet();
        EditProfileViewModel viewModel = new EditProfileViewModel(component.getAppSettings(), component.getCrashReporter(), users);
        viewModel.start();
        boolean[] closed = {false};
        viewModel.getCloseEvents().observeForever(v -> closed[0] = true);

        viewModel.setAvatarFromIntent(new Intent().putExtra("EXTRA_AVATAR_ID", "avatar-3"));
        EditUserModel edited = new EditUserModel();
        edited.setName("Ada");
        edited.setDescription("Colors mandalas at night");
        viewModel.saveProfile(edited);
        await(() -> closed[0]);

        assertNull(viewModel.getErrorMessage().getValue());
        users.syncCurrentUser().blockingAwait();
        User saved = users.getCurrentUser().blockingGet();
        assertEquals("Ada", saved.getName());
        assertEquals("Colors mandalas at night", saved.getUserDescription());
        assertEquals("avatar-3", saved.getAvatarPath());
    }
}
