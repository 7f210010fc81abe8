/* Stand-in for AdMob's AdRequest (AdMob is not served here; no fill). */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }
    }
}
