/*
 * Loads remote A/B configuration through Houston and copies it into app preferences. start builds
 * the Houston client, passing the stored ldTrackId only while no attribution has been received,
 * and arms a 3-second main-thread timer that hands the client to HoustonStartSubscriber. When
 * attribution arrives, onAttributionChanged disposes that timer and applies the data: weighted
 * picks for premium type and LTO screen variant are resolved first, then each field is bound to
 * its preference. It then subscribes to further updates and persists the received flag and track
 * id. The timer and updates subscriptions are kept as fields so they can be disposed later.
 */
package com.brivirel.coloring_book.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.f2prateek.rx.preferences2.Preference;

import com.brivirel.android.houston.Houston;
import com.brivirel.android.houston.HoustonAttribution;
import com.brivirel.android.houston.HoustonConfig;
import com.brivirel.android.houston.web.ConfigAdapterFactory;
import com.brivirel.coloring_book.core.config.ConfigStateNotifier;
import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.coloring_book.limited_offer.LtoBehavior;
import com.brivirel.coloring_book.limited_offer.LtoScreen;
import com.brivirel.coloring_book.ui.premium.NoAdsVariant;
import com.brivirel.coloring_book.utils.WeightedRandomPicker;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;

import io.reactivex.functions.Cancellable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class ABTest implements Houston.AttributionListener<AppConfig> {

  /**
   * The latest applied config, stored after its weighted fields have been resolved.
   */
  private AppConfig houstonData;
  private Disposable timerSubscription;
  /**
   * Holds the current updates subscription so the next attribution can replace it instead of
   * adding another observer.
   */
  private Disposable attributionSubscription;

  private final PrefsRepository prefsRepository;
  private final Context context;

  public ABTest(PrefsRepository prefsRepository, Context context) {
    this.prefsRepository = prefsRepository;
    this.context = context;
  }

  // Picks one entry by weight; without entries falls back to the Houston value, then to the default
  private <T> T resolveValue(Map<T, Integer> values, T houstonValue, T defaultValue) {
    // A null or empty weight map skips the random pick altogether.
    if (values != null && !values.isEmpty()) {
      List<WeightedValue<T>> weightedValues = new ArrayList<>();
      for (Map.Entry<T, Integer> entry : values.entrySet()) {
        weightedValues.add(new WeightedValue<>(entry.getKey(), entry.getValue()));
      }
      // The picker chooses among the entries by their weights. If it returns null, the method
      // falls through to the Houston value.
      WeightedValue<T> value = (WeightedValue<T>) new WeightedRandomPicker().pick(weightedValues);
      if (value != null) {
        return value.getValue();
      }
    }
    // For example, if the map is null and the Houston value is null, the default is returned. Any
    // non-empty map that yields a pick overrides a non-null Houston value.
    return houstonValue == null ? defaultValue : houstonValue;
  }

  /**
   * Defaults are resolved before the data is stored and bound, so the preferences receive the
   * resolved picks rather than the raw values.
   */
  private void applyData(AppConfig data) {
    applyLtoDefaults(data);
    houstonData = data;
    bindPrefs(data);
  }

  public void start() {
    HoustonConfig config = new HoustonConfig.Builder()
        .appId("YOUR_HOUSTON_APP_ID")
        .apiKey("YOUR_HOUSTON_API_KEY")
        .assetConfigPath("houston/config.json")
        .configUrl("https://config.example/uploads/config/" +
            "YOUR_HOUSTON_APP_ID" +
            "/4.14.json")
        .build();

    Houston.Builder<AppConfig> houstonBuilder = new Houston.Builder<>();

    houstonBuilder.context(context);
    houstonBuilder.config(config);
    houstonBuilder.listener(this);
    houstonBuilder.adapterFactory(new AdapterFactory());

    String ldTrackId = prefsRepository.ldTrackId().get();
    // After the first attribution sets houstonAttributionReceived, later starts no longer pass the
    // track id.
    if (!TextUtils.isEmpty(ldTrackId) && !prefsRepository.houstonAttributionReceived().get()) {
      houstonBuilder.ldTrackId(ldTrackId);
    }

    Cancellable houston = houstonBuilder.build();

    scheduleHouston(houston);
  }

  @Override
  public void onAttributionChanged(HoustonAttribution<AppConfig> result) {
    // Disposing the timer means the start subscriber does not run if attribution arrives before
    // the 3 seconds are up.
    if (timerSubscription != null) timerSubscription.dispose();
    applyData(result.getData());

    // Disposing the old updates subscription keeps repeated attributions from stacking observers.
    if (attributionSubscription != null) attributionSubscription.dispose();
    attributionSubscription = result.getUpdates().subscribe(new AttributionObserver(this));

    // These values are persisted only after the data has been applied, and they change how the
    // next start builds the client.
    prefsRepository.houstonAttributionReceived().set(true);
    prefsRepository.ldTrackId().set(result.getLdTrackId());
  }

  private void scheduleHouston(Cancellable houston) {
    // The 3000 ms delay is observed on the main thread.
    timerSubscription = Observable.timer(3000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HoustonStartSubscriber(houston));
  }

  private void bindPrefs(AppConfig data) {
    PrefsBinder binder = PrefsBinder.INSTANCE;

    // bind$default with mask 4 leaves the callback argument at its Kotlin default
    Preference<PremiumType> premiumType = prefsRepository.premiumType();
    PrefsBinder.bind$default(binder, premiumType, data.getPremiumType(), null, 4, null);

    Preference<Integer> publishLimit = prefsRepository.publishLimit();
    PrefsBinder.bind$default(binder, publishLimit, data.getPublishLimit(), null, 4, null);

    Preference<String> lifetimeInappId = prefsRepository.lifetimeInappId();
    // lifetimeInappId is the only preference bound with a callback, an AttributionCallback that
    // holds this ABTest.
    binder.bind(lifetimeInappId, data.getLifetimeInappId(), new AttributionCallback(this));

    Preference<LtoBehavior> ltoBehavior = prefsRepository.ltoBehavior();
    PrefsBinder.bind$default(binder, ltoBehavior, data.getLtoBehavior(), null, 4, null);

    Preference<LtoScreen> ltoScreenVariant = prefsRepository.ltoScreenVariant();
    PrefsBinder.bind$default(binder, ltoScreenVariant, data.getLtoScreenVariant(), null, 4, null);

    Preference<Integer> ltoSession = prefsRepository.ltoSession();
    PrefsBinder.bind$default(binder, ltoSession, data.getLtoSession(), null, 4, null);

    Preference<Long> ltoDurationAfterPremium = prefsRepository.ltoDurationAfterPremium();
    PrefsBinder.bind$default(binder, ltoDurationAfterPremium, data.getLtoDurationAfterPremium(), null, 4, null);

    Preference<Long> ltoDurationOnStart = prefsRepository.ltoDurationOnStart();
    PrefsBinder.bind$default(binder, ltoDurationOnStart, data.getLtoDurationOnStart(), null, 4, null);

    Preference<String> monthDiscountId = prefsRepository.subscriptionIdMonthDiscount();
    PrefsBinder.bind$default(binder, monthDiscountId, data.getSubscriptionIdMonthDiscount(), null, 4, null);

    Preference<String> yearDiscountId = prefsRepository.subscriptionIdYearDiscount();
    PrefsBinder.bind$default(binder, yearDiscountId, data.getSubscriptionIdYearDiscount(), null, 4, null);

    Preference<String> onboardingType = prefsRepository.onboardingType();
    PrefsBinder.bind$default(binder, onboardingType, data.getOnboardingType(), null, 4, null);

    Preference<String> onboardingBehavior = prefsRepository.onboardingBehavior();
    PrefsBinder.bind$default(binder, onboardingBehavior, data.getOnboardingBehavior(), null, 4, null);

    Preference<NoAdsVariant> noAdsScreen = prefsRepository.noAdsScreen();
    PrefsBinder.bind$default(binder, noAdsScreen, data.getNoAdsScreen(), null, 4, null);

    Preference<String> noAdsProductId = prefsRepository.noAdsInappProductId();
    PrefsBinder.bind$default(binder, noAdsProductId, data.getNoAdsInappProductId(), null, 4, null);

    Preference<String> coinsProductId = prefsRepository.coinsUnlimitedInAppProductId();
    PrefsBinder.bind$default(binder, coinsProductId, data.getCoinsUnlimitedInAppProductId(), null, 4, null);

    Preference<Boolean> freeImagesForRewarded = prefsRepository.freeImagesForRewarded();
    PrefsBinder.bind$default(binder, freeImagesForRewarded,
        data.getFreeImagesForRewarded() != null && data.getFreeImagesForRewarded() == 1, null, 4, null);

    // Listeners are notified only after every preference has been bound.
    ConfigStateNotifier.notifyConfigApplied();
  }

  private void applyLtoDefaults(AppConfig data) {
    // Falls back to PremiumType.LIFETIME and LtoScreen.Variant1 when there are no weights and
    // Houston sent no value.
    data.setPremiumType(resolveValue(data.getPremiumTypeWeights(), data.getPremiumType(), PremiumType.LIFETIME));
    data.setLtoScreenVariant(resolveValue(data.getLtoScreenVariantWeights(), data.getLtoScreenVariant(), LtoScreen.Variant1));
  }

  /**
   * Tells Houston which class the configuration is parsed into.
   */
  public static final class AdapterFactory extends ConfigAdapterFactory<AppConfig> {
    /**
     * @return the config class this factory works with.
     */
    @Override
    public Class<AppConfig> getConfigClass() {
      return AppConfig.class;
    }
  }

  /**
   * Pairs one value from a weight map with its weight so that WeightedRandomPicker can choose
   * among them.
   */
  public static final class WeightedValue<T> implements WeightedRandomPicker.WeightedItem {

    private final int weight;
    private final T value;

    public WeightedValue(T value, int weight) {
      this.value = value;
      this.weight = weight;
    }

    @Override
    public int getWeight() {
      return weight;
    }

    public T getValue() {
      return value;
    }
  }
}
