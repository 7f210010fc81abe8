/*
 * Base activity that ties its view model's start and stop calls and a rewarded-video lifecycle
 * delegate to the activity lifecycle. The view model starts in onCreate and stops in onDestroy,
 * and onResume asks it to sync data when the device language has changed. On onCreate, onStart,
 * onResume and onBackPressed the delegate is called after super; on onPause, onStop and onDestroy
 * it is called before super. It also builds a connectivity snackbar with a custom duration and
 * text size.
 */
package com.brivirel.coloring_book.ui.common;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.consent.marker.RewardedVideoAction;
import com.brivirel.coloring_book.consent.marker.RewardedVideoLifecycle;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public abstract class RewardedVideoActivity<M extends ConnectivityViewModel> extends BaseActivity<M> {

    /**
     * One delegate per activity; getRewardedVideoManager returns its player.
     */
    private final RewardedVideoLifecycle rewardedVideoManagerDelegate = new RewardedVideoLifecycle();

    protected boolean isRewardedVideoSupported() {
        return false;
    }

    public RewardedVideoAction getRewardedVideoManager() {
        return rewardedVideoManagerDelegate.getPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        rewardedVideoManagerDelegate.onBackPressed(this);
    }

    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel().start();
        // The two subclass hooks are read only here, at creation time.
        rewardedVideoManagerDelegate.onCreate(this, isRewardedVideoSupported(),
            ignoreIsRewardedAdEnabled());
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        rewardedVideoManagerDelegate.onDestroy(this);
        // Clears the subscriptions added by start() before the activity is torn down.
        getViewModel().stop();
        super.onDestroy();
    }

    @CallSuper
    @Override
    protected void onPause() {
        rewardedVideoManagerDelegate.onPause(this);
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        // Passes the language code, e.g. "en", which schedules a sync only when it differs from
        // the stored last language.
        getViewModel().syncDataIfAllowed(Locale.getDefault().getLanguage());
        rewardedVideoManagerDelegate.onResume(this);
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        rewardedVideoManagerDelegate.onStart(this);
    }

    @CallSuper
    @Override
    protected void onStop() {
        rewardedVideoManagerDelegate.onStop(this);
        super.onStop();
    }

    protected boolean interHelperShouldHandleOnBack() {
        return false;
    }

    @CallSuper
    protected void showConnectivitySnackbar() {
        // The OK button's callback is empty, so pressing it only dismisses the snackbar.
        showSnackbar(
            getString(R.string.check_internet),
            getString(R.string.btn_ok),
            () -> {
            });
    }

    @CallSuper
    protected void showSnackbar(@NonNull String messageText,
                                @NonNull String buttonText,
                                @NonNull Runnable onClick) {
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        // Anchored to the first child of the content frame, which is the inflated layout root.
        ViewGroup rootView = (ViewGroup) container.getChildAt(0);
        Snackbar snackbar = Snackbar.make(rootView, messageText, 0);
        // The duration given to make is overridden here with 10000 ms, so the snackbar shows for
        // ten seconds unless its action is pressed.
        snackbar.setDuration(10000);

        // change the font size
        TextView tv = snackbar.getView().findViewById(
            R.id.snackbar_text);
        // getDimension returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimension(R.dimen.no_net_snack_bar_text_size));

        // set the action button
        snackbar.setAction(buttonText, v -> {
            // The caller's callback runs before the snackbar is dismissed.
            onClick.run();
            snackbar.dismiss();
        });
        snackbar.show();
    }

    protected boolean ignoreIsRewardedAdEnabled() {
        return false;
    }
}
