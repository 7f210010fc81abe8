/*
 * Shows onboarding videos in a ViewPager whose adapter and pages belong to a
 * VideoOnboardingController. onCreate marks onboarding as shown and builds a stream that starts
 * with a bundled video and, when online, continues with fetched videos; each Video reaches the
 * controller through showVideo. A second stream combines "session track id is non-empty" with
 * connectivity to restyle the Next button. Next advances pages and, past the last one, finishes
 * with RESULT_OK. finish sends video stats and releases the controller. Ads are paused between
 * onStart and onStop.
 */
package com.brivirel.coloring_book.onboarding;

import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.analytics2.StatsUploader;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.data.content.ContentLoader;
import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingController;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseSessionViewModel;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

public class OnboardingActivity extends BaseViewModelActivity implements ViewPager.OnPageChangeListener {
    private static final String INTERNAL_VIDEO_TITLE = "";
    private static final String INTERNAL_VIDEO_DESC = "";
    /**
     * Bundled asset URI for the first page, which is added whether or not the device is online.
     */
    private static final String ONBOARDING_INTERNAL_VIDEO = "asset:///onboarding/onboarding0.mp4";
    /**
     * Intent extra key read in onCreate. A null intent or a missing extra counts as true.
     */
    private static final String FROM_SETTINGS = "fromSettings";
    /**
     * These three fields are taken from the ColoringBookComponent singleton when the activity is
     * constructed, so the component must already be set up by then.
     */
    @NonNull private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    @NonNull private final ContentLoader videoRepository = ColoringBookComponent.getInstance().createContentLoader();
    @NonNull private final StatsUploader analytics = ColoringBookComponent.getInstance().getStatsUploader();
    /**
     * Holds both subscriptions made in onCreate. Disposing it in onDestroy stops emissions from
     * reaching released views.
     */
    @NonNull private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Released on back, on finish and on destroy, so release can run more than once for one
     * activity.
     */
    private VideoOnboardingController pagerPresenter;
    private OnboardingTutorialTracker tutorialTracker;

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
     * Started for a result. moveNext sets RESULT_OK when leaving the last page, while close and
     * back finish without setting a result.
     */
    public static void start(Activity activity, boolean fromSettings) {
        Intent i = new Intent(activity, OnboardingActivity.class);
        i.putExtra(FROM_SETTINGS, fromSettings);
        activity.startActivityForResult(i, 580);
    }

    /**
     * The helpers declare Exception so that they fit RxJava's functional interfaces, whose methods
     * may throw.
     */
    private static Boolean bothTrue(@NonNull Boolean bool1, @NonNull Boolean bool2) throws Exception {
        return bool1 && bool2;
    }

    private static Boolean isNotEmpty(@Nullable String value) throws Exception {
        return !TextUtils.isEmpty(value);
    }

    /**
     * runOnUiThread runs the action at once when already on the UI thread, so videos reach the
     * controller in emission order.
     */
    private void onNext(@NonNull Video video) throws Exception {
        Timber.d("onNext onboarding %s", video.toString());
        runOnUiThread(() -> showVideo(video));
    }

    /**
     * False hides the page indicator and gives Next the start text, background and colour; true
     * restores the regular look. onPageSelected later restyles Next from the page position alone.
     */
    private void updateButtons(@NonNull Boolean showSpecialButtons) throws Exception {
        mCirclePageIndicator.setVisibility(showSpecialButtons ? View.VISIBLE : View.INVISIBLE);
        mNext.setText(showSpecialButtons ? R.string.onboarding_next : R.string.onboarding_start);
        mNext.setBackgroundResource(showSpecialButtons ? R.drawable.bg_onboarding_button : R.drawable.bg_onboarding_button_start);
        mNext.setTextColor(showSpecialButtons ? Color.parseColor("#454164") : Color.parseColor("#ffffff"));
    }

    /**
     * Errors are only logged. Because of concatWith, the bundled video has already been added when
     * a remote fetch fails.
     */
    private static void onLoadError(Throwable error) throws Exception {
        Timber.w(error, "onError loadOnboardingItems");
    }

