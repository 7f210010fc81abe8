package com.brivirel.coloring_book.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.db.RealmDiskStore;
import com.brivirel.coloring_book.data.db.RealmMemoryStore;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData;
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest;
import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException;
import com.brivirel.coloring_book.data.repository.RealmUserDataStore;
import com.brivirel.coloring_book.l.api.RetrofitFactory;
import com.brivirel.coloring_book.l.api.signing.SocialApi;
import com.brivirel.coloring_book.social.comments.CommentsRemoteSourceImpl;
import com.brivirel.coloring_book.social.datasource.RealmSocialDataSource;
import com.brivirel.coloring_book.social.datasource.RemoteSocialDataSource;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.feed.FeedRemoteSourceImpl;
import com.brivirel.coloring_book.social.json.SuperclassFieldExclusionStrategy;
import com.brivirel.coloring_book.social.media.SocialMediaRepository;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.Maybe;
import retrofit2.converter.gson.GsonConverterFactory;
import servers.SocialServer;

/**
 * The social jobs against the social server's replacement, through the app's Retrofit factory,
 * data sources and remote sources, joined as ColoringBookComponent joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialServerJobsTest {

    private static SocialServer server;

    private final Gson gson = new GsonBuilder()
            .addSerializationExclusionStrategy(new SuperclassFieldExclusionStrategy())
            .addDeserializationExclusionStrategy(new SuperclassFieldExclusionStrategy())
            .create();
    private RealmMemoryStore memory;
    private SocialApi api;
    private SocialRepository social;
    private RemoteSocialDataSource remote;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SocialServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(SocialServer.URL_PROPERTY);
    }

    @Before
    public void join() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        RealmDiskStore disk = new RealmDiskStore();
        disk.open(false);
        memory = new RealmMemoryStore();
        memory.open(false);
        RealmSocialDataSource local = new RealmSocialDataSource(disk);
        api = new RetrofitFactory(GsonConverterFactory.create(gson), local, component.getCrashReporter(), null).getAuthApi(false);
        remote = new RemoteSocialDataSource(api, component.createDeviceConfig(), gson);
        social = new SocialRepository(local, remote, new RealmUserDataStore(disk, memory), new RealmCustomMessageStore(memory));
    }

    /** A device of its own, logged in with a Facebook token. */
    private DeviceRegistration user(String token) {
        DeviceRegistration device = remote.getDeviceRegistration().blockingGet();
        new FacebookRemoteSourceImpl(api, gson).registerFacebook(device, token).blockingGet();
        return device;
    }

    private String upload(DeviceRegistration device, String imageId) throws Exception {
        File file = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        return new SocialMediaRepository(api, gson).uploadMedia(device, file, imageId, "brivirel", true).blockingGet();
    }

    private static String errorCode(Maybe<?> call) {
        try {
            call.blockingGet();
            fail("the server accepted the call");
            return null;
        } catch (RuntimeException e) {
            return ((ResponseException) e.getCause()).getErrorsData().getResponseErrors().get(0).getCode();
        }
    }

    @Test
    public void registeredDeviceInitsWithTheServersUserAndMessages() {
        server.addCustomMessage("Welcome", "Color with friends");
        social.registerDevice().blockingAwait();
        DeviceRegistration device = social.getDeviceRegistration().blockingGet();
        assertFalse(device.getDeviceId().isEmpty());
        assertTrue(social.hasCurrentUser().blockingGet());

        new FacebookRemoteSourceImpl(api, gson).registerFacebook(device, "token-init").blockingGet();
        social.initApp("1.0", 1).blockingAwait();

        assertEquals("Welcome", new RealmCustomMessageStore(memory).observeMessages().blockingFirst().get(0).getTitle());
    }

    @Test
    public void commentsAreListedAddedReportedLikedAndDeleted() throws Exception {
        DeviceRegistration author = user("token-author");
        DeviceRegistration friend = user("token-friend");
        String mediaId = upload(author, "image-7");
        CommentsRemoteSourceImpl comments = new CommentsRemoteSourceImpl(api, gson);

        String commentId = comments.addComment(new AddCommentRequest(friend.getDeviceId(), mediaId, "Lovely colours")).blockingGet();
        GetArtworkCommentsData page = comments.fetchComments(author, mediaId, "", 20).blockingGet();
        assertEquals("Lovely colours", page.getComments().get(0).getContent());
        assertTrue("the artwork's author may delete it", page.getComments().get(0).isCanDelete());
        String friendId = page.getComments().get(0).getUserId();
        assertTrue(page.getUsers().stream().anyMatch(u -> u.getUserId().equals(friendId)));
        assertNull(page.getNextPage());

        assertTrue(comments.reportComment(new ReportCommentRequest(author.getDeviceId(), commentId, "hate_speech", null)).blockingGet());
        assertTrue(comments.likeComment(new LikeCommentsRequest(author.getDeviceId(), commentId)).blockingGet());
        assertFalse("a second like changes nothing", comments.likeComment(new LikeCommentsRequest(author.getDeviceId(), commentId)).blockingGet());
        assertTrue(comments.deleteComment(new DeleteCommentRequest(author.getDeviceId(), commentId)).blockingGet());
        assertTrue(comments.fetchComments(friend, mediaId, "", 20).blockingGet().getComments().isEmpty());
    }

    @Test
    public void likesAndReportsChangeWhatTheFeedsShow() throws Exception {
        DeviceRegistration artist = user("token-artist");
        DeviceRegistration fan = user("token-fan");
        String first = upload(artist, "image-1");
        String second = upload(artist, "image-2");
        SocialMediaRepository media = new SocialMediaRepository(api, gson);
        FeedRemoteSourceImpl feeds = new FeedRemoteSourceImpl(api, gson);

        assertTrue("like", media.isFollowing(fan, first).blockingGet());
        FeedData popular = feeds.getPopularMedia(fan, "", 20).blockingGet();
        Media top = popular.getMedia().get(0);
        assertEquals(first, top.getMediaId());
        assertEquals(1, top.getLikes());
        assertTrue(top.isLikedByYou());
        assertEquals(second, feeds.getRecentMedia(fan, "", 20).blockingGet().getMedia().get(0).getMediaId());

        assertTrue("unlike", media.hasLiked(fan, first).blockingGet());
        assertEquals(0, feeds.getUserMedia(fan, top.getUserId(), "", 20).blockingGet().getMedia().get(1).getLikes());
        assertTrue("report", media.isFollowingUser(fan, second, "pornography").blockingGet());
        assertEquals("only the author deletes", "AccessDeniedException", errorCode(media.isBlocked(fan, second)));
        assertEquals(1, feeds.getRecoloredMedia(fan, "image-2", false, "", 20).blockingGet().getMedia().size());
    }

    @Test
    public void serverErrorsReachTheAppAsResponseExceptions() {
        DeviceRegistration unknown = new DeviceRegistration();
        unknown.setDeviceId("device-unknown");
        assertEquals("DeviceTokenNotFoundException", errorCode(new CommentsRemoteSourceImpl(api, gson).fetchComments(unknown, "media-1", "", 20)));

        DeviceRegistration device = remote.getDeviceRegistration().blockingGet();
        assertEquals("FacebookUserNotFoundException", errorCode(new FacebookRemoteSourceImpl(api, gson).loginFacebook(device, "token-never-seen")));
        assertEquals("UserNotLoggedInException", errorCode(new SocialMediaRepository(api, gson).isFollowing(device, "media-1")));
    }
}
