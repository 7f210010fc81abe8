/*
 * Hosts the main screen: a non-swipeable ViewPager of tab fragments kept in step with a bottom
 * navigation bar, plus a limited-offer badge and in-app update snackbars. Page changes from the
 * bar, from view-model LiveData and from intents all go through selectPage, which fades the
 * current fragment out, switches pages without animation and fades the new one in. onPageSelected
 * then mirrors the page back into the bar. View models are looked up by class through one
 * ViewModelProvider, so when one list sends an invalidate event, the handlers registered in
 * onCreate mark or refresh the others. onDestroy removes what onCreate registers.
 */
package com.brivirel.coloring_book.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ads.banner.BannerAdsController;
import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.event.FeatureUseEvent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.coloring_book.data.repository.UserRepository;
import com.brivirel.coloring_book.social.feed.FeedRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.social.datasource.SocialRepository;
import com.brivirel.coloring_book.inappupdate.InAppUpdateManager;
import com.brivirel.coloring_book.limited_offer.LimitedOfferManager;
import com.brivirel.coloring_book.social2.FeedFilter;
import com.brivirel.coloring_book.social2.FeedSort;
import com.brivirel.coloring_book.artworks.paging.ArtworksFilter;
import com.brivirel.coloring_book.consent.ConsentManager;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.onboarding.OnboardingHelper;
import com.brivirel.coloring_book.ui.common.BaseAlertDialog;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.ui.common.WeakItemPagerAdapter;
import com.brivirel.coloring_book.ui.gallery.GalleryFragment;
import com.brivirel.coloring_book.ui.inspire.DefaultFilterViewModel;
import com.brivirel.coloring_book.ui.inspire.InspireBaseViewModel;
import com.brivirel.coloring_book.ui.inspire.PopularFilterViewModel;
import com.brivirel.coloring_book.ui.inspire.RecentFilterViewModel;
import com.brivirel.coloring_book.ui.my_artworks.AllArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.CreatedArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.PublishedArtworksViewModel;
import com.brivirel.coloring_book.ui.my_artworks.UserArtworksViewModel;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import com.brivirel.coloring_book.utils.ArtworkMigrator;
import com.brivirel.coloring_book.utils.NewBadgeController;
import com.brivirel.coloring_book.utils.navigation.FirstLaunchObserver;
import com.brivirel.coloring_book.utils.navigation.PageSelectionListener;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.view.NonSwipeableViewPager;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import kotlin.Unit;
import timber.log.Timber;

public class MainActivity extends BaseBannerActivity<MainViewModel> implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener, TabRefreshListener, PageSelectionListener, BaseAlertDialog.Listener, GalleryFragment.BannerHolder, GalleryFragment.TabHost {
    /**
     * Intent extra keys. The enums are stored as Serializable, and the read* helpers read them
     * back with a default for each. EXTRA_INSPIRE_SECTION carries a FeedFilter and
     * EXTRA_INSPIRE_FILTER carries a FeedSort.
     */
    private static final String EXTRA_ARTWORKS_FILTER = "EXTRA_ARTWORKS_FILTER";
    private static final String EXTRA_INSPIRE_FILTER = "EXTRA_INSPIRE_FILTER";
    private static final String EXTRA_INSPIRE_SECTION = "EXTRA_INSPIRE_SECTION";
    private static final String EXTRA_PAGE = "EXTRA_PAGE";
    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, and null before
     * that.
     */
    BottomNavigationView bottomNavigation;
    /**
     * Dependencies are taken from the ColoringBookComponent singleton when the activity object is
     * constructed, before onCreate. They are passed into the view models built by
     * getViewModelProviderFactory.
     */
    private final FeedRepository feedRepository = ColoringBookComponent.getInstance().createFeedRepository();
    private final UserRepository userRepository = ColoringBookComponent.getInstance().createUserRepository();

