/* Stand-in for Facebook Audience Network's MediaView (the ad network is not rebuilt; no fill). */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
