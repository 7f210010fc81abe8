/*
 * Runs social calls against the server started by SocialFixture, using repositories and remote
 * sources created from ColoringBookComponent and blocking on their Rx results. Before each test
 * the device logs in. publish() uploads an artwork and reads back its media id, which later calls
 * like, comment on, recolor, report or follow. errorCode() turns a rejected call into the first
 * error code of the ResponseException carried as its cause. Several repository methods are checked
 * by the effect the feeds show afterwards, and the assert messages name that effect.
 */
package com.brivirel.coloring_book.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData;
import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException;
import com.brivirel.coloring_book.social.comment.CommentModel;
import com.brivirel.coloring_book.social.comment.CommentsPageModel;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.coloring_book.social.comments2.CommentsPageLoader;
import com.brivirel.coloring_book.social.notifications.NotificationActivityModel;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.ui.activity.NotificationsActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Maybe;
import kotlin.Unit;
import servers.SocialFixture;

/**
 * The social jobs against the social server's replacement, through the repositories that
 * ColoringBookComponent builds (its Retrofit factory, Realm stores and remote sources).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialServerJobsTest {

    /**
     * As a class rule, the server is shared by all tests in the class, while logging in happens
     * again before each test.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * Both fields are set before every test; social is the repository whose initApp the first test
     * calls.
     */
    private ColoringBookComponent component;
    private SocialRepository social;

    /** This device, registered and logged in with a new Facebook token, as the login screen does. */
    @Before
    public void registerAndLogIn() {
        component = ColoringBookComponent.getInstance();
        social = component.createSocialRepository();
        SocialFixture.logIn();
    }

    /** Publishes an artwork of this device's user and returns its media id (the newest one). */
    private String publish(String imageId) throws Exception {
        MediaSocialRepository media = component.createMediaSocialRepository();
        // On success uploadMedia yields 0. loadUserMedia with a null user and page size 1 then
        // returns only the newest artwork, which is the one just uploaded.
        assertEquals(0, (int) media.uploadMedia(SocialFixture.png(), imageId, "brivirel", true).blockingGet());
        return component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet().getMedia().get(0).getMediaId();
    }

    /**
     * Expects the call to fail. A value or an empty completion reaches fail(), whose
     * AssertionError is not a RuntimeException and so escapes the catch. The error arrives
     * wrapped, so the ResponseException is read as the cause; any other failure type makes the
     * cast throw.
     */
    private static String errorCode(Maybe<?> call) {
        try {
            call.blockingGet();
            fail("the server accepted the call");
            // Unreachable after fail(); it is there only so the method compiles.
            return null;
        } catch (RuntimeException e) {
            return ((ResponseException) e.getCause()).getErrorsData().getResponseErrors().get(0).getCode();
        }
    }

    @Test
    public void initStoresTheServersUserAndMessages() {
        // The message is added on the server before initApp, so it is part of what init fetches
        // and stores.
        SOCIAL.server().addCustomMessage("Welcome", "Color with friends");
        social.initApp("1.0", 1).blockingAwait();

        assertTrue(component.createUserRepository().isLoggedIn().blockingGet());
        // The Realm store is read through its first emission, whose first message must be the one
        // added above.
        assertEquals("Welcome", component.createRealmCustomMessageStore().observeMessages().blockingFirst().get(0).getTitle());
    }

    @Test
    public void commentsAreListedAddedReportedLikedAndDeleted() throws Exception {
        String mediaId = publish("image-7");
        CommentsRepository comments = component.createCommentsRepository();

        // addComment yields the new comment's id, which is used below for the report, the like and
        // the delete.
        String commentId = comments.addComment(mediaId, "Lovely colours").blockingGet();
        GetArtworkCommentsData page = comments.fetchComments(mediaId, "", 20).blockingGet();
        assertEquals("Lovely colours", page.getComments().get(0).getContent());
        assertTrue("the author may delete it", page.getComments().get(0).isCanDelete());
        // The same logged-in user published the artwork and wrote the comment, so the comment's
        // user and the page's author comment user match.
        assertEquals(page.getComments().get(0).getUserId(), page.getAuthorComment().getUserId());

        assertTrue(comments.reportComment(commentId, "hate_speech", "").blockingGet());
        assertTrue(comments.likeComment(commentId).blockingGet());
        // A like is not a toggle here: the second call answers false instead of removing the first
        // like.
        assertFalse("a second like changes nothing", comments.likeComment(commentId).blockingGet());
        assertTrue(comments.deleteComment(commentId).blockingGet());
        assertTrue(comments.fetchComments(mediaId, "", 20).blockingGet().getComments().isEmpty());
    }

    @Test
    public void commentPagesShowABlankRowForNoCommentsAndTheAuthorsOfTheOthers() throws Exception {
        String mediaId = publish("image-8");
        CommentsRepository comments = component.createCommentsRepository();
        // The lambda is a no-op callback returning Unit, the type the loader expects for it.
        CommentsPageLoader loader = new CommentsPageLoader(20, mediaId, comments, () -> Unit.INSTANCE);

        // An empty key loads the first page. With no comments, the page still holds one model, a
        // blank row.
        CommentsPageModel empty = loader.loadPage("", 20).blockingGet();
        assertTrue(((CommentModel) empty.getModels().get(0)).isBlank());

        comments.addComment(mediaId, "First!").blockingGet();
        CommentModel row = (CommentModel) loader.loadPage("", 20).blockingGet().getModels().get(0);
        assertFalse(row.isBlank());
        // Once a comment exists, the row carries its author user, which is the commenting user.
        assertEquals(row.getComment().getUserId(), row.getAuthorUser().getUserId());
    }

    @Test
    public void theNotificationsScreenListsTheActivityFeed() throws Exception {
        String mediaId = publish("image-6");
        // Called with the other device's registration and this media; after it returns true, this
        // user's notification feed holds an item for the media.
        assertTrue(component.createMediaRemoteSource().isFollowing(SocialFixture.otherDevice(), mediaId).blockingGet());

        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        PagedListAdapter<?, ?> rows = (PagedListAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        // The paged list fills asynchronously, so the test waits until the adapter's current list
        // is non-null and has items.
        SocialFixture.await(() -> rows.getCurrentList() != null && !rows.getCurrentList().isEmpty());

        // The last row of the list is the one checked against this test's media, thumbnail and
        // user name.
        NotificationActivityModel item = (NotificationActivityModel) rows.getCurrentList().get(rows.getCurrentList().size() - 1);
        assertEquals(mediaId, item.getMediaId());
        assertEquals(item.getMedia().getThumbnailPath(), item.getThumbnailPath());
        assertTrue(item.getText().contains(item.getUserName()));
    }

    @Test
    public void aPullToRefreshOnTheListedNotificationsShowsNoEmptyView() throws Exception {
        String mediaId = publish("image-6");
        assertTrue(component.createMediaRemoteSource().isFollowing(SocialFixture.otherDevice(), mediaId).blockingGet());
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();

        // The value compared with GONE is a visibility, taken from the empty view during a
        // refresh; GONE means it does not cover the listed rows.
        assertEquals(View.GONE, SocialFixture.emptyViewWhileRefreshing(activity.getWindow().getDecorView()));
    }

    @Test
    public void likesReportsAndRecolorsChangeWhatTheFeedsShow() throws Exception {
        String first = publish("image-1");
        String second = publish("image-2");
        MediaSocialRepository media = component.createMediaSocialRepository();
        FeedRepository feeds = component.createFeedRepository();

        // isMediaFavorite performs the like: the popular feed then lists first on top with one
        // like, marked as liked by this user. The recent feed shows second first because it was
        // published last.
        assertTrue("like", media.isMediaFavorite(first).blockingGet());
        Media top = feeds.loadPopularMedia("", 20).blockingGet().getMedia().get(0);
        assertEquals(first, top.getMediaId());
        assertEquals(1, top.getLikes());
        assertTrue(top.isLikedByYou());
        assertEquals(second, feeds.loadRecentMedia("", 20).blockingGet().getMedia().get(0).getMediaId());

        // isMediaLiked removes the like. In this user's media, newest first, index 1 is first, and
        // it now shows 0 likes.
        assertTrue("unlike", media.isMediaLiked(first).blockingGet());
        assertEquals(0, feeds.loadUserMedia(top.getUserId(), "", 20).blockingGet().getMedia().get(1).getLikes());
        // isMediaFlagged records a recolor of second, which the recolored feed for image-2 then
        // shows as recolored by this user; shareMedia with a reason then files the report.
        assertTrue("recolor", media.isMediaFlagged(second).blockingGet());
        FeedData recolored = feeds.loadRecoloredMedia("image-2", false, "", 20).blockingGet();
        assertTrue(recolored.getMedia().get(0).isRecoloredByYou());
        assertTrue("report", media.shareMedia(second, "pornography").blockingGet());
    }

    @Test
    public void serverErrorsReachTheAppAsResponseExceptions() {
        // This device's registration comes from the local data source. A token the server never
        // issued fails with FacebookUserNotFoundException, and a device id it never registered
        // fails with DeviceTokenNotFoundException.
        DeviceRegistration device = component.createSocialRemoteDataSource().getDeviceRegistration().blockingGet();
        FacebookRemoteSourceImpl facebook = new FacebookRemoteSourceImpl(component.createSocialApi(), component.getGson());
        assertEquals("FacebookUserNotFoundException", errorCode(facebook.loginFacebook(device, "token-never-seen")));

        DeviceRegistration unknown = new DeviceRegistration();
        unknown.setDeviceId("device-unknown");
        assertEquals("DeviceTokenNotFoundException", errorCode(facebook.loginFacebook(unknown, "token")));
        // A media id the server does not have fails with MediaNotFoundException.
        assertEquals("MediaNotFoundException", errorCode(component.createMediaSocialRepository().isMediaFavorite("media-none")));
    }
}
