/*
 * Shows two daily images, one for today and one for tomorrow, and loads each from an image request
 * that the view model publishes. Each image has its own progress bar and a bottom panel that is
 * shown while a non-free image is still locked. Tapping the today card opens the image when it is
 * free or the reward is unlocked; otherwise it asks the rewarded video manager for a video. If no
 * video plays at once, rewardPending is set and a delayed check is posted on the shared handler.
 * The tomorrow panel runs a countdown to local midnight, which onStop cancels and onStart
 * restarts.
 */
package com.brivirel.coloring_book.daily_image;

import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.v4.util.Pair;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.ads.rewarded.RewardedVideoManager;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.data.repository.images.ImageRepository;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.image.loader.ImageLoader;
import com.brivirel.coloring_book.image.loader.ImageLoaderConfig;
import com.brivirel.coloring_book.image.loader.ImageLoaderFactory;
import com.brivirel.coloring_book.image.loader.ImageRequest;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.popup.PopupActivity;
import com.brivirel.coloring_book.ui.unlock.UnlockType;
import com.brivirel.coloring_book.view.FixedContentLoadingProgressBar;
import com.brivirel.mandala.coloring.book.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.h.j;

import io.reactivex.Observable;

import java.util.Calendar;

public class DailyPicActivity extends BaseActivity {

