package com.brivirel.coloring_book.ui.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brivirel.coloring_book.ui.blocking.SplashActivity;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A link that arrives while no session runs goes through the splash screen, which routes it once
 * the app has loaded; the link screen itself closes. Once a session runs, each action and link
 * that the router reads opens its screens straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private static final String OPEN = "com.brivirel.coloring_book.open.";

    /**
     * Opens the link screen on the link and lists the screens it started, bottom of the stack
     * first (the latest comes out first), each with its extras' values.
     */
    private static List<String> open(Intent link) {
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            StringBuilder screen = new StringBuilder(next.getComponent().getClassName().replaceAll(".*\\.", ""));
            Bundle extras = next.getExtras();
            for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
                screen.append(' ').append(extras.get(key));
            }
            started.add(0, screen.toString());
        }
        return started;
    }

    // One method, since the session that the first link's screen starts lasts for the process.
    @Test
    public void aLinkWithoutASessionGoesThroughTheSplashScreenThenEachRouteOpensItsScreen() {
        Uri link = Uri.parse("https://example.org/open?id=42");
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();

        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, splash.getAction());
        assertEquals(link, splash.getData());
        assertTrue(activity.isFinishing());

        // The link screen was seen, which started the session: links now route at once.
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{"ACTION_ONBOARDING", "ACTION_PROFILE_CREATED", "premium", "ACTION_GALLERY"}) {
            Intent outside = new Intent(OPEN + action).setPackage(app.getPackageName());
            assertEquals(action, DeepLinkActivity.class.getName(),
                    app.getPackageManager().resolveActivity(outside, 0).activityInfo.name);
        }
        assertEquals(List.of("MainActivity GALLERY", "VideoOnboardingActivity"),
                open(new Intent(OPEN + "ACTION_ONBOARDING")));
        assertEquals(List.of("MainActivity CREATED PROFILE"), open(new Intent(OPEN + "ACTION_PROFILE_CREATED")));
        assertEquals(List.of("MainActivity GALLERY"), open(new Intent(Intent.ACTION_VIEW, link)));
        assertEquals(List.of("MainActivity GALLERY"), open(new Intent().putExtra("click_action", OPEN + "ACTION_GALLERY")));

        // The premium screen is started directly, with the link.
        String premium = new PremiumNavigator().createIntent(app, "Default", "Deep Link", "").getComponent().getClassName();
        DeepLinkActivity subscription = Robolectric.buildActivity(DeepLinkActivity.class,
                new Intent(OPEN + "premium", link)).setup().get();
        Intent started = shadowOf(subscription).getNextStartedActivity();
        assertEquals(premium, started.getComponent().getClassName());
        assertEquals(link, started.getData());
        assertNull(shadowOf(subscription).getNextStartedActivity());
    }
}
