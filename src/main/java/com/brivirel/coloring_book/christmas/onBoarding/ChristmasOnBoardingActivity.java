/*
 * Introduces the Christmas event. It shows the picture count, shows or hides the toy counter and
 * sets the start button's label by whether Christmas has started, and routes the buttons to the
 * prize screen, the tree, or closing. Pressing start records the start through the view model and
 * then leaves as Back would. Observation begins in onCreate right after the layout is set. The
 * view model comes from a factory fed by Injection, and views are looked up through a per-activity
 * cache.
 */
package com.brivirel.coloring_book.christmas.onBoarding;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.brivirel.coloring_book.Injection;
import com.brivirel.coloring_book.ViewIds;
import com.brivirel.coloring_book.christmas.base.BaseChristmasActivity;
import com.brivirel.coloring_book.christmas.prize.ChristmasPrizeActivity;
import com.brivirel.coloring_book.christmas.tree.ChristmasTreeActivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class ChristmasOnBoardingActivity extends BaseChristmasActivity implements View.OnClickListener {
    /**
     * Created lazily by findCachedView, which fills it from view id to view.
     */
    private HashMap viewCache;

    /**
     * Static holder for createIntent. The marker argument only selects the public constructor.
     */
    public static final ChristmasOnBoardingActivity.Companion Companion = new ChristmasOnBoardingActivity.Companion((DefaultConstructorMarker)null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_christmas_on_boarding);
        // Observing before the listeners are set is harmless, because LiveData delivers only once
        // the activity is at least started.
        this.observeViewModel();
        ((Button)this.findCachedView(ViewIds.btn_prize)).setOnClickListener(this);
        ((Button)this.findCachedView(ViewIds.btn_start)).setOnClickListener(this);
        ((Button)this.findCachedView(ViewIds.btn_view_tree)).setOnClickListener(this);
        ((ImageView)this.findCachedView(ViewIds.close)).setOnClickListener(this);
    }

    private final void observeViewModel() {
        this.obtainViewModel().getPageCount().observe( this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // The raw Observer delivers an Object, which is cast to Long.
                this.setPictureCount((Long)value);
            }

            public final void setPictureCount(Long pictureCount) {
                TextView countView = (TextView)findCachedView(ViewIds.tv_count_of_pictures);
                Intrinsics.checkExpressionValueIsNotNull(countView, "tv_count_of_pictures");
                // A null count shows as the text "null".
                countView.setText(String.valueOf(pictureCount));
            }
        });
        this.obtainViewModel().getChristmasStarted().observe( this, new Observer() {
            @Override
            public void onChanged(Object value) {
                // The value is cast to Boolean and may be null before the preference emits.
                this.applyChristmasState((Boolean)value);
            }

            public final void applyChristmasState(Boolean isChristmasStarted) {
                LinearLayout toysLayout = (LinearLayout)findCachedView(ViewIds.count_toys);
                Intrinsics.checkExpressionValueIsNotNull(toysLayout, "count_toys");
                // areEqual with true makes a null value count as not started, so the counter stays
                // hidden until a true value arrives.
                toysLayout.setVisibility(Intrinsics.areEqual(isChristmasStarted, Boolean.valueOf(true))?View.VISIBLE:View.GONE);
                // The button reads "start" only for an explicit false; both null and true show the
                // started text.
                updateStartButton(ChristmasOnBoardingActivity.this, Intrinsics.areEqual(isChristmasStarted, Boolean.valueOf(false)));
            }
        });
    }

    private final void completeOnboarding() {
        // The view model writes the preference only while it is false, so pressing start again
        // just closes the screen.
        this.obtainViewModel().markChristmasStarted();
        this.onBackPressed();
    }

    // Static entry used by the observer in observeViewModel.
    public static final void updateStartButton(ChristmasOnBoardingActivity activity, boolean showStartLabel) {
        activity.setStartButtonLabel(showStartLabel);
    }

    private final void setStartButtonLabel(boolean start) {
        ((Button)this.findCachedView(ViewIds.btn_start)).setText(start?R.string.start:R.string.christmas_started);
    }

    private final void openTree() {
        // Unlike the congratulations screen, this screen is not finished, so Back from the tree
        // returns here.
        this.startActivity(ChristmasTreeActivity.Companion.createIntent(this));
    }

    private final void openPrize() {
        this.startActivity(ChristmasPrizeActivity.companion.newIntent(this));
    }

    @Override
    public void onClick(View it) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        Integer viewId = it != null?Integer.valueOf(it.getId()):null;
        if(viewId != null && viewId.intValue() == R.id.btn_prize) {
            this.openPrize();
        } else {
            if(viewId != null && viewId.intValue() == R.id.btn_start) {
                this.completeOnboarding();
            } else {
                if(viewId != null && viewId.intValue() == R.id.btn_view_tree) {
                    this.openTree();
               } else {
                    if(viewId != null && viewId.intValue() == R.id.close) {
                        this.onBackPressed();
                    }
                }
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

              /**
               * Returns a plain intent with no extras or flags; a null context fails the check.
               */
              public final Intent createIntent(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return new Intent(context, ChristmasOnBoardingActivity.class);
        }
    }

    // Looks views up once and keeps them by id.
    @Override
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Repeated calls return the instance the provider already holds for this activity, so both
     * observers and the start button share one view model.
     */
    protected ChristmasOnBoardingViewModel obtainViewModel() {

        final ViewModel vm = ViewModelProviders.of(this, viewModelProviderFactory).get(ChristmasOnBoardingViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(vm, "ViewModelProviders.of(th…ingViewModel::class.java)");
        return (ChristmasOnBoardingViewModel)vm;
    }

    @Override
    public AdsAwareViewModel getViewModel() {
        return obtainViewModel();
    }

    @Override
    public ViewModelProvider.Factory getViewModelProviderFactory() {

        final Injection injection = Injection.getInstance();
        final AppPreferences preferencesRepository = injection.providePreferences();
        Intrinsics.checkExpressionValueIsNotNull(preferencesRepository, "injection.providePreferences()");
        final NetworkConnectivity connectivity = injection.provideConnectivity();
        Intrinsics.checkExpressionValueIsNotNull(connectivity, "injection.provideConnectivity()");
        final ChristmasRepository christmasRepository = injection.provideChristmasRepository();
        Intrinsics.checkExpressionValueIsNotNull(christmasRepository, "injection.provideChristmasRepository()");

        final ViewModel baseViewModel = new ChristmasOnBoardingViewModel(preferencesRepository, connectivity, christmasRepository);
        return new ViewModelFactory(baseViewModel);
    }
}
