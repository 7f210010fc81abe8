/*
 * Hosts the gallery screen: a fragment container inside a navigation drawer, a banner, and a
 * custom last page (a premium or creativity layout) that slides in from the right as the current
 * gallery fragment scrolls past its final page. Incoming intents and deep links pick a drawer
 * section. They select it directly when the drawer has an adapter and a gallery fragment is shown;
 * otherwise they store the section name in AppComponent's current-section value. GalleryPresenter
 * is started in onCreate, resumed and paused with the activity, and destroyed with it. It reports
 * back through onGalleryAction, which can add BlockingUiFragment or open promotion, onboarding or
 * a tutorial.
 */
package com.brivirel.coloring_book.gallery;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.BaseActivity;
import com.brivirel.coloring_book.ads.AdPagerController;
import com.brivirel.coloring_book.analytics.Events;
import com.brivirel.coloring_book.daily_image.DailyImageFragment;
import com.brivirel.coloring_book.daily_image.service.DailyImagesUpdateReceiver;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.gallery.nav_drawer.NavDrawerUi;
import com.brivirel.coloring_book.gallery.nav_drawer.NavItem;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.onboarding.OnboardingActivity;
import com.brivirel.coloring_book.premium.CreativityLayout;
import com.brivirel.coloring_book.premium.PremiumLayout;
import com.brivirel.coloring_book.premium.SubscriptionPromotionActivity;
import com.brivirel.coloring_book.sounds.SoundOnboardingTutorialFragment;
import com.brivirel.coloring_book.utils.utils.DialogUtils;
import com.brivirel.coloring_book.utils.architecture.AbstractGalleryUi;
import com.brivirel.mandala.coloring.book.R;
import com.facebook.applinks.AppLinkData;
import com.mopub.mobileads.OptimizedBannerView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * Receives presenter actions as a GalleryListener and scroll progress as a PageScrollListener;
 * every attached AbstractGalleryUi fragment is registered in onAttachFragment.
 */
public class GalleryActivity extends BaseActivity implements GalleryPresenter.GalleryListener, AbstractGalleryUi.PageScrollListener {

