/*
 * Runs a lucky-chance dialog: the user spins a roulette wheel, and each result moves the action
 * button through three states (spin, watch a video for another spin, come back later). A won prize
 * opens YouWonActivity for a result, and that result together with waitingForResult picks the next
 * button state. The first spin is free; later spins are earned through RewardedVideoManager. While
 * resumed, the screen listens on the app event bus and closes itself when it receives true. Ads
 * are resumed and paused with the screen's lifecycle, and the animator and video manager are
 * released in onDestroy.
 */
package com.brivirel.coloring_book.lucky_chance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.ads.AdManager;
import com.brivirel.coloring_book.ads.RewardIconAnimator;
import com.brivirel.coloring_book.ads.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.mandala.coloring.book.R;
import com.mopub.common.MoPub;

import rx.Subscription;
import rx.functions.Action1;

public class LuckyChanceActivity extends BaseActivity {

    private static final String logTag = LuckyChanceActivity.class.getSimpleName();


    @BindView(R.id.root_layout) RelativeLayout rootLayout;
    @BindView(R.id.roulette) RouletteView rouletteView;

    @BindView(R.id.lc_try_btn_icon) ImageView buttonAnimation;
    @BindView(R.id.lc_try_btn_icon_star) ImageView buttonAnimationInnerIcon;
    @BindView(R.id.lc_try_btn_text_title) TextView actionButtonTitle;
    @BindView(R.id.lc_try_btn_text_text) TextView actionButtonText;
    @BindView(R.id.logo_image) ImageView logoImage;
    @BindView(R.id.start_btn) RelativeLayout tryButton;

    private Animation animation;

    /**
     * Counts finished spins in this instance only; it starts at zero on every creation and is then
     * copied to the stored preference.
     */
    private int attemptCount = 0;
    private Context context;
    private RewardedVideoManager rewardedVideoManager;

    private RewardIconAnimator innerIconAnimator;

    private Subscription subscription;

