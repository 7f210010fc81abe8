/*
 * Fetches the ad config from the URL in the start intent, saves it in AdConfigStore and sends a
 * local AD_CONFIG_LOADED broadcast that carries no data. start builds the intent, and
 * onStartCommand passes the URL to loadConfig, which remembers it and runs an AdConfigFetcher.
 * Success saves the config, broadcasts and stops the service. An UnknownHostException attaches an
 * AdConfigLoader whose onNetworkConnected callback detaches it and fetches the remembered URL
 * again, so the service stays alive until some attempt succeeds or fails otherwise.
 */
package com.brivirel.ads.advertiser.base.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.brivirel.ads.advertiser.base.AdConfigStore;
import com.brivirel.ads.advertiser.base.model.AdConfig;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A {@link Service} that loads the ad config, stores it and broadcasts that it is loaded.
 * <p>
 * If the host can't be resolved, loading is repeated once the network is connected.
 */
public class LoadConfigService extends Service implements AdConfigLoader.Listener {

    /**
     * Only intents carrying this action start a fetch; any other action is ignored.
     */
    private static final String ACTION_LOAD_AD_CONFIG = "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG";

    private static final String EXTRA_AD_CONFIG_URL = "AD_CONFIG_URL";

    /**
     * Remembered by loadConfig so that onNetworkConnected can fetch the same URL again.
     */
    private String configUrl;
    /**
     * Set only while waiting for connectivity; startLoader replaces it and stopLoader detaches and
     * clears it.
     */
    private AdConfigLoader loader;


    /**
     * Starts this service to perform action LoadAdConfig with given params.
     */
    public static void start(Context context, String adConfigUrl) {
        Intent intent = new Intent(context, LoadConfigService.class);
        intent.setAction(ACTION_LOAD_AD_CONFIG);
        intent.putExtra(EXTRA_AD_CONFIG_URL, adConfigUrl);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onCreate");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onStartCommand");
        }
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_LOAD_AD_CONFIG:
                    final String adConfigUrl = intent.getStringExtra(EXTRA_AD_CONFIG_URL);
                    loadConfig(this, adConfigUrl);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    @Override
    public void onDestroy() {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "onDestroy");
        }

        // Detaching the loader keeps network callbacks from reaching the destroyed service.
        stopLoader();
        super.onDestroy();
    }


    @Override
    public void onNetworkConnected() {
        if (Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "onNetworkConnected. Load adConfig");
        }

        // The loader is detached before refetching; a repeated unresolved host leads onError to
        // attach a new one.
        stopLoader();
        loadConfig(LoadConfigService.this, configUrl);
    }


    private void loadConfig(final Context context, final String configUrl) {
        // Saved before fetching so that a retry after an unresolved host uses this same URL.
        this.configUrl = configUrl;

        AdConfigFetcher fetcher = new AdConfigFetcher();
        fetcher.fetch(context, configUrl, new AdConfigFetcher.Callback() {
            @Override
            public void onSuccess(AdConfig adConfig) {
                // The config is saved before broadcasting, so a receiver that reads AdConfigStore
                // on AD_CONFIG_LOADED finds the new value.
                AdConfigStore adConfigStore = AdConfigStore.get(LoadConfigService.this);
                adConfigStore.save(adConfig, LoadConfigService.this);

                // Broadcast that adConfig is loaded and ready to use
                LocalBroadcastManager.getInstance(LoadConfigService.this)
                        .sendBroadcast(new Intent("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED"));

                LoadConfigService.this.stopSelf();
            }

            @Override
            public void onError(IOException exception) {
                // Only an unresolved host leads to a retry when the network connects. Any other I/O
                // error still broadcasts AD_CONFIG_LOADED, with the stored config left as it was,
                // and stops the service.
                if (exception instanceof UnknownHostException) {
                    startLoader();
                } else {
                    LocalBroadcastManager.getInstance(LoadConfigService.this)
                            .sendBroadcast(new Intent("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED"));

                    LoadConfigService.this.stopSelf();
                }
            }
        });
    }


    private void startLoader() {
        // Clearing any earlier loader keeps one listener at most after repeated host failures.
        stopLoader();
        loader = new AdConfigLoader();
        loader.attach(LoadConfigService.this, LoadConfigService.this);
    }

    private void stopLoader() {
        if (loader != null) {
            loader.detach(LoadConfigService.this);
            loader = null;
        }
    }
}
