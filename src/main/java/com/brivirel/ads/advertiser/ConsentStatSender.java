/*
 * Posts the user's consent choice to a statistics endpoint as a fire-and-forget background
 * request. create captures the context and the choice. send builds a form with the advertising id,
 * consent flag, package name and app version, posts it on the IO scheduler, and discards any error
 * and the response.
 */
package com.brivirel.ads.advertiser;

import android.content.Context;
import android.text.TextUtils;

import com.brivirel.coloring_book.l.api.ServerUrls;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ConsentStatSender {

    private Context context;
    private boolean consent;

    private ConsentStatSender(Context context, boolean consent) {
        this.context = context;
        this.consent = consent;
    }

    public static ConsentStatSender create(Context context, boolean consent) {
        return new ConsentStatSender(context, consent);
    }

    /**
     * Any failure yields null, including an unavailable Play services client, and send then omits
     * the idfa field.
     */
    private String getAdvertisingId() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception ignored) {}
        return null;
    }

    private String getBundleId() {
        return context.getPackageName();
    }

    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignore) {}
        // Falls back to a fixed version string when the package lookup throws.
        return "3.31.0";
    }

    public void send() {

        // The body runs on Schedulers.io, which matters because the advertising id lookup blocks
        // and rejects calls made on the main thread. onErrorComplete turns network errors into
        // silent completion.
        Completable.create(emitter -> {
            final FormBody.Builder formBuilder = new FormBody.Builder();

            String advertisingId = getAdvertisingId();
            if (!TextUtils.isEmpty(advertisingId)) {
                formBuilder.add("idfa", advertisingId);
            }
            formBuilder.add("consent", consent ? "1" : "0");
            formBuilder.add("bundle_id", getBundleId());
            formBuilder.add("app_version", getAppVersion());

            final Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, "https://consent.example/api/consent/stat"));
            // FORCE_NETWORK bypasses any HTTP cache, so each send reaches the server.
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            requestBuilder.post(formBuilder.build());
            final Request request = requestBuilder.build();
            new OkHttpClient.Builder().build().newCall(request).execute().close();
        })
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }
}
