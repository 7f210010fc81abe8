package com.brivirel.helpmorelib.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.help.JsBridge;

import com.brivirel.helpmorelib.HelpMoreConfig;
import com.brivirel.helpmorelib.HelpMoreManager;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowWebView;

import servers.HelpServer;

/**
 * The help screen's page: with the help library set up as the app sets it up, the fragment shows
 * the bundled help at once, with the app's bridge for its scripts, then the help server's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HelpFragmentTest {

    private HelpServer server;

    @Before
    public void setUp() throws Exception {
        server = HelpServer.startForApp();
        new HelpMoreManager().init(RuntimeEnvironment.getApplication(), new HelpMoreConfig.Builder()
                .setHelpPrefix("https://help.example/")
                .setFileName("help_more")
                .build());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HelpServer.URL_PROPERTY);
    }

    @Test
    public void showsTheBundledHelpThenTheServersPage() throws Exception {
        server.put("en.html", "<html>help</html>");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpFragment help = new HelpFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, help).commitNow();

        ShadowWebView page = shadowOf((WebView) help.requireView().findViewById(R.id.web_view));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<h2 id=\"sounds\">Relaxing sounds</h2>"));
        // the page's scripts ask the app's bridge for the screen's orientation and size class
        JsBridge bridge = (JsBridge) page.getJavascriptInterface("AndroidFunction");
        assertEquals("port", bridge.getOrientation());
        assertEquals("res2", bridge.getSize());
        for (int i = 0; i < 3000 && page.getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(System.getProperty(HelpServer.URL_PROPERTY) + "en.html", page.getLastLoadedUrl());
    }
}
