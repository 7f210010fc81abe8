package com.brivirel.ads.advertiser;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import g.a.l0.b;

import k.a0;
import k.d0;
import k.t;

/**
 * Reports the user's consent choice together with the advertising id, package name and app
 * version.
 */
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
     * Returns null on any failure. The advertising id lookup must not run on the main thread.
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
        // Used when the package info cannot be read.
        return "3.31.0";
    }

    public void send() {

        g.a.b.a((g.a.e_2) emitter -> {
            final t.a formBuilder = new t.a();

            // The "idfa" field is omitted entirely when no advertising id is available.
            String advertisingId = getAdvertisingId();
            if (!TextUtils.isEmpty(advertisingId)) {
                formBuilder.a("idfa", advertisingId);
            }
            // Consent is encoded as "1" or "0".
            formBuilder.a("consent", consent ? "1" : "0");
            formBuilder.a("bundle_id", getBundleId());
            formBuilder.a("app_version", getAppVersion());

            final d0.a requestBuilder = new d0.a();
            requestBuilder.b("https://consent.example/api/consent/stat");
            requestBuilder.a(k.e_2.n);
            requestBuilder.a(formBuilder.a());
            final d0 request = requestBuilder.a();
            new a0.a().a().a(request).execute();
        })
                .b(b.b())
                .d()
                .e();
    }
}
