/*
 * Activity base that adds a banner ad to the rewarded-video activity stack. It acts as its own
 * BannerAdHost.Host, supplying the banner view and its container by id, with the banner and
 * elevation always enabled. In onCreate it builds a BannerAdsController from the app preferences
 * and lifecycle and starts it. In onDestroy it releases the controller.
 */
package com.brivirel.coloring_book.ui.common;

import android.os.Bundle;
import android.view.ViewGroup;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ads.banner.BannerAdHost;
import com.brivirel.coloring_book.ads.banner.BannerAdsController;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;
import com.mopub.mobileads.OptimizedBannerView;

public abstract class BaseBannerActivity<M extends ConnectivityViewModel> extends RewardedVideoActivity<M> implements BannerAdHost.Host {
    private final AppPreferences prefsRepository;
    protected BannerAdsController bannerAdsControllerDelegate;

    public BaseBannerActivity() {
        // Read in the constructor, so ColoringBookComponent must be set up before the system
        // instantiates any subclass activity.
        prefsRepository = ColoringBookComponent.getInstance().getAppSettings();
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
        return findViewById(R.id.container_banner);
    }

    @Override
    public boolean showUseElevation() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created after super.onCreate, so the content view set there is in place when the
        // controller looks up the banner views. The lifecycle lets the controller follow later
        // activity state.
        bannerAdsControllerDelegate = new BannerAdsController(this, prefsRepository, getLifecycle(), this);
        bannerAdsControllerDelegate.start();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy where onCreate never got as far as creating the
        // controller. The controller is released before the superclass tears the activity down.
        if (bannerAdsControllerDelegate != null) {
            bannerAdsControllerDelegate.release();
        }
        super.onDestroy();
    }
}
