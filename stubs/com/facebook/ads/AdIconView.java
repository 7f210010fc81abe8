/* Stand-in for Facebook Audience Network's AdIconView (the ad network is not rebuilt; no fill). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
