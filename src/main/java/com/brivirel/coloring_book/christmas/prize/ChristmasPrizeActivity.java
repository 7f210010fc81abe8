package com.brivirel.coloring_book.christmas.prize;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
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
   * Single shared Companion instance; call newIntent on it to build the launch Intent.
   */
  public static final Companion companion = new Companion();
  private HashMap viewCache;
  
  private final void observeViewModel()
  {
    // Observers are bound to this activity's lifecycle, so they get values only while it is
    // started and are removed on destroy.
    getPrizeViewModel().getColoringUrl().observe(this, (Observer)new Observer()
    {
      public final void handleColoringUrl(String paramAnonymousString)
      {
        // A null URL is ignored, so clearing the value never opens the coloring screen.
        if (paramAnonymousString != null) {
          ChristmasPrizeActivity.this.startActivity(ColoringActivity.newIntent((Context)ChristmasPrizeActivity.this, paramAnonymousString, false));
        }
      }
      
      @Override
      public void onChanged(Object paramAnonymousObject)
      {
        handleColoringUrl((String)paramAnonymousObject);
      }
    });
    getPrizeViewModel().getPageCount().observe(this, (Observer)new Observer()
    {
      public final void handleClaimedCount(Long paramAnonymousLong)
      {
        ChristmasPrizeActivity localChristmasPrizeActivity = ChristmasPrizeActivity.this;
        // The prize button is only shown once the count reaches 12
        boolean bool = (paramAnonymousLong != null) && (paramAnonymousLong.longValue() == 12L);
        localChristmasPrizeActivity.setPrizeButtonVisible(bool);
      }
      
      @Override
      public void onChanged(Object paramAnonymousObject)
      {
        handleClaimedCount((Long)paramAnonymousObject);
      }
    });
  }
  
  private final void openGallery()
  {
    // Disabled before leaving so a second tap can't claim twice or open two galleries; onResume
    // turns it back on.
    setPrizeButtonEnabled(false);
    getPrizeViewModel().claimPrize();
    // The prize is recorded before the gallery opens, so it stays claimed even if the gallery is
    // closed at once.
    startActivity(GalleryCategoryActivity.newIntent((Context)this, "40"));
  }
  
  private final void setPrizeButtonEnabled(boolean paramBoolean)
  {
    // Disabled is shown as half transparency as well as being non-clickable.
    Button localButton = (Button)getView(ViewIds.btn_view_prize);
    localButton.setEnabled(paramBoolean);
    ((Button)getView(ViewIds.btn_view_prize)).setAlpha(paramBoolean ? 1.0F : 0.5F);
  }
  
  private final void setPrizeButtonVisible(boolean paramBoolean)
  {
    Button localButton = (Button)getView(ViewIds.btn_view_prize);
    // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button also gives up its layout space.
    int i = paramBoolean ? 0 : 8;
    localButton.setVisibility(i);
  }
  
  @Override
  public View getView(int paramInt)
  {
    // The map is created on first lookup and holds view references for the activity's lifetime.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View localView2 = (View)this.viewCache.get(Integer.valueOf(paramInt));
    View localView1 = localView2;
    // A null result is stored too, but because of this check the next call will look it up again.
    if (localView2 == null)
    {
      localView1 = findViewById(paramInt);
      this.viewCache.put(Integer.valueOf(paramInt), localView1);
    }
    return localView1;
  }
  
  protected ChristmasPrizeViewModel getPrizeViewModel()
  {
    // The provider returns the same view model for this activity on every call, so each
    // getPrizeViewModel call shares its state.
    ViewModel localViewModel = ViewModelProviders.of((FragmentActivity)this, this.viewModelProviderFactory).get(ChristmasPrizeViewModel.class);
    return (ChristmasPrizeViewModel)localViewModel;
  }
  
  @Override
  public AdsAwareViewModel getViewModel()
  {
    return (AdsAwareViewModel)getPrizeViewModel();
  }
  
  @Override
  public ViewModelProvider.Factory getViewModelProviderFactory()
  {
    // A new ChristmasPrizeViewModel is built on every call, wired to the shared Injection
    // repositories.
    Injection localInjection = Injection.getInstance();
    AppPreferences localPreferencesRepository = localInjection.providePreferences();
    NetworkConnectivity localConnectivity = localInjection.provideConnectivity();
    ChristmasRepository localChristmasRepository = localInjection.provideChristmasRepository();
    ImageRepository localImagesRepository = localInjection.provideImageRepository();
    return (ViewModelProvider.Factory)new ViewModelFactory((ViewModel)new ChristmasPrizeViewModel(localPreferencesRepository, localConnectivity, localChristmasRepository, localImagesRepository));
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView != null) {}
    // A null view gives a null id, which matches neither button and does nothing.
    for (Integer localInteger = Integer.valueOf(paramView.getId());; localInteger = null)
    {
      if ((localInteger == null) || (localInteger.intValue() != R.id.btn_view_prize))
      {
        if ((localInteger != null) && (localInteger.intValue() == R.id.close)) {
          onBackPressed();
        }
        return;
      }
      openGallery();
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_christmas_prize);
    ((Button)getView(ViewIds.btn_view_prize)).setOnClickListener((View.OnClickListener)this);
    ((ImageView)getView(ViewIds.close)).setOnClickListener((View.OnClickListener)this);
    // Runs after setContentView so getView finds the real views and handlers can change the button
    // at once.
    observeViewModel();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Re-enables the button disabled in openGallery when the user comes back.
    setPrizeButtonEnabled(true);
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public final Intent newIntent(Context paramContext)
    {
      return new Intent(paramContext, ChristmasPrizeActivity.class);
    }
  }
}
