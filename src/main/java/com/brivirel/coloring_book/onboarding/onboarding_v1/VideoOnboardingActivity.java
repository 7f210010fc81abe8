/*
 * Shows onboarding videos in a pager with previous and next buttons and a dot indicator, and
 * closes with RESULT_OK when next is pressed on the last page. onCreate marks onboarding as shown
 * and builds a VideoOnboardingController that owns the pager adapter and also listens to page
 * changes. It feeds the controller a local video first, then, when online, videos from
 * ContentLoader. A second stream combines the session track id with connectivity to restyle the
 * next button and the indicator. The controller is released on back, finish and destroy, and ads
 * are paused between onStart and onStop.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.download.MediaPaths;
import com.brivirel.coloring_book.platforms.analytics.trackers.OnboardingTutorialTracker;
import com.brivirel.coloring_book.data.content.ContentLoader;
import com.brivirel.coloring_book.analytics2.StatsUploader;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

import java.util.List;

public class VideoOnboardingActivity extends BaseBannerActivity<ConnectivityViewModel> implements ViewPager.OnPageChangeListener {
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final ContentLoader contentLoader = ColoringBookComponent.getInstance().createContentLoader();
    /**
     * Despite its name this holds the StatsUploader, whose video stats are sent in finish.
     */
    private final StatsUploader onboardingState = ColoringBookComponent.getInstance().getStatsUploader();
    /**
     * Holds both subscriptions made in onCreate so onDestroy can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MediaPaths mediaPaths = ColoringBookComponent.getInstance().createMediaPaths();

    @BindView(R.id.btn_next)
    Button mNext;
    @BindView(R.id.btn_prev)
    Button mPrev;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mCirclePageIndicator;
    @BindView(R.id.root_layout)
    ViewGroup rootContentView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Set in onCreate; onBackPressed, finish and onDestroy call it, so they assume onCreate has
     * run.
     */
    private VideoOnboardingController controller;

    /**
     * Launches for result with request code 580; the caller gets RESULT_OK only from moveNext on
     * the last page.
     */
    public static void start(Activity activity, boolean fromSettings) {
        Intent intent = new Intent(activity, VideoOnboardingActivity.class);
        intent.putExtra("fromSettings", fromSettings);
        activity.startActivityForResult(intent, 580);
    }

    /**
     * Finishes without setting a result, so the caller sees the default canceled result.
     */
    @OnClick(R.id.close_btn)
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        // The shown-at-start flag is set as soon as the screen is created, even if the user leaves
        // at once.
        ColoringBookComponent.getInstance().getAppSettings().isOnboardingOnStartWasShown().set(true);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.onboarding_title);

        // Defaults to true when the intent or the extra is missing, which selects the full video
        // list below.
        boolean fromSettings = true;
        Intent intent = getIntent();
        if (intent != null) {
            fromSettings = intent.getBooleanExtra("fromSettings", true);
        }
        controller = new VideoOnboardingController(this, fromSettings, getSupportFragmentManager());
        mViewPager.setAdapter(controller.getPagerAdapter());
        mViewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        // The controller is a second page listener alongside this activity, so both get every page
        // event.
        mViewPager.addOnPageChangeListener(controller);
        mCirclePageIndicator.setViewPager(mViewPager);

        // Built-in video with id "0" and the path from MediaPaths; only the localized title and
        // description carry text.
        Video internal = new Video();
        internal.setId("0");
        internal.setFile(mediaPaths.getOnboardingVideoPath());
        internal.setTitle("");
        internal.setLocTitle(getString(R.string.onboarding_internal_title));
        internal.setDescription("");
        internal.setLocDescription(getString(R.string.onboarding_internal_desc));
        Observable<Video> internalSingle = Observable.just(internal);

        // try to download internet videos only when internet is available
        if (connectivity.isOnline()) {
            // From settings every video is loaded, otherwise the shorter list; both come as a
            // single list turned into an Observable.
            Observable<List<Video>> videosSingle = (fromSettings ? contentLoader.getAllVideosOrEmpty() : contentLoader.getVideosOrEmpty()).toObservable();
            // concatWith adds the built-in video first, then each downloaded video in list order;
            // flatMap splits the list into single items.
            disposables.add(internalSingle.concatWith(videosSingle.flatMap(Observable::fromIterable))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> {
                        Timber.d("onNext onboarding %s", loaded.toString());
                        // Already on the main thread after observeOn, so runOnUiThread runs the
                        // add at once.
                        runOnUiThread(() -> controller.addVideo(loaded));
                    }, throwable -> {
                        // Errors are only logged; videos already added stay in the pager.
                        Timber.d(throwable, "onError loadOnboardingItems");
                    }, () -> Timber.d("onCompleted")));
        } else {
            // add only internal video without internet videos
            disposables.add(internalSingle.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loaded -> {
                        Timber.d("onNext onboarding %s", loaded.toString());
                        runOnUiThread(() -> controller.addVideo(loaded));
                    }, throwable -> {
                        Timber.d(throwable, "onError loadOnboardingItems");
                    }, () -> Timber.d("onCompleted")));
        }

        // True when a session track id is stored and non-empty.
        Observable<Boolean> sessionNameSet = AppPreferences.getInstance().getSessionTrackId().asObservable()
                .map(sessionTitle -> !TextUtils.isEmpty(sessionTitle))
                .observeOn(AndroidSchedulers.mainThread());
        // startWith supplies the current state, so combineLatest can emit before any connectivity
        // change.
        Observable<Boolean> internetConnected = connectivity.connectivityChanges().startWith(connectivity.isOnline());
        // Emits only after both sources have a value, and distinctUntilChanged skips repeats.
        // Example: id set and online gives true, the "next" style; a missing id or lost connection
        // gives false, the "start" style.
        Observable<Boolean> combined = Observable.combineLatest(sessionNameSet, internetConnected, (hasSessionTitle, connected) -> hasSessionTitle && connected).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
        disposables.add(combined.subscribe(ready -> {
            // onPageSelected also sets the next button's text, background and colour; whichever
            // runs last decides what is shown.
            mCirclePageIndicator.setVisibility(ready ? View.VISIBLE : View.INVISIBLE);
            mNext.setText(ready ? R.string.onboarding_next : R.string.onboarding_start);
            mNext.setBackgroundResource(ready ? R.drawable.bg_onboarding_button : R.drawable.bg_onboarding_button_start);
            mNext.setTextColor(ready ? Color.parseColor("#454164") : Color.parseColor("#ffffff"));
        }));

        // The tracker is not kept in a field; it is tied to the lifecycle and pager it receives.
        new OnboardingTutorialTracker("Video Onboarding", getLifecycle(), mViewPager);
    }

    @Override
    public void onBackPressed() {
        // Released before super so the controller is let go before the activity closes.
        controller.release();
        super.onBackPressed();
    }

    @OnClick(R.id.btn_next)
    public void moveNext() {
        int current = mViewPager.getCurrentItem();
        int count = mViewPager.getAdapter().getCount();
        // Example: with 3 pages and current item 2, 2 + 1 == 3, so the activity finishes with
        // RESULT_OK.
        final boolean isLast = current + 1 == count;
        if (isLast) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mViewPager.setCurrentItem(current + 1, true);
        }
    }

    @OnClick(R.id.btn_prev)
    public void movePrev() {
        // On the first page this asks for index -1, which ViewPager clamps to 0; the button is
        // hidden there anyway.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and finish also call release, so it can run more than once per exit.
        controller.release();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Prev is hidden only on the first page.
        mPrev.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);

        int count = mViewPager.getAdapter().getCount();
        // Reads the pager's current item rather than the position argument to decide the last-page
        // style.
        boolean isLast = mViewPager.getCurrentItem() + 1 == count;
        mNext.setText(isLast ? R.string.onboarding_start : R.string.onboarding_next);
        mNext.setBackgroundResource(isLast ? R.drawable.bg_onboarding_button_start : R.drawable.bg_onboarding_button);
        mNext.setTextColor(Color.parseColor(isLast ? "#ffffff" : "#454164"));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ads are paused under the "on_boarding" key while visible and resumed with the same key
        // in onStop.
        getViewModel().pauseAds("on_boarding");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("on_boarding");
    }

    @Override
    public void finish() {
        // Stats are sent on every finish call, including close and the last-page next.
        onboardingState.sendVideoStats();
        controller.release();
        super.finish();
    }

    @Override
    protected ConnectivityViewModel getViewModel() {
        // Uses the factory field from the base class; ViewModelProviders returns the same instance
        // for this activity across calls.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ConnectivityViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds a new factory wrapping a new ConnectivityViewModel built from app
        // settings and connectivity.
        return new ViewModelFactory(new ConnectivityViewModel(ColoringBookComponent.getInstance().getAppSettings(), ColoringBookComponent.getInstance().getNetworkConnectivity()));
    }
}
