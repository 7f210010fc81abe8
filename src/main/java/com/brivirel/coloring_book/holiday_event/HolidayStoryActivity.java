/*
 * Shows the holiday story screen in portrait and records in the preferences that the story was
 * seen when the user leaves it. The constructor takes preferences and connectivity from Injection,
 * getViewModelProviderFactory wraps them in a HolidayStoryViewModel, and obtainViewModel gets the
 * model from the activity's ViewModelProvider, which keeps it for the activity's scope. onCreate
 * sets the layout, wires the back-to-map button and applies fonts from the assets, finding each
 * view through a per-instance view cache. onStart and onStop report the "holiday_event" ad
 * placement as started and stopped.
 */
package com.brivirel.coloring_book.holiday_event;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ads.tracking.AdsPlacementTracker;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.core.util.FontsKt;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.BaseRewardedActivity2;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class HolidayStoryActivity extends BaseRewardedActivity2 {
    public static final Companion Companion = new Companion();

    /**
     * Maps Integer view ids to the views found for them; getCachedView creates it on first use and
     * nothing clears it.
     */
    private HashMap viewCache;
    private final AppPreferences preferences;
    private final NetworkConnectivity connectivity;

    // Looks up a view by id once and keeps it for later calls
    public View getCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A missing id gives null, which is stored but reads back as null, so the lookup runs
        // again on every call for that id.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    protected HolidayStoryViewModel obtainViewModel() {
        // On later calls the provider returns the instance it already stored, so a factory is only
        // used to create the model once per activity scope.
        return ViewModelProviders.of(this, this.viewModelProviderFactory).get(HolidayStoryViewModel.class);
    }

    @Override
    public AdsAwareViewModel getViewModel() {
        return this.obtainViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {
        // Builds a new model on every call; only the model the provider first stores for this
        // activity is kept.
        return new ViewModelFactory(new HolidayStoryViewModel(this.preferences, this.connectivity));
    }

    @Override
    protected boolean isShouldUserOnlyPortraitOrientation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The flag is written before super, so both the system back key and the back-to-map
        // button, whose listener calls this method, set it.
        this.obtainViewModel().markStorySeen();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_holiday_story);
        ((Button)this.getCachedView(ViewIds.btn_back_to_map)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // RESULT_OK is set before finishing so the caller receives it. The
                // system back key sets no result, so the caller sees a cancel.
                HolidayStoryActivity.this.setResult(RESULT_OK);
                HolidayStoryActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView)this.getCachedView(ViewIds.tv_friend);
        AssetManager assets = this.getAssets();
        // tv_friend, tv_story and the back button get Comfortaa Bold, and tv_annotation gets
        // Cormorant SC, each loaded from the app's assets.
        FontsKt.setFontFromAssets((TextView)textView, assets, "fonts/ComfortaaBold.ttf");
        textView = (TextView)this.getCachedView(ViewIds.tv_story);
        assets = this.getAssets();
        FontsKt.setFontFromAssets((TextView)textView, assets, "fonts/ComfortaaBold.ttf");
        Button button = (Button)this.getCachedView(ViewIds.btn_back_to_map);
        textView = (TextView)button;
        assets = this.getAssets();
        FontsKt.setFontFromAssets((TextView)textView, assets, "fonts/ComfortaaBold.ttf");
        textView = (TextView)this.getCachedView(ViewIds.tv_annotation);
        assets = this.getAssets();
        FontsKt.setFontFromAssets((TextView)textView, assets, "fonts/CormorantSC.ttf");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the placement counts as active only between start and stop of
        // this screen.
        AdsPlacementTracker.instance.onPlacementStarted("holiday_event");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdsPlacementTracker.instance.onPlacementStopped("holiday_event");
    }

    public HolidayStoryActivity() {
        // Both are resolved in the constructor, so they are set before any lifecycle method runs.
        AppPreferences prefsRepository = Injection.get().providePreferences();
        this.preferences = prefsRepository;
        NetworkConnectivity connectivity = Injection.get().provideConnectivity();
        this.connectivity = connectivity;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit intent with no extras, because the screen reads no input.
         */
        public final Intent newIntent(Context context) {
            return new Intent(context, HolidayStoryActivity.class);
        }
    }
}
