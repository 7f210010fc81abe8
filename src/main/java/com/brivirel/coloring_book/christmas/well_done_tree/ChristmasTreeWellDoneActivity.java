/*
 * Shows the finished-tree screen. On creation it inflates the layout, gives each decoration
 * ImageView its drawable, and routes the prize button and close icon to onClick, which either
 * opens the prize screen or goes back. View lookups go through a per-instance cache map. The view
 * model comes from a factory whose preferences, connectivity and christmas repository are taken
 * from the Injection singleton.
 */
package com.brivirel.coloring_book.christmas.well_done_tree;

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
import com.brivirel.coloring_book.christmas.base.BaseChristmasActivity;
import com.brivirel.coloring_book.christmas.prize.ChristmasPrizeActivity;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class ChristmasTreeWellDoneActivity extends BaseChristmasActivity
    implements View.OnClickListener {

  public static final Companion Companion = new Companion();

  /**
   * Map from boxed view id to View, created on first use; it lives as long as this activity
   * instance.
   */
  private HashMap _$_findViewCache;

  /**
   * Returns the cached view when one is stored; otherwise it calls findViewById and stores the
   * result. A null result is stored too, but because get then returns null, the lookup is repeated
   * on the next call.
   */
  @Override
  public View _$_findCachedViewById(int viewId) {
    if (_$_findViewCache == null) _$_findViewCache = new HashMap();
    View view = (View) _$_findViewCache.get(viewId);
    if (view == null) {
      view = findViewById(viewId);
      _$_findViewCache.put(viewId, view);
    }
    return view;
  }


  /**
   * Sets the drawable for all twelve decoration views. It must run after setContentView, or the
   * lookups return null and the setImageResource calls throw NullPointerException.
   */
  private final void setToyImages() {
    ((ImageView) _$_findCachedViewById(ViewIds.bant)).setImageResource(R.drawable.toy_bant);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_first)).setImageResource(R.drawable.toy_ball_first);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_second)).setImageResource(R.drawable.toy_ball_second);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_third)).setImageResource(R.drawable.toy_ball_third);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_forth)).setImageResource(R.drawable.toy_ball_forth);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_fifth)).setImageResource(R.drawable.toy_ball_fifth);
    ((ImageView) _$_findCachedViewById(ViewIds.ball_six)).setImageResource(R.drawable.toy_ball_six);
    ((ImageView) _$_findCachedViewById(ViewIds.bell)).setImageResource(R.drawable.toy_bell);
    ((ImageView) _$_findCachedViewById(ViewIds.star)).setImageResource(R.drawable.toy_star);
    ((ImageView) _$_findCachedViewById(ViewIds.angel)).setImageResource(R.drawable.toy_angel);
    ((ImageView) _$_findCachedViewById(ViewIds.snowflake))
        .setImageResource(R.drawable.toy_snowflake);
    ((ImageView) _$_findCachedViewById(ViewIds.sugarcane))
        .setImageResource(R.drawable.toy_sugarcane);
  }


  /**
   * Starts the prize activity on top of this one without finishing it, so going back returns here.
   */
  private final void openPrizeScreen() {
    startActivity(ChristmasPrizeActivity.companion.newIntent(this));
  }


  /**
   * Asks ViewModelProviders for the view model scoped to this activity, so repeated calls within
   * the activity's lifetime return the same stored instance.
   */
  protected ChristmasTreeWellDoneViewModel createViewModel() {
    return ViewModelProviders
        .of(this, viewModelProviderFactory)
        .get(ChristmasTreeWellDoneViewModel.class);
  }


  @Override
  public AdsAwareViewModel getViewModel() {
    return createViewModel();
  }


  /**
   * Each call builds a new factory wrapping a newly constructed view model whose three
   * dependencies are fetched from the Injection singleton.
   */
  @Override
  public ViewModelProvider.Factory getViewModelProviderFactory() {
    Injection injection = Injection.getInstance();
    AppPreferences preferencesRepository = injection.providePreferences();
    NetworkConnectivity connectivity = injection.provideConnectivity();
    ChristmasRepository christmasRepository = injection.provideChristmasRepository();
    return new ViewModelFactory
            (new ChristmasTreeWellDoneViewModel
            (preferencesRepository, connectivity, christmasRepository));
  }


  /**
   * A null view gives a null id, so neither branch runs; ids other than the prize button and the
   * close icon are ignored.
   */
  @Override
  public void onClick(View view) {
    Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
    if (valueOf != null && valueOf.intValue() == R.id.btn_get_prize) {
      openPrizeScreen();
    } else if (valueOf != null && valueOf.intValue() == R.id.close) {
      onBackPressed();
    }
  }


  /**
   * The layout has to be set first, because setToyImages and the listener wiring both look up
   * views in it.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_christmas_tree_well_done);
    setToyImages();
    ((Button) _$_findCachedViewById(ViewIds.btn_get_prize)).setOnClickListener(this);
    ((ImageView) _$_findCachedViewById(ViewIds.close)).setOnClickListener(this);
  }


  /**
   * The constructor is private, so the static Companion field is the only instance.
   */
  public static final class Companion {
    private Companion() {
    }

    /**
     * Builds an explicit intent for this activity with no extras.
     */
    public final Intent createIntent(Context context) {
      return new Intent(context, ChristmasTreeWellDoneActivity.class);
    }
  }
}
