package com.brivirel.coloring_book;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brivirel.coloring_book.ads.banner.BannerAdHost;
import com.brivirel.coloring_book.ads.banner.BannerAdsController;
import com.brivirel.mandala.coloring.book.R;
import com.mopub.mobileads.OptimizedBannerView;

import java.util.HashSet;
import java.util.Set;

/**
 * The older screens' base: the banner under the content (hidden while any named reason asks for
 * it, and for premium users), the navigation drawer's lock (held while any named reason asks for
 * it), the status bar height for content drawn under the status bar, and the toolbar's up button.
 */
public abstract class BaseActivity extends AppCompatActivity implements BannerAdHost.Host {

    protected int statusBarHeight;

    private BannerAdsController bannerAdsController;
    private final Set<String> drawerLocks = new HashSet<>();
    private final Set<String> shownDialogs = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        }
        bannerAdsController = new BannerAdsController(this, ColoringBookComponent.getInstance().getAppSettings(), getLifecycle(), this);
        bannerAdsController.start();
        if (savedInstanceState == null) {
            onEditSession();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isHomeAsUpEnabled()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (bannerAdsController != null) {
            bannerAdsController.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isBackAllowed()) {
            super.onBackPressed();
        }
    }

    /**
     * A screen opened anew: a new session of the work it holds.
     */
    protected void onEditSession() {
    }

    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    protected boolean hasNavigationDrawer() {
        return false;
    }

    /**
     * Back is refused while a dialog of the screen is shown.
     */
    public boolean isBackAllowed() {
        return shownDialogs.isEmpty();
    }

    public boolean isAdsEnabled() {
        return !AppComponent.getInstance().getPremiumState().get();
    }

    protected boolean isMoPubActive() {
        return isAdsEnabled();
    }

    public void setAdBannerVisible(boolean visible, String reason) {
        if (bannerAdsController == null) {
            return;
        }
        if (visible) {
            bannerAdsController.showBanner(reason);
        } else {
            bannerAdsController.hideBanner(reason);
        }
    }

    public void setDrawerLockState(boolean locked, String reason) {
        if (locked) {
            drawerLocks.add(reason);
        } else {
            drawerLocks.remove(reason);
        }
        if (!hasNavigationDrawer()) {
            return;
        }
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(drawerLocks.isEmpty()
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * While a dialog is shown over the screen its banner is hidden and its drawer locked.
     */
    public void setDialogShown(boolean shown, String dialog) {
        if (shown) {
            shownDialogs.add(dialog);
        } else {
            shownDialogs.remove(dialog);
        }
        setAdBannerVisible(!shown, dialog);
        setDrawerLockState(shown, dialog);
    }

    public void setNavigationEnabled(boolean enabled) {
        setDrawerLockState(!enabled, "navigation");
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setEnabled(enabled);
        }
    }

    /**
     * Closes the screen; with success its caller gets RESULT_OK, else RESULT_CANCELED.
     */
    public void closeScreen(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public OptimizedBannerView getBanner() {
        return findViewById(R.id.ad_banner);
    }

    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    @Override
    public ViewGroup getBannerContainer() {
        ViewGroup container = findViewById(R.id.container_banner);
        if (container == null && getBanner() != null && getBanner().getParent() instanceof ViewGroup) {
            container = (ViewGroup) getBanner().getParent();
        }
        return container;
    }

    @Override
    public boolean showUseElevation() {
        return true;
    }
}
