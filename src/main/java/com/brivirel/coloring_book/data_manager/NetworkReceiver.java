/*
 * Reacts to connectivity broadcasts. When the device is offline, it drops preferences image-map
 * entries whose URLs are no longer in the OkHttp response cache. The cached URLs are first copied
 * into a set and removed from the stored key set, and each key left is passed to
 * AppComponent.removePrefsImage. When the device is online, nothing happens.
 */
package com.brivirel.coloring_book.data_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ConnectivityChecker;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityChecker.getInstance().isOnline()) {
            cleanupPrefsImageMap(context);
        }
    }

    private void cleanupPrefsImageMap(Context context) {
        Log.d("NetworkReceiver", "cleanupPrefsImageMap()");

        final OkHttpClient httpClient = CBDataManager.getInstance().getHttpClient(context);
        try {
            // cache() is dereferenced without a null check, so the client from CBDataManager must
            // have a cache configured. If urls() throws IOException, it is only logged and nothing
            // is removed.
            final Iterator<String> cachedUrlsIterator =
                    httpClient.cache().urls();

            // Copying the URLs into a HashSet lets removeAll do one hash lookup per stored URL.
            final Set<String> cachedUrls = new HashSet<>();
            while (cachedUrlsIterator.hasNext()) {
                cachedUrls.add(cachedUrlsIterator.next());
            }

            final Set<String> storedUrls = AppComponent.getPrefsImageMap().keySet();
            // Afterwards only URLs with a stored image but no cached response remain; stored {a,
            // b} with cached {b} leaves {a}.
            storedUrls.removeAll(cachedUrls);

            for (String url : storedUrls) {
                AppComponent.removePrefsImage(url);
            }
        } catch (IOException e) {
            Log.w("NetworkReceiver", e.getMessage(), e);
        }
    }
}
