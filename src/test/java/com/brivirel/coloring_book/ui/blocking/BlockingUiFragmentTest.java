/*
 * Adds the blocking fragment to a bare FragmentActivity and checks the ad manager's restricted
 * flag while the fragment is attached and after it is removed. commitNow runs each transaction at
 * once, so the checks see the state right after each add and remove.
 */
package com.brivirel.coloring_book.ui.blocking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The blocking overlay holds ads back while it is shown and lets them go when it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockingUiFragmentTest {

    @Test
    public void holdsAdsWhileShown() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before the commitNow below inflates the fragment's view.
        host.setTheme(R.style.AppTheme);
        BlockingUiFragment blocking = new BlockingUiFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, blocking, BlockingUiFragment.TAG).commitNow();
        assertTrue(AdManager.getInstance().isRestricted());
        // isShown needs the view to be attached and visible up its hierarchy, so this also checks
        // that the view was placed in the activity's content.
        assertTrue(blocking.getView().findViewById(R.id.iv_pending).isShown());

        host.getSupportFragmentManager().beginTransaction().remove(blocking).commitNow();
        // The restriction is checked only after queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdManager.getInstance().isRestricted());
    }
}
