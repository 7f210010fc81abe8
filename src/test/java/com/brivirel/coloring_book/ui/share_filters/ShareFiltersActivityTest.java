/*
 * Follows the same pattern as the enchantments screen's test, but shares through the menu. It
 * seeds Image page3, opens ShareFiltersActivity with the Kotlin companion's intent, and clicks the
 * card view inside the second list row. It then clicks the share menu item until
 * ShareCreativityActivity is started, and only the filter id is checked on the stored record.
 */
package com.brivirel.coloring_book.ui.share_filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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

/** The share filters screen: a tapped filter is applied to the picture, stored on it when sharing, and the share screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareFiltersActivityTest {

    @Test
    public void theChosenFilterIsStoredAndTheShareScreenOpens() throws Exception {
        Image page = new Image();
        page.setId("page3");
        Injection.get().provideImageRepository().saveImage(page).blockingAwait();
        ShareFiltersActivity activity = Robolectric.buildActivity(ShareFiltersActivity.class,
                ShareFiltersActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "page3")).setup().get();
        // Runs 100 ms of looper time so the list is populated before getChildAt reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        // The click goes to the card view inside row 1; the stored id asserted at the end shows
        // that this position is the Contrast filter.
        filters.getChildAt(1).findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Sharing waits for the picture to be loaded.
        Intent started = null;
        // Polls as on the enchantments screen: every tenth 20 ms round, up to 3000 rounds, the
        // share menu item is clicked through the activity shadow until an activity starts.
        // assertNotNull then fails plainly if none did.
        for (int i = 0; i < 3000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (i % 10 == 0) shadowOf(activity).clickMenuItem(R.id.share);
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ShareCreativityActivity.class.getName(), started.getComponent().getClassName());
        // blockingGet reads the record synchronously, so the assertion sees what sharing stored.
        Image stored = Injection.get().provideImageRepository().getImage("page3").blockingGet();
        assertEquals("Contrast", stored.getFilterId());
    }
}