    @BindView(R.id.container)
    ConstraintLayout container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imageToday)
    ImageView imageToday;
    @BindView(R.id.imageTomorrow)
    ImageView imageTomorrow;
    @BindView(R.id.bottomPanelToday)
    ViewGroup bottomPanelToday;
    @BindView(R.id.bottomPanelTomorrow)
    ViewGroup bottomPanelTomorrow;
    @BindView(R.id.imageTitleTopTomorrow)
    RestTimeView imageTitleTopTomorrow;
    @BindView(R.id.progressBarToday)
    FixedContentLoadingProgressBar progressBarToday;
    @BindView(R.id.progressBarTomorrow)
    FixedContentLoadingProgressBar progressBarTomorrow;

    /**
     * Held for the whole activity; getViewModelProviderFactory builds a new ImageLoader from it on
     * each call.
     */
    private final ImageLoaderFactory imageLoader = AppComponent.get().imageLoaderFactory();
    private CountDownTimer countDownTimer;
    /**
     * Each flag is set only when its image finishes loading and is never reset; card taps are
     * ignored until it is set.
     */
    private boolean todayImageLoaded;
    private boolean tomorrowImageLoaded;
    /**
     * Set when a rewarded video could not be shown at once. Cleared by the reward callback or the
     * no-videos path. While set, the today progress bar shows until the reward is unlocked.
     */
    private boolean rewardPending;
    /**
     * Posts only the reward retry check, so removeCallbacksAndMessages(null) clears exactly that
     * pending check.
     */
    private Handler handler = new Handler();

    /**
     * Receives the remaining milliseconds from each countdown tick.
     */
    private void updateCountdown(long millisUntilFinished) {
        imageTitleTopTomorrow.setTime(millisUntilFinished);
    }

    private void onTomorrowStateChanged(Pair<Image, Boolean> state) throws Exception {
        updateTomorrowPanel(state.first, state.second, true);
    }

    /**
     * Counts down to the next local midnight with one tick per second. For example, at
     * 22:30:00.000 the calendar is zeroed to 00:00 today and moved one day ahead, giving 5,400,000
     * ms. onFinish starts a fresh countdown for the following day.
     */
    private void startCountdown() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The day is added after zeroing the time, so Calendar handles month and year rollover,
        // e.g. 31 Dec moves to 1 Jan.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long millisUntilTomorrow = calendar.getTimeInMillis() - now;
        countDownTimer = new CountDownTimer(millisUntilTomorrow, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                startCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Nulling the field lets the null check in updateTomorrowPanel start a new timer later.
     */
    private void cancelCountdown() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Passes the today image id, which is null if no image has arrived yet, with the DAILY_PIC
     * unlock type. A false result means the video could not be shown right away.
     */
    private void showRewardedVideo() {
        Image todayImage = obtainViewModel().getLeftImage().getValue();
        String imageId = todayImage != null ? todayImage.getId() : null;
        if (!getRewardedVideoManager().showRewarded(this::onRewardGranted, this::showNoVideosToast, UnlockType.DAILY_PIC, imageId)) {
            // Video was not shown right away, so check again after a delay.
            rewardPending = true;
            updateProgressBar(progressBarToday);
            // After REWARD_RETRY_DELAY, checkRewardAfterClose gives up unless a reward was granted
            // in the meantime.
            handler.postDelayed(this::checkRewardAfterClose, RewardedVideoManager.REWARD_RETRY_DELAY);
        }
    }

    /**
     * Clears the wait and any queued retry check before telling the view model to claim the
     * reward.
     */
    private void onRewardGranted() {
        resetRewardWait(true);
        obtainViewModel().claimReward();
    }

    private void showNoVideosToast() {
        Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_LONG).show();
        resetRewardWait(false);
    }

    /**
     * A value that has not been published yet counts as locked.
     */
    private boolean isRewardUnlocked() {
        Boolean value = obtainViewModel().getRewardAvailable().getValue();
        return value != null ? value : false;
    }

    /**
     * Runs from the handler. It does nothing if the wait was already cleared. If the manager
     * reports no reward, it cancels the pending request and takes the no-videos path, which clears
     * the wait.
     */
    private void  checkRewardAfterClose() {
        if(rewardPending) {
            RewardedVideoManager rewardedVideoManager = getRewardedVideoManager();
            if(rewardedVideoManager != null && !rewardedVideoManager.isRewardGranted()) {
                rewardedVideoManager.cancelPending();
                showNoVideosToast();
            }
        }
    }

    private void resetRewardWait(boolean success) {
        rewardPending = false;
        handler.removeCallbacksAndMessages(null);
        updateProgressBar(progressBarToday);
    }

    /**
     * The today bar shows while the image is loading, or while a reward wait is active and not yet
     * unlocked. For example, loaded, pending and locked shows the bar; loaded, pending and
     * unlocked hides it. The tomorrow bar depends only on its load flag.
     */
    private void updateProgressBar(FixedContentLoadingProgressBar progressBar) {
        if(progressBar == progressBarToday) {
            if(!todayImageLoaded || (rewardPending && !isRewardUnlocked())) {
                progressBarToday.show();
            } else {
                progressBarToday.hide();
            }
        } else {
            if(!tomorrowImageLoaded) {
                progressBarTomorrow.show();
            } else {
                progressBarTomorrow.hide();
            }
        }
    }

    private void observeViewModel() {
        // Both load flags start false, so both bars show before any request arrives.
        updateProgressBar(progressBarToday);
        updateProgressBar(progressBarTomorrow);

        DailyPicViewModel viewModel = obtainViewModel();
        viewModel.getLeftImageRequest().observe(this, this::onTodayImageChanged);
        viewModel.getRightImageRequest().observe(this, this::onTomorrowImageChanged);

        // combineLatest emits only after the image and the reward flag have each emitted once, and
        // then again on every change of either.
        Observable.combineLatest(
                Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(this, viewModel.getLeftImage())),
                Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(this, viewModel.getRewardAvailable())),
                Pair::new
        ).subscribe(this::onTodayStateChanged);

        Observable.combineLatest(
                Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(this, viewModel.getRightImage())),
                Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(this, viewModel.getRewardAvailable())),
                Pair::new
        ).subscribe(this::onTomorrowStateChanged);
    }

    private void onTodayStateChanged(Pair<Image, Boolean> state) throws Exception {
        updateTodayPanel(state.first, state.second, true);
    }

    private void onTodayImageChanged(ImageRequest request) {
        loadImage(request, imageToday);
    }

    private void onTomorrowImageChanged(ImageRequest request) {
        loadImage(request, imageTomorrow);
    }

    /**
     * A null request makes the view model produce a first or second image instead of loading
     * anything. A failed load does the same unless the activity is destroyed. Both listener
     * methods return false, so Glide goes on with its default handling of the target.
     */
    private void loadImage(ImageRequest request, ImageView targetView) {
        if(request == null) {
            if(targetView == imageToday) {
                obtainViewModel().requestFirstImage();
            } else {
                obtainViewModel().requestSecondImage();
            }
            return;
        }

        request.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if(!isDestroyed()) {
                    if(targetView == imageToday) {
                        obtainViewModel().requestFirstImage();
                    } else {
                        obtainViewModel().requestSecondImage();
                    }
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Leaves the views alone once the activity is destroyed.
                if (isDestroyed()) {
                    return false;
                }

                if (targetView == imageToday) {
                    todayImageLoaded = true;
                    updateProgressBar(progressBarToday);
                    // Reads the current image and reward values so the panel is correct even if
                    // the combined stream emitted before the load finished.
                    updateTodayPanel(obtainViewModel().getLeftImage().getValue(), isRewardUnlocked(), true);
                } else {
                    tomorrowImageLoaded = true;
                    updateProgressBar(progressBarTomorrow);
                    updateTomorrowPanel(obtainViewModel().getRightImage().getValue(), isRewardUnlocked(), true);
                }
                return false;
            }
        }).build().into(targetView);
    }

    /**
     * A modified image goes to PopupActivity with the tapped view as target; otherwise coloring
     * starts in standard mode.
     */
    private void openImage(Image image, View target) {
        Analytics.get().logEvent("Free Daily");
        if(image.isModified()) {
            PopupActivity.start(this, image.getId(), target);
        } else {
            ColoringActivity.startInStandardMode(this, image.getId());
        }
    }

    private void updateTodayPanel(Image image, boolean rewardUnlocked, boolean animate) {
        if(animate) {
            j.a(bottomPanelToday);
        } else {
            j.b(bottomPanelToday);
        }

        // The panel is visible only for a known, non-free, still-locked image; a null image hides
        // it.
        if(image != null && !image.isFree() && !rewardUnlocked) {
            bottomPanelToday.setVisibility(View.VISIBLE);
        } else {
            bottomPanelToday.setVisibility(View.GONE);
        }
    }

    private void updateTomorrowPanel(Image image, boolean rewardUnlocked, boolean animate) {
        if(animate) {
            j.a(bottomPanelTomorrow);
        } else {
            j.b(bottomPanelTomorrow);
        }

        // Same rule as the today panel. A countdown starts only if none is running, so repeated
        // emissions don't stack timers. Hiding the panel cancels the timer.
        if(image != null && !image.isFree() && !rewardUnlocked) {
            bottomPanelTomorrow.setVisibility(View.VISIBLE);
            if(countDownTimer == null) {
                startCountdown();
            }
        } else {
            bottomPanelTomorrow.setVisibility(View.GONE);
            cancelCountdown();
        }
    }

    @Override
    public boolean isRewardedVideoSupported() {
        return true;
    }

    @NonNull
    protected DailyPicViewModel obtainViewModel() {
        // ViewModelProviders returns the same instance for this activity on every call.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(DailyPicViewModel.class);
    }

    @NonNull
    @Override
    protected AdsAwareViewModel getViewModel() {
        return obtainViewModel();
    }

    /**
     * Builds a DailyPicViewModel eagerly on every call and wraps that instance in the factory.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        final AppComponent appComponent = AppComponent.get();
        final ImageLoader imageLoader = this.imageLoader.create(ImageLoaderConfig.from(App.getInstance()));
        final AppPreferences preferencesRepository = appComponent.preferencesRepository();
        final AppPreferences prefsRepository = appComponent.prefsRepository();
        final ImageRepository imageRepository = appComponent.imageRepository();
        final Resources resources = appComponent.resources();

        final DailyPicViewModel viewModel = new DailyPicViewModel(preferencesRepository, prefsRepository, imageRepository, imageLoader, resources);
        return new com.brivirel.coloring_book.ui.ViewModelFactory(viewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailypic);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_free_daily_img);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageTitleTopTomorrow.setPrefix(R.string.daily_tomorrow_top);
        // Runs after binding, because the observers and progress bar updates use the bound views.
        observeViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawables so the image views no longer hold the loaded images.
        imageToday.setImageDrawable(null);
        imageTomorrow.setImageDrawable(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // pauseAds in onStart is paired with resumeAds in onStop under the same tag.
        obtainViewModel().pauseAds("daily_pic");
        // Shown without animation; this restarts the countdown that onStop cancelled when the
        // tomorrow image is still locked.
        updateTomorrowPanel(obtainViewModel().getRightImage().getValue(), isRewardUnlocked(), false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelCountdown();
        // Drops any queued reward retry check while the activity is not visible.
        handler.removeCallbacksAndMessages(null);
        obtainViewModel().resumeAds("daily_pic");
    }
    @OnClick(R.id.cardToday)
    public void onTodayImageClick() {
        if (!todayImageLoaded) {
            return;
        }

        Image image = obtainViewModel().getLeftImage().getValue();
        if(image == null) {
            return;
        }

        // A free or unlocked image opens at once; a locked one needs a rewarded video first.
        if(image.isFree() || isRewardUnlocked()) {
            openImage(image, imageToday);
        } else {
            showRewardedVideo();
        }
    }

    @OnClick(R.id.cardTomorrow)
    public void onTomorrowImageClick() {
        if (!tomorrowImageLoaded) {
            return;
        }

        Image image = obtainViewModel().getRightImage().getValue();
        if(image == null) {
            return;
        }

        // The tomorrow card never starts a video; tapping it while its image is locked does
        // nothing.
        if(image.isFree() || isRewardUnlocked()) {
            openImage(image, imageTomorrow);
        }
    }
}