    /**
     * Package-visible so BlockingUiFragment can lock and unlock it.
     */
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.rootContentView) ViewGroup rootContentView;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ad_banner) OptimizedBannerView adBanner;
    @BindView(R.id.nav_badge) ImageView navBadge;
    @BindView(R.id.nav_drawer) NavDrawerUi navDrawerUi;

    /**
     * Used only by adjustBadgePadding, on API 22 tablets.
     */
    @BindDimen(R.dimen.toolbar_navigation_contentInsetStart_withBadge_without_offset_22) int lollipop_22_offset;
    @BindDimen(R.dimen.nav_drawer_badge_padding_left) int badgePaddingLeft;
    @BindDimen(R.dimen.nav_drawer_badge_padding_top) int badgePaddingTop;

    /**
     * Drawer item selections, held from onStart to onStop; the composite below holds subscriptions
     * from onResume to onPause.
     */
    private Subscription subscription;
    /**
     * Bound to the main looper; used to defer removal of custom last-page views.
     */
    private Handler handler;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private GalleryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ButterKnife.bind(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening sets the lock state to true and closing sets it to false, in both cases
                // only when isSecretPageShown returns true.
                if (isSecretPageShown()) {
                    setDrawerLockState(true, "drawer");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (isSecretPageShown()) {
                    setDrawerLockState(false, "drawer");
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // Runs only on first creation, so a recreated activity does not handle the launch intent
        // again, recheck the deferred link or request another daily image update.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                handleIntentAction(intent);
            }

            checkDeferredFacebookLink();
            DailyImagesUpdateReceiver.requestUpdate(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pads the content by the status bar height so it is not drawn beneath the status bar.
            rootContentView.setPadding(0, statusBarHeight, 0, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons, with the layout extending behind the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        ((View) adBanner.getParent()).setVisibility(View.VISIBLE);

        // The presenter is created and started last, after the views it reports to are bound.
        handler = new Handler(Looper.getMainLooper());
        presenter = new GalleryPresenter(this);
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void handleIntent(Intent intent) {
        // A null intent falls back to the deferred Facebook link check; the fetched result is only
        // logged.
        if (intent == null) {
            checkDeferredFacebookLink();
        } else {
            handleIntentAction(intent);
        }
    }

    private void checkDeferredFacebookLink() {
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                    Timber.i("Facebook deferred beep link info: %s", appLinkData.getTargetUri().toString());
                } else {
                    Timber.i("Facebook deferred beep link empty");
                }
            }
        });
    }

    private void handleDeepLink(Uri link) {
        // Only links whose scheme equals the fb_link_scheme string are handled; anything else,
        // including null, is ignored.
        if (link != null
                && getString(R.string.fb_link_scheme).equals(link.getScheme())) {
            String host = link.getHost();
            String hostGallery = getString(R.string.host_gallery);
            String hostSound = getString(R.string.host_sound);
            String categoryName = "";
            // Gallery host: the first path segment that matches the category, image or daily name
            // decides the section, and segments that match none are skipped. For example, an image
            // segment with a non-empty content id query gives "New" and stores that id. With no
            // id, the category falls back to "".
            if (hostGallery.equals(host)) {
                String pathCategory = getString(R.string.path_category);
                String pathImage = getString(R.string.path_image);
                String pathDaily = getString(R.string.path_daily);
                for (String pathSegment : link.getPathSegments()) {
                    if (pathCategory.equals(pathSegment)) {
                        // getQueryParameter can return null; TextUtils.isEmpty covers null, so a
                        // missing name becomes "".
                        categoryName = link.getQueryParameter(getString(R.string.param_name));
                        if (TextUtils.isEmpty(categoryName)) {
                            categoryName = "";
                        }
                        break;
                    } else if (pathImage.equals(pathSegment)) {
                        String imageId = link.getQueryParameter(getString(R.string.fb_link_content_id));
                        categoryName = "New";
                        if (!TextUtils.isEmpty(imageId)) {
                            AppComponent.getInstance().getDeepLinkImageId().set(imageId);
                        } else {
                            categoryName = "";
                        }
                        break;
                    } else if (pathDaily.equals(pathSegment)) {
                        categoryName = "Free Daily Pic";
                        break;
                    }
                }
            } else if (hostSound.equals(host)) {
                categoryName = "Relaxing Sounds";
            } else {
                // Any other host is treated as an image link, with the same rule as the image
                // path.
                String imageId = link.getQueryParameter(getString(R.string.fb_link_content_id));
                categoryName = "New";
                if (!TextUtils.isEmpty(imageId)) {
                    AppComponent.getInstance().getDeepLinkImageId().set(imageId);
                } else {
                    categoryName = "";
                }
            }

            // Selects the item now only if the drawer has an adapter and a gallery fragment is
            // shown; otherwise a non-empty name is stored for later.
            Fragment currentGalleryCategoryFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (navDrawerUi.hasAdapter() && currentGalleryCategoryFragment instanceof AbstractGalleryUi) {
                if ("Free Daily Pic".equals(categoryName)) {
                    navDrawerUi.selectFreeDailyPicItem();
                } else if ("Relaxing Sounds".equals(categoryName)) {
                    // The sounds item is selected 500 ms later through a Handler on the calling
                    // thread's looper.
                    new Handler().postDelayed(() -> navDrawerUi.selectRelaxingSoundsItem(), 500);
                } else if ("New".equals(categoryName)) {
                    navDrawerUi.selectNewItem();
                } else if (!TextUtils.isEmpty(categoryName)) {
                    navDrawerUi.selectItemByTitle(categoryName);
                }
            } else if (!TextUtils.isEmpty(categoryName)){
                // Remembered so the section opens once the drawer is ready.
                AppComponent.getInstance().getCurrentSection().set(categoryName);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Errors and completion are ignored; each selection removes any custom last page and
        // restores the toolbar.
        subscription = navDrawerUi.getItemSelections().subscribe(new Subscriber<NavItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(NavItem navItem) {
                // destruct layout
                final View lastPage = getCreativityLayout();

                if (lastPage != null) {
                    // The removal is posted to the main-looper handler, so it runs after this
                    // callback returns rather than inside it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.removeView(lastPage);
                        }
                    });
                }

                final View premiumLayout = getPremiumLayout();
                if (premiumLayout != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.removeView(premiumLayout);
                        }
                    });
                }

                // Cancels any toolbar animation and resets the opacity that onScrolled fades with
                // scroll progress.
                toolbar.animate().cancel();
                toolbar.setAlpha(1);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns false when a custom last page is attached, or when the inner fragment is an ad
     * holder showing a pop-over ad. It returns true in every other case, including a secret image.
     */
    private boolean isSecretPageShown() {
        View premiumLayout = getCurrentCustomLayout();
        if (premiumLayout != null)
            return false;

        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof AbstractGalleryUi) {
            Fragment innerFragment = ((AbstractGalleryUi) currentFragment).getCurrentFragment();
            if (innerFragment instanceof AdPagerController.AdViewHolder && ((AdPagerController.AdViewHolder) innerFragment).getPopOverAdView() != null)
                return false;

            if (innerFragment instanceof GalleryImageUi && ((GalleryImageUi) innerFragment).getItem().isSecretImage()) {
                return true;
            }
        }

        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Registering here lets every AbstractGalleryUi fragment report scroll progress to
        // onScrolled, including fragments re-attached after recreation.
        if (fragment instanceof AbstractGalleryUi) {
            ((AbstractGalleryUi) fragment).setScrollListener(this);
        }
    }

    @Nullable
    private PremiumLayout getPremiumLayout() {
        return (PremiumLayout) drawerLayout.findViewById(R.id.premium_layout);
    }

    @Nullable
    private CreativityLayout getCreativityLayout() {
        return (CreativityLayout) drawerLayout.findViewById(R.id.creativity_layout);
    }

    @Nullable
    private View getCurrentCustomLayout() {
        // "Free Daily Pic" and "My Artwork" map to the creativity layout and every other section
        // maps to premium. createCustomLayout uses the same rule, so this lookup finds the view
        // that was created.
        String currentSectionName = AppComponent.getInstance().getCurrentSection().get();
        if (currentSectionName.equals("Free Daily Pic") || currentSectionName.equals("My Artwork")) {
            return getCreativityLayout();
        }
        return getPremiumLayout();
    }

    @NonNull
    private View createCustomLayout() {
        String currentSectionName = AppComponent.getInstance().getCurrentSection().get();
        View customLayout;
        if (currentSectionName.equals("Free Daily Pic") || currentSectionName.equals("My Artwork")) {
            // Inflated against drawerLayout for its layout params, but not attached; onScrolled
            // adds it at a chosen index.
            customLayout = getLayoutInflater().inflate(R.layout.fragment_creativity_root, drawerLayout, false);
        } else {
            customLayout = getLayoutInflater().inflate(R.layout.premium, drawerLayout, false);
        }
        return customLayout;
    }

    @Override
    public void onScrolled(AbstractGalleryUi fragment, float progress) {

        View customLayout = getCurrentCustomLayout();

        if (progress == 0) {
            if (customLayout != null) {
                Timber.d("removeView lastPage");
                final View lastPage = getCurrentCustomLayout();
                if (lastPage != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.removeView(lastPage);
                        }
                    });
                }
                toolbar.setAlpha(1);
                Timber.d("destroyed premium layout, custom last page off the screen");
            }

        } else {
            if (customLayout == null) {
                // Inserting at the drawer view's index puts the custom page before the drawer in
                // child order, so the drawer is still drawn on top of it.
                int drawerIndex = ((ViewGroup) navDrawerUi.getParent()).indexOfChild(navDrawerUi);
                customLayout = createCustomLayout();
                // Starts just past the right edge before the first position update below.
                customLayout.setX(drawerLayout.getWidth());
                // set handlers
                if (customLayout instanceof CreativityLayout) {
                    CreativityLayout creativityLayout = (CreativityLayout) customLayout;
                    creativityLayout.setExitAction(new Runnable() {
                        @Override
                        public void run() {
                            navigateBack();
                        }
                    });
                    creativityLayout.setGoToNewSectionAction(new Runnable() {
                        @Override
                        public void run() {
                            navDrawerUi.selectNewItem();
                        }
                    });
                } else if (customLayout instanceof PremiumLayout) {

                    ImageView closeBtn = (ImageView) customLayout.findViewById(R.id.close_btn);
                    if (closeBtn != null) {
                        // The close button is turned into a back arrow that scrolls back one page
                        // instead of closing.
                        closeBtn.setImageResource(R.drawable.ic_arrow_back);
                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateBack();
                            }
                        });
                    }
                }
                drawerLayout.addView(customLayout, drawerIndex);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    customLayout.setPadding(0, statusBarHeight, 0, 0);
                }
                Timber.d("created premium layout");
            }

            float x = drawerLayout.getWidth() * (1 - progress);
            Timber.d("set premium layout translation to %s", x);
            customLayout.setX(x);
            toolbar.animate().cancel();
            toolbar.setAlpha(1 - progress);
            if (!AppComponent.getInstance().getPremiumState().get()) {
                // For non-premium users the drawer lock state is true only when progress is
                // exactly 1, that is when the custom page fully covers the screen.
                setDrawerLockState(progress + 0 == 1, "onCustomLastPagePositionOffset");
            }
        }
    }

    /**
     * Steps back only from the custom last page. For example, if a gallery fragment is at position
     * 12 and that is its custom last page, it animates to 11 and returns true. Otherwise it
     * returns false so the caller can handle back normally.
     */
    protected boolean navigateBack() {
        Fragment currentFragment = getCurrentFragment();
        int lastVisiblePage;
        if (currentFragment instanceof AbstractGalleryUi) {
            lastVisiblePage = ((AbstractGalleryUi) currentFragment).getCurrentPosition();

            if (((AbstractGalleryUi) currentFragment).isCustomLastPage(lastVisiblePage)) {
                lastVisiblePage--;
                ((AbstractGalleryUi) currentFragment).setCurrentPage(lastVisiblePage, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isBackAllowed() {
        boolean allow = super.isBackAllowed();
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof GalleryUi) {
            GalleryUi galleryUi = (GalleryUi) currentFragment;
            // Back is refused while a GalleryUi is on its last page and that page is an appended
            // custom page.
            allow &= !galleryUi.isOnLastPage() || !galleryUi.isAppendCustomLastPage();
        }
        return allow;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntentAction(final Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        // Onboarding opens directly; "My Artwork" is selected 500 ms later; view intents and local
        // notification intents both go through handleDeepLink, and a notification also logs its
        // start source as "Local".
        if ("com.brivirel.coloring_book.open.ACTION_ONBOARDING".equals(action)) {
            OnboardingActivity.start(this, true);

        } else if ("ACTION_OPEN_MY_ARTWORK".equals(action)) {
            new Handler().postDelayed(() -> navDrawerUi.selectItemByTitle("My Artwork"), 500);

        } else if (Intent.ACTION_VIEW.equals(action)) {
            handleDeepLink(data);

        } else if ("ACTION_POST_NOTIFICATION".equals(action)) {
            handleDeepLink(data);
            Events.logStartFromDeepLink("Local");
            Events.logAppStartSource(this, "Local");
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    public void showFragment(Fragment fragment) {
        // Opening the daily image hides the drawer badge.
        if (fragment instanceof DailyImageFragment) {
            navBadge.setVisibility(View.GONE);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.fragment_container, fragment, null);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // that change can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        // A zero delay still defers closing the drawer until after the current main-thread
        // message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }, 0);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then tries to leave the custom last page, and only
        // then falls through to the default behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;

        }

        if (!navigateBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public void onGalleryAction(GalleryPresenter.GalleryAction action) {
        switch (action) {
            case BLOCKING_UI:
                FragmentManager fm = getSupportFragmentManager();
                // The tag is BlockingUiFragment's simple class name, which BlockingUiFragment uses
                // to find itself; checking it first means at most one is added.
                Fragment blockingUiFragment = fm.findFragmentByTag(BlockingUiFragment.class.getSimpleName());
                if (blockingUiFragment == null) {
                    fm.beginTransaction()
                            .add(R.id.drawer_layout, new BlockingUiFragment(), BlockingUiFragment.class.getSimpleName())
                            .commit();
                }
                break;
            case SUBSCRIBTIONS_PROMO:
                SubscriptionPromotionActivity.launch(this);
                break;
            case ONBOARDING:
                OnboardingActivity.start(this, false);
                break;
            case TUTORIAL:
                DialogUtils.show(getSupportFragmentManager(), new Tutorial1DialogFragment(), "tutorial1");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Re-applies the lock state if the drawer was left open while paused.
            setDrawerLockState(true, "drawer");
        }

        CBDataManager.getInstance().updateData(true);

        // The badge shows only for a non-premium user with a non-null paused-access value, when
        // the first launch time is -1 or more than 3 days ago. With a first launch 4 days ago it
        // shows; with 2 days it stays hidden.
        subscriptions.add(AppComponent.getInstance().getFirstLaunchTime().asObservable()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long firstAppLaunchTime) {

                        long unlockDelay = TimeUnit.DAYS.toMillis(3);

                        boolean hasPausedAccess = !AppComponent.getInstance().getPremiumState().get()
                                && AppComponent.getInstance().getPausedAccess().get() != null;
                        boolean shouldShowBage = hasPausedAccess &&
                                (firstAppLaunchTime == -1 || (firstAppLaunchTime + unlockDelay < System.currentTimeMillis()));

                        navBadge.setVisibility(shouldShowBage ? View.VISIBLE : View.GONE);
                        navDrawerUi.refreshBadge();
                        adjustBadgePadding();
                    }
                })
        );

        presenter.resume();

        // The sounds tutorial is shown once, and the flag is set right after the dialog is
        // requested.
        if (AppComponent.getInstance().getSoundsEnabled().get()
                && !AppComponent.getInstance().getSoundsTutorialShown().get()) {
            DialogUtils.show(getSupportFragmentManager(), SoundOnboardingTutorialFragment.newInstance(0), "tutorialSounds");
            AppComponent.getInstance().getSoundsTutorialShown().set(true);
        }
    }

    /**
     * Adjusts the badge position next to the navigation button on tablets with API 22.
     */
    private void adjustBadgePadding() {
        if (getResources().getBoolean(R.bool.is_tablet)
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            View navigationButton = findNavigationButton(toolbar);

            int currentLeftPadding = navigationButton.getPaddingLeft();
            navBadge.setPadding(
                    /* left   */ currentLeftPadding + lollipop_22_offset + badgePaddingLeft,
                    /* top    */ navBadge.getPaddingTop(),
                    /* right  */ 0,
                    /* bottom */ 0);
        }
    }

    public void refreshNavDrawer() {
        navDrawerUi.selectRelaxingSoundsItem();
    }

    /**
     * Finds the toolbar's navigation button by giving it a content description, using the existing
     * one or "navigationIcon", then searching views by that text. A temporary description is
     * removed again afterwards; the first match is returned, or null if nothing was found.
     */
    public View findNavigationButton(Toolbar toolbar) {
        boolean hadNoDescription = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        String navContentDescription = "navigationIcon";
        if (!hadNoDescription) {
            navContentDescription = toolbar.getNavigationContentDescription().toString();
        }

        // A temporary description lets the button be found by content description.
        toolbar.setNavigationContentDescription(navContentDescription);

        final ArrayList<View> outNavs = new ArrayList<>();
        toolbar.findViewsWithText(outNavs, navContentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        View navigationButton = outNavs.size() > 0 ? outNavs.get(0) : null;
        if (hadNoDescription) {
            toolbar.setNavigationContentDescription(null);
        }
        return navigationButton;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (subscriptions != null) {
            // clear unsubscribes and removes everything but leaves the composite usable, so
            // onResume can add to it again.
            subscriptions.clear();
        }

        presenter.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final View currentPage = getCurrentCustomLayout();
        // An attached custom last page receives the result first. Only without one is request code
        // 420 handled: the drawers are closed and "New" is selected when the result is OK. Every
        // other code goes straight to the presenter.
        if (currentPage instanceof PremiumLayout) {
            ((PremiumLayout) currentPage).handleActivityResult(requestCode, resultCode, data);
        } else if (currentPage instanceof CreativityLayout) {
            ((CreativityLayout) currentPage).handleActivityResult(requestCode, resultCode, data);
        }

        else if (requestCode == 420) {
            if (resultCode == Activity.RESULT_OK) {
                drawerLayout.closeDrawers();
                navDrawerUi.selectNewItem();
            }

            presenter.handleActivityResult(requestCode, resultCode, data);
            Events.postVideoStats();
        } else {
            presenter.handleActivityResult(requestCode, resultCode, data);
        }

    }
}
