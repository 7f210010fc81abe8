/*
 * Shows a dialog-sized screen that offers custom palettes either for watching a rewarded video or
 * through the premium screen, and reports the outcome to the caller as an activity result.
 * onCreate sets the result to cancelled, sizes the window and reads from the stored app
 * configuration how long the user must wait between rewarded videos. If the last rewarded video
 * was too recent, a CountDownTimer keeps the video button disabled and shows the remaining minutes
 * and seconds until it ends. A completed video stores the current time and finishes with
 * RESULT_OK, which is what starts the wait the next time. Ads are held while this screen is
 * visible and released on stop and on destroy.
 */
package com.brivirel.coloring_book.custom_palette;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.mandala.coloring.book.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class CustomPaletteUpsellDialogActivity extends BaseActivity {

    private static final String TAG = CustomPaletteUpsellDialogActivity.class.getSimpleName();

    @BindView(R.id.timer_btn) ViewGroup timerBtn;
    @BindView(R.id.timer_btn_img) ImageView timerBtnImg;
    @BindView(R.id.timer_btn_txt) TextView timerBtnText;
    @BindView(R.id.timer_btn_sub_txt) TextView timerBtnSubTxt;

    private RewardIconAnimator timerButtonController;
    private Toast toast;
    private CountDownTimer countDownTimer;

    private RewardedVideoManager rewardedVideoAds;

    /**
     * Starts {@link CustomPaletteUpsellDialogActivity} with provided activity and request code
     * @param activity          Activity to start dialog activity
     * @param requestCode       Request code
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CustomPaletteUpsellDialogActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_palette_upsell_dialog);
        ButterKnife.bind(this);

        Events.logUpsellShown("Custom Palette");

        // Ads are held here as well as in onStart, and onStop and onDestroy release them.
        AdManager.getInstance().holdAds();

        // When the reward icon's animation ends, the user is told that no videos are available.
        timerButtonController = new RewardIconAnimator(timerBtnImg, new RewardIconAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                showNoVideosToast();
            }
        });
        rewardedVideoAds = RewardedVideoManager.create(this);
        rewardedVideoAds.load();

        // Phones fill the screen minus a margin on each side, while tablets get a fixed window
        // size from dimension resources.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;

            w -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins) * 2;
            h -= getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins) * 2;

            getWindow().setLayout(w, h);
        } else {
            getWindow().setLayout(
                    getResources().getDimensionPixelSize(R.dimen.dialog_window_width),
                    getResources().getDimensionPixelSize(R.dimen.dialog_window_height));
        }


        // Default wait between rewarded videos, in seconds; it is replaced by the configured value
        // only when the stored configuration parses and has a user segmentation.
        int timeToWait = 300;

        String appConfigurationJson = AppComponent.getInstance().appConfiguration().get();
        AppConfiguration appConfiguration = null;
        if (appConfigurationJson!=null) {
            Log.d(TAG, "appConfiguration = " + appConfigurationJson);
            try {
                JsonObject asJsonObject = new JsonParser().parse(appConfigurationJson).getAsJsonObject();
                appConfiguration = JsonConverter.getInstance().fromJson(asJsonObject, AppConfiguration.class);
            } catch (JsonParseException | IllegalStateException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }

        if (appConfiguration !=null && appConfiguration.getUserSegmentation() !=null) {
            timeToWait=appConfiguration.getCustomPaletteTimeSec();
        }

        long currentTime = System.currentTimeMillis();
        // Milliseconds since the last rewarded video time, which onWatchVideoClicked stores.
        long delta = currentTime - AppComponent.getInstance().lastRewardedVideoTime().get();

        // Example: with a 300 second wait and the last video 120000 ms ago, a delta of 120000 is
        // within 300000, so the countdown runs for 180000 ms with the button disabled.
        if (delta <= timeToWait * 1000) {
            startCountdown(timeToWait * 1000 - delta);

            timerBtn.setEnabled(false);
            timerBtnSubTxt.setText(R.string.custom_palette_upsell_dialog_timer_wait_btn_sub_text);
            timerBtnImg.setImageResource(R.drawable.ic_rewarded_video_clock);
        } else {
            timerBtnSubTxt.setText(R.string.custom_palette_upsell_dialog_timer_btn_sub_text);
        }

        Events.logRewardedVideoOffered(this, "Custom Palette");

        // Cancelled is the default result, so any exit other than a completed video reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
    }

    private void startCountdown(long timeToWait) {
        countDownTimer = new CountDownTimer(timeToWait, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole minutes and seconds; 125000 ms gives 125 s,
                // so minute 2 and second 5, shown as 02:05.
                long second = (millisUntilFinished / 1000) % 60;
                long minute = (millisUntilFinished / 1000) / 60;

                String timeText = String.format("%02d:%02d", minute, second);
                timerBtnText.setText(getString(R.string.custom_palette_upsell_dialog_timer_wait_btn_text, timeText));
            }

            @Override
            public void onFinish() {
                // Restores the enabled button with its normal texts and play icon.
                timerBtn.setEnabled(true);
                timerBtnText.setText(R.string.custom_palette_upsell_dialog_timer_btn_text);
                timerBtnSubTxt.setText(R.string.custom_palette_upsell_dialog_timer_btn_sub_text);
                timerBtnImg.setImageResource(R.drawable.ic_wm_play);
            }
        }.start();
    }

    @OnClick
    public void onWatchVideoClicked() {
        Events.logRewardedVideoRequested(this, "Custom Palette");
        Events.logUpsellAction("Rewarded Video Initiated");

        // The first callback records the reward time, returns RESULT_OK and closes the screen; the
        // second shows the no-videos toast. When show returns false, the icon enters its loading
        // state, and the listener later ends it, passing whether the video was not shown.
        if (!rewardedVideoAds.show(new Runnable() {
            @Override
            public void run() {
                AppComponent.getInstance().lastRewardedVideoTime().set(Long.valueOf(System.currentTimeMillis()));
                setResult(RESULT_OK);
                finish();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showNoVideosToast();
            }
        }, new RewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onLoadingFinished(final boolean shown) {
                timerButtonController.finishLoading(false, !shown);
            }
        })) {
            timerButtonController.setLoading(true);
        }
    }

    @OnClick
    public void onGetPremiumClicked() {
        // Logs the premium screen with the stored offer id, then replaces this dialog with the
        // premium screen and leaves the result cancelled.
        String offerId = AppComponent.getInstance().premiumOfferId().get();
        Events.trackPremiumScreenShown(this, "Default", "Premium Palette", offerId);
        Events.logPremiumScreenShown("Default", "Premium Palette", offerId);
        Events.logUpsellAction("Subscription Screen Initiated");
        PremiumActivity.start(this, null);
        finish();
    }

    @OnClick
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The close button and back both end here, logging Closed and reporting cancellation.
        Events.logUpsellAction("Closed");
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showNoVideosToast() {
        // Cancels any toast still showing, so repeated failures do not queue several long toasts.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().holdAds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().releaseAds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer update the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        rewardedVideoAds.destroy();
        AdManager.getInstance().releaseAds();
    }
}
