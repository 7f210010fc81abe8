/*
 * Hosts the first gallery tutorial in a plain FragmentActivity and checks three things in order.
 * First, DialogUtils.show leaves the first dialog in place when a second one is shown under the
 * same tag. Second, ads are restricted while the dialog is up. Third, a tap on its layout sets the
 * tutorial preference, dismisses the dialog and lifts the ad restriction.
 */
package com.brivirel.coloring_book.gallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gallery's first tutorial, shown as the gallery shows it: once under its tag, ads held back
 * while it is up; a tap marks the tutorial seen and closes it, which lets ads go again.
 */
@RunWith(RobolectricTestRunner.class)
public class Tutorial1DialogFragmentTest {

    @Test
    public void tapMarksTheTutorialSeenAndReleasesAds() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        FragmentManager fm = host.getSupportFragmentManager();
        // The preference starts false, so the final check proves that the tap is what set it.
        AppComponent.getInstance().getTutorialPref().set(false);

        Tutorial1DialogFragment tutorial = new Tutorial1DialogFragment();
        DialogUtils.show(fm, tutorial, "tutorial1");
        // The second show uses the same tag; assertSame below proves the original instance is
        // still the one registered.
        DialogUtils.show(fm, new Tutorial1DialogFragment(), "tutorial1");
        // Showing a dialog commits asynchronously, so the main looper is idled before the fragment
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(tutorial, fm.findFragmentByTag("tutorial1"));
        assertTrue(AdManager.getInstance().isRestricted());

        tutorial.getView().findViewById(R.id.tutorial1_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppComponent.getInstance().getTutorialPref().get());
        assertNull(fm.findFragmentByTag("tutorial1"));
        assertFalse(AdManager.getInstance().isRestricted());
    }
}