    private static void onCompleted() throws Exception {
        Timber.d("onCompleted");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ButterKnife.bind(this);
        // Onboarding is marked as shown as soon as the screen opens, not when the user finishes
        // it.
        AppPreferences.getInstance().onboardingShown().set(true);

        // init views
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(R.string.onboarding_title);

        // Defaults to true when there is no intent.
        boolean fromSettings = true;
        Intent intent = getIntent();
        if(intent != null) {
            fromSettings = intent.getBooleanExtra(FROM_SETTINGS, true);
        }
        // fromSettings is passed to the controller and also picks, below, which video list is
        // fetched.
        pagerPresenter = new VideoOnboardingController(this, fromSettings, getSupportFragmentManager());

        // view pager
        mViewPager.setAdapter(pagerPresenter.getPagerAdapter());
        mViewPager.addOnPageChangeListener(this);
        // Keeps one page on each side alive, so neighbouring players can prepare ahead of
        // selection.
        mViewPager.setOffscreenPageLimit(1);
        // Both listeners get page changes: the activity restyles its buttons and the controller
        // switches the active page.
        mViewPager.addOnPageChangeListener(pagerPresenter);

        // circle indicator
        mCirclePageIndicator.setViewPager(mViewPager);

        // In-memory Video for the bundled clip. Its localized title and description come from
        // string resources.
        Video internalVideo = new Video();
        internalVideo.setId("0");
        internalVideo.setFile(ONBOARDING_INTERNAL_VIDEO);
        internalVideo.setTitle(INTERNAL_VIDEO_TITLE);
        internalVideo.setLocTitle(getString(R.string.onboarding_internal_title));
        internalVideo.setDescription(INTERNAL_VIDEO_DESC);
        internalVideo.setLocDescription(getString(R.string.onboarding_internal_desc));
        Observable<Video> onboardingsFlow = Observable.just(internalVideo);
        // Connectivity is checked only once. If the device is offline at start, only the bundled
        // video is shown even after the network returns. When online, the fetched list (all videos
        // from settings, otherwise getVideosOrEmpty) is flattened into one emission per video and
        // placed after the bundled one.
        if (connectivity.isOnline()) {
            onboardingsFlow = onboardingsFlow.concatWith((fromSettings ? videoRepository.getAllVideosOrEmpty() : videoRepository.getVideosOrEmpty())
                    .flatMapObservable(Observable::fromIterable));
        }

        disposables.add(onboardingsFlow
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNext, OnboardingActivity::onLoadError, OnboardingActivity::onCompleted));

        // Emits true while the stored session track id is non-empty.
        Observable<Boolean> emptyLocFlow = AppPreferences.getInstance().getSessionTrackId().asObservable().map(s -> isNotEmpty(s))
                .observeOn(AndroidSchedulers.mainThread());
        // startWith seeds the current online state, so combineLatest can emit before any
        // connectivity change.
        Observable<Boolean> adsLoadedFlow = connectivity.connectivityChanges().startWith(connectivity.isOnline());
        // combineLatest emits only after both streams have emitted, and distinctUntilChanged drops
        // repeats. For example, with a non-empty track id and online, updateButtons(true) runs;
        // going offline then emits false once.
        disposables.add(Observable.combineLatest(emptyLocFlow, adsLoadedFlow, (bool, bool2) -> bothTrue(bool, bool2))
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bool) -> updateButtons(bool))
        );

        // Created last, after the pager has its adapter and listeners; the activity only keeps the
        // reference.
        tutorialTracker = new OnboardingTutorialTracker("Onboarding", getLifecycle(), mViewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller and disposes subscriptions after the superclass teardown.
        pagerPresenter.release();
        if (!disposables.isDisposed()) disposables.dispose();
    }

    @OnClick(R.id.btn_next)
    public void moveNext() {
        // With count 3, position 2 gives 2 + 1 == 3, so the activity finishes with RESULT_OK.
        // Position 0 moves to page 1.
        int position = mViewPager.getCurrentItem();
        final int count = mViewPager.getAdapter().getCount();
        if (position + 1 == count) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            mViewPager.setCurrentItem(position + 1, true);
        }
    }

    @OnClick(R.id.btn_prev)
    public void movePrev() {
        // On page 0 this asks for item -1, which ViewPager clamps to 0; Prev is invisible there
        // anyway.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onPageSelected(int position) {
        mPrev.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        // Uses the pager's current item rather than the position argument. Only the last page gets
        // the start-styled Next button.
        final boolean showSpecialButtons = mViewPager.getCurrentItem() + 1 != mViewPager.getAdapter().getCount();
        mNext.setText(showSpecialButtons ? R.string.onboarding_next : R.string.onboarding_start);
        mNext.setBackgroundResource(showSpecialButtons ? R.drawable.bg_onboarding_button : R.drawable.bg_onboarding_button_start);
        mNext.setTextColor(showSpecialButtons ? Color.parseColor("#454164") : Color.parseColor("#ffffff"));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float offset, int offsetPx) {}

    @Override
    public void onBackPressed() {
        // Releases before super.onBackPressed, whose default finishing path runs finish, which
        // releases again.
        pagerPresenter.release();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The "on_boarding" tag pairs this pause with resumeAds in onStop.
        getSessionViewModel().pauseAds("on_boarding");

    }

    @Override
    protected void onStop() {
        super.onStop();
        getSessionViewModel().resumeAds("on_boarding");

    }


    @OnClick(R.id.close_btn)
    public void close() {
        finish();
    }

    @Override
    public void finish() {
        // Stats are sent on every path that goes through finish, including close and back.
        analytics.sendVideoStats();
        pagerPresenter.release();
        super.finish();
    }

    private void showVideo(@NonNull Video video) {
        pagerPresenter.addVideo(video);
    }

    @NonNull
    @Override
    protected AdsAwareViewModel getViewModel() {
        // The ads-aware view model used by the base class is the session view model.
        return getSessionViewModel();
    }

    @NonNull
    protected BaseSessionViewModel getSessionViewModel() {
        // Uses the base class's viewModelProviderFactory, so repeated calls within this activity
        // return the same stored view model.
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(BaseSessionViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call builds a new BaseSessionViewModel wrapped in a ViewModelFactory, using the app
        // settings and this activity's connectivity.
        return new ViewModelFactory(new BaseSessionViewModel(ColoringBookComponent.getInstance().getAppSettings(), connectivity));
    }
}
