package com.brivirel.coloring_book.ui.share_enchantments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share enchantments screen: the filters page lists the thirteen filters and a tap selects
 * one for the picture; the vignette page shows its strength as a percentage.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEnchantmentsActivityTest {

    @Test
    public void selectsAFilterAndShowsTheVignetteStrength() {
        ShareEnchantmentsActivity activity = Robolectric.buildActivity(ShareEnchantmentsActivity.class,
                ShareEnchantmentsActivity.newIntent(RuntimeEnvironment.getApplication(), "page1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        RecyclerView filters = activity.findViewById(R.id.recycler_view);
        assertEquals(13, filters.getAdapter().getItemCount());
        filters.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Contrast", activity.getFiltersViewModel().getSelectedFilter().getValue().getId());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((SeekBar) activity.findViewById(R.id.vignette_seekbar)).setProgress(40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", ((TextView) activity.findViewById(R.id.vignette_val_txt)).getText().toString());
    }
}
