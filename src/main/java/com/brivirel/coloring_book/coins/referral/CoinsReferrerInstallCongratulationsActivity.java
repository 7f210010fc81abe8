/*
 * Shows the reward screen for the referrer and starts the "referrer_install" coin request as soon
 * as it is created. It needs no intent extras. Besides the take-prize and close buttons, it wires
 * a see-terms button. onCreate sets the layout, attaches listeners, subscribes four observers, and
 * then asks the view model to start the request. The observers cover the coins flag, the
 * registered flag, the count, and a one-shot result event. Ads are paused under the "referral" tag
 * while the screen is started.
 */
package com.brivirel.coloring_book.coins.referral;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.coins.bank.CoinsBank;
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class CoinsReferrerInstallCongratulationsActivity extends BaseRewardedActivity<CoinsReferrerInstallCongratulationsViewModel> {

    /**
     * Source of the connectivity, coins bank and coins repository dependencies used to build the
     * view model.
     */
    private final Injection injection = Injection.get();

    public static final Companion Companion = new Companion();

    /**
     * View cache keyed by id, created on the first lookup.
     */
    private HashMap _$_findViewCache;

    @Override
    protected CoinsReferrerInstallCongratulationsViewModel getViewModel() {
        // Returns the instance already stored for this activity when there is one; the factory is
        // used only the first time.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsReferrerInstallCongratulationsViewModel.class);
    }

    @Override
    protected boolean isRewardedVideoSupported() {
        return true;
    }

    @Override
    protected boolean isChangingOrientationEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listener and observer setup, which finds views in this layout.
        this.setContentView(R.layout.activity_coins_referrer_install_congratulations);
        this.initClickListeners();
        this.observeViewModel();
        // The view model ignores repeated calls, so a reused instance does not send the request
        // again.
        this.getViewModel().startReferrerInstall();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with resumeAds in onStop, using the same "referral" tag.
        this.getViewModel().pauseAds("referral");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("referral");
    }

    /**
     * The layout must provide a Button for btn_take_prize and btn_see_terms and an ImageView for
     * btn_close, or the casts fail.
     */
    private final void initClickListeners() {
        ((Button)this._$_findCachedViewById(ViewIds.btn_take_prize)).setOnClickListener(new ReferrerTakePrizeClickListener(this));
        ((ImageView)this._$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new ReferrerCloseClickListener(this));
        ((Button)this._$_findCachedViewById(ViewIds.btn_see_terms)).setOnClickListener(new SeeTermsClickListener(this));
    }

    private final void observeViewModel() {
        this.getViewModel().getCoinsFlagLive().observe(this, new ReferrerCoinsFlagObserver<>(this));
        this.getViewModel().observePrefs().observe(this, new ReferrerRegisteredObserver<>(this));
        this.getViewModel().getCount().observe(this, new ReferrerCountObserver<>(this));
        // The result stream is fed only by the view model's postResult.
        this.getViewModel().getResult().observe(this, new ReferrerResultObserver<>(this));
    }

    // Looks a view up once and keeps it for later calls.
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A null lookup is not really cached: get returns null again, so findViewById is called on
        // every request for a missing id.
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        AppPreferences prefsRepository = Injection.get().providePreferences();
        NetworkConnectivity connectivity = this.injection.provideConnectivity();
        CoinsBank coinsBank = this.injection.provideCoinsBank();
        CoinsRepository coinsRepository = this.injection.provideCoinsRepository();
        CoinsReferrerInstallCongratulationsViewModel viewModel = new CoinsReferrerInstallCongratulationsViewModel(prefsRepository, connectivity, coinsBank, coinsRepository);
        // The factory hands back this prebuilt instance, which ViewModelProviders keeps only when
        // it has none stored.
        return new ViewModelFactory(viewModel);
    }

    public static final class Companion {
        public final Intent createIntent(Context context) {
            // Carries no extras; nothing from the intent is read in onCreate.
            return new Intent(context, CoinsReferrerInstallCongratulationsActivity.class);
        }

        private Companion() {
        }
    }
}
