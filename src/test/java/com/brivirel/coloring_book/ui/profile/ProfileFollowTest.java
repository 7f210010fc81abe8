/*
 * Tests check another user's profile through ProfileViewModel2, built as ProfileActivity builds
 * it, against the social fixture. openProfile builds the view model from the component's settings
 * and connectivity and one user repository, which it shares with CurrentUserRepository. It then
 * calls start, passes the user as a Parceler-wrapped extra, and waits for the profile state. Each
 * call to follow switches the follow state: the first follows and the second unfollows. The result
 * is checked both in the view model and in the follower list the server returns. On a device that
 * is registered but not logged in, follow sets a follow message instead.
 */
package com.brivirel.coloring_book.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static servers.SocialFixture.artist;
import static servers.SocialFixture.await;
import static servers.SocialFixture.logIn;

import android.content.Intent;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social.model.ProfileHeaderModel;
import com.brivirel.coloring_book.social2.CurrentUserRepository;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import servers.SocialFixture;

/**
 * Another user's profile (ProfileViewModel2, as ProfileActivity builds it): it shows that user and
 * follows or unfollows them on the social server's replacement; a logged-out device is sent to log
 * in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFollowTest {

    /**
     * Starts the social fixture once for the whole class, before any test runs.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    private ProfileViewModel2 openProfile(User user) {
        UserRepository users = component.createUserRepository();
        // The same repository instance backs both the view model and the current-user repository.
        ProfileViewModel2 viewModel = new ProfileViewModel2(component.getAppSettings(), component.getNetworkConnectivity(),
                users, new CurrentUserRepository(users));
        // start is called before loadUser, the same order the tests always use.
        viewModel.start();
        viewModel.loadUser(new Intent().putExtra("EXTRA_USER", Parcels.wrap(user)));
        await(() -> viewModel.getProfileState().getValue() != null);
        return viewModel;
    }

    /**
     * Polls until the follow flag matches, then returns the state as it stands after that change.
     */
    private static ProfileHeaderModel awaitFollowed(ProfileViewModel2 viewModel, boolean followed) {
        await(() -> viewModel.getProfileState().getValue().getFollowedByYou() == followed);
        return viewModel.getProfileState().getValue();
    }

    @Test
    public void anotherUsersProfileIsFollowedAndUnfollowed() throws Exception {
        // Logs in first, so that follow acts for a known current user.
        logIn();
        User artist = artist("image-4");
        ProfileViewModel2 viewModel = openProfile(artist);

        ProfileHeaderModel profile = viewModel.getProfileState().getValue();
        assertEquals(artist.getName(), profile.getName());
        assertFalse("another user's profile", profile.isCurrent());
        assertFalse(profile.getFollowedByYou());

        viewModel.follow();
        assertTrue(awaitFollowed(viewModel, true).getFollowedByYou());
        User me = component.createUserRepository().getCurrentUser().blockingGet();
        // The artist's followers, read back from the server, begin with the current user.
        assertEquals(me.getUserId(), component.createUserRepository().loadUserFollowers(artist.getUserId(), "", 20)
                .blockingGet().getUsers().get(0).getUserId());

        // A second follow on a followed profile unfollows it.
        viewModel.follow();
        assertFalse(awaitFollowed(viewModel, false).getFollowedByYou());
        // After unfollowing, the server lists no followers for the artist.
        assertTrue(component.createUserRepository().loadUserFollowers(artist.getUserId(), "", 20).blockingGet().getUsers().isEmpty());
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToFollow() throws Exception {
        // The device is only registered, not logged in, so follow cannot act for a user.
        component.createSocialRepository().registerDevice().blockingAwait();
        ProfileViewModel2 viewModel = openProfile(artist("image-4"));

        viewModel.follow();
        await(() -> viewModel.getFollowMessage().getValue() != null);

        // The view model asks the user to log in by setting the message "Follow" rather than an
        // error.
        assertEquals("Follow", viewModel.getFollowMessage().getValue());
        assertNull(viewModel.getErrorMessage().getValue());
    }
}
