package com.brivirel.android.promo.whatsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import servers.PromoServer;

/**
 * The what's-new block, set up beside the slider as the app sets them up: its page comes from the
 * promo server's replacement, and a tap on a slide link in it reaches the screen as that slide's
 * link.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WhatsNewFragmentTest {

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
        System.clearProperty(PromoServer.URL_PROPERTY);
    }

    @Test
    public void showsThePageAndHandsOnTheTappedSlideLink() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WhatsNewFragment whatsNew = new WhatsNewFragment();
        List<LinkTapEvent> taps = new ArrayList<>();
        whatsNew.setListener(taps::add);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, whatsNew).commitNow();

        WebView page = whatsNew.requireView().findViewById(R.id.web_content);
        for (int i = 0; i < 200 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(), "whatsnew/index.html");
        assertEquals("file://" + html.getAbsolutePath() + "?slides[]=7", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "promo://slide_tap#7"));
        assertEquals("web.facebook.com/brivirel", taps.get(0).getUrl());
    }
}
