/*
 * Tests the push-opened receiver by broadcasting intents on the application and reading back the
 * activities they start from the shadow application's queue. The looper is idled after each round
 * so the receivers have run before anything is read. The first round sends one matching and one
 * foreign broadcast and expects exactly one start. The second round omits the uri and expects the
 * splash screen.
 */
package com.brivirel.braze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.braze.nocreative.NoCreative;
import com.brivirel.coloring_book.ui.blocking.SplashActivity;
import com.brivirel.coloring_book.ui.deeplink.DeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An opened Braze push reaches the manifest's one receiver of it: with a uri, App's no creative
 * listener opens that link carrying the no creative; without one, the launcher opens, and nothing
 * else.
 */
@RunWith(RobolectricTestRunner.class)
public class BrazeNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedPushOpensItsLinkWithTheNoCreativeOrElseTheLauncher() {
        // The uri extra is expected to come back twice, as the started intent's data and as the
        // NoCreative's uri.
        app.sendBroadcast(opened().putExtra("uri", "app://offer/spring"));
        // Same action suffix under another prefix and with no target package; the null at the end
        // of this round shows it started nothing.
        app.sendBroadcast(new Intent("other.intent.APPBOY_NOTIFICATION_OPENED").putExtra("uri", "app://x"));
        // Broadcasts are delivered on the main looper, so nothing has started until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("app://offer/spring", link.getDataString());
        assertEquals("app://offer/spring", link.<NoCreative>getParcelableExtra("no_creative").getUri());
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(opened());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The action is built from the app's own package name and the intent is limited to that
     * package, so only this app's receiver can match it.
     */
    private Intent opened() {
        return new Intent(app.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED").setPackage(app.getPackageName());
    }
}
