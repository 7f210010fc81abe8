/*
 * Drives the coloring screen's left tool panel. It loads the texture list, mirrors the colorizer's
 * current texture bitmap and id, and tracks premium status, all into LiveData for the view. User
 * actions such as expanding the menu, toggling textures or picking a background become one-shot
 * events. A texture change goes through the colorizer first, then an unlock check decides whether
 * it is available. An unavailable texture produces an open-premium event after a short delay.
 */
package com.brivirel.coloring_book.edit

import android.graphics.Bitmap
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.consent.gate.DelegatingFlags
import com.brivirel.coloring_book.data.model.content.Texture
import com.brivirel.coloring_book.texture.repository.TextureInteractor
import com.brivirel.coloring_book.edit.texture.TextureModel
import com.brivirel.coloring_book.image.loader.ResourceLoader
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Every subscription made here is added to compositeDisposable or viewModelDisposable, both
 * inherited from AdsAwareViewModel.
 */
class ColoringLeftToolsViewModel(
    private val prefsRepository: AppPreferences,
    private val magicPhotoTapCounter: DelegatingFlags,
    private val texturesRepository: TextureInteractor,
    private val bundledContent: ResourceLoader,
    private val colorizer: Colorizer,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : AdsAwareViewModel() {

    /**
     * Bound to the looper of the thread that builds the view model, and used only to delay the
     * premium-texture event.
     */
    private val handler = Handler()
    private val completableSubject = PublishSubject.create<Boolean>()
    private val showMagicPromoEvent = SingleLiveEvent<Boolean>()
    private val pickBackGroundEvent = SingleLiveEvent<Boolean>()
    private val openPremiumTextureEvent = SingleLiveEvent<String>()
    private val textureChangedEvent = SingleLiveEvent<TextureModel>()
    private val textureAvailableEvent = SingleLiveEvent<Pair<Boolean, TextureModel>>()
    private val texturesVisibilityEvent = SingleLiveEvent<Boolean>()
    private val expandMenuEvent = SingleLiveEvent<Boolean>()
    private val closeLeftToolsEvent = SingleLiveEvent<Boolean>()
    private val updateTexturesList = SingleLiveEvent<Boolean>()

    private val textureIdData by lazy { MutableLiveData<String>() }
    private val textureData = MutableLiveData<Bitmap>()
    private val texturesData = MutableLiveData<List<TextureModel>>()
    private val premiumData = MutableLiveData<Boolean>()

    /**
     * The init block runs after the property initializers above it, so every LiveData and event
     * already exists when start() begins posting. Subscriptions therefore start at construction,
     * not on a later call.
     */
    init {
        start()
        // Premium changes arrive on an io thread, so postValue is used rather than setValue.
        viewModelDisposable.add(prefsRepository.isPremium.asObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe {
            premiumData.postValue(it)
        })
    }

    fun closeLeftTools() {
        closeLeftToolsEvent.setValue(true)
    }

    /**
     * The flag is recorded only for non-premium users, so premium taps never affect the background
     * gate in pickBackground.
     */
    fun incrementMagicBackgroundCounterIfNeeded(flag: Int) {
        if (!prefsRepository.isPremium.get()) {
            magicPhotoTapCounter.setFlag(flag)
        }
    }

    fun observeCloseLeftToolsEvent(): LiveData<Boolean> = closeLeftToolsEvent

    fun observeExpandMenuEvent(): LiveData<Boolean> = expandMenuEvent

    fun observeOpenPremiumTextureEvent(): LiveData<String> = openPremiumTextureEvent

    fun observePickBackGroundEvent(): LiveData<Boolean> = pickBackGroundEvent

    fun observePremium(): LiveData<Boolean> = premiumData

    fun observeShowMagicPromoEvent(): LiveData<Boolean> = showMagicPromoEvent

    fun observeTexture(): LiveData<Bitmap> = textureData

    fun observeTextureAvailableEvent(): LiveData<Pair<Boolean, TextureModel>> = textureAvailableEvent

    fun observeTextureChangedEvent(): LiveData<TextureModel> = textureChangedEvent

    fun observeTextureId(): LiveData<String> = textureIdData

    fun observeTextures(): LiveData<List<TextureModel>> = texturesData

    fun observeTexturesVisibilityEvent(): LiveData<Boolean> = texturesVisibilityEvent

    fun observeUpdateTexturesList(): LiveData<Boolean> = updateTexturesList

    fun onExpand(expand: Boolean) {
        expandMenuEvent.setValue(expand)
    }

    fun pickBackground() {
        compositeDisposable.add(
            FeatureUnlocker.isFeatureUnlockedAsync("magic_photo")
                .subscribe({
                    val magicPhotoFree = unlockedRemoteFeaturesStatusProvider.magicPhotoFree()
                    // If flag 0 is set, picking needs either the magic_photo unlock or the remote
                    // free switch; otherwise it is always allowed. For example, with flag 0 set,
                    // the feature locked and magicPhotoFree false, the result is false. With flag
                    // 0 clear, it is true whatever the unlock state.
                    val pickBgAllowed = when {
                        magicPhotoTapCounter.isFlagSet(0) -> {
                            val isPurchased = it || magicPhotoFree
                            isPurchased
                        }
                        else -> true
                    }

                    pickBackGroundEvent.postValue(pickBgAllowed)
                }, { e: Throwable -> Timber.e(e) })
        )
    }

    fun setIsMagicPromoShown() {
        prefsRepository.isMagicPromoShown.set(true)
    }

    /**
     * Until setIsMagicPromoShown has stored true, this fires the promo event instead of picking.
     * Afterwards, it goes straight to the unlock check in pickBackground.
     */
    fun showMagicPromoIfNeed() {
        if (prefsRepository.isMagicPromoShown.get()) {
            pickBackground()
        } else {
            showMagicPromoEvent.call()
        }
    }

    fun showTextures(show: Boolean) {
        texturesVisibilityEvent.setValue(show)
    }

    override fun start() {
        super.start()
        compositeDisposable.add(texturesRepository.getTextures().map(::convertToTextureModels)
            .subscribe({ texturesData.postValue(it) }, { Timber.e(it) }))
        // On an error from the id stream, "0" is posted as the id, and that subscription then
        // ends.
        compositeDisposable.add(colorizer.observeTextureId()
            .subscribe({ textureIdData.postValue(it) }, { textureIdData.postValue("0") }))
        compositeDisposable.add(colorizer.observeTexture().subscribe { textureData.postValue(it) })
    }

    fun textureUpdated() {
        completableSubject.onNext(true)
    }

    /**
     * The callback passed to changeTexture runs when the colorizer applies it. Because it uses
     * setValue, it must run on the main thread. It reports the change before the availability
     * check starts.
     */
    fun updateTexture(textureModel: TextureModel) {
        compositeDisposable.add(colorizer.changeTexture(textureModel) {
            textureChangedEvent.setValue(textureModel)
            checkTextureAndShowPremium(textureModel)
        }.subscribe())
    }

    fun updateTexturesList() {
        updateTexturesList.setValue(true)
    }

    private fun checkTextureAndShowPremium(texture: TextureModel) {
        compositeDisposable.add(
            FeatureUnlocker.isFeatureUnlockedAsync("textures")
                .subscribe({
                    val isFree = texture.isFree()
                    // A texture counts as available if any one of these holds: it is free, the
                    // textures feature is unlocked, its id is in the stored unlocked textures, or
                    // the remote switch makes textures free. For example, a paid texture with only
                    // its own id unlocked is still available.
                    val isAvailable = isFree || it ||
                            UnlockPrefsHelper.isFeatureUnlocked(prefsRepository.unlockedTextures, texture.id) ||
                            unlockedRemoteFeaturesStatusProvider.texturesFree()

                    if (!isAvailable) {
                        // The availability result is posted at once, and the open-premium event
                        // follows 600 ms later on the handler's thread.
                        handler.postDelayed({ revertTexture(texture.id) }, TEXTURE_PREMIUM_DELAY)
                    }
                    textureAvailableEvent.postValue(Pair(isAvailable, texture))
                }, { e: Throwable -> Timber.e(e) })
        )
    }

    private fun convertToTextureModels(it: List<Texture>): List<TextureModel> {
        return it.map { t -> TextureModel(t, bundledContent) }
    }

    private fun openPremiumTexture(textureId: String) {
        openPremiumTextureEvent.setValue(textureId)
    }

    /**
     * Only forwards the id to openPremiumTexture; no texture is changed inside this method.
     */
    private fun revertTexture(textureId: String) {
        openPremiumTexture(textureId)
    }

    companion object {
        /**
         * Delay in milliseconds, as taken by Handler.postDelayed.
         */
        const val TEXTURE_PREMIUM_DELAY = 600L
    }
}
