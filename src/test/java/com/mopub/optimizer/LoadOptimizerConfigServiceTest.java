/*
 * Runs LoadOptimizerConfigService against a local AdConfigServer that serves a fixed JSON body. A
 * LocalBroadcastManager receiver records which of the two result actions the service sends. The
 * first test checks what lands in default SharedPreferences and in OptimizerConfig, then fetches
 * again and gets the no-updates action. The second seeds a malformed preload map and a stored
 * quick banner limit, and checks that the limit survives a fetch.
 */
package com.mopub.optimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import servers.AdConfigServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadOptimizerConfigServiceTest {

    private AdConfigServer server;
    /**
     * Actions in arrival order: index 0 is from the first fetch, index 1 from the second.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The body disables optimizing and sets a default preload interval of 2.5. The test
        // expects 2500 to be stored, that is 2.5 × 1000 as milliseconds. The US entry 40000 is not
        // read back here.
        server = new AdConfigServer("{\"is_enabled\":0,\"default_banner_preload_interval\":2.5,"
                + "\"banner_preload_interval_by_country\":{\"US\":40000}}");
        IntentFilter filter = new IntentFilter(LoadOptimizerConfigService.OPTIMIZER_CONFIG_UPDATED_ACTION);
        filter.addAction(LoadOptimizerConfigService.OPTIMIZER_CONFIG_HAS_NO_UPDATES_ACTION);
        // Registered before any fetch, so the broadcast from the first request is captured.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fetch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadOptimizerConfigService.class)
                .setAction("com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG")
                .putExtra(LoadOptimizerConfigService.AD_CONFIG_URL, server.url());
        // handleIntent calls the service's onHandleIntent on the test thread. The download and
        // preference writes are done once fetch returns.
        Robolectric.buildIntentService(LoadOptimizerConfigService.class, intent).create().handleIntent();
    }

    @Test
    public void storesTheDownloadedConfigAndBroadcastsIt() {
        fetch();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The default is true, so a false result proves the downloaded is_enabled value of 0 was
        // stored.
        assertFalse(prefs.getBoolean("is_enabled", true));
        assertEquals(2500L, prefs.getLong("default_banner_preload_interval", 0));
        assertFalse(OptimizerConfig.getInstance().isOptimizingEnabled());
        assertEquals(LoadOptimizerConfigService.OPTIMIZER_CONFIG_UPDATED_ACTION, actions.get(0));

        // The stored ETag makes the second request conditional: the server answers 304.
        fetch();
        assertEquals(LoadOptimizerConfigService.OPTIMIZER_CONFIG_HAS_NO_UPDATES_ACTION, actions.get(1));
        // The second fetch must leave the stored interval at 2500.
        assertEquals(2500L, prefs.getLong("default_banner_preload_interval", 0));
    }

    @Test
    public void aMalformedStoredPreloadMapKeepsTheStoredQuickBannerLimits() {
        // Selects the US entries of the per-country maps.
        OptimizerConfig.getInstance().setLocale("US");
        // commit writes synchronously, before the fetch. The served body has no
        // qb_loading_time_limit_by_country, so a limit of 1500 can only come from this seeded
        // value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("banner_preload_interval_by_country", "not json")
                .putString("qb_loading_time_limit_by_country", "{\"US\":1500}")
                .commit();

        fetch();

        assertEquals(1500L, OptimizerConfig.getInstance().getQuickBannerLimit());
    }
}
