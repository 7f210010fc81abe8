package com.brivirel.coloring_book.artworks.inspire.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.artworks.recolor.feed.RecolorFeedSource;
import com.brivirel.coloring_book.gallery.ArtworksPageModel;
import com.brivirel.coloring_book.gallery.MediaGalleryItem;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.social.facebook.FacebookRemoteSourceImpl;
import com.brivirel.coloring_book.social.facebook.SocialRegistrar;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import servers.SocialServer;

/**
 * The Inspire tab's and the recolored screen's feed sources: each artwork of the server's feed
 * becomes a gallery item with its author, in the feed's order; the recolored feed holds only the
 * recolorings of its image.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSourcesTest {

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

    private static String publish(ColoringBookComponent component, String imageId) throws Exception {
        File file = File.createTempFile("artwork", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        component.createMediaSocialRepository().uploadMedia(file, imageId, "brivirel", true).blockingGet();
        return component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet().getMedia().get(0).getMediaId();
    }

    @Test
    public void popularAndRecoloredFeedsShowEachArtworkWithItsAuthor() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        SocialRepository social = component.createSocialRepository();
        social.registerDevice().blockingAwait();
        new SocialRegistrar(social, new FacebookRemoteSourceImpl(component.createRemoteProvider(), component.getGson()),
                component.createUserLocalDataSource(), component.createUserRepository())
                .registerWithFacebook("token-inspired", () -> Unit.INSTANCE).blockingGet();
        String first = publish(component, "image-1");
        String second = publish(component, "image-2");
        MediaSocialRepository media = component.createMediaSocialRepository();
        FeedRepository feeds = component.createFeedRepository();

        assertTrue("like", media.isMediaFavorite(second).blockingGet());
        ArtworksPageModel popular = new PopularFeedSource(feeds).loadPage("", 20).blockingGet();
        MediaGalleryItem top = (MediaGalleryItem) popular.getModels().get(0);
        assertEquals(second, top.getId());
        assertEquals(top.getMedia().getUserId(), top.getUser().getUserId());
        assertEquals(2, popular.getModels().size());

        assertTrue("recolor", media.isMediaFlagged(first).blockingGet());
        ArtworksPageModel recolored = new RecolorFeedSource(feeds, "image-1", false).loadPage("", 20).blockingGet();
        assertEquals(1, recolored.getModels().size());
        MediaGalleryItem recoloring = (MediaGalleryItem) recolored.getModels().get(0);
        assertEquals(first, recoloring.getId());
        assertTrue(recoloring.getMedia().isRecoloredByYou());
    }
}
