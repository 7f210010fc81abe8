/*
 * Portrait-only popup with Yes, No and close controls. Yes and No both call the view model's
 * onPremiumClick, which posts the stored premium flag. The observer set up in onCreate then opens
 * the premium screen when that flag is false, and closes the popup 500 ms later in either case.
 * Tapping the close icon or the root layout finishes the popup at once, while taps on the popup
 * image are consumed. Ad placement tracking runs between onStart and onStop.
 */
package com.brivirel.coloring_book.holiday_event;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.core.util.FontsKt;
import com.brivirel.coloring_book.ads.tracking.AdsPlacementTracker;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseActivity;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.premium.PremiumNavigator;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class HolidayEndPrizePopupActivity extends BaseActivity {

    /**
     * Static holder for createIntent, which builds an explicit intent for this activity with no
     * extras.
     */
    public static final Companion companion = new Companion();

    /**
     * Bound to the looper of the thread that creates the activity, so the delayed finish runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Maps view id to View for findCachedView and stays null until the first lookup.
     */
    private HashMap viewCache;

    @Override
    protected boolean isShouldUserOnlyPortraitOrientation() {
        return true;
    }

    public static final class Companion {
        private Companion() {}

        public final Intent createIntent(Context context) {
            return new Intent(context, HolidayEndPrizePopupActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_end_prize_popup);
        // This must come after setContentView so the lookup finds the inflated text view.
        applyFont((TextView)this.findCachedView(R.id.tv_description));
        this.setupClickListeners();
        this.observePremium();
    }

    private final void applyFont(TextView textView) {
        AssetManager assetManager = this.getAssets();
        FontsKt.setFontFromAssets(textView, assetManager, "fonts/ComfortaaBold.ttf");
    }

    private final void observePremium() {
        this.obtainViewModel().isPremium().observe((LifecycleOwner)this, (Observer)(new Observer() {
            @Override
            public void onChanged(Object value) {
                this.onPremiumChanged((Boolean)value);
            }

            public final void onPremiumChanged(Boolean isPremium) {
                // A null value is ignored, so neither the premium screen nor the delayed finish
                // happens.
                if(isPremium != null) {
                    // Only a non-premium user is sent to the premium screen; a premium user just
                    // gets the delayed close.
                    if(!isPremium) {
                        (new PremiumNavigator()).startPremium((Context)HolidayEndPrizePopupActivity.this, "Default", "Premium From Holiday Event", "");
                    }

                    // The finish is posted rather than called at once. For a non-premium user who
                    // taps Yes, the premium screen starts at t=0 and the popup finishes at t=500
                    // ms.
                    HolidayEndPrizePopupActivity.getHandler(HolidayEndPrizePopupActivity.this).postDelayed(new Runnable() {
                        public final void run() {
                            HolidayEndPrizePopupActivity.this.finish();
                        }
                    }, 500L);
                }

            }
        }));
    }

    /**
     * Yes and No only report the answer to the view model and never close the popup themselves.
     * Closing waits for the premium observer.
     */
    private final void setupClickListeners() {
        ((Button)this.findCachedView(R.id.btnYes)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                HolidayEndPrizePopupActivity.this.obtainViewModel().onPremiumClick(true);
            }
        }));
        ((Button)this.findCachedView(R.id.btnNo)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                HolidayEndPrizePopupActivity.this.obtainViewModel().onPremiumClick(false);
            }
        }));
        ((ImageView)this.findCachedView(R.id.btn_close)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            public final void onClick(View it) {
                HolidayEndPrizePopupActivity.this.finish();
            }
        }));
        ((ConstraintLayout)this.findCachedView(R.id.root_view)).setOnClickListener((android.view.View.OnClickListener)(new android.view.View.OnClickListener() {
            // Taps outside the popup image reach the root layout and close the screen. Taps on the
            // image are consumed by ConsumeClickListener, so they do not bubble up to here.
            public final void onClick(View it) {
                HolidayEndPrizePopupActivity.this.finish();
            }
        }));
        ((ImageView)this.findCachedView(R.id.main_popup)).setOnClickListener((android.view.View.OnClickListener) ConsumeClickListener.INSTANCE);
    }

    /**
     * The provider returns the instance already kept for this activity and uses the factory only
     * when none exists yet. Every click handler therefore shares one view model.
     */
    protected HolidayEndPrizePopupViewModel obtainViewModel() {
        return ViewModelProviders.of(this, this.viewModelProviderFactory).get(HolidayEndPrizePopupViewModel.class);
    }

    @Override
    public AdsAwareViewModel getViewModel() {
        return this.obtainViewModel();
    }

    /**
     * Each call eagerly builds a new HolidayEndPrizePopupViewModel from the injected preferences
     * and connectivity, and wraps it in ViewModelFactory.
     */
    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        AppPreferences prefsRepository = Injection.get().providePreferences();
        NetworkConnectivity connectivity = Injection.get().provideConnectivity();
        return new ViewModelFactory(new HolidayEndPrizePopupViewModel(prefsRepository, connectivity));
    }

    /**
     * Each id is looked up once and then served from the map. A null result is stored too, but get
     * then returns null, so the next call for that id searches again.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(viewId));
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }

        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking of the holiday_event placement starts here and stops in onStop, covering only
        // the started period of the popup.
        AdsPlacementTracker.start("holiday_event");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsPlacementTracker.stop("holiday_event");
    }

    /**
     * Static accessor that lets the anonymous observer reach the private handler.
     */
    public static final Handler getHandler(HolidayEndPrizePopupActivity activity) {
        return activity.handler;
    }
}
