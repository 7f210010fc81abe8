/*
 * Relies on the SocialFixture class rule and its static helpers: logIn for a signed-in session,
 * artist to get a User for an id, and await to poll a condition. The follow test sends a
 * UserFollowItem event and waits until the artist's followers list on the server is non-empty. It
 * then loads that list through the view model and checks that its single row is the current user.
 * The logged-out test only registers the device, so the same event yields the message Follow
 * instead of a follow.
 */
package com.brivirel.coloring_book.ui.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static servers.SocialFixture.artist;
import static servers.SocialFixture.await;
import static servers.SocialFixture.logIn;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.models.UserProfileModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.SocialFixture;

/**
 * The users screen's lists (UserListViewModel, as UsersActivity's tabs build it) on the social
 * server's replacement: following a user from a row puts the current user on that user's
 * followers list; a logged-out device is asked to log in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();
    /**
     * One repository is both handed to the view model and queried directly, so the checks read
     * through the same code the view model uses.
     */
    private final UserRepository users = component.createUserRepository();

    @Test
    public void followingFromARowListsTheCurrentUserAmongTheFollowers() throws Exception {
        logIn();
        User artist = artist("image-7");
        FollowersViewModel viewModel = new FollowersViewModel(users, component.createMediaSocialRepository());

        viewModel.handleEvent(new UserFollowItem(artist));
        // The follow completes asynchronously, so the test polls the artist's followers (empty
        // cursor, page size 20) until the server has the new follower before loading the view
        // model.
        await(() -> !users.loadUserFollowers(artist.getUserId(), "", 20).blockingGet().getUsers().isEmpty());

        viewModel.loadData(20, artist.getUserId());
        // An observer keeps the LiveData active so its value gets computed; the await below polls
        // that value.
        viewModel.getPagedList().observeForever(list -> { });
        await(() -> viewModel.getPagedList().getValue() != null && !viewModel.getPagedList().getValue().isEmpty());

        assertEquals(1, viewModel.getPagedList().getValue().size());
        UserProfileModel row = (UserProfileModel) viewModel.getPagedList().getValue().get(0);
        assertEquals(users.getCurrentUser().blockingGet().getUserId(), row.getUserId());
        // isCurrent marks the row as belonging to the logged-in user.
        assertTrue("the current user's own row", row.isCurrent());
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToFollow() throws Exception {
        // Registering the device without logIn leaves the repository with no logged-in user.
        component.createSocialRepository().registerDevice().blockingAwait();
        FollowersViewModel viewModel = new FollowersViewModel(users, component.createMediaSocialRepository());

        viewModel.handleEvent(new UserFollowItem(artist("image-7")));
        await(() -> viewModel.getMessage().getValue() != null);

        // The view model posts Follow as its message instead of sending a follow.
        assertEquals("Follow", viewModel.getMessage().getValue());
    }
}
