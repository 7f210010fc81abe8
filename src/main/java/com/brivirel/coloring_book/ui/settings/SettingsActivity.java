/*
 * Hosts a settings fragment under a toolbar and ties the screen to SettingsViewModel. Subclasses
 * choose the fragment, the ad placement and whether back ads are shown. onCreate inflates the
 * layout, binds the toolbar through ButterKnife, and adds the fragment only on first creation. Ads
 * for the placement are paused from onStart to onStop, and the Up arrow triggers back ads before
 * normal back handling.
 */
package com.brivirel.coloring_book.ui.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ui.common.BaseBannerActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public abstract class SettingsActivity extends BaseBannerActivity<SettingsViewModel> {

    /**
     * Assigned by ButterKnife.bind in onCreate; it is package-private so the binding class can set
     * it.
     */
    Toolbar toolbar;

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // The view model is built from the component's app settings and network connectivity, then
        // wrapped in a factory.
        return new ViewModelFactory(new SettingsViewModel(
                ColoringBookComponent.getInstance().getAppSettings(),
                ColoringBookComponent.getInstance().getNetworkConnectivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // The toolbar must be bound before it becomes the action bar; otherwise
        // setSupportActionBar would receive null.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.fragment_container, createSettingsFragment());
            transaction.commit();
        }
    }

    protected abstract SettingsFragment createSettingsFragment();

    @Override
    protected void onStart() {
        super.onStart();
        // Ads for this placement stay paused while the screen is visible and are resumed in
        // onStop.
        getViewModel().pauseAds(getAdPlacement());
    }

    @Override
    protected void onStop() {
        super.onStop();
        getViewModel().resumeAds(getAdPlacement());
    }

    protected abstract String getAdPlacement();

    @Override
    public boolean onSupportNavigateUp() {
        // The view model first learns whether to show an ad, and then the normal back handling
        // runs.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    @Override
    protected SettingsViewModel getViewModel() {
        // ViewModelProviders keeps one instance per activity, so repeated calls and configuration
        // changes return the same view model.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(SettingsViewModel.class);
    }

}
