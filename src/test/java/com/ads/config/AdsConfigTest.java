/*
 * Checks that OptimizerConfigManager fills its banner, rewarded, native, interstitial and global
 * configs from a bundled asset or a saved download. It also checks that a session start makes the
 * manager fetch a new config from a local AdConfigServer and replace those values. Each test
 * builds its own manager on the Robolectric application with the server's URL and an asset name.
 * Where a value arrives later, the test waits for it with await. The server is created before and
 * stopped after every test.
 */
package com.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivirel.ads.OptimizerTest.await;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import com.ads.config.inter.AuctionAd;
import com.ads.config.inter.InterConfigSettings;
import com.brivirel.android.sessiontracker.SessionTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

import app.config.internal.OptimizerConfigManager;
import servers.AdConfigServer;

/** The ad configs: first the bundled asset, then the download when a session starts. */
@RunWith(RobolectricTestRunner.class)
// The SDK alone, started by the test: App starts it with its own config at every start.
@Config(application = Application.class)
public class AdsConfigTest {

    private AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        // The server's default answer turns consent off, gives a remote banner ad unit and enables
        // interstitials with the cached phone ad unit remote-cached.
        server = new AdConfigServer("{\"should_show_consent\":0,"
                + "\"banner_config\":{\"phone_adunit\":\"remote-banner\"},"
                + "\"inter_config\":{\"enabled\":1,\"cached\":{\"phone_adunit\":\"remote-cached\"}}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBundledConfigIsReadThenTheDownloadedOneReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = SessionTracker.getInstance();
        // The tracker is initialized on the application so that the activity set up later counts
        // as a session start, which triggers the download.
        tracker.initialize(app);
        OptimizerConfigManager configs = new OptimizerConfigManager(app, tracker, server.url(), "OptimizerConfig.json");

        // Once the rewarded key shows the asset's value, the checks that follow read the other
        // configs without waiting.
        await(() -> "YOUR_REWARDED_PHONE_AD_UNIT_ID".equals(configs.getRewardedConfig().getKey()));
        assertEquals("YOUR_BANNER_PHONE_AD_UNIT_ID", configs.getBannerConfig().getKey());
        assertTrue(configs.getGlobalConfig().isShouldShowConsent());
        assertEquals(10000L, configs.getGlobalConfig().getPreventAutoRedirectDelay());
        assertEquals("YOUR_NATIVE_PHONE_AD_UNIT_ID", configs.getNativeConfig().getKey());
        InterConfigSettings inter = configs.getInterConfig();
        assertEquals("YOUR_CACHED_INTERSTITIAL_PHONE_AD_UNIT_ID", inter.getAuctionKey());
        assertEquals(30000L, inter.getAdsInterval());
        // Auction ads priced strictly above the price, the highest first.
        LinkedList<AuctionAd> above = inter.getAuctionAdsAbove(0, 0.5);
        // With a price of 0.5, the asset's auction list yields one ad, the high one.
        assertEquals(1, above.size());
        assertEquals("YOUR_AUCTION_HIGH_PHONE_AD_UNIT_ID", above.get(0).getPhoneKey());

        // A started session downloads the config, and every holder takes its part of it.
        Robolectric.buildActivity(Activity.class).setup();
        // The interstitial auction key changes from the asset's value to remote-cached once the
        // server's answer is taken in.
        await(() -> "remote-cached".equals(configs.getInterConfig().getAuctionKey()));
        assertEquals("remote-banner", configs.getBannerConfig().getKey());
        assertFalse(configs.getGlobalConfig().isShouldShowConsent());
    }

    @Test
    public void interstitialsNeedAnAdUnitForTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The answer has only a tablet ad unit, and missing.json is no asset, so interstitials get
        // no phone key.
        server.setConfig("{\"inter_config\":{\"enabled\":1,\"tablet_adunit\":\"tablet-only\"}}");
        OptimizerConfigManager configs = new OptimizerConfigManager(app, SessionTracker.getInstance(), server.url(), "missing.json");
        // No asset: the defaults stand, enabled but with no key for a phone.
        assertFalse(configs.getInterConfig().isEnabled());
        // With no phone key, getAuctionAdsAbove returns null, not an empty list.
        assertEquals(null, configs.getInterConfig().getAuctionAdsAbove(0, 0));
    }

    @Test
    public void anAuctionAdWithoutAPriceLeavesTheRestOfTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config that the last download saved, one of its auction ads without a price.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("opti_cache",
                "{\"inter_config\":{\"enabled\":1,\"phone_adunit\":\"saved\",\"auction\":{\"ads\":["
                + "{\"phoneKey\":\"unpriced\"},{\"price\":1.0,\"phoneKey\":\"priced\"}]}}}").commit();
        OptimizerConfigManager configs = new OptimizerConfigManager(app, SessionTracker.getInstance(), server.url(), "OptimizerConfig.json");

        await(() -> "saved".equals(configs.getInterConfig().getKey()));
        LinkedList<AuctionAd> above = configs.getInterConfig().getAuctionAdsAbove(0, 0);
        // Worked case: the saved ads are unpriced and priced at 1.0, and above 0 only priced is
        // left. The ad without a price is dropped, while the saved key still loads.
        assertEquals(1, above.size());
        assertEquals("priced", above.get(0).getPhoneKey());
    }
}
