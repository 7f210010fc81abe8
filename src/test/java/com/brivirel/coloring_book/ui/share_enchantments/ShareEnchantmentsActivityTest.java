/*
 * Seeds an Image with id page2 into the repository, opens the screen for that id, then works
 * through the filter list, the vignette seek bar and sharing. The main looper is idled after each
 * UI change so posted clicks and LiveData updates run. Sharing is retried through the view model
 * until a started intent appears. The stored Image then carries the filter id and the vignette as
 * a fraction.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.ui.share_creativity.ShareCreativityActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The share enchantments screen: the filters page lists the thirteen filters and a tap selects
 * one; the vignette page shows its strength as a percentage; sharing stores both on the picture
 * and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEnchantmentsActivityTest {

    @Test
    public void chosenFilterAndVignetteAreStoredAndTheShareScreenOpens() throws Exception {
        // The page must be in the repository before launch, since the activity is opened by id and
        // the end of the test reads the same record back.
        Image page = new Image();
        page.setId("page2");
        Injection.get().provideImageRepository().saveImage(page).blockingAwait();
        ShareEnchantmentsActivity activity = Robolectric.buildActivity(ShareEnchantmentsActivity.class,
                ShareEnchantmentsActivity.newIntent(RuntimeEnvironment.getApplication(), "page2")).setup().get();
        // Lets the loading work posted to the main looper run before the list is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        assertEquals(13, filters.getAdapter().getItemCount());
        // Child 1 is the second filter, and its click posts the selection that the following idle
        // delivers.
        filters.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contrast", activity.getFiltersViewModel().getSelectedFilter().getValue().getId());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.vignette_seekbar)).setProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", ((TextView) activity.findViewById(R.id.vignette_val_txt)).getText().toString());

        // Sharing waits for the picture to be loaded.
        Intent started = null;
        // Polls for up to 3000 rounds of about 20 ms and calls share on every tenth round (i = 0,
        // 10, 20, ...). The real sleep gives background loading time between idles, and the loop
        // stops at the first started intent.
        for (int i = 0; i < 3000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (i % 10 == 0) activity.getViewModel().share();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShareCreativityActivity.class.getName(), started.getComponent().getClassName());
        Image stored = Injection.get().provideImageRepository().getImage("page2").blockingGet();
        assertEquals("Contrast", stored.getFilterId());
        // The tolerance allows for float rounding of 40 / 100.
        assertEquals(0.4f, stored.getVignette(), 0.001f);
    }
}
