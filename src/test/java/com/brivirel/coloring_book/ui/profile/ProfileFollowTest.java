package com.brivirel.coloring_book.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.social2.CurrentUserRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import servers.SocialServer;

/**
 * Another user's profile (ProfileViewModel2, as ProfileActivity builds it): it shows that user and
 * follows or unfollows them on the social server's replacement; a logged-out device is sent to log
 * in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFollowTest {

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

    private void logIn() {
        component.createSocialRepository().registerDevice().blockingAwait();
        new SocialRegistrar(component.createSocialRepository(), facebook(), component.createUserLocalDataSource(), component.createUserRepository())
                .registerWithFacebook("token-" + System.nanoTime(), () -> Unit.INSTANCE).blockingGet();
    }

    private FacebookRemoteSourceImpl facebook() {
        return new FacebookRemoteSourceImpl(component.createRemoteProvider(), component.getGson());
    }

    /** An artist on another device who has published one artwork, as the recent feed lists them. */
    private User artist() throws Exception {
        DeviceRegistration device = component.createSocialRemoteDataSource().getDeviceRegistration().blockingGet();
        facebook().registerFacebook(device, "token-artist-" + System.nanoTime()).blockingGet();
        File png = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        component.createMediaRemoteSource().uploadMedia(device, png, "image-4", "brivirel", true).blockingGet();
        return component.createFeedRepository().loadRecentMedia("", 20).blockingGet().getUsers().get(0);
    }

    private ProfileViewModel2 openProfile(User user) {
        UserRepository users = component.createUserRepository();
        ProfileViewModel2 viewModel = new ProfileViewModel2(component.getAppSettings(), component.getCrashReporter(),
                users, new CurrentUserRepository(users));
        viewModel.start();
        viewModel.loadUser(new Intent().putExtra("EXTRA_USER", Parcels.wrap(user)));
        await(() -> viewModel.getProfileState().getValue() != null);
        return viewModel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    private static ProfileHeaderModel awaitFollowed(ProfileViewModel2 viewModel, boolean followed) {
        await(() -> viewModel.getProfileState().getValue().getFollowedByYou() == followed);
        return viewModel.getProfileState().getValue();
    }

    @Test
    public void anotherUsersProfileIsFollowedAndUnfollowed() throws Exception {
        logIn();
        User artist = artist();
        ProfileViewModel2 viewModel = openProfile(artist);

        ProfileHeaderModel profile = viewModel.getProfileState().getValue();
        assertEquals(artist.getName(), profile.getName());
        assertFalse("another user's profile", profile.isCurrent());
        assertFalse(profile.getFollowedByYou());

        viewModel.follow();
        assertTrue(awaitFollowed(viewModel, true).getFollowedByYou());
        User me = component.createUserRepository().getCurrentUser().blockingGet();
        assertEquals(me.getUserId(), component.createUserRepository().loadUserFollowers(artist.getUserId(), "", 20)
                .blockingGet().getUsers().get(0).getUserId());

        viewModel.follow();
        assertFalse(awaitFollowed(viewModel, false).getFollowedByYou());
        assertTrue(component.createUserRepository().loadUserFollowers(artist.getUserId(), "", 20).blockingGet().getUsers().isEmpty());
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToFollow() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        ProfileViewModel2 viewModel = openProfile(artist());

        viewModel.follow();
        await(() -> viewModel.getFollowMessage().getValue() != null);

        assertEquals("Follow", viewModel.getFollowMessage().getValue());
        assertNull(viewModel.getErrorMessage().getValue());
    }
}
