package com.brivirel.coloring_book.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.Injection;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Pair;
import servers.ContentFixture;

/**
 * The gallery tab's view model, built as GalleryFragment builds it: it turns image taps on the
 * synced catalogue into the events that open the editor or ask to unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewModel2Test {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");
    private GalleryViewModel2 viewModel;

    @Before
    public void setUp() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        Injection injection = Injection.get();
        // App applies its remote config (the bundled one here) on the main thread; its segment
        // offers free images through a rewarded video first, and these tests take the plain route.
        for (int i = 0; i < 6000 && !injection.providePreferences().isLdTrackIdFromHouston().get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        injection.providePreferences().isFreeImagesForRewarded().set(false);
        viewModel = new GalleryViewModel2(injection.provideUserRepository(), injection.providePreferences(),
                injection.provideConnectivity(), component.createContentLoader(),
                injection.provideMandalaTapCounter(), injection.provideUnlockedRemoteFeaturesStatusProvider());
        viewModel.start();
    }

    /** Runs the main looper until the LiveData holds a value. */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        Observer<T> observer = value -> { };
        data.observeForever(observer);
        for (int i = 0; i < 6000 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        data.removeObserver(observer);
        return data.getValue();
    }

    private static ImageClickEvent tap(String imageId, boolean unlocked, boolean loaded) {
        return new ImageClickEvent.Builder().setCategoryTitle("Shapes").setImageId(imageId)
                .setUnlocked(unlocked).setImageLoaded(loaded).build();
    }

    @Test
    public void tapsOpenAFreeImageAndReportALockedOne() throws Exception {
        // A tap before the image has loaded is dropped.
        viewModel.onClick(tap("101", true, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.getFreeImageClicks().getValue());

        viewModel.onClick(tap("101", true, true));
        Pair<String, String> opened = await(viewModel.getFreeImageClicks());
        assertEquals("101", opened.getFirst());
        assertEquals("Shapes", opened.getSecond());

        viewModel.onClick(tap("103", false, true));
        Pair<String, Boolean> locked = await(viewModel.getFreeImageAvailability());
        assertEquals("103", locked.getFirst());
        assertEquals(Boolean.FALSE, locked.getSecond());
    }
}
