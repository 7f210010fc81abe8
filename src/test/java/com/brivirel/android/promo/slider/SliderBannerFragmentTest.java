package com.brivirel.android.promo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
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

import servers.PromoServer;

/**
 * The promo slider: with the slider block set up as the app sets it up, the fragment downloads the
 * block's content from the promo server's replacement and shows its page with the slides that fit
 * the state it is given.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SliderBannerFragmentTest {

    private PromoServer server;

    @Before
    public void setUp() throws Exception {
        server = PromoServer.startForApp();
        // App set up the slider block from its config; the setting points its URL at the server.
        server.put("slider_api_key", new File("src/test/resources/promo-server/slider"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(PromoServer.URL_PROPERTY);
    }

    @Test
    public void showsTheDownloadedPageWithTheFreeSlides() throws Exception {
        // The system keeps the last connectivity broadcast sticky; the block's monitor starts from it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SliderBannerFragment slider = new SliderBannerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slider).commitNow();
        slider.setActive(false);

        WebView page = slider.requireView().findViewById(R.id.web_content);
        for (int i = 0; i < 3000 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Application app = RuntimeEnvironment.getApplication();
        File html = new File(app.getFilesDir(), "slider/index.html");
        assertEquals("file://" + html.getAbsolutePath() + "?slides[]=1&slides[]=3", shadowOf(page).getLastLoadedUrl());
        assertTrue(html.isFile());
        String query = server.queries().get(0);
        assertTrue(query, query.startsWith("api_key=slider_api_key&device=phone&locale=en_US&"));
    }
}
