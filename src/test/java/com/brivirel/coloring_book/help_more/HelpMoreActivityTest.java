/*
 * Builds both help activities with Robolectric and inspects their views without rendering them.
 * The older activity is checked through its ViewPager adapter and tab strip. The newer one is
 * checked through the HelpFragment in its layout and the HTML its WebView was given.
 */
package com.brivirel.coloring_book.help_more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.helpmorelib.help.HelpFragment;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older help screen pages its help and hides the tabs of a single page; the newer one shows
 * the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpMoreActivityTest {

    @Test
    public void showsTheHelpPage() {
        HelpMoreActivity activity = Robolectric.buildActivity(HelpMoreActivity.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.help_more_pager);
        // With exactly one page in the adapter, the activity hides the tabs, which the last
        // assertion checks.
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((HelpMorePagerAdapter) pager.getAdapter()).getItem(0) instanceof HelpFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
    }

    @Test
    public void theNewerHelpScreenShowsTheHelpPage() {
        com.brivirel.coloring_book.ui.help_more.HelpMoreActivity activity =
                Robolectric.buildActivity(com.brivirel.coloring_book.ui.help_more.HelpMoreActivity.class).setup().get();

        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.help_fragment);
        WebView page = help.requireView().findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the test can
        // search the help HTML for the sounds section heading directly.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2 id=\"sounds\">Relaxing sounds</h2>"));
    }
}
