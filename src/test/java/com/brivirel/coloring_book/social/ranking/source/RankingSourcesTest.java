/*
 * Sets up two users on the SocialFixture server: the logged-in device and a second device each
 * upload one artwork, and this user likes the other user's artwork. It then reads the first page
 * (empty key, size 20) of TopAllTimeSource, FollowersSource and FollowingSource, each built over
 * the same UserRepository. The asserts fix the order of the users and which row is flagged as the
 * current user.
 */
package com.brivirel.coloring_book.social.ranking.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.models.UserProfileModel;
import com.brivirel.coloring_book.models.UserTopModel;
import com.brivirel.coloring_book.models.UsersPageModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.SocialFixture;

/**
 * The top-users and follower pages of the Inspire tab: users ranked by the likes their artworks
 * got, each with their own artworks, and the viewer marked as the current user.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingSourcesTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    @Test
    public void likedArtistsRankFirstAndFollowersMarkTheViewer() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        UserRepository users = component.createUserRepository();
        SocialFixture.logIn();
        // This user also uploads an artwork, so they appear in the ranking as the second row
        // checked below.
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), "image-1", "brivirel", true).blockingGet();
        String myId = users.getCurrentUser().blockingGet().getUserId();

        DeviceRegistration artist = SocialFixture.otherDevice();
        component.createMediaRemoteSource().uploadMedia(artist, SocialFixture.png(), "image-2", "brivirel", true).blockingGet();
        // The artist's id and newest media are read through the artist's own registration and
        // their feed with page size 1.
        String artistId = component.createUserRemoteDataSource().getCurrentUser(artist).blockingGet().getUserId();
        String artistMedia = component.createFeedRepository().loadUserMedia(artistId, "", 1).blockingGet().getMedia().get(0).getMediaId();
        // isMediaFavorite is the like step, giving the artist one like against none for this user,
        // which ranks the artist first.
        assertTrue("like", component.createMediaSocialRepository().isMediaFavorite(artistMedia).blockingGet());

        UsersPageModel top = new TopAllTimeSource(users).loadPage("", 20).blockingGet();
        // Each top row carries the user and that user's own artworks, so the artist's first media
        // must be the one just liked.
        UserTopModel first = (UserTopModel) top.getModels().get(0);
        assertEquals(artistId, first.getRawItem().getUserId());
        assertFalse(first.isCurrent());
        assertEquals(artistMedia, first.getMedia().get(0).getMediaId());
        assertTrue(((UserTopModel) top.getModels().get(1)).isCurrent());

        // unfollowUser is the follow step here. Afterwards this user is the first of the artist's
        // followers, and the artist is the first of the users this user follows.
        assertTrue("follow", users.unfollowUser(artistId).blockingGet());
        UserProfileModel follower = (UserProfileModel) new FollowersSource(artistId, users).loadPage("", 20).blockingGet().getModels().get(0);
        assertEquals(myId, follower.getRawItem().getUserId());
        // isCurrent marks the viewer's own row, so it is true for this user and false for the
        // artist.
        assertTrue(follower.isCurrent());
        UserProfileModel followed = (UserProfileModel) new FollowingSource(myId, users).loadPage("", 20).blockingGet().getModels().get(0);
        assertEquals(artistId, followed.getRawItem().getUserId());
        assertFalse(followed.isCurrent());
    }
}
