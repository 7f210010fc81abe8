/*
 * Shows a dialog-style screen that offers a rewarded video or premium, either to unlock a picture
 * when an IMAGE_ID extra is present or to remove the watermark. onCreate sizes the window and
 * reads the app configuration to find how long the user must wait between unlocks. If that wait
 * has not passed, it disables the watch button and runs a countdown that enables it again. Clicks
 * arrive through the generated binding: watching goes to the rewarded video manager, with a toast
 * when no video is shown, while premium closes this screen and opens the premium screen. onDestroy
 * stops the timer and releases the animator and the video manager.
 */
package com.brivirel.coloring_book.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.mandala.coloring.book.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class RemoveWatermarkDialogActivity extends BaseActivity {

    private static final String TAG = RemoveWatermarkDialogActivity.class.getSimpleName();

    @BindView(R.id.premium_title)
    TextView title;
    @BindView(R.id.premium_image_view)
    ImageView image;

    @BindView(R.id.wm_watch_btn_text_text)
    TextView watchBtnText;
    @BindView(R.id.wm_get_btn_text_text)
    TextView getBtnText;

    @BindView(R.id.wm_watch_btn_text_title)
    TextView watchBtnTitle;
    @BindView(R.id.wm_watch_btn_icon)
    ImageView watchBtnIcon;

    @BindView(R.id.wm_watch_video)
    RelativeLayout watchButton;

    /**
     * Stays empty in watermark mode and is set from the IMAGE_ID extra; it can become null when
     * that extra is absent, hence the null checks wherever it is tested.
     */
    private String imageId = "";
    private RewardedVideoManager rewardedVideoManager;
    private RewardIconAnimator watchButtonController;

    /**
     * 600 seconds, used when the configuration is missing, cannot be parsed, or has no user
     * segmentation.
     */
    private static final int defaultUnlockLimitSec = 10 * 60;
    private Context context;
    private Toast toast;
    private CountDownTimer countDownTimer;

    public static void start(Context context) {
        Intent intent = new Intent(context, RemoveWatermarkDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remove_watermark);
        ButterKnife.bind(this);
        // When the icon animation ends, the user is told no videos are available;
        // onWatchVideoClicked starts that animation when no video was requested.
        watchButtonController = new RewardIconAnimator(watchBtnIcon, new RewardIconAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                showNoVideosToast();
            }
        });
        this.context = this;

        rewardedVideoManager = RewardedVideoManager.getInstance(this);
        rewardedVideoManager.init();

        // Phones get the screen size minus a margin on each side, so a 1080 px wide screen with 48
        // px margins gives a 984 px window; tablets get a fixed size.
        if(!getResources().getBoolean(R.bool.is_tablet)){
            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int screenWidth = displaymetrics.widthPixels;
            int screenHeight = displaymetrics.heightPixels;
            int layoutWidth = screenWidth - 2 * getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins);
            int layoutHeight = screenHeight - 2 * getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins);
            getWindow().setLayout(layoutWidth, layoutHeight);
        } else {
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_window_width),
                    getResources().getDimensionPixelSize(R.dimen.dialog_window_height));
        }

        // Without extras, imageId stays empty, so the screen keeps its layout defaults and logs
        // itself as the watermark dialog.
        if(getIntent().getExtras()!=null){
            imageId = getIntent().getExtras().getString("IMAGE_ID");
            if(imageId!=null && !imageId.equals("")){
                // The configuration is stored as a JSON string; a parse error or a root that is
                // not an object is logged and leaves appConfiguration null, so the default limit
                // applies.
                String appSettings = (String) AppComponent.getInstance().appConfiguration().get();

                AppConfiguration appConfiguration = null;
                if(appSettings!=null){
                    Log.d(TAG, "appConfiguration = " + appSettings);

                    try {
                        JsonObject jsonObject = new JsonParser().parse(appSettings).getAsJsonObject();
                        appConfiguration = JsonConverter.getInstance().fromJson(jsonObject, AppConfiguration.class);
                    } catch (JsonParseException | IllegalStateException e) {
                        Log.w(TAG, e.getMessage(), e);
                    }
                }

                title.setText(getString(R.string.unlock_for_free));
                image.setImageResource(R.drawable.ic_unlock_for_free);


                int unlockLimitSec = defaultUnlockLimitSec;
                if(appConfiguration!=null && appConfiguration.getUserSegmentation()!=null){
                    unlockLimitSec = appConfiguration.getUserSegmentation().getUnlockLimitSec();
                }
                // Milliseconds since the last unlock. With the default 600 s limit, 420000 ms
                // elapsed is under 600000, so a countdown of 180000 ms starts.
                long wickedTime = System.currentTimeMillis()-(Long) AppComponent.getInstance().lastUnlockTime().get();
                if (wickedTime > unlockLimitSec * 1000) {
                    watchBtnText.setText(R.string.unlock_for_free_btn_watch_text);
                    getBtnText.setText(R.string.unlock_for_free_btn_get_text);
                }
                else {
                    // Still within the unlock limit: disable watching and count down the remaining time
                    startCountdown(unlockLimitSec * 1000 - wickedTime);
                    watchButton.setEnabled(false);
                    watchBtnText.setText(R.string.unlock_for_free_wait);
                    watchBtnIcon.setImageResource(R.drawable.ic_rewarded_video_clock);
                    getBtnText.setText(R.string.unlock_for_free_btn_get_text);
                }

            } else {
                // finish does not end onCreate, so the event logging below still runs, labelled as
                // the watermark dialog.
                finish();
            }
        }

        String screenName;
        if(imageId!=null && !imageId.equals("")){
            screenName = "Locked Picture";
            Events.logDialogType("Premium Picture");
        } else {
            screenName = "Watermark";
            Events.logDialogType("Remove Watermark");
        }

        Events.logDialogShown(RemoveWatermarkDialogActivity.this, screenName);
    }

    /**
     * Ticks every second and shows the minutes and seconds left, so 125000 ms shows 02:05. When it
     * ends, the watch button, its texts and its icon return to their ready state.
     */
    private void startCountdown(long startMilliseconds){
        countDownTimer = new CountDownTimer(startMilliseconds, 1000) {

            public void onTick(long millisUntilFinished) {
                long modulo = (millisUntilFinished/1000) % 60;
                String timerOutputText = String.format("%02d:%02d", (millisUntilFinished/1000)/60, modulo);
                watchBtnTitle.setText(timerOutputText);
            }

            public void onFinish() {
                watchButton.setEnabled(true);
                watchBtnTitle.setText(R.string.wm_btn_watch_title);
                watchBtnText.setText(R.string.unlock_for_free_btn_watch_text);
                watchBtnIcon.setImageResource(R.drawable.ic_wm_play);
            }
        }.start();
    }

    private void close() {
        finish();
    }

    /**
     * Both the category and the video request carry imageId, so one flow serves picture unlocks
     * and watermark removal.
     */
    @OnClick
    public void onWatchVideoClicked() {
        String category = "Watermark";
        if(imageId!=null && !imageId.equals("")){
            category = "Picture";
        }
        Events.logWatchVideoClicked(RemoveWatermarkDialogActivity.this, category);
        Events.logDialogAction("Rewarded Video Initiated");
        boolean requestedVideo = rewardedVideoManager.showVideo(new RewardedVideoRequest(imageId, RemoveWatermarkDialogActivity.this), new Runnable() {
            @Override
            public void run() {
                showNoVideosToast();
            }
        }, new RewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onVideoResult(boolean success) {
                watchButtonController.finishAnimation(false, !success);
            }
        });

        // When showVideo returns false, the icon animation runs, and its end callback from
        // onCreate shows the no-videos toast.
        if(!requestedVideo){
            watchButtonController.animate(true);
        }
    }

    /**
     * Releases the animator and the video manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null unless a countdown was started; cancelling it stops onFinish from
        // touching views after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        watchButtonController.release();
        rewardedVideoManager.release();
    }

    @OnClick
    public void onGetPremiumClicked() {
        // finish only schedules the close, so the logging and the premium screen launch below
        // still run.
        close();
        String screenName;
        if(imageId!=null && !imageId.equals("")){
            screenName = "Premium vs Rewarded";
        }
        else{
            screenName = "Watermark Dialog";
        }

        String source = (String) AppComponent.getInstance().premiumSource().get();
        Events.logPremiumScreenShown(RemoveWatermarkDialogActivity.this, "Default", screenName, source);
        Events.trackPremiumScreenShown("Default", screenName, source);
        PremiumActivity.start(this, "watermark");
        Events.logDialogAction("Subscription Screen Initiated");

    }

    @OnClick
    public void onCloseClicked() {
        Events.logDialogAction("Closed");
        closeScreen(false);
    }

    @Override
    public void onBackPressed() {
        Events.logDialogAction("Closed");
        super.closeScreen(false);
    }

    /**
     * Cancels any toast still showing, so repeated failures replace one message instead of queuing
     * several.
     */
    private void showNoVideosToast(){
        if(toast!=null){
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, R.string.no_videos_try_later, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onScreenStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onScreenStop();
    }
}
