/*
 * Records a non-empty ID as a user property through BrivirelSdk; a null or empty ID is dropped
 * without any call.
 */
package com.brivirel.android.attribution;

import android.text.TextUtils;

import com.brivirel.android.BrivirelSdk;

public final class AdjustUserProperty {

    public static void setAdjustId(String adjustId) {
        if (!TextUtils.isEmpty(adjustId)) {
            BrivirelSdk.setUserProperty("Adjust_ID", adjustId);
        }
    }
}
