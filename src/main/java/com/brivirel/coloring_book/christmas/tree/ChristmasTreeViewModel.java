/*
 * Feeds the Christmas tree screen three LiveData streams: the toy list as name/claimed pairs, the
 * unlocked flag from preferences, and a coloring URL filled in by a lazily built tree image
 * loader. start() subscribes to the repository's toys and to the unlocked preference. Both
 * subscriptions go into the base class's composite disposable, which the loader also uses.
 * reload() triggers the loader, creating it on its first call. Values are posted with postValue,
 * so the sources may emit on any thread.
 */
package com.brivirel.coloring_book.christmas.tree;

import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.christmas.base.BaseChristmasViewModel;
import com.brivirel.coloring_book.christmas.util.ChristmasTreeImageLoader;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.data.repository.christmas.ChristmasRepository;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ChristmasTreeViewModel
  extends BaseChristmasViewModel
{
  static final KProperty[] delegatedProperties = { (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ChristmasTreeViewModel.class), "christmasTreeImageLoader", "getChristmasTreeImageLoader()Lcom/brivirel/coloring_book/christmas/util/ChristmasTreeImageLoader;")) };
  /**
   * Kept here as well as passed to super, because start() reads getToys from this field.
   */
  private final ChristmasRepository christmasRepository;
  private final Lazy christmasTreeImageLoader;
  private final MutableLiveData<String> coloringUrlLiveData;
  private final ImageRepository imagesRepository;
  /**
   * Each pair holds a toy name and whether it is claimed, in the order the repository emits them.
   */
  private final MutableLiveData<List<Pair<String, Boolean>>> toysLiveData;
  private final MutableLiveData<Boolean> unlockedLiveData;
  
  public ChristmasTreeViewModel(AppPreferences preferences, NetworkConnectivity connectivity, ChristmasRepository christmasRepository, ImageRepository imagesRepository)
  {
    super(preferences, connectivity, christmasRepository);
    this.christmasRepository = christmasRepository;
    this.imagesRepository = imagesRepository;
    this.toysLiveData = new MutableLiveData();
    this.coloringUrlLiveData = new MutableLiveData();
    this.unlockedLiveData = new MutableLiveData();
    this.christmasTreeImageLoader = LazyKt.lazy(new Function0<ChristmasTreeImageLoader>()
    {
      @Override
      public ChristmasTreeImageLoader invoke()
      {
        return new ChristmasTreeImageLoader(ChristmasTreeViewModel.this.getCompositeDisposable(), ChristmasTreeViewModel.this.getColoringUrlLiveData(), ChristmasTreeViewModel.this.imagesRepository);
      }
    });
  }
  
  private final ChristmasTreeImageLoader getChristmasTreeImageLoader()
  {
    // getValue builds the loader on its first call and returns that same instance afterwards; the
    // property entry is read only as metadata.
    Lazy localLazy = this.christmasTreeImageLoader;
    KProperty localProperty = delegatedProperties[0];
    return (ChristmasTreeImageLoader)localLazy.getValue();
  }
  
  public final MutableLiveData<String> getColoringUrlLiveData()
  {
    return this.coloringUrlLiveData;
  }
  
  public final MutableLiveData<List<Pair<String, Boolean>>> getToysLiveData()
  {
    return this.toysLiveData;
  }
  
  public final MutableLiveData<Boolean> getUnlockedLiveData()
  {
    return this.unlockedLiveData;
  }
  
  public final void reload()
  {
    // The first call constructs the loader with the coloring URL LiveData, then asks it to load.
    getChristmasTreeImageLoader().load();
  }
  
  @Override
  protected void start()
  {
    super.start();
    // An error from either stream is only logged, and in RxJava an error also ends that stream, so
    // later toy or flag changes are not seen.
    getCompositeDisposable().addAll(new Disposable[] { this.christmasRepository.getToys().subscribe((Consumer)new Consumer()
    {
      public final void postToys(List<? extends ChristmasToy> toys)
      {
        MutableLiveData toysLiveData = ChristmasTreeViewModel.this.getToysLiveData();
        Iterable toyIterable = (Iterable)toys;
        // Presizes the list to the toy count when toys is a Collection, and to 10 otherwise; for
        // example, 3 toys give a capacity of 3.
        int capacity = CollectionsKt.collectionSizeOrDefault(toyIterable, 10);
        Collection pairs = new ArrayList(capacity);
        Iterator iterator = toyIterable.iterator();
        while (iterator.hasNext())
        {
          ChristmasToy toy = (ChristmasToy)iterator.next();
          String name = toy.getName();
          // Only the name and claimed flag are kept, so a claimed toy named Star becomes the pair
          // (Star, true).
          pairs.add(new Pair(name, toy.isClaimed()));
        }
        // postValue hands the list to the main thread; if several lists post before that runs,
        // only the latest is delivered.
        toysLiveData.postValue((List)pairs);
      }
      
      @Override
      public void accept(Object value)
      {
        postToys((List)value);
      }
    }, (Consumer)ToysErrorHandler.instance) });
    CompositeDisposable localCompositeDisposable = getCompositeDisposable();
    AppPreferences localPreferencesRepository = this.prefsRepository;
    localCompositeDisposable.add(localPreferencesRepository.getUnlockedPreference().asObservable().subscribe((Consumer)new Consumer()
    {
      public final void postUnlocked(Boolean paramAnonymousBoolean)
      {
        // Each emitted flag is forwarded unchanged, and LiveData keeps the last one for observers
        // that attach later.
        ChristmasTreeViewModel.this.getUnlockedLiveData().postValue(paramAnonymousBoolean);
      }
      
      @Override
      public void accept(Object paramAnonymousObject)
      {
        postUnlocked((Boolean)paramAnonymousObject);
      }
    }, (Consumer)PreferencesErrorHandler.instance));
  }
}
