/*
 * Holds the prize screen's state on top of the shared Christmas view model. It exposes a coloring
 * URL stream that the activity watches to open the editor, and a preference write that marks the
 * prize as claimed. The tree image loader is built lazily on first access. It reports into this
 * same coloringUrl LiveData and runs its work under the base class's composite disposable.
 */
package com.brivirel.coloring_book.christmas.prize;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.christmas.util.ChristmasTreeImageLoader;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.f2prateek.rx.preferences2.Preference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ChristmasPrizeViewModel
  extends BaseChristmasViewModel
{
  /**
   * Kotlin property metadata for the lazy christmasTreeImageLoader delegate; entry 0 names that
   * property.
   */
  static final KProperty[] delegatedProperties = { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ChristmasPrizeViewModel.class), "christmasTreeImageLoader", "getChristmasTreeImageLoader()Lcom/brivirel/coloring_book/christmas/util/ChristmasTreeImageLoader;")) };
  private final MutableLiveData<String> coloringUrl;
  private final Lazy christmasTreeImageLoader;
  private final ImageRepository imagesRepository;
  
  public ChristmasPrizeViewModel(AppPreferences preferences, NetworkConnectivity connectivity, ChristmasRepository christmasRepository, ImageRepository imagesRepository)
  {
    super(preferences, connectivity, christmasRepository);
    this.imagesRepository = imagesRepository;
    this.coloringUrl = new MutableLiveData();
    // LazyKt.lazy defaults to synchronized mode, so the loader is created at most once even if
    // several threads touch it first.
    this.christmasTreeImageLoader = LazyKt.lazy(new Function0<ChristmasTreeImageLoader>()
    {
      @Override
      public ChristmasTreeImageLoader invoke()
      {
        return new ChristmasTreeImageLoader(ChristmasPrizeViewModel.this.getCompositeDisposable(), ChristmasPrizeViewModel.this.getColoringUrl(), ChristmasPrizeViewModel.this.imagesRepository);
      }
    });
  }
  
  public final void claimPrize()
  {
    // Writing true to the prize-claimed preference is the only change made; a repeat call writes
    // true again.
    Preference<Boolean> localPreference = this.prefsRepository.getPrizeClaimedPreference();
    localPreference.set(Boolean.valueOf(true));
  }
  
  /**
   * Exposed as mutable so the loader can post into it, while the activity only reads it.
   */
  public final MutableLiveData<String> getColoringUrl()
  {
    return this.coloringUrl;
  }
}
