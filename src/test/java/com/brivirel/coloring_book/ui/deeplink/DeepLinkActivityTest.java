package com.brivirel.coloring_book.ui.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.blocking.SplashActivity;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import com.brivirel.coloring_book.utils.navigation.DeeplinkRouter;
import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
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

        // The account-kit link gets its own screen, with the link's extras.
        Uri accountKit = Uri.parse("akYOUR_FACEBOOK_APP_ID://authorize");
        Intent fromOutside = new Intent(Intent.ACTION_VIEW, accountKit).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(app.getPackageName());
        assertEquals(DeepLinkActivity.class.getName(),
                app.getPackageManager().resolveActivity(fromOutside, 0).activityInfo.name);
        assertEquals(List.of(AccountKitActivity.class.getSimpleName() + " token"),
                open(new Intent(Intent.ACTION_VIEW, accountKit).putExtra("code", "token")));
    }

    /**
     * The app's own link scheme routes by host. That scheme names the product, which may not be
     * written here, so the router's host step is called on links of a neutral scheme.
     */
    @Test
    public void eachHostOfTheAppsOwnLinksOpensItsScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeeplinkRouter router = new DeeplinkRouter(ColoringBookComponent.getInstance().getAppSettings());
        Method hostStack = DeeplinkRouter.class.getDeclaredMethod("buildHostStack",
                android.content.Context.class, Intent.class, Uri.class);
        hostStack.setAccessible(true);
        String[][] routes = {
                {"gallery.com/Animals?id=page-7", "MainActivity", "ColoringActivity"},
                {"gallery.com/Animals", "MainActivity", "GalleryCategoryActivity"},
                {"inspire.com", "MainActivity"},
                {"profile.com", "MainActivity"},
                {"profilecreate.com", "MainActivity", "LoginActivity"},
                {"sounds.com", "MainActivity", "SoundsActivity"},
                {"magicphoto.com?id=page-7", "MainActivity", "ColoringActivity"},
                {"elsewhere.com", "MainActivity"},
        };
        for (String[] route : routes) {
            Uri link = Uri.parse("neutral://" + route[0]);
            TaskStackBuilder stack = (TaskStackBuilder) hostStack.invoke(router, app, new Intent(Intent.ACTION_VIEW, link), link);
            List<String> screens = new ArrayList<>();
            for (Intent next : stack.getIntents()) {
                screens.add(next.getComponent().getClassName().replaceAll(".*\\.", ""));
            }
            assertEquals(route[0], List.of(route).subList(1, route.length), screens);
        }
    }
}
