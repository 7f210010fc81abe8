package com.brivirel.coloring_book.ads;

import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.consent.RestrictedState;

/**
 * The older screens' interstitial control. Screens and dialogs hold interstitials back under
 * their own label while they are shown; the program's InterHelper is paused while any label is
 * held and shows its full-screen ads at the named spots otherwise.
 */
public class AdManager {

    private static AdManager instance;
    private static Object application;

    private final RestrictedState restrictions = new RestrictedState(AdManager.class.getSimpleName());

    /**
     * One per running application: the holds of an earlier one's screens don't carry over.
     */
    public static synchronized AdManager getInstance() {
        Object current = App.getInstance();
        if (instance == null || application != current) {
            instance = new AdManager();
            application = current;
        }
        return instance;
    }

    public static AdManager get() {
        return getInstance();
    }

    private void restrict(String label) {
        restrictions.restrict(label);
        InterHelper interHelper = InterHelper.getInstance();
        if (interHelper != null) {
            interHelper.pause();
        }
    }

    private void unrestrict(String label) {
        restrictions.unrestrict(label);
        InterHelper interHelper = InterHelper.getInstance();
        if (interHelper != null && !restrictions.hasRestrictions()) {
            interHelper.resume();
        }
    }

    /**
     * Shows a full-screen ad at the given spot unless a screen holds ads back.
     */
    private void showAd(String spot) {
        InterHelper interHelper = InterHelper.getInstance();
        if (interHelper != null && !restrictions.hasRestrictions()) {
            interHelper.showFullscreenAd(spot);
        }
    }

    public boolean isRestricted() {
        return restrictions.hasRestrictions();
    }

    public void pause() {
        restrict("pause");
    }

    public void resume() {
        unrestrict("pause");
    }

    public void pauseAds() {
        restrict("pauseAds");
    }

    public void resumeAds() {
        unrestrict("pauseAds");
    }

    public void holdAds() {
        restrict("hold");
    }

    public void releaseAds() {
        unrestrict("hold");
    }

    public void lockAds() {
        restrict("lock");
    }

    public void unlockAds() {
        unrestrict("lock");
    }

    public void onScreenStart() {
        restrict("screen");
    }

    public void onScreenStop() {
        unrestrict("screen");
    }

    /**
     * Holds ads back while the named screen is shown.
     */
    public void onScreenStart(String screen) {
        restrict(screen);
    }

    public void onScreenStop(String screen) {
        unrestrict(screen);
    }

    /**
     * Drops a full-screen ad that is waiting to be shown.
     */
    public void hideAds() {
        InterHelper interHelper = InterHelper.getInstance();
        if (interHelper != null) {
            interHelper.cancelCachedInterDelayed();
        }
    }

    public void showInterstitial() {
        showAd("Back From Picture");
    }

    public void showAfterEdit() {
        showAd("Palette Selected");
    }

    public void onShareOpened() {
        showAd("Sharing Screen From Continue");
    }

    public void onNavItemOpened() {
        showAd("New Category Tap");
    }

    public void notifyEditorOpened() {
        showAd("Editor Opened");
    }
}
