package app.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.helpmorelib.HelpMoreConfig;
import com.brivirel.helpmorelib.HelpMoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import servers.HelpServer;

/**
 * The help pages' choice between the web, the cache and the bundled pages, against the help
 * server's replacement, with the help library set up as the app's SdkInitializer does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HelpLoaderTest {

    private HelpServer server;
    private final List<String> loads = new ArrayList<>();
    private final HelpCallback callback = new HelpCallback() {
        @Override
        public void loadLocal(String locale) {
            loads.add("local " + locale);
        }

        @Override
        public void loadWeb(String locale) {
            loads.add("web " + locale);
        }

        @Override
        public void loadCache() {
            loads.add("cache");
        }
    };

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
        Locale.setDefault(Locale.US);
    }

    /** As if the page of the locale was last checked a quarter of an hour and a minute ago. */
    private static void checkedLongAgo(String locale) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.brivirel.helpmorelib_preferences", 0).edit()
                .putLong("pref_help_timestamp_etag_" + locale, System.currentTimeMillis() - Duration.ofMinutes(16).toMillis())
                .commit();
    }

    private String load() throws InterruptedException {
        int before = loads.size();
        HelpLoader.loadHelp(callback);
        for (int i = 0; i < 3000 && loads.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loads.get(loads.size() - 1);
    }

    @Test
    public void aNewPageComesFromTheWebAndAnUnchangedOneFromTheCache() throws Exception {
        server.put("en.html", "<html>help</html>");

        assertEquals("web null", load());
        // Within the quarter of an hour the page is not checked again.
        assertEquals("cache", load());
        assertEquals(1, server.ifNoneMatch().size());

        checkedLongAgo("en");
        assertEquals("cache", load());
        // The check sent the ETag of the first answer, and the server found the page unchanged.
        assertEquals("", server.ifNoneMatch().get(0));
        assertEquals("\"" + Integer.toHexString("<html>help</html>".hashCode()) + "\"", server.ifNoneMatch().get(1));
    }

    @Test
    public void aMissingPageFallsBackToEnglishAndNoServerToTheBundledPages() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        server.put("en.html", "<html>help</html>");

        assertEquals("web en", load());

        server.stop();
        checkedLongAgo("de");
        assertEquals("local de", load());
    }
}
