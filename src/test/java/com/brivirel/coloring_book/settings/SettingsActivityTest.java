/*
 * Builds SettingsActivity with Robolectric and reads the MainSettingsFragment found in
 * fragment_container once the main looper is idled. One test adds a TrueCheckBoxPreference in
 * code, clicks it and reads the fragment's SharedPreferences. Another seeds the video listens and
 * durations settings, calls onActivityResult and polls the server run by ContentFixture until a
 * request reaches /android/videostat.
 */
package com.brivirel.coloring_book.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ui.settings.MainSettingsFragment;
import com.brivirel.coloring_book.view.prefs.TrueCheckBoxPreference;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import servers.ContentFixture;

/**
 * The older settings screen (opened from the older navigation drawer) shows the main settings, and
 * posts the video stats to the content server when a screen it started returns. A checkbox made in
 * code stores its setting as the inflated ones do.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The server is built from the "content-server" resources and, as a class rule, is shared by
     * every test in this class.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void showsTheMainSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling runs pending main-thread work before the fragment is looked up, so the lookup
        // finds the attached fragment instead of a missing one.
        shadowOf(Looper.getMainLooper()).idle();
        MainSettingsFragment settings = (MainSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settings.findPreference("hideWatermarkPref").isVisible());
    }

    @Test
    public void aCheckBoxMadeInCodeStoresItsSetting() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainSettingsFragment settings = (MainSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        TrueCheckBoxPreference box = new TrueCheckBoxPreference(activity);
        box.setKey("madeInCodePref");
        // Adding the box to the screen attaches it to the fragment's PreferenceManager, so the
        // click stores true under madeInCodePref in the same SharedPreferences the assert reads;
        // the assert's default of false covers the case where nothing was stored.
        settings.getPreferenceScreen().addPreference(box);
        box.performClick();
        assertTrue(settings.getPreferenceManager().getSharedPreferences().getBoolean("madeInCodePref", false));
    }

    @Test
    public void aReturnedScreenPostsTheVideoStats() throws Exception {
        AppComponent.getInstance().videoListens().set("intro:2");
        AppComponent.getInstance().videoDurations().set("intro:30");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Request code 420 and null data are passed; the test relies only on the return of a
        // started screen triggering the stats post, whatever the result code.
        activity.onActivityResult(420, Activity.RESULT_CANCELED, null);
        List<Map<String, String>> received = content.server().received("/android/videostat");
        // The post may arrive later, so this polls up to 3000 rounds of 20 ms, idling the looper
        // each time. If no request is ever recorded, received.get(0) below throws.
        for (int i = 0; i < 3000 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            received = content.server().received("/android/videostat");
        }
        assertEquals("intro:2", received.get(0).get("listens"));
    }
}