    /**
     * True only while YouWonActivity is open; saved and restored across recreation so
     * onActivityResult can still read it.
     */
    private boolean waitingForResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.layout_lucky_chance);
      ButterKnife.bind(this);

      AdManager.getInstance().resume();

      context = this;

      rewardedVideoManager = RewardedVideoManager.create(this);
      rewardedVideoManager.init();

      // Phones get the full screen minus twice each margin, e.g. a 1080-pixel width with 24-pixel
      // margins gives 1032; tablets use fixed dimensions.
      if (!getResources().getBoolean(R.bool.is_tablet)) {
          DisplayMetrics dm = getResources().getDisplayMetrics();
          int dialogWidth = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.dialog_activity_horizontal_margins) * 2;
          int dialogHeight = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.dialog_activity_vertical_margins) * 2;
          getWindow().setLayout(dialogWidth, dialogHeight);
      } else {
          getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_window_width), getResources().getDimensionPixelSize(R.dimen.lucky_chance_window_height));
      }

        rouletteView.setDelegate(this);

        Events.logLuckyChanceOpened(this);

        innerIconAnimator = new RewardIconAnimator(buttonAnimationInnerIcon, new RewardIconAnimator.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        });
        // The screen always opens on the spin state.
        setButtonState(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("waitForResult", waitingForResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        waitingForResult = savedInstanceState.getBoolean("waitForResult");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing in onResume and unsubscribing in onPause means events arrive only while the
        // screen is in front.
        subscription = AppComponent.getInstance().getEventBus().asObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // Every bus event is cast to Boolean; only true finishes the screen.
                finishIfNeeded((Boolean) object);
            }

            public void finishIfNeeded(Boolean show) {
                if (show) {
                    Log.d(logTag, "finish() Lucky chance Activity!");
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AdManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        AdManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        innerIconAnimator.release();
        rewardedVideoManager.release();

        AdManager.getInstance().pause();
    }

    public void spinWheel() {
        // The button and the background tap are both switched off so a second spin cannot start
        // before the result arrives.
        tryButton.setEnabled(false);
        rootLayout.setOnClickListener(null);
        rouletteView.startSpin();
        // A spin counts as free only while attemptCount is 0; every later spin is logged as
        // rewarded.
        if (attemptCount == 0) Events.logSpin(this, "For Free");
        else Events.logSpin(this, "For Rewarded");
    }

    public void showRewardedVideo() {
        // The first runnable resets the wheel and offers a spin again, the second shows the
        // no-videos toast, and the listener resets the icon when the video closes; the icon starts
        // animating only when show returns true.
        if (!rewardedVideoManager.show(new Runnable() {
                                           @Override
                                           public void run() {
                                               rouletteView.restartRoulette();
                                               setButtonState(0);
                                           }
                                       },
                new Runnable() {
                    @Override
                    public void run() {
                        showNoVideosToast();}
                },
                new RewardedVideoManager.RewardedVideoListener() {
                    @Override
                    public void onRewardedVideoClosed(final boolean successful) {
                        innerIconAnimator.animate(false, !successful);
                    }
                }
        )) {
            innerIconAnimator.animate(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Continue spinning if we have game attempts
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                setButtonState(0);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel still allows another spin only if the screen was waiting for that
                // result and the stored preference agrees; otherwise it offers come back later.
                if (waitingForResult && AppComponent.getInstance().getWaitingForResultPref().get()) {
                    setButtonState(0);
                } else {
                    setButtonState(2);
                }
            }
        }
        // Cleared after any result, whatever the request code.
        waitingForResult = false;
    }

    @Override
    public void onBackPressed() {
        // MoPub gets the back key first when it is active, but the screen always closes.
        if (isMoPubActive()) {
            MoPub.onBackPressed(this);
        }
        finish();
    }

    @OnClick(R.id.close_btn) public void onCloseClicked() {
        onBackPressed();
    }

    /**
     * Each result raises attemptCount and stores it. Prize 0 uses the new count as the button
     * state: 1 offers a video and 2 offers come back later. A count of 3 or more matches no case,
     * so the button stays disabled as spinWheel left it.
     */
    public void onPrizeWon(final int prizeId){
        buttonAnimation.clearAnimation();
        attemptCount++;
        AppComponent.getInstance().getAttemptCountPref().set(attemptCount);

        if (prizeId == 0) setButtonState(attemptCount);
        else {
            Intent startPrizeActivity = new Intent(context, YouWonActivity.class);
            startPrizeActivity.putExtra("PRIZE", prizeId);
            // Another video is offered only while one is loaded and the count stays under the
            // stored maximum, e.g. a maximum of 3 allows it after the second spin but not the
            // third.
            startPrizeActivity.putExtra("VIDEO_AVAILABLE",
                    rewardedVideoManager.isVideoAvailable() && attemptCount < AppComponent.getInstance().getMaxAttemptsPref().get());
            waitingForResult = true;
            startActivityForResult(startPrizeActivity, 1);
            Log.d("NEWLC", "Video available = " + rewardedVideoManager.isVideoAvailable() + "; game attempt = " + attemptCount);
        }
    }

    /**
     * Define different states of the screen:
     * 0 - spin button is shown
     * 1 - watch video button is shown
     * 2 - come back later button is shown
     * */
    private void setButtonState(int state) {
        switch (state) {
            case 0: {
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        spinWheel();
                    }
                });
                buttonAnimation.setVisibility(View.VISIBLE);
                buttonAnimation.setImageResource(R.drawable.ic_icn_spin_bg);
                buttonAnimationInnerIcon.setImageResource(R.drawable.ic_slot_star);
                actionButtonTitle.setText(R.string.lc_try_btn_header);
                actionButtonText.setText(R.string.lc_try_btn_text);

                // The background animation repeats until a later state or a won prize clears it.
                animation = AnimationUtils.loadAnimation(context, R.anim.animation_btn_bkg);
                animation.setRepeatCount(Animation.INFINITE);
                buttonAnimation.startAnimation(animation);

                tryButton.setEnabled(true);
                tryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        spinWheel();
                    }
                });
                break;
            }
            case 1: {
                // The video and come-back states also drop the background tap, so only the button
                // reacts.
                rootLayout.setOnClickListener(null);
                buttonAnimation.setVisibility(View.GONE);
                buttonAnimation.clearAnimation();
                buttonAnimationInnerIcon.setImageResource(R.drawable.ic_wm_play);
                actionButtonTitle.setText(R.string.wm_btn_watch_title);
                actionButtonText.setText(R.string.lc_watch_btn_text);

                tryButton.setEnabled(true);
                tryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRewardedVideo();
                    }
                });
                break;
            }
            case 2: {
                rootLayout.setOnClickListener(null);
                buttonAnimation.clearAnimation();
                buttonAnimation.setVisibility(View.GONE);
                buttonAnimationInnerIcon.setImageResource(R.drawable.ic_rewarded_video_clock);
                actionButtonTitle.setText(R.string.lc_come_back);
                actionButtonText.setText(R.string.lc_watch_btn_text);

                tryButton.setEnabled(true);
                tryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
                break;
            }
        }
    }

    private Toast toast;
    private void showNoVideosToast() {
        // Any toast still on screen is cancelled first, so repeated failures show a single toast.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(context, R.string.no_videos_try_later, Toast.LENGTH_LONG);
        toast.show();
    }
}
