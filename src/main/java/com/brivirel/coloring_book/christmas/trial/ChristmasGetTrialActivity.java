/*
 * Shows the Christmas trial offer screen: it fills two counters from ChristmasGetTrialViewModel
 * and turns taps into either a purchase start or closing the screen. onCreate wires the
 * start-trial button and the close icon to onClick, then subscribes to four LiveData streams of
 * the view model. Every access to the view model goes through getTrialViewModel, so the observers
 * and the purchase call all share the one activity-scoped instance. View lookups go through a
 * per-activity cache from id to view.
 */
package com.brivirel.coloring_book.christmas.trial;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class ChristmasGetTrialActivity extends BaseViewModelActivity implements View.OnClickListener {
    /**
     * Map from view id to the View found for it; it is created on the first _$_findCachedViewById
     * call.
     */
    private HashMap viewCache;
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The two extras are read back in observeViewModel and passed on to the premium screen.
         * FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already at the top of the task
         * instead of stacking a second one.
         */
        public final Intent createIntent(Context context) {
            Intent intent = new Intent(context, ChristmasGetTrialActivity.class);
            intent.putExtra("ARG_SCREEN_ID", "Christmas");
            intent.putExtra("ARG_SOURCE", "Christmas some premium pics left");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_christmas_get_trial;
    }

    @Override
    public AdsAwareViewModel getViewModel() {
        return getTrialViewModel();
    }

    /**
     * Collects the dependencies from the Injection singleton and wraps a freshly built view model
     * in a ViewModelFactory, so each call builds a new object. The provider in getTrialViewModel
     * still decides which instance the activity actually uses.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        Injection injection = Injection.getInstance();
        AppPreferences preferences = injection.providePreferences();
        NetworkConnectivity connectivity = injection.provideConnectivity();
        ChristmasRepository christmasRepository = injection.provideChristmasRepository();
        return new ViewModelFactory(new ChristmasGetTrialViewModel(preferences, connectivity, christmasRepository));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((Button) _$_findCachedViewById(ViewIds.btn_start_free_trial)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(ViewIds.close)).setOnClickListener(this);
        // Observers are registered with this activity as lifecycle owner, so they receive values
        // only while it is at least started, and they are dropped when it is destroyed.
        observeViewModel();
    }

    private final void observeViewModel() {
        MutableLiveData<Long> claimedToys = getTrialViewModel().getClaimedToys();
        LifecycleOwner lifecycleOwner = this;
        claimedToys.observe(lifecycleOwner, new ClaimedToysObserver(this));
        getTrialViewModel().getRemainingPics().observe(lifecycleOwner, new RemainingPicsObserver(this));
        // The trial button's screen event opens the premium screen; offline, a toast says so.
        getTrialViewModel().getScreenEvent().observe(lifecycleOwner, source -> new PremiumNavigator().startPremium(this,
                getIntent().getStringExtra("ARG_SCREEN_ID"), getIntent().getStringExtra("ARG_SOURCE"), ""));
        getTrialViewModel().getConnectivityError().observe(lifecycleOwner, resId -> Toast.makeText(this, resId, Toast.LENGTH_LONG).show());
    }

    /**
     * Writes each claimed-toys value into tv_all_claimed_toys; String.valueOf on a null Long
     * prints the text null.
     */
    private static final class ClaimedToysObserver<T> implements Observer<Long> {

        final ChristmasGetTrialActivity activity;

        ClaimedToysObserver(ChristmasGetTrialActivity christmasGetTrialActivity) {
            this.activity = christmasGetTrialActivity;
        }

        @Override
        public final void onChanged(Long l) {
            TextView textView = (TextView) this.activity._$_findCachedViewById(com.brivirel.coloring_book.ViewIds.tv_all_claimed_toys);
            textView.setText(String.valueOf(l));
        }
    }

    /**
     * Shows how many of the five premium pictures are used. The view model posts 5 minus the
     * repository count and this observer subtracts again, so a repository count of 2 arrives as 3
     * and is displayed as 2.
     */
    private static final class RemainingPicsObserver<T> implements Observer<Long> {

        final ChristmasGetTrialActivity activity;

        RemainingPicsObserver(ChristmasGetTrialActivity christmasGetTrialActivity) {
            this.activity = christmasGetTrialActivity;
        }

        @Override
        public final void onChanged(Long l) {
            // A missing value counts as all five remaining, so the screen shows 0 used.
            if (l == null) {
                l = 5L;
            }
            // Turns the remaining count back into the number of used premium pictures
            long usedPics = 5L - l.longValue();
            TextView textView = (TextView) this.activity._$_findCachedViewById(com.brivirel.coloring_book.ViewIds.tv_count_of_pr_pics);
            textView.setText(String.valueOf(usedPics));
        }
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, and then neither branch runs.
        Integer viewId = view != null ? Integer.valueOf(view.getId()) : null;
        if (viewId != null && viewId.intValue() == R.id.btn_start_free_trial) {
            onStartTrialClicked();
        } else if (viewId != null && viewId.intValue() == R.id.close) {
            // The close icon behaves like the system back button.
            onBackPressed();
        }
    }

    private final void onStartTrialClicked() {
        startTrial();
    }

    private final void startTrial() {
        getTrialViewModel().startDefaultPurchase();
    }

    protected ChristmasGetTrialViewModel getTrialViewModel() {
        // ViewModelProviders keeps one instance per activity, so repeated calls return the same
        // view model; the factory is consulted only when no instance is stored yet.
        ViewModel viewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(ChristmasGetTrialViewModel.class);
        return (ChristmasGetTrialViewModel) viewModel;
    }

    public View _$_findCachedViewById(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        // A null result is also stored, but only non-null entries return early here, so missing
        // ids are searched again on every call.
        if (view != null) {
            return view;
        }
        View foundView = findViewById(viewId);
        this.viewCache.put(Integer.valueOf(viewId), foundView);
        return foundView;
    }
}
