package com.brivirel.coloring_book.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.android.promo.slider.SliderBannerFragment;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.whats_new.WhatsNewActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.subjects.BehaviorSubject;

import servers.ContentFixture;

/**
 * The gallery tab, the first tab of the main screen: it lists the catalogue's sections with their
 * images from the content server's replacement; an image tap opens the editor and a section's
 * title opens the section's screen, which lists its images. The promo slider shows the slides of the
 * user's state, free or paid, and the What's New badge shows while What's New is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static GalleryFragment galleryOf(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GalleryFragment) return (GalleryFragment) fragment;
        }
        return null;
    }

    @Test
    public void theSliderFollowsThePremiumStateAndTheBadgeFollowsWhatsNew() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        // What's New was put off for later, as its "later" button leaves it
        prefs.getWhatsNewLastReadLaterVersionCode().set(161);
        prefs.getWhatsNewState().set(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GalleryFragment gallery = galleryOf(main);
        SliderBannerFragment slider = (SliderBannerFragment) gallery.getChildFragmentManager().findFragmentById(ViewIds.sliderBannerFragment);
        BehaviorSubject<Boolean> paidSlides = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(slider, "getViewModel"), "onlineState");
        idleUntil(() -> paidSlides.getValue() != null);
        assertFalse(paidSlides.getValue());
        prefs.isPremium().set(true);
        idleUntil(paidSlides::getValue);
        assertTrue(paidSlides.getValue());

        // the badge shows once What's New is to be shown, and its tap opens What's New
        View badge = gallery.requireView().findViewById(ViewIds.ic_whats_new_badge);
        prefs.isAndroidWhatsNewShow().set(true);
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }
        badge.performClick();
        Intent whatsNew = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WhatsNewActivity.class.getName(), whatsNew.getComponent().getClassName());
        // What's New, read, answers the gallery
        prefs.getWhatsNewState().set(1);
        shadowOf(main).receiveResult(whatsNew, Activity.RESULT_OK, null);
        idleUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
        // the component, and its preferences, outlive the test
        prefs.isPremium().set(false);
    }

    @Test
    public void listsTheSectionsAndOpensAnImageAndASection() throws Exception {
        assertTrue(ColoringBookComponent.getInstance().getContentSyncTask().run(new Bundle()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // App applies its remote config (the bundled one here) on the main thread; its segment
        // offers free images through a rewarded video first, and this test takes the plain route.
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        idleUntil(() -> prefs.isLdTrackIdFromHouston().get());
        prefs.isFreeImagesForRewarded().set(false);
        GalleryFragment gallery = galleryOf(main);
        assertNotNull(gallery);
        RecyclerView sections = gallery.requireView().findViewById(ViewIds.recycler_view);
        idleUntil(() -> {
            layout(sections);
            return sections.getChildCount() > 0;
        });

        View row = sections.getChildAt(0);
        assertEquals("Shapes", ((TextView) row.findViewById(ViewIds.title_text_view)).getText().toString());
        RecyclerView images = row.findViewById(ViewIds.items_recycler_view);
        idleUntil(() -> images.getChildCount() >= 3);
        // Three images and the premium entry of a free user.
        assertEquals(4, images.getAdapter().getItemCount());

        // A new user's first start has opened the onboarding over the tabs.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        images.getChildAt(0).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), editor.getComponent().getClassName());

        row.findViewById(ViewIds.title_text_view).performClick();
        Intent section = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryCategoryActivity.class.getName(), section.getComponent().getClassName());

        GalleryCategoryActivity category = Robolectric.buildActivity(GalleryCategoryActivity.class, section).setup().get();
        RecyclerView grid = category.findViewById(ViewIds.category_recycler_view);
        idleUntil(() -> {
            layout(grid);
            return grid.getChildCount() >= 3;
        });
        assertEquals("Shapes", category.getSupportActionBar().getTitle().toString());
    }
}
