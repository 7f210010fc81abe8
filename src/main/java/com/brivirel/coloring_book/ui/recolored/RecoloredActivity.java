/*
 * Hosts RecoloredFragment for one media item under a toolbar titled with the inspired-artwork
 * string. Callers build the launch Intent with createIntent. onCreate reads the media id and
 * imported flag back from it and hands them to the fragment, but only on first creation. The view
 * model is built from app preferences and network connectivity. When the up arrow is pressed, it
 * is asked for back-navigation ads before the activity goes back.
 */
package com.brivirel.coloring_book.ui.recolored;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

public class RecoloredActivity extends RewardedVideoActivity<RecoloredBaseViewModel> {

    /**
     * Both are taken from the app component when the activity is constructed and are handed to
     * every view model the factory builds.
     */
    private final AppPreferences settings = ColoringBookComponent.getInstance().getAppSettings();
    private final NetworkConnectivity connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Each call constructs a fresh RecoloredBaseViewModel for the factory to supply.
        return new ViewModelFactory(new RecoloredBaseViewModel(settings, connectivity));
    }

    @Override
    protected boolean interHelperShouldHandleOnBack() {
        // Returning true tells the base class that its helper handles back presses;
        // onSupportNavigateUp passes this same value to showOnBackAds.
        return true;
    }

    @Override
    protected RecoloredBaseViewModel getViewModel() {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(RecoloredBaseViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recolored);
        // Binding must come before setupToolbar, since the toolbar field stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);

        setupToolbar();

        final Intent intent = getIntent();

        // Without an Intent there are no extras to read, so the activity closes instead of showing
        // a fragment with no media id.
        if (intent == null) {
            finish();
            return;
        }

        // The keys must match those written in createIntent; a missing id reads as null, and a
        // missing flag defaults to false.
        final String mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");
        final boolean isImported = intent.getBooleanExtra("EXTRA_IS_IMPORTED",false);

        // On recreation the fragment manager restores the existing fragment, so replacing it again
        // would discard that restored instance.
        if (savedInstanceState == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, RecoloredFragment.newInstance(mediaId,isImported));
            ft.commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation becomes a normal back press, preceded by the view model's back-ads
        // request; returning true marks the up event as handled.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack());
        onBackPressed();
        return true;
    }

    private void setupToolbar() {
        // The title is set before setSupportActionBar so the action bar picks it up.
        toolbar.setTitle(R.string.inspired_artwork);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The extras written here are the ones onCreate reads back, so key names must stay in step.
     */
    public static Intent createIntent(Context context, String mediaId, boolean isImported) {
        final Intent intent = new Intent(context, RecoloredActivity.class);
        intent.putExtra("EXTRA_MEDIA_ID", mediaId);
        intent.putExtra("EXTRA_IS_IMPORTED", isImported);

        return intent;
    }

}
