package com.brivirel.coloring_book.artworks.inspire.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.artworks.recolor.feed.RecolorFeedSource;
import com.brivirel.coloring_book.gallery.ArtworksPageModel;
import com.brivirel.coloring_book.gallery.MediaGalleryItem;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.SocialFixture;

/**
 * The Inspire tab's and the recolored screen's feed sources: each artwork of the server's feed
 * becomes a gallery item with its author, in the feed's order; the recolored feed holds only the
 * recolorings of its image.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedSourcesTest {

    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    private static String publish(ColoringBookComponent component, String imageId) throws Exception {
        component.createMediaSocialRepository().uploadMedia(SocialFixture.png(), imageId, "brivirel", true).blockingGet();
        return component.createFeedRepository().loadUserMedia(null, "", 1).blockingGet().getMedia().get(0).getMediaId();
    }

    @Test
    public void popularAndRecoloredFeedsShowEachArtworkWithItsAuthor() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        SocialFixture.logIn();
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
