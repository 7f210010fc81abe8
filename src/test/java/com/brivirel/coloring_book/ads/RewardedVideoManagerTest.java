/*
 * Drives a rewarded video request through RewardedVideoManager and RewardIconAnimator, recording
 * each callback in one list so their order can be asserted. A second test checks AdManager's hold
 * counting against a screen start and stop.
 */
package com.brivirel.coloring_book.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * With the no-fill ad network a rewarded video request ends without a video: the failure action
 * runs, the listener hears false, the icon stops and its end listener is told; no reward is given.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoManagerTest {

    @Test
    public void noFillEndsTheRequestWithoutReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The icon's end listener writes into the same list as the manager's callbacks, which
        // makes the order at the end testable.
        RewardIconAnimator icon = new RewardIconAnimator(new ImageView(activity), () -> heard.add("icon end"));
        RewardedVideoManager manager = RewardedVideoManager.create(activity);
        manager.init();

        boolean shownNow = manager.show(() -> heard.add("reward"), () -> heard.add("no video"),
                new RewardedVideoManager.RewardedVideoListener() {
                    @Override
                    public void onLoadingFinished(boolean shown) {
                        // This bridge is the only place the icon is told that loading ended.
                        icon.finishLoading(false, !shown);
                    }

                    @Override
                    public void onClosed(boolean closedManually) {
                        heard.add("closed manually=" + closedManually);
                    }
                });
        // No video is ready when show is called; the outcome arrives later on the main looper.
        assertFalse(shownNow);
        // Loading starts only after show returned, so the icon is animating before the queued
        // result runs.
        icon.setLoading(true);
        assertTrue(icon.isAnimating());

        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(icon.isAnimating());
        assertFalse(manager.isVideoAvailable());
        // Expected order: the icon ends from onLoadingFinished, then onClosed reports false, then
        // the failure action runs; "reward" is never added.
        assertEquals(List.of("icon end", "closed manually=false", "no video"), heard);
    }

    @Test
    public void adsHeldBackUntilEveryHoldIsReleased() {
        AdManager ads = AdManager.getInstance();
        // The explicit hold and the started screen are each a hold. Releasing the first still
        // leaves the screen's hold, so ads are restricted until onScreenStop.
        ads.holdAds();
        ads.onScreenStart("promo");
        ads.releaseAds();
        assertTrue(ads.isRestricted());
        ads.onScreenStop("promo");
        assertFalse(ads.isRestricted());
    }
}
