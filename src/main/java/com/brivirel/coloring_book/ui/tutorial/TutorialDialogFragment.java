/*
 * Gives every tutorial dialog a shared lifecycle. A shown event is tracked on first creation, and
 * a skipped event each time the dialog is dismissed. While the dialog is started, the interstitial
 * controller is paused and the host's banner listener is told the tutorial screen is shown.
 * Subclasses supply only getTitle, which names the tutorial in both events.
 */
package com.brivirel.coloring_book.ui.tutorial;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.brivirel.android.event.tutorial.TutorialShownEvent;
import com.brivirel.android.event.tutorial.TutorialSkippedEvent;
import com.brivirel.coloring_book.ads.banner.BannerAdHost;
import com.brivirel.coloring_book.analytics.InterstitialAdController;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;

/**
 * Base tutorial dialog fragment that reports Tutorial Shown/Dismissed events
 * and notifies the banner host and the interstitial ad controller upon its
 * visibility states.
 */
abstract public class TutorialDialogFragment extends DialogFragment {

    /**
     * Set in onAttach only when the host implements the listener and cleared in onDetach; null
     * checks let hosts without banners use these dialogs.
     */
    private BannerAdHost.Listener bannerListener;

    /**
     * Returns this dialog title
     *
     * @return dialog title
     */
    abstract public String getTitle();

    /**
     * Logs Tutorial Dismissed event
     */
    private void logDismissed() {
        AnalyticsTracker2.INSTANCE.track(new TutorialSkippedEvent(getTitle(), null, null, null));
    }

    /**
     * Logs Tutorial Shown event
     */
    private void logShown() {
        AnalyticsTracker2.INSTANCE.track(new TutorialShownEvent(getTitle(), "", null, null));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FragmentActivity activity = getActivity();
        if (activity instanceof BannerAdHost.Listener) {
            bannerListener = (BannerAdHost.Listener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring from saved state, so recreation such as a rotation does not
        // report the tutorial as shown again.
        if (savedInstanceState == null) {
            logShown();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bannerListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs whenever the dialog is dismissed, so the skipped event is sent whether the user
        // tapped, pressed back or code closed it.
        logDismissed();
    }

    /**
     * Closes the tutorial; allowed after the state is saved.
     */
    protected void dismissTutorial() {
        // Unlike dismiss, this does not throw after the state is saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bannerListener != null) {
            bannerListener.onScreenShown("tutorial");
        }
        // onStart pauses and onStop resumes interstitials under the same "tutorial" key, so the
        // two calls stay paired across start and stop.
        InterstitialAdController.INSTANCE.onPause("tutorial");
    }

    @Override
    public void onStop() {
        super.onStop();
        InterstitialAdController.INSTANCE.onResume("tutorial");
        if (bannerListener != null) {
            bannerListener.onScreenHidden("tutorial");
        }
    }
}
