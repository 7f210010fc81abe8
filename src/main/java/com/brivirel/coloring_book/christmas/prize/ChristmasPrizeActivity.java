/*
 * Shows the Christmas prize screen, which has a close icon and a prize button. The button's
 * visibility follows the view model's page count, and a tap on it records the prize as claimed and
 * opens a gallery category. onCreate sets the layout, routes both clicks to onClick, then starts
 * observing the view model. onResume turns back on the prize button that openGallery turns off.
 * Views are looked up through a per-activity id cache, and the view model comes from a provider
 * scoped to this activity, so repeated getPrizeViewModel calls return the instance held for it.
 */
package com.brivirel.coloring_book.christmas.prize;

import androidx.lifecycle.Observer;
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
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.viewmodel.ViewModelFactory;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.gallery.GalleryCategoryActivity;
import com.brivirel.mandala.coloring.book.R;

import java.util.HashMap;

public final class ChristmasPrizeActivity
  extends BaseChristmasActivity
  implements View.OnClickListener
{
  /**
   * Holds the launch-intent factory; callers use
   * ChristmasPrizeActivity.companion.newIntent(context).
   */
  public static final Companion companion = new Companion();
  /**
   * Created on the first getView call and maps a view id to the view found for it.
   */
  private HashMap viewCache;
  
  private final void observeViewModel()
  {
    // Both observers are tied to this activity's lifecycle, so they get values only while it is
    // started and are removed when it is destroyed.
    getPrizeViewModel().getColoringUrl().observe(this, (Observer)new Observer()
    {
      public final void handleColoringUrl(String url)
      {
        // A null URL is ignored, so clearing the value opens nothing.
        if (url != null) {
          ChristmasPrizeActivity.this.startActivity(ColoringActivity.newIntent(ChristmasPrizeActivity.this, url, false));
        }
      }
      
      @Override
      public void onChanged(Object value)
      {
        handleColoringUrl((String)value);
      }
    });
    getPrizeViewModel().getPageCount().observe(this, (Observer)new Observer()
    {
      // Only a count of exactly 12 shows the button; 11, 13 or null hide it.
      public final void handleClaimedCount(Long claimedCount)
      {
        // The prize button is only shown once the count reaches 12
        ChristmasPrizeActivity.this.setPrizeButtonVisible((claimedCount != null) && (claimedCount.longValue() == 12L));
      }
      
      @Override
      public void onChanged(Object value)
      {
        handleClaimedCount((Long)value);
      }
    });
  }
  
  private final void openGallery()
  {
    // Turned off first, so a second tap before the gallery appears does not claim the prize and
    // launch the gallery again.
    setPrizeButtonEnabled(false);
    // The claim is written before the gallery starts, so the preference is already set when the
    // next screen appears.
    getPrizeViewModel().claimPrize();
    startActivity(GalleryCategoryActivity.newIntent(this, "40"));
  }
  
  private final void setPrizeButtonEnabled(boolean enabled)
  {
    ((Button)getView(ViewIds.btn_view_prize)).setEnabled(enabled);
    ((Button)getView(ViewIds.btn_view_prize)).setAlpha(enabled ? 1.0F : 0.5F);
  }
  
  private final void setPrizeButtonVisible(boolean visible)
  {
    // A hidden button is GONE, so it also gives up its layout space.
    ((Button)getView(ViewIds.btn_view_prize)).setVisibility(visible ? View.VISIBLE : View.GONE);
  }
  
  @Override
  public View getView(int viewId)
  {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View)this.viewCache.get(Integer.valueOf(viewId));
    if (view == null)
    {
      // On a miss the findViewById result is stored even when it is null, and a stored null reads
      // back as a miss, so that lookup repeats on the next call.
      view = findViewById(viewId);
      this.viewCache.put(Integer.valueOf(viewId), view);
    }
    return view;
  }
  
  protected ChristmasPrizeViewModel getPrizeViewModel()
  {
    return ViewModelProviders.of(this, this.viewModelProviderFactory).get(ChristmasPrizeViewModel.class);
  }
  
  @Override
  public AdsAwareViewModel getViewModel()
  {
    return getPrizeViewModel();
  }
  
  @Override
  public ViewModelProvider.Factory getViewModelProviderFactory()
  {
    // Each call builds a fresh ChristmasPrizeViewModel from the dependencies handed out by the
    // Injection singleton.
    Injection injection = Injection.getInstance();
    AppPreferences preferences = injection.providePreferences();
    NetworkConnectivity connectivity = injection.provideConnectivity();
    ChristmasRepository christmasRepository = injection.provideChristmasRepository();
    ImageRepository imagesRepository = injection.provideImageRepository();
    return new ViewModelFactory(new ChristmasPrizeViewModel(preferences, connectivity, christmasRepository, imagesRepository));
  }
  
  @Override
  public void onClick(View view)
  {
    if (view != null) {}
    // The body runs once: the prize button id opens the gallery, the close id acts like Back, and
    // any other id does nothing.
    for (Integer viewId = Integer.valueOf(view.getId());; viewId = null)
    {
      if ((viewId == null) || (viewId.intValue() != R.id.btn_view_prize))
      {
        if ((viewId != null) && (viewId.intValue() == R.id.close)) {
          onBackPressed();
        }
        return;
      }
      openGallery();
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_christmas_prize);
    ((Button)getView(ViewIds.btn_view_prize)).setOnClickListener(this);
    ((ImageView)getView(ViewIds.close)).setOnClickListener(this);
    // Called once here, since observers added in onCreate stay for the activity's whole life.
    observeViewModel();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Also runs on return from the gallery, undoing the disable done by openGallery.
    setPrizeButtonEnabled(true);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public final Intent newIntent(Context context)
    {
      // Plain intent with no extras; the screen needs no arguments.
      return new Intent(context, ChristmasPrizeActivity.class);
    }
  }
}
