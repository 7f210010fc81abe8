/*
 * Backs the no-ads purchase screen with three LiveData streams: the variant, the formatted price
 * title and the unlocked state. onIntent publishes the variant taken from the launching intent.
 * start subscribes to the "no_ads" feature unlock and to the stored price, adding both
 * subscriptions to the inherited compositeDisposable. loadPrice passes the stored product id to
 * the base class's payment request.
 */
package com.brivirel.coloring_book.ui.premium

import androidx.lifecycle.MutableLiveData
import android.content.Intent
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel
import com.brivirel.coloring_book.utils.PriceFormatter
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class NoAdsViewModel(prefsRepository: AppPreferences,
                     connectivity: NetworkConnectivity,
                     priceFormatter: PriceFormatter) : BasePremiumViewModel(prefsRepository, connectivity) {

    private val priceFormatter = priceFormatter
    private val variantLiveData: MutableLiveData<NoAdsVariant> = MutableLiveData()
    private val titleLiveData: MutableLiveData<String> = MutableLiveData()
    private val noAdsLiveData: MutableLiveData<Boolean> = MutableLiveData()

    override fun onIntent(intent: Intent?) {
        super.onIntent(intent)
        // The variant comes from the "ARG_VARIANT" extra and is posted, so observers receive it on
        // the main thread.
        val variant = intent?.getSerializableExtra("ARG_VARIANT") as NoAdsVariant
        variantLiveData.postValue(variant)
    }
  
    override fun start() {
        super.start()
        // The filter drops false emissions, so noAdsLiveData only ever receives true, once the
        // feature is unlocked.
        FeatureUnlocker
                .observeFeatureUnlocked("no_ads")
                .filter { it == true }
                .subscribe { noAdsLiveData.postValue(it) }
                .let { compositeDisposable.add(it) }

        // Each emitted price is run through priceFormatter before being posted as the title.
        prefsRepository.noAdsInAppPrice()
                .asObservable()
                .map { priceFormatter.format(it) }
                .subscribe { titleLiveData.postValue(it) }
                .let { compositeDisposable.add(it) }
    }

    /**
     * Returns the formatted price title stream; nothing is logged here.
     */
    fun logImpression() : MutableLiveData<String> = titleLiveData

    fun getNoAdsState(): MutableLiveData<Boolean> {
        return noAdsLiveData
    }

    fun getVariantData(): MutableLiveData<NoAdsVariant> = variantLiveData

    fun loadPrice() {
        // Starts the payment for the stored no-ads product
        val price = prefsRepository.noAdsInappProductId.get()
        super.onPaymentRequest(price)
    }

    companion object {
    }
}
