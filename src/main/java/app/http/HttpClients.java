/*
 * Shared HTTP helpers: a JSON media type, a factory for OkHttp clients with short timeouts, and a
 * connectivity check.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Network and http helper methods
 */
public final class HttpClients {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Builds a new client on every call, with 7-second connect and read timeouts.
     */
    public static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(7000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(7000L, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // False when the connectivity service is unavailable or there is no active network.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
