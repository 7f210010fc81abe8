/*
 * Shows an exit confirmation dialog with a native ad taken from the app-wide holder. onCreate
 * starts the view model and observes its ad stream, and showAd moves each delivered ad view into
 * the container. While the dialog is visible, onStart and onStop pause and resume other ads under
 * the "exit_dialog" tag. Yes finishes with RESULT_OK. No and back first ask for a fresh ad, then
 * finish with RESULT_CANCELED.
 */
package com.brivirel.coloring_book.ui.exit;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

public class ExitActivity extends BaseActivity<ExitViewModel> {

    FrameLayout adContainer;

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // The factory wraps one ready-made view model, so the holder is passed in here rather than
        // looked up by the view model.
        ExitViewModel exitViewModel = new ExitViewModel(ColoringBookComponent.getInstance()
                .getNativeAdHolder());
        return new ViewModelFactory(exitViewModel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Binding must come before observe, because an ad already set by start is delivered to
        // showAd, which needs adContainer.
        ButterKnife.bind(this);

        getViewModel().start();
        getViewModel().getAdLiveData().observe(this, this::showAd);
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view from this layout so the shared ad can be attached to another
        // container later.
        adContainer.removeAllViews();
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    @Override
    public boolean isDialogActivity() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        getViewModel().pauseAds("exit_dialog");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds("exit_dialog");
    }

    private void showAd(OptimizedMoPubNativeAd ad) {
        if (ad == null) {
            return;
        }

        //Detach the ad view from its previous container before displaying it here.
        ViewParent previousParent = ad.getParent();
        // A view can have only one parent, and addView throws IllegalStateException if the ad is
        // still attached elsewhere.
        if (previousParent != null) {
            ((ViewGroup) previousParent).removeView(ad);
        }

        adContainer.removeAllViews();
        adContainer.addView(ad);
    }

    private void closeDialog() {
        getViewModel().reloadAd();
        setResult(RESULT_CANCELED);
        finish();
    }

    void onYesClick() {
        setResult(RESULT_OK);
        finish();
    }

    void onNoClick() {
        closeDialog();
    }

    @Override
    protected ExitViewModel getViewModel() {
        // ViewModelProviders returns the same instance for this activity on every call, so start,
        // the observer and the button handlers all share one view model.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(ExitViewModel.class);
    }
}
