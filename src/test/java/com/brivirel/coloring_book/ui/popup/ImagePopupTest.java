/*
 * Robolectric tests drive the image popup against the social fixture, both through its view model
 * and through a launched PopupActivity. coloredPage prepares the data: it registers the device,
 * publishes a given number of artworks of a page through SocialFixture.artist, and saves that page
 * as modified. Each test then builds ImagePopupViewModel from Injection's providers, or starts
 * PopupActivity from its createIntent. SocialFixture.await then polls until the LiveData values or
 * views have settled, since the loading happens asynchronously. The tests call observeImageIds
 * before openImageFromIntent. The opened helper clicks a popup button and checks which screen the
 * popup starts.
 */
package com.brivirel.coloring_book.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.ui.recolored.RecoloredActivity;
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity;
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.SocialFixture;

/**
 * The popup of a page that the user has colored (ImagePopupViewModel, built as PopupActivity builds
 * it), where others have published artworks of the same page: it shows the page and the artworks
 * made from it, with their count, from the social server's replacement. PopupActivity's buttons
 * open the share and publish screen, the recolorings of the page and the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePopupTest {

    /**
     * Starts the social fixture once for the whole class, before any test runs.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    /**
     * Repositories are created from this singleton at each use, so the tests and the view model
     * see the same stored data.
     */
    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    /** A page that the user has colored and that others have published artworks of. */
    private void coloredPage(String imageId, int artworks) throws Exception {
        // blockingAwait makes registration finish before artworks are published and the page is
        // saved, so the steps run in this order.
        component.createSocialRepository().registerDevice().blockingAwait();
        // Each call publishes one artwork of imageId, so the artworks argument sets the count the
        // popup later reads; with 0, no artwork is published.
        for (int i = 0; i < artworks; i++) SocialFixture.artist(imageId);
        Image page = new Image();
        page.setId(imageId);
        // Marks the page as one the user has colored; no image type is set, which the first test
        // expects to read as a gallery page.
        page.setModified(true);
        component.createImageRepository().saveImage(page).blockingAwait();
    }

    @Test
    public void thePopupShowsThePageAndTheArtworksMadeFromIt() throws Exception {
        // The artwork published for image-7 belongs to a different page, so the expected count of
        // 3 also checks that only image-6's artworks are counted.
        coloredPage("image-6", 3);
        SocialFixture.artist("image-7");

        Injection injection = Injection.get();
        ImagePopupViewModel viewModel = new ImagePopupViewModel(injection.providePreferences(), injection.provideConnectivity(),
                injection.provideImageRepository(), injection.provideMediaRepository(), injection.provideFeedRepository(),
                injection.provideProjectStorage(), injection.provideResourceLoader(),
                injection.provideUnlockedRemoteFeaturesStatusProvider());
        viewModel.observeImageIds();
        viewModel.openImageFromIntent(new Intent().putExtra("ARG_ID", "image-6"));
        // Both values are awaited because they are set separately; asserting after waiting on only
        // one could read null for the other.
        SocialFixture.await(() -> viewModel.getInspirationCount().getValue() != null && viewModel.getArtworksData().getValue() != null);

        assertTrue("a page of the gallery", viewModel.isTemplateData().getValue());
        assertEquals(Integer.valueOf(3), viewModel.getInspirationCount().getValue());
        assertEquals(3, viewModel.getArtworksData().getValue().size());
    }

    @Test
    public void deletingTheOnlyCreatedPictureClosesThePopup() throws Exception {
        // A saved picture with its own type and id and no other picture beside it, so deleting it
        // is expected to emit getImageRemovedData.
        Image created = new Image();
        created.setId("created-9");
        created.setImageType(1);
        created.setModified(true);
        component.createImageRepository().saveImage(created).blockingAwait();

        Injection injection = Injection.get();
        ImagePopupViewModel viewModel = new ImagePopupViewModel(injection.providePreferences(), injection.provideConnectivity(),
                injection.provideImageRepository(), injection.provideMediaRepository(), injection.provideFeedRepository(),
                injection.provideProjectStorage(), injection.provideResourceLoader(),
                injection.provideUnlockedRemoteFeaturesStatusProvider());
        // A one-element array lets the lambda set the flag, because a captured local must be
        // effectively final.
        boolean[] closed = {false};
        // The observer is attached before deletion so the emission is not missed; observeForever
        // needs no lifecycle owner.
        viewModel.getImageRemovedData().observeForever(v -> closed[0] = true);
        viewModel.observeImageIds();
        viewModel.openImageFromIntent(new Intent().putExtra("ARG_ID", "created-9"));
        // Deletion waits until the picture is loaded, so deleteCurrentImage acts on the opened
        // picture.
        SocialFixture.await(() -> viewModel.isTemplateData().getValue() != null);

        viewModel.deleteCurrentImage();
        SocialFixture.await(() -> closed[0]);

        assertTrue("the popup closes", closed[0]);
    }

    @Test
    public void thePopupHidesItsProgressOnceThePageIsLoaded() throws Exception {
        // With no artworks published, the progress bar must still hide once the page itself loads.
        coloredPage("image-10", 0);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                PopupActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "image-10", null)).setup().get();
        View progress = popup.findViewById(R.id.progressBar);
        SocialFixture.await(() -> progress.getVisibility() == View.GONE);

        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Clicks a button, waits until a started activity is queued, then removes it with
     * getNextStartedActivity, since peek leaves it in place. The class name of the popped intent
     * is checked against the expected screen.
     */
    private static Intent opened(PopupActivity popup, int buttonId, Class<?> screen) {
        popup.findViewById(buttonId).performClick();
        SocialFixture.await(() -> shadowOf(popup).peekNextStartedActivity() != null);
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void thePopupsButtonsOpenPublishRecolorsAndTheEditor() throws Exception {
        coloredPage("image-8", 1);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                PopupActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "image-8", null)).setup().get();
        // The buttons are clicked only after the inspiration count has loaded, so they act on the
        // loaded page.
        SocialFixture.await(() -> popup.getViewModel().getInspirationCount().getValue() != null);
        // Drains any activities queued during setup, so that the next intent popped in opened is
        // the one its click started.
        while (shadowOf(popup).getNextStartedActivity() != null) {
        }

        // The share data travels as a Parceler parcel and is unwrapped to check that it names the
        // opened page.
        ShareDataModel shared = Parcels.unwrap(opened(popup, R.id.button_publish, ShareCreativityActivity.class)
                .getParcelableExtra("EXTRA_SHARE_DATA"));
        assertEquals("image-8", shared.getImageId());
        assertEquals("image-8", opened(popup, R.id.text_view_inspired_1, RecoloredActivity.class).getStringExtra("EXTRA_MEDIA_ID"));
        // The continue button opens the editor and also finishes the popup, which the next line
        // checks.
        opened(popup, R.id.button_continue, ColoringActivity.class);
        assertTrue(popup.isFinishing());
    }
}