    private final ArtworkMigrator artworkMigrator = ColoringBookComponent.getInstance().createArtworkMigrator();
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
    private final ImageRepository imageRepository = ColoringBookComponent.getInstance().createImageRepository();
    private final AppPreferences appPreferences = ColoringBookComponent.getInstance().getAppSettings();
    private final SocialRepository socialRepository = ColoringBookComponent.getInstance().createSocialRepository();
    private final InAppUpdateManager inAppUpdateManager = ColoringBookComponent.getInstance().createInAppUpdateManager();
    /**
     * Both lifecycle observers are created in onCreate, and onDestroy removes and nulls them.
     */
    private FirstLaunchObserver firstLaunchObserver;
    private NewBadgeController newBadgeController;
    TextView ltoBadge;
    /**
     * Replaced in onNewIntent for the profile-created action; notifyTabHidden and notifyTabShown
     * read whichever adapter is current.
     */
    private MainTabsAdapter pagerAdapter;
    ViewGroup root;
    NonSwipeableViewPager viewPager;

    /**
     * Opens on the gallery tab.
     */
    public static Intent createIntent(Context context) {
        return createIntentForPage(context, MainTab.GALLERY);
    }

    /**
     * The tab and the filter go in as Serializable extras. readArtworksFilter reads the filter
     * back when onCreate builds the adapter.
     */
    public static Intent createIntentForArtworksFilter(Context context, MainTab mainTab, ArtworksFilter artworksFilter) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE, mainTab);
        intent.putExtra(EXTRA_ARTWORKS_FILTER, artworksFilter);
        return intent;
    }

    /**
     * feedFilter goes under EXTRA_INSPIRE_SECTION and feedSort under EXTRA_INSPIRE_FILTER,
     * matching readInspireSection and readInspireFilter.
     */
    public static Intent createIntentForInspire(Context context, MainTab mainTab, FeedFilter feedFilter, FeedSort feedSort) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE, mainTab);
        intent.putExtra(EXTRA_INSPIRE_SECTION, feedFilter);
        intent.putExtra(EXTRA_INSPIRE_FILTER, feedSort);
        return intent;
    }

    public static Intent createIntentForPage(Context context, MainTab mainTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PAGE, mainTab);
        return intent;
    }

    /**
     * Returns ALL when there is no intent or no filter extra, for example for an intent built by
     * createIntentForPage.
     */
    private ArtworksFilter readArtworksFilter() {
        Intent intent = getIntent();
        if (intent != null) {
            ArtworksFilter artworksFilter = (ArtworksFilter) intent.getSerializableExtra(EXTRA_ARTWORKS_FILTER);
            if (artworksFilter != null) {
                return artworksFilter;
            }
        }
        return ArtworksFilter.ALL;
    }

    /**
     * Falls back to POPULAR when the extra is absent.
     */
    private FeedSort readInspireFilter() {
        Intent intent = getIntent();
        if (intent != null) {
            FeedSort feedSort = (FeedSort) intent.getSerializableExtra(EXTRA_INSPIRE_FILTER);
            if (feedSort != null) {
                return feedSort;
            }
        }
        return FeedSort.POPULAR;
    }

    /**
     * Falls back to ALL when the extra is absent.
     */
    private FeedFilter readInspireSection() {
        Intent intent = getIntent();
        if (intent != null) {
            FeedFilter feedFilter = (FeedFilter) intent.getSerializableExtra(EXTRA_INSPIRE_SECTION);
            if (feedFilter != null) {
                return feedFilter;
            }
        }
        return FeedFilter.ALL;
    }

    @SuppressLint("CheckResult")
    private void observeViewModel() {
        final MainViewModel viewModel = getViewModel();
        // Each LiveData passes only its own new value and null for the other. updateLtoBadge fills
        // in the missing one from the other LiveData's current value, so the badge reflects both
        // inputs whichever of them changed.
        viewModel.getOfferAvailable().observe(this, offerAvailable -> updateLtoBadge(viewModel, offerAvailable, null));
        viewModel.getLtoCounter().observe(this, counter -> updateLtoBadge(viewModel, null, counter));
    }

    /**
     * Tells the fragment on the current page to fade out. This is skipped when there is no adapter
     * or no current item, and the cast assumes every page is a MainTabFragment.
     */
    private void notifyTabHidden() {
        MainTabFragment fadeFragment;
        WeakItemPagerAdapter weakItemPagerAdapter = this.pagerAdapter;
        if (weakItemPagerAdapter != null && (fadeFragment = (MainTabFragment) weakItemPagerAdapter.getCurrentItem()) != null) {
            fadeFragment.fadeOut();
        }
    }

    /**
     * Uses the same lookup as notifyTabHidden but runs after the page switch, so it fades in the
     * newly current fragment.
     */
    private void notifyTabShown() {
        MainTabFragment fadeFragment;
        WeakItemPagerAdapter weakItemPagerAdapter = this.pagerAdapter;
        if (weakItemPagerAdapter != null && (fadeFragment = (MainTabFragment) weakItemPagerAdapter.getCurrentItem()) != null) {
            fadeFragment.fadeIn();
        }
    }

    @Keep
    public void onLtoBadgeClick() {
        LimitedOfferManager.getInstance().showOffer(this, "LTO Badge");
    }

    /**
     * Runs on each value from getConnected, and a null value skips the check. Request code 2171
     * routes the result back through onActivityResult to handleUpdateResult.
     */
    private void startInAppUpdate(Boolean isConnected) {
        if (isConnected != null) {
            this.inAppUpdateManager.checkForUpdate(this, 2171);
        }
    }

    private void handleUpdateResult(int resultCode) {
        // Any code other than RESULT_OK is logged as cancelled.
        this.inAppUpdateManager.logMessage("Update onActivityResultCode: " + (resultCode == RESULT_OK ? "RESULT_OK " : "RESULT_CANCELED ") + resultCode);
        // For a result other than OK, the manager is given two actions: a snackbar whose button
        // calls notifyConnected, and finishing the activity. runCompleteActionFor decides which of
        // them runs. An OK result is tracked as a feature-use event instead.
        if (resultCode != RESULT_OK) {
            this.inAppUpdateManager.runCompleteActionFor(
                    () -> {
                        showSnackbar(getString(R.string.inapp_updates_error),
                                getString(R.string.dialog_splash_error).toUpperCase(),
                                getViewModel()::notifyConnected);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        finish();
                        return Unit.INSTANCE;
                    });
        } else {
            AnalyticsTracker2.INSTANCE.track(new FeatureUseEvent("In App Update", 1, "Session"));
        }
    }

    /**
     * Finishes the activity; it is reached from the getVisibilityToggled observer registered in
     * onCreate.
     */
    public void finishWithResult(boolean drawViewIsCreated) {
        finish();
    }

    private void startSettingsActivity() {
        try {
            // Opens the system details page for this package. The catch logs failures, such as no
            // activity handling the action, instead of letting them crash the screen.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reselecting the current item returns false and does nothing else, so neither the page
        // switch nor the analytics event is repeated.
        if (item.getItemId() == this.bottomNavigation.getSelectedItemId()) {
            return false;
        }
        // Each branch switches the page, logs a tab event and reports the move to the interstitial
        // ad controller; the profile branch switches through refresh.
        if (item.getItemId() == R.id.menu_gallery) {
            showGalleryTab();
            AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Gallery Tab"));
            InterstitialAdController.INSTANCE.trackMoveToGallery();
        } else if (item.getItemId() == R.id.menu_inspire) {
            showInspireTab();
            AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Inspire Tab"));
            InterstitialAdController.INSTANCE.trackMoveToInspire();
        } else if (item.getItemId() == R.id.menu_create) {
            showCreateTab();
            AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Create Tab"));
            InterstitialAdController.INSTANCE.trackMoveToCreate();
        } else if (item.getItemId() == R.id.menu_my_artworks) {
            refresh();
            AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Profile Tab"));
            InterstitialAdController.INSTANCE.trackMoveToProfile();
        }
        // Returning true lets the bar show the tapped item as selected.
        return true;
    }

    public void openPremiumFromDeepLink() {
        new PremiumNavigator().startPremium(this, "Default", "Deep Link", "");
    }

    public void openPremiumFromStartScreen() {
        new PremiumNavigator().startPremium(this, "Default", "Start Screen", "");
    }

    /**
     * Of ViewPager.OnPageChangeListener only onPageSelected is used, so the scroll callbacks are
     * left empty.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int offset) {
    }

    @Override
    public void onNavigationAction(int action) {
        // Action codes not listed here are ignored.
        switch (action) {
            case 4:
                showOnboarding(false);
                break;
            case 5:
                openPremiumFromStartScreen();
                break;
            case 7:
                showGalleryTab();
                break;
            case 9:
                openPremiumFromDeepLink();
                break;
            case 10:
                ConsentManager.getInstance().onResume();
                break;
            case 11:
                LimitedOfferManager.getInstance().startOffer(this, "After Start Screen", false);
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions with no matching MainTab are ignored.
        MainTab forPosition = MainTab.forPosition(position);
        if (forPosition == null) {
            return;
        }
        // The listener is detached while the bar is updated, because setSelectedItemId would
        // otherwise call onNavigationItemSelected and rerun selectPage and the analytics for a
        // change that came from the pager. It is attached again afterwards.
        this.bottomNavigation.setOnNavigationItemSelectedListener(null);
        if (forPosition == MainTab.GALLERY) {
            this.bottomNavigation.setSelectedItemId(R.id.menu_gallery);
        } else if (forPosition == MainTab.INSPIRE) {
            this.bottomNavigation.setSelectedItemId(R.id.menu_inspire);
        } else if (forPosition == MainTab.CREATE) {
            this.bottomNavigation.setSelectedItemId(R.id.menu_create);
        } else if (forPosition == MainTab.PROFILE) {
            this.bottomNavigation.setSelectedItemId(R.id.menu_my_artworks);
        }
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public void onDialogHidden(BaseAlertDialog dialog, String str) {
    }

    @Override
    public void onDialogNegativeBtnClicked(BaseAlertDialog dialog, String str) {
        // Only the negative button dismisses the dialog here.
        dialog.dismiss();
    }

    @Override
    public void onDialogPositiveBtnClicked(BaseAlertDialog dialog, String str) {
        // The positive button acts only for the dialog tagged "permission_dialog", by opening the
        // app settings page; other tags do nothing.
        if ("permission_dialog".equals(str)) {
            startSettingsActivity();
        }
    }

    @Override
    public void onDialogShown(BaseAlertDialog dialog, String str) {
    }

    /**
     * Each show*Tab method goes through selectPage, so the fade-out and fade-in pair runs around
     * every switch.
     */
    public void showCreateTab() {
        selectPage(MainTab.CREATE);
    }

    public void showGalleryTab() {
        selectPage(MainTab.GALLERY);
    }

    public void showInspireTab() {
        selectPage(MainTab.INSPIRE);
    }

    public void showOnboarding(boolean trigger) {
        OnboardingHelper.INSTANCE.show(this, trigger);
    }

    @Override
    public boolean showUseElevation() {
        return false;
    }

    @Override
    protected MainViewModel getViewModel() {
        // ViewModelProviders keeps one instance per class for this activity, so repeated calls
        // return the same MainViewModel; the factory is only consulted when that instance is first
        // created.
        return ViewModelProviders.of(this, this.viewModelProviderFactory).get(MainViewModel.class);
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds a new instance of every view model on each call, all sharing the activity's
        // repositories and connectivity.
        return new ViewModelFactory(
                new MainViewModel(this.appPreferences, this.connectivity),
                new DefaultFilterViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.connectivity),
                new PopularFilterViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.connectivity),
                new AllArtworksViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.artworkMigrator),
                new RecentFilterViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.connectivity),
                new CreatedArtworksViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.artworkMigrator),
                new PublishedArtworksViewModel(this.imageRepository, this.socialRepository, this.feedRepository, this.userRepository, this.artworkMigrator));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1665 finishes the activity only on RESULT_OK. Request 2171 is the update check
        // from startInAppUpdate and is handled for every result code.
        if (requestCode == 1665 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 2171) {
            handleUpdateResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press skips the default behaviour and toggles visibility in the view model instead.
        // The getVisibilityToggled observer set in onCreate is what calls finishWithResult.
        getViewModel().toggleVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills bottomNavigation, ltoBadge, root and viewPager, so it must run before any of the
        // lines below use them.
        ButterKnife.bind(this);
        // Keeps up to three pages on each side of the current page alive, so switching tabs does
        // not rebuild nearby fragments.
        this.viewPager.setOffscreenPageLimit(3);
        // Filters from the launching intent set up the initial Inspire and artworks pages.
        this.pagerAdapter = new MainTabsAdapter(getSupportFragmentManager(), readInspireSection(), readInspireFilter(), readArtworksFilter());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);
        // Assumes the bar's first child is its menu view and that the menu item views follow
        // MainTab positions; any other structure makes these casts fail. The badge layout is
        // attached to the Inspire item and then handed to NewBadgeController.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) this.bottomNavigation.getChildAt(0);
        BottomNavigationItemView menuItemView = (BottomNavigationItemView) menuView.getChildAt(MainTab.INSPIRE.getPosition());
        View badgeView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_navigation_badge, menuView, false);
        menuItemView.addView(badgeView);
        this.firstLaunchObserver = new FirstLaunchObserver(this.appPreferences, this.connectivity, this);
        getLifecycle().addObserver(this.firstLaunchObserver);
        this.newBadgeController = new NewBadgeController(this.appPreferences.isCreateScreenShown(), badgeView);
        getLifecycle().addObserver(this.newBadgeController);
        // The whole launch intent, including EXTRA_PAGE, goes to the view model.
        getViewModel().handleIntent(getIntent());
        getViewModel().connectivityMessage().observe(this, show -> {
            // A null value counts as true and shows the snackbar; only false suppresses it.
            if (show == null || show) {
                showConnectivitySnackbar();
            }
        });
        getViewModel().getSelectedTab().observe(this, mainTab -> {
            if (mainTab != null) {
                selectPage(mainTab);
            }
        });
        // A null value is passed on as true.
        getViewModel().getVisibilityToggled().observe(this, finished -> finishWithResult(finished == null || finished.booleanValue()));
        // Published and created clicks on the artworks view models switch to the gallery and
        // create tabs.
        getMyArtworksViewModel(ArtworksFilter.ALL).getPublishedClick().observe(this, unused -> selectPage(MainTab.GALLERY));
        getMyArtworksViewModel(ArtworksFilter.CREATED).getCreatedClick().observe(this, unused -> selectPage(MainTab.CREATE));

        getViewModel().getConnected().observe(this, connected -> startInAppUpdate(connected));
        // Registers one observer per FeedSort and per ArtworksFilter. When a list signals
        // invalidation, selectInspireTab or selectArtworksTab refreshes or marks the other lists.
        for (final FeedSort feedSort : FeedSort.values()) {
            getInspireViewModel(feedSort).getInvalidateEvent().observe(this, unused -> selectInspireTab(feedSort));
        }
        for (final ArtworksFilter artworksFilter : ArtworksFilter.values()) {
            getMyArtworksViewModel(artworksFilter).getInvalidateEvent().observe(this, unused -> selectArtworksTab(artworksFilter));
        }

        observeViewModel();
        // The first callback shows a downloaded message whose button runs the manager's install
        // runnable. The second reports an internal error with an OK button that does nothing.
        // onDestroy unregisters this listener.
        this.inAppUpdateManager.registerListener(
                () -> {
                    showSnackbar(getString(R.string.inapp_updates_downloaded),
                            getString(R.string.in_app_updates_restart).toUpperCase(),
                            this.inAppUpdateManager.getInstallRunnable());
                    return Unit.INSTANCE;
                },
                () -> {
                    showSnackbar(getString(R.string.inapp_updates_internal_error),
                            getString(R.string.btn_ok), () -> {
                            });
                    return Unit.INSTANCE;
                });
    }

    @Override
    protected void onDestroy() {
        // Removes the LiveData observers added in onCreate. An IllegalArgumentException here is
        // logged, and the rest of the teardown still runs.
        try {
            getMyArtworksViewModel(ArtworksFilter.ALL).getPublishedClick().removeObservers(this);
            getMyArtworksViewModel(ArtworksFilter.CREATED).getCreatedClick().removeObservers(this);
            for (FeedSort feedSort : FeedSort.values()) {
                getInspireViewModel(feedSort).getInvalidateEvent().removeObservers(this);
            }
            for (ArtworksFilter artworksFilter : ArtworksFilter.values()) {
                getMyArtworksViewModel(artworksFilter).getInvalidateEvent().removeObservers(this);
            }
        } catch (IllegalArgumentException e) {
            Timber.e(e);
        }
        // The page listener and lifecycle observers are removed and the update listener is
        // unregistered before the base class teardown runs.
        this.viewPager.removeOnPageChangeListener(this);
        FirstLaunchObserver firstLaunchObserver = this.firstLaunchObserver;
        if (firstLaunchObserver != null) {
            getLifecycle().removeObserver(firstLaunchObserver);
            this.firstLaunchObserver = null;
        }
        NewBadgeController newBadgeController = this.newBadgeController;
        if (newBadgeController != null) {
            getLifecycle().removeObserver(newBadgeController);
            this.newBadgeController = null;
        }
        this.inAppUpdateManager.unregisterListener();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the profile-created action is handled: the adapter is rebuilt with the CREATED
        // artworks filter and the profile page is shown. Inspire settings are still read from
        // getIntent(), the intent the activity started with, because setIntent is not called.
        if ("com.brivirel.coloring_book.open.ACTION_PROFILE_CREATED".equals(intent.getAction())) {
            this.pagerAdapter = new MainTabsAdapter(getSupportFragmentManager(), readInspireSection(), readInspireFilter(), ArtworksFilter.CREATED);
            this.viewPager.setAdapter(this.pagerAdapter);
            selectPage(MainTab.PROFILE);
        }
    }

    @Override
    public void onBannerClicked(String sourceTag) {
        // The base-class delegate is read once into a local, so the null check and the call see
        // the same reference; with no delegate the event is dropped.
        BannerAdsController bannerAdsController = this.bannerAdsControllerDelegate;
        if (bannerAdsController != null) {
            bannerAdsController.onBannerClicked(sourceTag);
        }
    }

    @Override
    public void onBannerClosed(String sourceTag) {
        BannerAdsController bannerAdsController = this.bannerAdsControllerDelegate;
        if (bannerAdsController != null) {
            bannerAdsController.onBannerClosed(sourceTag);
        }
    }

    /**
     * The bottom bar holds the four tabs of MainTab and no What's New tab: the gallery's call adds
     * no tab.
     */
    @Override
    public void addTab(String tabTag) {
    }

    /** The bottom bar has no What's New tab to remove. */
    @Override
    public void removeTab(String tabTag) {
    }

    @Override
    public void refresh() {
        // Refreshing means showing the profile tab, which the my-artworks branch of
        // onNavigationItemSelected also relies on.
        selectPage(MainTab.PROFILE);
    }

    /**
     * Handles an invalidate event from one artworks list. PUBLISHED invalidates the Popular and
     * Recent feeds and marks ALL. CREATED only marks ALL. ALL, or any other filter, invalidates
     * both feeds and marks PUBLISHED and CREATED. The list that sent the event is never marked
     * itself.
     */
    private void selectArtworksTab(ArtworksFilter filter) {
        switch (filter) {
            case PUBLISHED:
                getInspireViewModel(FeedSort.POPULAR).invalidate(false);
                getInspireViewModel(FeedSort.RECENT).invalidate(false);
                getMyArtworksViewModel(ArtworksFilter.ALL).markForInvalidate();
                break;
            case CREATED:
                getMyArtworksViewModel(ArtworksFilter.ALL).markForInvalidate();
                break;
            default:
                getInspireViewModel(FeedSort.POPULAR).invalidate(false);
                getInspireViewModel(FeedSort.RECENT).invalidate(false);
                getMyArtworksViewModel(ArtworksFilter.PUBLISHED).markForInvalidate();
                getMyArtworksViewModel(ArtworksFilter.CREATED).markForInvalidate();
                break;
        }
    }

    /**
     * RECENT marks POPULAR, and every other sort marks RECENT. In each case the ALL and PUBLISHED
     * artworks lists are invalidated immediately.
     */
    private void selectInspireTab(FeedSort feedSort) {
        switch (feedSort) {
            case RECENT:
                getInspireViewModel(FeedSort.POPULAR).markForInvalidate();
                break;
            default:
                getInspireViewModel(FeedSort.RECENT).markForInvalidate();
                break;
        }
        getMyArtworksViewModel(ArtworksFilter.ALL).invalidate(false);
        getMyArtworksViewModel(ArtworksFilter.PUBLISHED).invalidate(false);
    }

    /**
     * Any FeedSort other than RECENT and POPULAR maps to DefaultFilterViewModel.
     */
    private InspireBaseViewModel getInspireViewModel(FeedSort feedSort) {
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this, this.viewModelProviderFactory);
        switch (feedSort) {
            case RECENT:
                return viewModelProvider.get(RecentFilterViewModel.class);
            case POPULAR:
                return viewModelProvider.get(PopularFilterViewModel.class);
            default:
                return viewModelProvider.get(DefaultFilterViewModel.class);
        }
    }

    /**
     * Filters other than PUBLISHED and CREATED, such as ALL, map to AllArtworksViewModel.
     */
    private UserArtworksViewModel getMyArtworksViewModel(ArtworksFilter artworksFilter) {
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this, this.viewModelProviderFactory);
        switch (artworksFilter) {
            case PUBLISHED:
                return viewModelProvider.get(PublishedArtworksViewModel.class);
            case CREATED:
                return viewModelProvider.get(CreatedArtworksViewModel.class);
            default:
                return viewModelProvider.get(AllArtworksViewModel.class);
        }
    }

    private void selectPage(MainTab mainTab) {
        notifyTabHidden();
        // Passing false switches without smooth scrolling, and onPageSelected then updates the
        // bottom bar.
        this.viewPager.setCurrentItem(mainTab.getPosition(), false);
        notifyTabShown();
    }

    /**
     * Hides the badge when the counter is null or zero; otherwise it sets "-N%" and shows it only
     * when the offer flag is true. For example, counter 30 with offer true gives a visible "-30%".
     * Counter 30 with offer false or null sets the text but hides it, and counter 0 hides it
     * whatever the flag.
     */
    private void updateLtoBadge(MainViewModel mainViewModel, Boolean bool, Integer num) {
        if (num == null) {
            num = mainViewModel.getLtoCounter().getValue();
        }
        // The integer counter is compared to zero as a float through FloatComparator.
        if (num == null || FloatComparator.INSTANCE.isEqual(0.0f, num.intValue())) {
            this.ltoBadge.setVisibility(View.GONE);
            return;
        }
        if (bool == null) {
            bool = mainViewModel.getOfferAvailable().getValue();
        }
        this.ltoBadge.setText("-" + num + "%");
        if (bool != null && bool.booleanValue()) {
            this.ltoBadge.setVisibility(View.VISIBLE);
        } else {
            this.ltoBadge.setVisibility(View.GONE);
        }
    }
}
