/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;

import com.mopub.network.AdResponse;

/** The fork's banner that keeps the next ad ready; with no fill it never holds one. */
public class CachedBannerView extends MoPubView {

    public CachedBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The network of the ad being prepared, null while none is. */
    public String getFutureAdNetwork() {
        return null;
    }

    public AdResponse getAdResponse() {
        return getAdvertiserHelper().getAdResponse();
    }
}
