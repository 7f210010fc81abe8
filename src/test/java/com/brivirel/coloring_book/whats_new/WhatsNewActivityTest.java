/*
 * Each test runs against a PromoServer that is started in setUp and serves the whatsnew directory
 * under the whatsnew_api_key key. tearDown stops the server and clears URL_PROPERTY. The page
 * loads asynchronously, so the tests poll the WebView shadow's last loaded URL while idling the
 * looper, up to 3000 rounds of 20 ms. Link handling is tested by calling the WebViewClient's
 * shouldOverrideUrlLoading directly with a slide_tap URL, and the KitKat test adds touch events
 * around it.
 */
package com.brivirel.coloring_book.whats_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import servers.PromoServer;

/**
 * The what's-new screen shows the news page of the promo server's replacement and opens a tapped
 * link; it closes on "catch it" as read and on back as read later, and keeps which.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        server = PromoServer.startForApp();
        // App set up the promo blocks from its config; the setting points their URL at the server.
        server.put("whatsnew_api_key", new File("src/test/resources/promo-server/whatsnew"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the system property keeps the stopped server's URL from reaching later tests.
        System.clearProperty(PromoServer.URL_PROPERTY);
    }

    @Test
    public void catchItMarksReadAndBackMarksLater() {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        WhatsNewActivity read = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        read.findViewById(R.id.btnCatchIt).performClick();
        assertTrue(read.isFinishing());
        // Catch it stores state 1 and sets the last-read version code; back, below, stores state 2
        // and sets the read-later code instead.
        assertEquals(1, (int) prefs.getWhatsNewState().get());
        assertEquals(161, (int) prefs.getWhatsNewLastReadVersionCode().get());

        WhatsNewActivity later = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        later.onBackPressed();
        assertTrue(later.isFinishing());
        assertEquals(2, (int) prefs.getWhatsNewState().get());
        assertEquals(161, (int) prefs.getWhatsNewLastReadLaterVersionCode().get());
    }

    @Test
    public void showsTheNewsPageAndOpensTheTappedLink() throws Exception {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.web_content);
        // Polls until the WebView has loaded a URL, sleeping in real time so the download can
        // finish, then idling so its posted callbacks run.
        for (int i = 0; i < 3000 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whatsnew/index.html");
        // The page is the copied index.html under files/whatsnew; slides[]=7 carries the same id
        // that the tap URL below has after the #.
        assertEquals("file://" + html.getAbsolutePath() + "?slides[]=7", shadowOf(page).getLastLoadedUrl());

        // Called directly with the tap URL; the client answers slide 7 by starting an ACTION_VIEW
        // of that slide's link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "promo://slide_tap#7");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://web.facebook.com/brivirel", link.getDataString());
    }

    @Test
    public void onKitKatATappedLinkOpensOnceAndATapOffItOpensNothing() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to KitKat by reflection and restored in finally, because it is a
        // static field that later tests in the same JVM would otherwise see.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
            WebView page = activity.findViewById(R.id.web_content);
            for (int i = 0; i < 3000 && shadowOf(page).getLastLoadedUrl() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Here the tap is dispatched before the URL callback; getting one link and then null
            // shows the pair opens exactly one activity.
            tap(page);
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "promo://slide_tap#7");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("https://web.facebook.com/brivirel", shadowOf(activity).getNextStartedActivity().getDataString());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A tap with no URL callback after it starts nothing, even after a second of looper
            // time.
            tap(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Sends a down event and an up event 50 ms apart at (10, 10), a short tap delivered to the
     * view as touch input.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
