package com.brivirel.ads.hacker;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.os.SystemClock;

import com.ads.config.global.GlobalConfigSettings;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.Optimizer;
import com.mopub.mobileads.OptimizedBannerView;

/**
 * The context a banner is built on. It keeps the banner registered while it lives, and with the
 * global config's preventAutoRedirect it drops an ad's activity start that no touch on the banner
 * preceded within the redirect delay.
 */
public class ConfigUpdateRegistry extends MutableContextWrapper {

    private OptimizedBannerView bannerView;
    private long lastTouchTime;

    public ConfigUpdateRegistry(Context base) {
        super(base);
    }

    /**
     * Null unregisters the banner.
     */
    public void register(OptimizedBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void onTouchIntercepted() {
        lastTouchTime = SystemClock.uptimeMillis();
    }

    @Override
    public void startActivity(Intent intent) {
        if (isAutoRedirect()) {
            AdsLog.warn("ConfigUpdateRegistry", "auto redirect prevented: " + intent);
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (isAutoRedirect()) {
            AdsLog.warn("ConfigUpdateRegistry", "auto redirect prevented: " + intent);
            return;
        }
        super.startActivity(intent, options);
    }

    private boolean isAutoRedirect() {
        final Optimizer optimizer = Optimizer.getInstance();
        if (bannerView == null || optimizer == null) {
            return false;
        }
        final GlobalConfigSettings config = optimizer.getGlobalConfig();
        return config.isPreventAutoRedirect()
                && SystemClock.uptimeMillis() - lastTouchTime > config.getPreventAutoRedirectDelay();
    }
}
