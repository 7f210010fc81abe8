/*
 * Feeds connectivity broadcasts straight into NetworkReceiver.onReceive and reads AppComponent's
 * loaded-image map after each one. A URL recorded as loaded survives while a network is active.
 * After the shadowed ConnectivityManager reports no active network, the same broadcast empties the
 * map, since nothing was ever fetched for that URL.
 */
package com.brivirel.coloring_book.data_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivirel.coloring_book.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the device goes offline, the loaded-image list keeps only what the data manager's HTTP
 * cache still holds; online, it is left alone.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void offlineTheImagesThatTheCacheLacksAreForgotten() {
        Application app = RuntimeEnvironment.getApplication();
        // Records the URL as loaded without fetching it.
        AppComponent.onUrlLoaded("http://127.0.0.1:9/files/images/101.png");
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        new NetworkReceiver().onReceive(app, change);
        assertTrue(AppComponent.getPrefsImageMap().containsKey("http://127.0.0.1:9/files/images/101.png"));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the receiver sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        new NetworkReceiver().onReceive(app, change);
        assertEquals(0, AppComponent.getPrefsImageMap().size());
    }
}
