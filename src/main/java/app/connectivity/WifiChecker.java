/*
 * Reports whether the active network is Wi-Fi, through one eagerly created instance.
 */
package app.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class WifiChecker {

    /**
     * Created when the class loads, so AppContextHolder must already hold a context by first use.
     */
    public static final WifiChecker INSTANCE = new WifiChecker();

    private final ConnectivityManager connectivityManager;

    private WifiChecker() {
        connectivityManager = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifi() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.getTypeName().equals("WIFI");
    }
}
