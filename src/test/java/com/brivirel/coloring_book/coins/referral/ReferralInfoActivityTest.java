/*
 * Checks that the referral info screen shows, as plain text, the referral intent, the deeplink and
 * the install-registered flag stored in preferences before it is built. The views are read right
 * after setup with no polling, so the screen must fill them during setup.
 */
package com.brivirel.coloring_book.coins.referral;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The referral info screen shows the stored referral intent, deeplink and install registration.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralInfoActivityTest {

    @Test
    public void showsTheStoredReferralState() {
        AppPreferences prefs = Injection.get().providePreferences();
        // All three values are stored before the activity is built so its setup can read them.
        prefs.referralIntent().set("intent://ref?uid=42");
        prefs.referralDeeplink().set("https://example.invalid/ref/42");
        prefs.installRegistered().set(true);

        ReferralInfoActivity activity = Robolectric.buildActivity(ReferralInfoActivity.class,
                ReferralInfoActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        assertEquals("intent://ref?uid=42", ((TextView) activity.findViewById(R.id.tv_intent)).getText().toString());
        assertEquals("https://example.invalid/ref/42", ((TextView) activity.findViewById(R.id.tv_deeplink)).getText().toString());
        // The boolean flag is shown as the text "true".
        assertEquals("true", ((TextView) activity.findViewById(R.id.tv_install_registered)).getText().toString());
        // No registration error was stored, so the error view is expected to be blank.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_install_registered_error)).getText().toString());
    }
}
