/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.mobileads.brivirel.A9BiddingDataProvider;

/** Amazon A9 bid keywords for the banner request; the Amazon stand-in never bids, so none. */
public class AmazonA9KeywordsLoader implements A9BiddingDataProvider {
    public AmazonA9KeywordsLoader(Context context, boolean tablet) {
    }

    @Override
    public String getKeyWords() {
        return "";
    }
}
