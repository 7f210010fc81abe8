/*
 * Shows the reward screen for a referral install and starts the coin request behind it. onCreate
 * sets the layout, wires the take-prize and close buttons, subscribes three observers to the view
 * model, and then calls startReferralInstall with the referral count read from the launching
 * intent. Companion.createIntent builds that intent, so it and onCreate must use the same extra
 * key. Ads are paused under the "referral" tag from onStart to onStop. The view model comes from a
 * factory that wraps one instance built from dependencies supplied by Injection.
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

public final class CoinsReferralCongratulationsActivity extends BaseRewardedActivity<CoinsReferralCongratulationsViewModel> {

    /**
     * Supplies connectivity, the coins bank and the coins repository to
     * getViewModelProviderFactory.
     */
    private final Injection injection = Injection.get();

    public static final Companion Companion = new Companion();

    /**
     * Maps view ids to views; _$_findCachedViewById creates it on first use.
     */
    private HashMap _$_findViewCache;

    @Override
    protected CoinsReferralCongratulationsViewModel getViewModel() {
        // The factory is only asked for an instance when this activity's ViewModelStore has no
        // CoinsReferralCongratulationsViewModel yet. Later calls, such as those in onStart and
        // onStop, get the stored one.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(CoinsReferralCongratulationsViewModel.class);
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
        // The layout must be set first, because the listener and observer setup below looks up its
        // views. Before this, findViewById would return null and setOnClickListener would throw.
        this.setContentView(R.layout.activity_coins_referral_congratulations);
        this.initClickListeners();
        this.observeViewModel();
        CoinsReferralCongratulationsViewModel viewModel = this.getViewModel();
        Intent intent = this.getIntent();
        // A missing extra gives 0. If the stored view model is reused by a recreated activity, its
        // requested flag stops a second addCoins call.
        viewModel.startReferralInstall(intent.getIntExtra("EXTRA_COUNT_REFERRALS", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Must use the same tag that onStop passes to resumeAds.
        this.getViewModel().pauseAds("referral");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getViewModel().resumeAds("referral");
    }

    /**
     * The casts require the layout to hold a Button under btn_take_prize and an ImageView under
     * btn_close; otherwise a ClassCastException is thrown.
     */
    private final void initClickListeners() {
        ((Button)this._$_findCachedViewById(ViewIds.btn_take_prize)).setOnClickListener(new ReferralTakePrizeClickListener(this));
        ((ImageView)this._$_findCachedViewById(ViewIds.btn_close)).setOnClickListener(new ReferralCloseClickListener(this));
    }

    private final void observeViewModel() {
        // The coins flag stream comes from BaseCoinsViewModel; the other two streams carry the
        // referral result and the referral count.
        this.getViewModel().getCoinsFlagLive().observe(this, new ReferralCoinsFlagObserver<>(this));
        this.getViewModel().observePrefs().observe(this, new ReferralResultObserver<>(this));
        this.getViewModel().getReferralCount().observe(this, new ReferralCountObserver<>(this));
    }

    // Looks a view up once and keeps it for later calls.
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A null from findViewById is stored but still reads back as null, so an id missing from
        // the layout is looked up again on every call.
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
        CoinsReferralCongratulationsViewModel viewModel = new CoinsReferralCongratulationsViewModel(prefsRepository, connectivity, coinsBank, coinsRepository);
        // Each call builds a new view model, but ViewModelProviders uses it only when none is
        // stored yet.
        return new ViewModelFactory(viewModel);
    }

    public static final class Companion {
        public final Intent createIntent(Context context, int countReferrals) {
            Intent intent = new Intent(context, CoinsReferralCongratulationsActivity.class);
            // For example, createIntent(context, 3) leads onCreate to call
            // startReferralInstall(3).
            intent.putExtra("EXTRA_COUNT_REFERRALS", countReferrals);
            return intent;
        }

        /**
         * Private, so the static Companion field is the only instance.
         */
        private Companion() {
        }
    }
}
