/*
 * Hosts the daily-picture banner and ties it to preferences, a rewarded-video presenter and
 * session events while attached to a window. On attach it subscribes to the daily-pic-visible
 * preference to add or remove a DailyPicBannerView1. It builds a DailyPicPresenter only when the
 * hosting activity is a BaseRewardedActivity2, and passes that presenter's loading and completed
 * streams on to the banner. A click opens the daily picture directly or starts a rewarded watch.
 * Every subscription goes into one CompositeDisposable; detach clears it, removes the banner, and
 * stops and drops the presenter.
 */
package com.brivirel.coloring_book.view.daily_image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ads.rewarded.RewardedVideoManager;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent;
import com.brivirel.coloring_book.data.repository.images.ImagesRepository;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity2;
import com.brivirel.coloring_book.ui.daily_image.DailyPicActivity;
import com.brivirel.coloring_book.ui.daily_image.DailyPicPresenter;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class DailyPicBannerContainer extends ConstraintLayout implements View.OnClickListener {

    /**
     * Current banner child, null until the first addBannerView; removeBannerView detaches the view
     * but leaves this field set.
     */
    private DailyPicBannerBase bannerView;
    /**
     * Holds each subscription made on attach; clear() disposes them but, unlike dispose(), lets
     * the next attach add new ones.
     */
    @NonNull
    private final CompositeDisposable disposables;
    /**
     * Set only between an attach whose activity supplies a rewarded video manager and the next
     * detach.
     */
    @Nullable
    private DailyPicPresenter presenter;
    @NonNull
    private final ImagesRepository imagesRepository;
    @NonNull
    private final PrefsRepository preferences;
    /**
     * Passed as the first argument of every AnalyticsEvent this class tracks.
     */
    @NonNull
    private final String variant = "v1";

    /**
     * Repositories come from the Injection singleton, so inflating from XML needs only the context
     * and attributes.
     */
    public DailyPicBannerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imagesRepository = Injection.get().provideImageRepository();
        preferences = Injection.get().providePreferences();
        disposables = new CompositeDisposable();
    }

    public DailyPicBannerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity appears, e.g. a theme wrapper
     * around an activity yields that activity after one step; a null context or a non-wrapper,
     * non-Activity context gives null.
     */
    @Nullable
    private Activity findActivity(@Nullable Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Each call creates a new banner, sends its clicks (and its watch button's) to this container,
     * and tracks one Shown event.
     */
    private void addBannerView() {
        bannerView = new DailyPicBannerView1(getContext(), null, 0);
        bannerView.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        addView(bannerView, layoutParams);
        Analytics.instance.track(new AnalyticsEvent(variant, "Shown"));
    }

    /**
     * No-op before any banner exists; the listener is cleared before removal so the detached view
     * no longer calls back here.
     */
    private void removeBannerView() {
        if (bannerView == null) return;
        bannerView.setOnClickListener(null);
        removeView(bannerView);
    }

    /**
     * setLoading(false) cancels a running spin, whose cancel callback puts the watch button back
     * to idle.
     */
    private void openDailyPic() {
        getContext().startActivity(DailyPicActivity.Companion.createIntent(getContext()));
        if (bannerView != null) bannerView.setLoading(false);
    }

    private void stopPresenter() {
        if (presenter != null) presenter.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The banner is removed when the preference emits true and added when it emits false.
        final Disposable preferencesSubscription = preferences.observeDailyPicVisible()
                .asObservable()
                .subscribe(visible -> {
                    if (visible) {
                        removeBannerView();
                    } else {
                        addBannerView();
                    }
                });
        disposables.add(preferencesSubscription);

        // Only a BaseRewardedActivity2 host supplies a manager; any other host leaves it null, so
        // no presenter is built and the completed and loading subscriptions below are skipped.
        final RewardedVideoManager rewardedVideoManager = findActivity(getContext()) instanceof BaseRewardedActivity2 ? ((BaseRewardedActivity2)
                findActivity(getContext())).getRewardedVideoManager() : null;
        if (rewardedVideoManager != null) {
            presenter = new DailyPicPresenter(getContext(), rewardedVideoManager, preferences, imagesRepository);
            presenter.start();
        }

        // Only true completion values pass CompletedFilter; each one opens the daily picture on
        // the main thread.
        final Disposable completedSubscription = presenter != null ? presenter.observeCompleted()
                .filter(new CompletedFilter<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(completed -> openDailyPic()) : null;
        if (completedSubscription != null) disposables.add(completedSubscription);

        // Loading changes are moved to the main thread before they touch the banner's views.
        final Disposable loadingSubscription = presenter != null ? presenter.observeLoading()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isLoading -> {
                    if (bannerView != null) bannerView.setLoading(isLoading);
                }) : null;
        if (loadingSubscription != null) disposables.add(loadingSubscription);

        // Subscribed even without a presenter, in which case a 202 event reaches stopPresenter and
        // does nothing.
        final Disposable stopSubscription = SessionTracker.getInstance()
                .observeEvents()
                .filter(new Code202Filter<>())
                .subscribe(httpCode -> stopPresenter());
        disposables.add(stopSubscription);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Subscriptions are disposed before teardown, so later preference or presenter emissions
        // cannot add the banner back or update it.
        disposables.clear();
        removeBannerView();

        if (presenter != null) presenter.stop();
        // Dropping the reference makes the next attach build a fresh presenter for whatever
        // activity then hosts the view.
        presenter = null;
    }

    /**
     * Click is tracked before any check, so clicks with no presenter or no image still count. A
     * free image with infinite false opens the picture; a free image with infinite true, or any
     * non-free image, goes through a rewarded video.
     */
    @Override
    public void onClick(@NonNull View v) {
        Analytics.instance.track(new AnalyticsEvent(variant, "Click"));

        if (presenter == null) return;
        final Image image = presenter.getImage();
        if (image == null) return;
        final boolean infinite = preferences.observeInfinite().get();
        if (image.isFree() && !infinite) {
            openDailyPic();
        } else {
            if (presenter != null) presenter.watchForReward("Free Daily Pic Banner");
        }
    }
}
