package com.brivirel.coloring_book.share;

import android.app.Activity;
import android.text.TextUtils;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ColoringBookComponent;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The reward of the remove-watermark dialog's video: the locked picture (when the dialog was
 * opened for one) joins the pictures that a video unlocked and the time of the unlock is kept;
 * otherwise the watermark is removed. The dialog then closes with RESULT_OK.
 */
public class RewardedVideoRequest implements Runnable {

    private final String imageId;
    private final Activity activity;

    public RewardedVideoRequest(String imageId, Activity activity) {
        this.imageId = imageId;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(imageId)) {
            AppComponent component = AppComponent.getInstance();
            Set<String> rewarded = new LinkedHashSet<>(component.rewardedIds().get());
            rewarded.add(imageId);
            component.rewardedIds().set(rewarded);
            component.lastUnlockTime().set(System.currentTimeMillis());
        } else {
            ColoringBookComponent.getInstance().getAppSettings().isWatermarkHidden().set(true);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
