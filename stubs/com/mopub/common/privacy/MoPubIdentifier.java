/* Stand-in for the MoPub SDK fork's identifier (com.mopub.*, not rebuilt): whether Play services' advertising id limits tracking; without Play services it does not. */
package com.mopub.common.privacy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

public class MoPubIdentifier {

    private final Context context;
    private AdvertisingId advertisingInfo;

    public MoPubIdentifier(Context context) {
        this.context = context;
    }

    public synchronized AdvertisingId getAdvertisingInfo() {
        if (advertisingInfo == null) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingInfo = new AdvertisingId(info.isLimitAdTrackingEnabled());
            } catch (IOException e) {
                advertisingInfo = new AdvertisingId(false);
            }
        }
        return advertisingInfo;
    }
}
