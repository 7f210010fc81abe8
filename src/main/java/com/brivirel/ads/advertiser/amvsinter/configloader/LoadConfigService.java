/*
 * Fetches an ad config from a URL passed in the start intent and announces the outcome with a
 * local CONFIG_LOADED broadcast. start builds the intent, and onStartCommand hands the URL to
 * loadConfig, which remembers it and runs an AdConfigFetcher. On success the config rides in the
 * broadcast's "configExtra" and the service stops. On an UnknownHostException an AdConfigLoader is
 * attached with this service as listener, and its onNetworkConnected callback detaches it and
 * fetches the saved URL again. Any other I/O error broadcasts the same action with no extra and
 * stops the service.
 */
package com.brivirel.ads.advertiser.amvsinter.configloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.brivirel.ads.advertiser.base.model.AdConfig;
import com.brivirel.ads.advertiser.base.network.AdConfigFetcher;
import com.brivirel.ads.advertiser.base.network.AdConfigLoader;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A {@link Service} that loads the config and broadcasts the result.
 * <p>
 * If the host can't be resolved, loading is repeated once the network is connected.
 */
public class LoadConfigService extends Service implements AdConfigLoader.Listener {

    /**
     * Only intents carrying this action start a fetch; onStartCommand ignores any other action.
     */
    private static final String ACTION_LOAD_CONFIG = "com.brivirel.ads.advertiser.base.LOAD_CONFIG";

    private static final String EXTRA_CONFIG_URL = "CONFIG_URL";

    /**
     * URL of the latest load, kept so onNetworkConnected can repeat the same request without the
     * intent.
     */
    private String configUrl;
    /**
     * Non-null only while waiting for connectivity after an unresolved host; startLoader and
     * stopLoader keep at most one attached.
     */
    private AdConfigLoader loader;


    /**
     * Starts this service to perform action LoadConfig.
     */
    public static void start(Context context, String configUrl) {
        Intent intent = new Intent(context, LoadConfigService.class);
        intent.setAction(ACTION_LOAD_CONFIG);
        intent.putExtra(EXTRA_CONFIG_URL, configUrl);
        context.startService(intent);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "ConfigLoader - onCreate");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.isLoggable("Advertiser", Log.DEBUG)) {
            Log.d("Advertiser", "ConfigLoader - onStartCommand");
        }
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_LOAD_CONFIG:
                    final String configUrl = intent.getStringExtra(EXTRA_CONFIG_URL);
                    loadConfig(this, configUrl);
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
            Log.d("Advertiser", "ConfigLoader - onDestroy");
        }

        // Detaching first keeps a pending loader from calling onNetworkConnected on a destroyed
        // service.
        stopLoader();
        super.onDestroy();
    }


    @Override
    public void onNetworkConnected() {
        if (Log.isLoggable("Advertiser", Log.INFO)) {
            Log.i("Advertiser", "ConfigLoader - onNetworkConnected. Load adConfig");
        }

        // The loader is dropped before refetching, so later connectivity events don't start more
        // fetches; if the host still can't be resolved, onError attaches a fresh loader.
        stopLoader();
        loadConfig(LoadConfigService.this, configUrl);
    }


    private void loadConfig(final Context context, final String configUrl) {
        // Stored before the fetch so that a retry after UnknownHostException reuses this URL.
        this.configUrl = configUrl;

        AdConfigFetcher configRequest = new AdConfigFetcher();
        configRequest.fetch(context, configUrl, new AdConfigFetcher.Callback() {
            @Override
            public void onSuccess(AdConfig config) {
                if (Log.isLoggable("Advertiser", Log.INFO)) {
                    Log.i("Advertiser", "ConfigLoader - onRequestSuccess");
                }

                // Broadcast that config is loaded and ready to use
                Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
                // Receivers take the config from this extra; nothing is stored by this service.
                intent.putExtra("configExtra", config);
                LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);

                LoadConfigService.this.stopSelf();
            }

            @Override
            public void onError(IOException exception) {
                // While waiting for the network, the service keeps running and sends no broadcast
                // until a later attempt finishes.
                if (exception instanceof UnknownHostException) {
                    startLoader();
                } else {
                    // Same action as success but without "configExtra", so on failure receivers
                    // see the extra missing.
                    Intent intent = new Intent("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
                    LocalBroadcastManager.getInstance(LoadConfigService.this).sendBroadcast(intent);

                    LoadConfigService.this.stopSelf();
                }
            }
        });
    }


    private void startLoader() {
        // Detaching any previous loader first means repeated unresolved-host errors leave only one
        // listener attached.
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
