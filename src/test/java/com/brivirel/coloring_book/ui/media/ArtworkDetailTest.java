package com.brivirel.coloring_book.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.coloring_book.image.loader.GlideApp;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import servers.SocialServer;

/**
 * The artwork detail (ArtworkViewModel, built as ArtworkActivity builds it) opened for a media item
 * of the feed: it shows the artwork, its author and its likes; a like and a follow of the author
 * reach the social server's replacement; a logged-out device is asked to log in instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworkDetailTest {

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

    private FacebookRemoteSourceImpl facebook() {
        return new FacebookRemoteSourceImpl(component.createRemoteProvider(), component.getGson());
    }

    /** An artist on another device publishes an artwork; this device reads the recent feed. */
    private FeedData publishedByAnArtist() throws Exception {
        DeviceRegistration device = component.createSocialRemoteDataSource().getDeviceRegistration().blockingGet();
        facebook().registerFacebook(device, "token-artist-" + System.nanoTime()).blockingGet();
        File png = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        component.createMediaRemoteSource().uploadMedia(device, png, "image-3", "brivirel", true).blockingGet();
        return component.createFeedRepository().loadRecentMedia("", 20).blockingGet();
    }

    private ArtworkViewModel open(FeedData feed) {
        Injection injection = Injection.get();
        ArtworkViewModel viewModel = new ArtworkViewModel(injection.providePreferences(), injection.provideConnectivity(),
                RuntimeEnvironment.getApplication().getResources(), injection.provideMediaRepository(),
                injection.providePerformanceChecker(), injection.provideImageCreator(), injection.provideImagesRepository(),
                injection.provideRequestsFactory().createCanvasRequests(GlideApp.with(RuntimeEnvironment.getApplication())),
                injection.provideUserRepository(), injection.provideProfileHeaderDataSource(),
                injection.provideCommentsRepository(), injection.provideUnlockedRemoteFeaturesStatusProvider());
        viewModel.start();
        viewModel.handleIntent(new Intent()
                .putExtra("EXTRA_MEDIA", Parcels.wrap(feed.getMedia().get(0)))
                .putExtra("EXTRA_USER", Parcels.wrap(feed.getUsers().get(0)))
                .putExtra("EXTRA_ARTWORK_LIST", MediaSection.Feed.name()));
        await(() -> viewModel.getArtworkMedia().getValue() != null && viewModel.getProfile().getValue() != null);
        return viewModel;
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
    public void theArtworkIsShownWithItsAuthorAndALikeAndAFollowReachTheServer() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        new SocialRegistrar(component.createSocialRepository(), facebook(), component.createUserLocalDataSource(), component.createUserRepository())
                .registerWithFacebook("token-" + System.nanoTime(), () -> Unit.INSTANCE).blockingGet();
        FeedData feed = publishedByAnArtist();
        ArtworkViewModel viewModel = open(feed);

        assertEquals(feed.getMedia().get(0).getMediaId(), viewModel.getCurrentMediaId());
        assertEquals(feed.getUsers().get(0).getName(), viewModel.getProfile().getValue().getName());
        assertFalse(viewModel.getLikedState().getValue());

        viewModel.likeArtwork();
        await(() -> Boolean.TRUE.equals(viewModel.getLikedState().getValue()));
        assertEquals(Long.valueOf(1), viewModel.getLikesCountState().getValue());
        Media stored = component.createMediaSocialRepository().loadMediaData(viewModel.getCurrentMediaId()).blockingGet().getMedia().get(0);
        assertEquals(1L, stored.getLikes());
        assertTrue(stored.isLikedByYou());

        viewModel.followUser();
        String artistId = feed.getUsers().get(0).getUserId();
        await(() -> !component.createUserRepository().loadUserFollowers(artistId, "", 20).blockingGet().getUsers().isEmpty());
        assertEquals(component.createUserRepository().getCurrentUser().blockingGet().getUserId(),
                component.createUserRepository().loadUserFollowers(artistId, "", 20).blockingGet().getUsers().get(0).getUserId());
    }

    @Test
    public void aLoggedOutDeviceIsAskedToLogInToLike() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        ArtworkViewModel viewModel = open(publishedByAnArtist());

        viewModel.likeArtwork();

        assertEquals("Artwork Like", viewModel.getLoginRequestState().getValue());
        Media stored = component.createMediaSocialRepository().loadMediaData(viewModel.getCurrentMediaId()).blockingGet().getMedia().get(0);
        assertEquals(0L, stored.getLikes());
    }
}
