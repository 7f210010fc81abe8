package com.brivirel.coloring_book.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.models.UserProfileModel;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import servers.SocialServer;

/**
 * The users screen's lists (UserListViewModel, as UsersActivity's tabs build it) on the social
 * server's replacement: following a user from a row puts the current user on that user's
 * followers list; a logged-out device is asked to log in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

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

    private void logIn() {
        component.createSocialRepository().registerDevice().blockingAwait();
        new SocialRegistrar(component.createSocialRepository(), facebook(), component.createUserLocalDataSource(), users)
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
        component.createMediaRemoteSource().uploadMedia(device, png, "image-7", "brivirel", true).blockingGet();
        return component.createFeedRepository().loadRecentMedia("", 20).blockingGet().getUsers().get(0);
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
    public void followingFromARowListsTheCurrentUserAmongTheFollowers() throws Exception {
        logIn();
        User artist = artist();
        FollowersViewModel viewModel = new FollowersViewModel(users, component.createMediaSocialRepository());

        viewModel.handleEvent(new UserFollowItem(artist));
        await(() -> !users.loadUserFollowers(artist.getUserId(), "", 20).blockingGet().getUsers().isEmpty());

        viewModel.loadData(20, artist.getUserId());
        viewModel.getPagedList().observeForever(list -> { });
        await(() -> viewModel.getPagedList().getValue() != null && !viewModel.getPagedList().getValue().isEmpty());

        assertEquals(1, viewModel.getPagedList().getValue().size());
        UserProfileModel row = (UserProfileModel) viewModel.getPagedList().getValue().get(0);
        assertEquals(users.getCurrentUser().blockingGet().getUserId(), row.getUserId());
        assertTrue("the current user's own row", row.isCurrent());
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToFollow() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        FollowersViewModel viewModel = new FollowersViewModel(users, component.createMediaSocialRepository());

        viewModel.handleEvent(new UserFollowItem(artist()));
        await(() -> viewModel.getMessage().getValue() != null);

        assertEquals("Follow", viewModel.getMessage().getValue());
    }
}
