/*
 * Decides which subscription products the app offers and stores their prices. It runs once per
 * start request on an IntentService worker thread. The stored product ids are reused unless this
 * is a first run for a non-paying user with no saved track id. In that case the remote
 * configuration is downloaded and one test group is picked by weighted random choice, with fixed
 * defaults on any gap. If billing is available, a BillingProcessor is then created and the worker
 * blocks on a latch. The billing callbacks load SKU details in the background, write prices and
 * ids on the UI thread, and release the latch; afterwards the subscription config is flagged
 * ready.
 */
package com.brivirel.coloring_book.premium;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivirel.billing.config.ProductConfig;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.json.JsonConverter;
import com.brivirel.coloring_book.data_manager.model.app_config_model.ABTestInfo;
import com.brivirel.coloring_book.data_manager.model.app_config_model.AppConfiguration;
import com.brivirel.coloring_book.data_manager.model.app_config_model.SubsABItem;
import com.brivirel.coloring_book.l.api.ServerUrls;
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod;
import com.f2prateek.rx.preferences.Preference;

import timber.log.Timber;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class SubscribtionsManageService extends IntentService implements BillingProcessor.IBillingHandler
{
	private static final String ACTION_SUBS_AB_TEST_INIT_START = "com.brivirel.coloring_book.premium.action.SUBS_AB_TEST_INIT_START";

	/**
	 * Set while a test group is being chosen, and cleared once a group or the defaults are
	 * applied.
	 */
	private boolean abTestInProgress;
	private BillingProcessor billingProcessor;
	private Map<SubscriptionPeriod, String> productIds;
	/**
	 * Counted down once, by onBillingError or after the SKU details are processed, so the worker
	 * in onHandleIntent can go on. The latch also makes detailsLoaded, which is written on the UI
	 * thread, visible to that worker.
	 */
	private final CountDownLatch latch = new CountDownLatch(1);
	private boolean detailsLoaded;

	public SubscribtionsManageService()
	{
		super("SubscribtionsAbTestService");
	}

	public static void start(final Context context)
	{
		Timber.d("start");
		Intent intent = new Intent(context, SubscribtionsManageService.class);
		intent.setAction(ACTION_SUBS_AB_TEST_INIT_START);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(final Intent intent)
	{
		Timber.d("onHandleIntent");
		if (intent != null && ACTION_SUBS_AB_TEST_INIT_START.equals(intent.getAction()))
		{
			boolean needCheckingAbTest = !((Boolean) AppComponent.getInstance().getAbTestStarted().get());

			boolean userIsPayer = ((Boolean) AppComponent.getInstance().getUserIsPayer().get());

			boolean abTestConfigExist = !TextUtils.isEmpty((String) AppComponent.getInstance().getLdTrackId().get());

			// Any one of these skips choosing a group: payers keep their products, a test that has
			// already started is not run again, and a saved track id means a choice was already
			// applied. In that case the product ids saved in preferences are reused as they are.
			if (userIsPayer || !needCheckingAbTest || abTestConfigExist)
			{
				ensureDefaultSku();
				AppComponent.getInstance().getSubsConfigReady().set(true);
				productIds = buildProductIds((String) AppComponent.getInstance().getWeekProductId().get(), (String) AppComponent.getInstance().getMonthProductId()
						.get(), (String) AppComponent.getInstance().getYearProductId().get());
			}
			else
			{
				Timber.d("abTestInProgress");
				abTestInProgress = true;
				Timber.d("AB Test Started Timeout");
				// The test is marked as started before the download, so a failed or empty download
				// is not retried on later starts.
				AppComponent.getInstance().getAbTestStarted().set(true);
				AppConfiguration config = null;
				try
				{
					config = fetchAppConfiguration();
				}
				catch (final Exception e)
				{
					Timber.e(e);
				}
				if (config == null || config.getAbTest() == null || config.getAbTest().isEmpty())
				{
					Timber.d("ab config wasn't loaded");
					applyDefaultConfig();
				}
				else
				{
					final List<ABTestInfo> abTestInfos = config.getAbTest();
					int probabilitySum = 0;
					for (final ABTestInfo abTestInfo : abTestInfos)
					{
						probabilitySum += abTestInfo.getProbability();
					}
					ABTestInfo abTestInfoResult = null;
					if (probabilitySum > 0)
					{
						// This is a weighted pick: a number in 1..sum is compared against running
						// totals. With weights 30 and 70 the sum is 100, and a draw of 45 passes
						// the first total of 30 and stops at 100, choosing the second group. Each
						// group therefore wins in proportion to its weight.
						int randomProbability = 1 + new Random().nextInt(probabilitySum);
						int counter = 0;
						for (final ABTestInfo abTestInfo : abTestInfos)
						{
							counter += abTestInfo.getProbability();
							if (randomProbability <= counter)
							{
								abTestInfoResult = abTestInfo;
								break;
							}
						}
						boolean abTestSetupSuccess = false;
						SubsABItem subsABItemResult = null;

						if (abTestInfoResult != null)
						{
							Timber.d("abTestInfoResult %s", abTestInfoResult.toString());
							// Group names link a test entry to its product set. The loop does not
							// stop at a match, so if two items share a name, the last one wins.
							for (final SubsABItem subsABItem : config.getAbTestSubs())
							{
								if (abTestInfoResult.getSubsGroup().equals(subsABItem.getGroupName()))
								{
									subsABItemResult = subsABItem;
								}
							}
							abTestSetupSuccess = subsABItemResult != null;
						}

						Timber.d("abTestSetupSuccess %b", abTestSetupSuccess);
						if (abTestSetupSuccess)
						{
							productIds = buildProductIds(subsABItemResult.getWeekProductId(),
									subsABItemResult.getMonthProductId(),
									subsABItemResult.getYearProductId());
							abTestInProgress = false;
							Timber.d("apply following ab config %s, %s", abTestInfoResult.toString(), subsABItemResult.toString());
							// save LD trackID
							String trackID = abTestInfoResult.getLdTrackId();
							AppComponent.getInstance().getLdTrackId().set(trackID);
							// enable Appboy
							String appboyTrackId = config.getAppboyEnabled();
							// The flag is on only when the config gives a non-empty track id equal
							// to the chosen group's id.
							boolean appboyEnabled = !TextUtils.isEmpty(appboyTrackId) && TextUtils.equals(appboyTrackId,
									trackID);
							AppComponent.getInstance().getAppboyEnabled().set(appboyEnabled);
							Timber.d("isLuckyChance %b, getSubsPromoScreenType %s", abTestInfoResult.isLuckyChance(),
									abTestInfoResult.getSubsPromoScreenType());
							AppComponent.getInstance().getLuckyChance().set(abTestInfoResult.isLuckyChance());
							// save promo screen type
							AppComponent.getInstance().getSubsPromoScreenType().set(abTestInfoResult.getSubsPromoScreenType());
							AppComponent.getInstance().getMonthlyLuckyChance().set(subsABItemResult.getMonthlyLuckyChance());
							AppComponent.getInstance().getFreeTrialType().set(abTestInfoResult.getFreeTrialType());
							AppComponent.getInstance().getTrialProductId().set(subsABItemResult.getTrialProductId());
							AppComponent.getInstance().getSubsConfigReady().set(true);
						}
						else
						{
							Timber.d("apply ab config failed");
							applyDefaultConfig();
						}
					}
					else
					{
						Timber.d("wrong probability");
						applyDefaultConfig();
					}
				}
			}

			// Without the billing service nothing further runs, so prices stay as stored and the
			// ready flag is whatever was set above.
			if (BillingProcessor.isIabServiceAvailable(getApplicationContext()))
			{
				if (billingProcessor != null)
				{
					// A processor left over from an earlier intent handled by this same service
					// instance is released before a new one is created.
					billingProcessor.release();
				}

				String googlePublickKey = ProductConfig.getInstance().getConfig()
						.getGooglePublicKey();
				billingProcessor = new BillingProcessor(getApplicationContext(), googlePublickKey, this);
				Timber.d("wait");
				try
				{
					// Blocks the worker until onBillingError or the SKU update counts the latch
					// down. An interrupt just ends the wait early, and detailsLoaded may then
					// still be false.
					latch.await();
				}
				catch (final InterruptedException e)
				{
					Timber.e(e);
				}
				Timber.d("finish");
				Timber.d("productsRefreshSuccess %b, abTestInProgress %b", detailsLoaded, abTestInProgress);
				boolean weekSubscriptionEnabled = ((Boolean) AppComponent.getInstance().getWeekSubscriptionEnabled().get());
				// Week subscriptions are switched on once a full set of SKU details has loaded,
				// and this code never switches them off.
				if (!weekSubscriptionEnabled && detailsLoaded)
				{
					AppComponent.getInstance().getWeekSubscriptionEnabled().set(true);
				}
				AppComponent.getInstance().getSubsConfigReady().set(true);
			}
		}
	}

	/**
	 * The fallback for each failed A/B path sets the built-in product ids and the default track
	 * id. It also turns video onboarding off and the swipe tutorial on in the stored app
	 * configuration, if one exists. Unlike the success path, it does not set the ready flag; that
	 * is left to the billing step.
	 */
	private void applyDefaultConfig()
	{
		abTestInProgress = false;
		productIds = defaultProductIds();
		ensureDefaultSku();
		AppConfiguration appConfiguration = (AppConfiguration) AppComponent.getInstance().getAppConfiguration().get();
		if (appConfiguration != null)
		{
			appConfiguration.setVideoOnboarding(false);
			appConfiguration.setSwipeTutorial(true);
			AppComponent.getInstance().getAppConfiguration().set(appConfiguration);
		}
	}

	private Map<SubscriptionPeriod, String> defaultProductIds()
	{
		return buildProductIds("com.brivirel.mandala.coloring.book.week_v2",
				"com.brivirel.mandala.coloring.book.month_v2",
				"com.brivirel.mandala.coloring.book.year_v2");
	}

	/**
	 * The map always has exactly three entries, one per period, even when an id is null, because
	 * fetchSkuDetails needs all three.
	 */
	private Map<SubscriptionPeriod, String> buildProductIds(final String weekProductId, final String monthProductId, final String yearProductId)
	{
		Map<SubscriptionPeriod, String> ids = new HashMap<>();
		ids.put(SubscriptionPeriod.Week, weekProductId);
		ids.put(SubscriptionPeriod.Month, monthProductId);
		ids.put(SubscriptionPeriod.Year, yearProductId);
		return ids;
	}

	/**
	 * Stores a fixed fallback track id only when none is saved, so a track id saved from a chosen
	 * group is kept.
	 */
	private void ensureDefaultSku()
	{
		boolean abTestConfigExist = !TextUtils.isEmpty((String) AppComponent.getInstance().getLdTrackId().get());
		if (!abTestConfigExist)
		{
			AppComponent.getInstance().getLdTrackId().set("YYA00001");
		}
	}

	/**
	 * Each call builds a fresh client and Retrofit instance, with the base URL from
	 * ServerUrls.redirect using a config key and a default. execute() runs the request
	 * synchronously on the worker thread. A network failure throws IOException, and body() is null
	 * for an unsuccessful response, which the caller treats as a missing config.
	 */
	private AppConfiguration fetchAppConfiguration() throws IOException
	{
		final OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

		final CBDataManager.AdConfigurationService adConfigurationService =

				new Retrofit.Builder().client(okHttpClient).baseUrl(ServerUrls.redirect("ads.config.url", "https://appsettings.vendor.example/"))
						.addConverterFactory(JsonConverter.getInstance().getConverterFactory())
						.addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build()
						.create(CBDataManager.AdConfigurationService.class);

		return adConfigurationService.getAdConfigurationDataSync().execute().body();
	}


	@Override
	public void onProductPurchased(final String productId, final TransactionDetails details)
	{
	}

	@Override
	public void onPurchaseHistoryRestored()
	{

	}

	@Override
	public void onBillingError(final int errorCode, final Throwable error)
	{
		Timber.d("onBillingError %d", errorCode);
		// Any billing error releases the waiting worker and leaves detailsLoaded unchanged, so
		// prices are not updated.
		latch.countDown();
	}

	@Override
	public void onBillingInitialized()
	{
		Timber.d("onBillingInitialized");
		// The SKU lookup starts only after the processor is initialised, and its end releases the
		// latch.
		updateSubscriptions();
	}

	private void updateSubscriptions()
	{
		Timber.d("Updating of subscriptions details");
		// The lookups run on a background executor because they may block. The map and the retry
		// flag are packed into a two-element list and handed to a continuation on the UI thread.
		Task.call(new Callable<List<Object>>()
		{
			@Override
			public List<Object> call() throws Exception
			{

				final Pair<Map<SubscriptionPeriod, SkuDetails>, Boolean> skuDetails =
						fetchSkuDetails(productIds);

				final Map<SubscriptionPeriod, SkuDetails> details;
				final boolean needRetry;
				if (skuDetails != null)
				{
					details = skuDetails.first;
					needRetry = skuDetails.second;
				}
				else
				{
					details = null;
					needRetry = false;
				}
				return Arrays.asList(details, needRetry);
			}

		}, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<List<Object>, Object>()
		{
			@Override
			public Object then(final Task<List<Object>> task) throws Exception
			{
				try
				{
					if (!task.isFaulted())
					{
						List<Object> details = task.getResult();

						Map<SubscriptionPeriod, SkuDetails> detailsMap = (Map<SubscriptionPeriod, SkuDetails>) details
								.get(0);

						boolean needRetry = (boolean) details.get(1);

						// Details count as loaded only when no lookup asked for a retry and all
						// three periods are present. For example, finding two of three SKUs sets
						// needRetry and skips every price update.
						needRetry |= detailsMap == null ||
								detailsMap.keySet().size() < 3;
						detailsLoaded = !needRetry;
						Timber.d("needRetry %b, detailsMap == null %b", needRetry, detailsMap == null);
						if (detailsMap != null)
						{
							Timber.d("detailsMap.keySet().size() %d", detailsMap.keySet().size());
						}
						if (detailsLoaded)
						{
							Timber.d("subs update success");
							applyPrices(detailsMap, SubscriptionPeriod.Week);
							applyPrices(detailsMap, SubscriptionPeriod.Month);
							applyPrices(detailsMap, SubscriptionPeriod.Year);
						}
						else
						{
							Timber.d("subs update fail");
						}
					}
				}
				finally
				{
					// Counting down in finally releases the worker even if the task faulted or
					// writing the prices threw.
					latch.countDown();
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	private Pair<Map<SubscriptionPeriod, SkuDetails>, Boolean> fetchSkuDetails(final Map<SubscriptionPeriod, String> productIds)
	{
		Map<SubscriptionPeriod, SkuDetails> detailsMap = new EnumMap<>(SubscriptionPeriod.class);

		// With fewer than three ids, an empty map is returned with retry set. Otherwise the
		// lookups stop at the first period whose details are missing or whose lookup threw, and
		// the periods found so far are returned with retry set. Only a full pass returns retry
		// false.
		if (productIds != null && productIds.size() >= 3)
		{
			final Set<Map.Entry<SubscriptionPeriod, String>> entrySet = productIds.entrySet();

			for (final Map.Entry<SubscriptionPeriod, String> entry : entrySet)
			{
				final SubscriptionPeriod subscriptionPeriod = entry.getKey();
				final String productId = entry.getValue();
				SkuDetails details = null;
				try
				{
					details = getSkuDetails(productId);
				}
				catch (Exception e)
				{
					// a failed lookup counts as missing details
				}
				if (details == null)
				{
					return new Pair<>(detailsMap, true);
				}
				detailsMap.put(subscriptionPeriod, details);
			}
		}
		else
		{
			return new Pair<>(detailsMap, true);
		}

		return new Pair<>(detailsMap, false);
	}

	private SkuDetails getSkuDetails(final String productId)
	{
		return billingProcessor != null ? billingProcessor
				.getSubscriptionListingDetails(productId) : null;
	}


	/**
	 * Copies one period's displayed price text and billing product id into that period's
	 * preferences. The caller runs this only after all three periods have loaded, so the details
	 * are present.
	 */
	private void applyPrices(final Map<SubscriptionPeriod, SkuDetails> detailsMap, final SubscriptionPeriod period)
	{
		SkuDetails details = detailsMap.get(period);

		Preference<String> priceSetting = null;
		Preference<String> productIdSetting = null;

		switch (period)
		{
			case Week:
				priceSetting = AppComponent.getInstance().getWeekPrice();
				productIdSetting = AppComponent.getInstance().getWeekProductId();
				break;
			case Month:
				priceSetting = AppComponent.getInstance().getMonthPrice();
				productIdSetting = AppComponent.getInstance().getMonthProductId();
				break;
			case Year:
				priceSetting = AppComponent.getInstance().getYearPrice();
				productIdSetting = AppComponent.getInstance().getYearProductId();
		}
		if (priceSetting != null)
		{
			priceSetting.set(details.priceText);
		}
		if (productIdSetting != null)
		{
			productIdSetting.set(details.productId);
		}
	}
}
