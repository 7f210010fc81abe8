package app.http;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.TimeUnit;

import k.a0;
import k.y;

/**
 * Network and http helper methods
 */
public final class HttpClients {

    public static final y JSON_MEDIA_TYPE = y.b("application/json; charset=utf-8");

    /**
     * Each call builds a new client with two 7-second timeouts.
     */
    public static a0 createClient() {
        a0.a builder = new a0.a();
        builder.b(7000L, TimeUnit.MILLISECONDS);
        builder.c(7000L, TimeUnit.MILLISECONDS);
        return builder.a();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // False when there is no connectivity service or no active network.
        return cm != null && cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
}
