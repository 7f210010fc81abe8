/*
 * Base activity for screens whose view model publishes orientation requests. onCreate first
 * resolves the view-model factory, then observes the view model's orientation LiveData and feeds
 * each non-null value through setOrientation. setOrientation skips repeats of the last requested
 * value and forces sensor-portrait where the app or subclass demands it. That last value is saved
 * in the instance state, so a recreated activity does not re-request the same orientation. Back
 * presses go first to a BaseFragment in the fragment container.
 */
package com.brivirel.coloring_book.ui.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.brivirel.coloring_book.utils.OrientationTracker;
import com.brivirel.mandala.coloring.book.R;
import androidx.lifecycle.ViewModelProvider;
import timber.log.Timber;

public abstract class BaseActivity<M extends AdsAwareViewModel> extends AppCompatActivity {
    private static final String EXTRA_ORIENTATION = "EXTRA_ORIENTATION";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    protected ViewModelProvider.Factory viewModelProviderFactory;

    /**
     * -1 means nothing has been requested yet, so the first non-null orientation always passes the
     * comparison in setOrientation.
     */
    private int appliedOrientation = -1;
    private boolean isActivityResumed;

    private void handleOrientation(Integer newOrientation) {
        if (newOrientation != null) {
            try {
                setOrientation(newOrientation);
            } catch (IllegalStateException t) {
                // thrown when this activity is not allowed to request an orientation
                Timber.e(t, "Activity: %s. Only fullscreen activities can request orientation", getClass().getName());
            }
        }
    }


    protected abstract M getViewModel();

    /**
     * Provides the factory used to create view models for this activity.
     */
    public abstract ViewModelProvider.Factory getViewModelProviderFactory();

    protected boolean shouldDisableReturnTransition() {
        return false;
    }

    /**
     * Returns false by default.
     */
    public boolean isDialogActivity() {
        return false;
    }

    protected boolean isChangingOrientationEnabled() {
        return true;
    }

    protected boolean isShouldUserOnlyPortraitOrientation() {
        return false;
    }

    public boolean isActivityResumed() {
        return isActivityResumed;
    }

    @Override
    public void onBackPressed() {
        // Only a BaseFragment in fragment_container can consume the press; any other fragment, or
        // none, falls through to the activity's own handling.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;

            if (baseFragment.onBackPressed()) {
                return;
            }
        }

        // An IllegalStateException from the framework's back handling is logged, and finish() runs
        // instead, so the press still closes the activity.
        try {
            if (shouldDisableReturnTransition()) {
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (IllegalStateException e) {
            Timber.e(e);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            //noinspection ResourceType
            appliedOrientation = savedInstanceState.getInt(EXTRA_ORIENTATION, -1);
        }

        // The factory is looked up only when nothing has assigned it yet, and before
        // getViewModel() runs, since the view model may need it.
        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = getViewModelProviderFactory();
        }

        // Observing with this activity as owner delivers orientation values only while it is
        // started, and drops the observer on destroy.
        getViewModel()
                .getOrientationData()
                .observe(this, this::handleOrientation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ORIENTATION, appliedOrientation);
    }

    protected void setOrientation(Integer newOrientation) {
        // Compares against the requested value, not the applied one. Example: appliedOrientation
        // -1 and newOrientation 0 under is_portrait_only: the activity requests SENSOR_PORTRAIT
        // but records 0, so a later 0 is skipped.
        if (appliedOrientation != newOrientation && isChangingOrientationEnabled()) {

            final int applyingOrientation;

            if (getResources().getBoolean(R.bool.is_portrait_only) || isShouldUserOnlyPortraitOrientation()) {
                applyingOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            } else {
                applyingOrientation = newOrientation;
            }

            setRequestedOrientation(applyingOrientation);
            Timber.d("Activity: %s. New Orientation --> %s", getClass().getName(), OrientationTracker.INSTANCE.getRotationName(newOrientation));
            appliedOrientation = newOrientation;
        }
    }
}
