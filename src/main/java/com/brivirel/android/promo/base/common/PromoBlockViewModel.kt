/*
 * Loads slide content from bundled assets, the server or a saved local copy, and publishes a
 * slides query paired with that content through LiveData. loadContent chooses the source and
 * stores the result in the content field; buildSlidesQuery and the premium/online listener read
 * that field later. When a server or file load fails, the bundled content is loaded once instead.
 * subscribeToEvents reloads content when the online-and-premium state no longer matches the
 * content's premium flag. onCleared disposes all pending work.
 */
package com.brivirel.android.promo.base.common

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.brivirel.android.promo.base.rest.RestApiImpl
import com.brivirel.android.slides.core.R
import com.brivirel.android.slides.core.data.Connectivity
import com.brivirel.android.slides.core.data.FilesTools
import com.brivirel.android.slides.core.data.SlidesPrefs
import com.brivirel.android.slides.core.model.SlidesContent
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 *
 * ViewModel that encapsulates logic of loading and caching data from server
 * also provides [LiveData] containing [Pair] of slides query to [SlidesContent]
 */
class PromoBlockViewModel(
    private val restApiImpl: RestApiImpl,
    private val filesTools: FilesTools,
    private val prefs: SlidesPrefs,
    private val connectivity: Connectivity,
    private val version: String,
    private val resources: Resources,
    private val rootDirectory: File,
    private val dirOfContent: String
) : ViewModel() {
    /**
     * Set to dirOfContent for each emitted slide, then posted to stringLiveData once loading
     * completes.
     */
    private var contentDirName: String = ""
    private var configName: String = ""

    /**
     * Holds whatever content loaded last, assigned inside the load callables before any slide is
     * emitted.
     */
    private var content: SlidesContent = SlidesContent()

    /**
     * Slides query paired with the loaded content
     */
    val contentLiveData: MutableLiveData<Pair<String, SlidesContent>> = MutableLiveData()
    private val stringLiveData: MutableLiveData<String> = MutableLiveData()
    private val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the latest premium state, so a subscriber that arrives later still gets the current
     * value.
     */
    private val premiumSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val disposables: d.b.b.b_2 = d.b.b.b_2()

    fun getStringLiveData(): MutableLiveData<String> {
        return stringLiveData
    }

    private fun buildSlidesQuery(
        slidesContent: SlidesContent,
        isForTablet: Boolean,
        isPremium: Boolean
    ): String {
        var slidesPath = ""
        slidesContent.slides?.let {
            // A non-premium user keeps only slides marked free. The device filter then keeps
            // tablet or phone slides. A null flag counts as false in both filters.
            it.filter { slide ->

                return@filter if (!isPremium) {
                    slide.isFree ?: false
                } else {
                    true
                }
            }
                .filter { slide ->
                    return@filter if (isForTablet) {
                        slide.isForTablet ?: false
                    } else {
                        slide.isForPhone ?: false
                    }
                }.forEach { slide ->
                    slidesPath += "$SLIDES[]=${slide.id}&"
                }

            // Strips the trailing "&". Slides 3 and 7 give "slides[]=3&slides[]=7&", which becomes
            // "slides[]=3&slides[]=7". If no slide passes, the string stays empty.
            if (slidesPath.length > 1) {
                slidesPath = slidesPath.substring(0 until slidesPath.length - 1)
            }
        }
        return slidesPath
    }

    /**
     *  Joins the parts into one string
     */
    private fun buildUrl(device: String, locale: String, size: String, version: String): String {
        // Forms the configuration key that is compared with prefs.configName. For example,
        // "phone", "en_US", "1920x1080" and version "2" give "phoneen_US[1080, 1920]2".
        var url = device + locale + "${normalizeSize(size)}$version"
        return url
    }

    /**
     * "1920x1080" splits into [1920, 1080], sorts to [1080, 1920] and becomes "[1080, 1920]", so
     * both orientations give the same key. Any part that is not a number falls back to the raw
     * string.
     */
    private fun normalizeSize(s: String) = try {
        s.split("x").map { it.toInt() }.sorted().toString()
    } catch (e: Exception) {
        s
    }

    /**
     * @param isForceUpdate if true updates data from server
     */
    internal fun loadContent(
        isPremium: Boolean,
        isForTablet: Boolean,
        baseSize: String,
        isOffline: Boolean = false,
        isForceUpdate: Boolean = false
    ) {
        log("Start load content")
        loadingLiveData.postValue(true)

        val device: String = getDeviceType()
        val rootDir = rootDirectory.absolutePath

        //generates ID that represents the combination of parameters
        //that affects on content selection
        val configName = buildUrl(device, getLocaleString(), baseSize, version)
        val configChanged = configName != prefs.configName
        // Time passed since the last successful server update. A value of at least one day forces
        // a server call.
        val currentTime = System.currentTimeMillis() - prefs.lastUpdateTime
        val isDayOver = currentTime >= DAY_IN_MILLIS

        log("Is config changed=$configChanged, isDayOver=$isDayOver, forceUpdateFromServer=$isForceUpdate")
        // Going to the server on any one of these three triggers. The isOffline branch below is
        // checked first and always wins over them.
        val isServerCall = isDayOver || isForceUpdate || configChanged
        disposables.b(
                when {
            isOffline -> {
                log("From Assets")
                // Each branch stores the loaded content in the field before the slides are split
                // out for emission.
                Observable.fromCallable { filesTools.copyFromAssets(dirOfContent, rootDir).also { content = it } }
                    .subscribeOn(d.b.i.b_2.b())
            }
            isServerCall -> {
                log("From Server")
                restApiImpl.getContent(device, getLocaleString(), baseSize, version)
                    .subscribeOn(d.b.i.b_2.b())
                    .map { response ->
                        filesTools.saveContent(rootDir, response).also { content = it }
                    }
            }
            else -> {
                log("From File System")
                Observable.fromCallable { filesTools.readContent(rootDir).also { content = it } }
                    .subscribeOn(d.b.i.b_2.b())
            }
        }
            .flatMapIterable { it.slides ?: emptyList() }
            .filter { slide -> File(slide.path).exists() }
            .subscribe(
                {
                    contentDirName = dirOfContent
                    // Runs once for each existing slide, so the pair may be posted several times.
                    // If no file exists, nothing is posted, although the completion handler still
                    // runs.
                    contentLiveData.postValue(Pair(buildSlidesQuery(content, isForTablet, isPremium), content))
                },
                {
                    log("load error $it", j.c.b.e.b_2.ERROR)
                    loadingLiveData.postValue(false)
                    // falls back to the bundled content
                    if (!isOffline) {
                        // Retries only from assets. Because this call passes isOffline true, a
                        // second failure does not recurse.
                        loadContent(isPremium, isForTablet, baseSize, true)
                    }
                },
                {
                    loadingLiveData.postValue(false)
                    log("Content loaded successfully")
                    // The key and timestamp are saved only after a server load succeeds, so a
                    // failed or offline load leaves the next call free to try the server again.
                    if (isServerCall && !isOffline) {
                        prefs.configName = configName
                        prefs.lastUpdateTime = System.currentTimeMillis()
                    }
                    this.configName = configName
                    stringLiveData.postValue(contentDirName)
                }
            ))
    }

    private fun getScreenSize(manager: WindowManager): String {
        val metrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        // Reported as width x height, and so depends on orientation; normalizeSize later removes
        // that difference.
        return "${width}x$height"
    }

    private fun dispose() {
        log("Dispose")
        disposables.dispose()
    }

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    private fun log(message: String, level: j.c.b.e.b_2 = j.c.b.e.b_2.DEBUG) {

    }

    /**
     * @return value that describes
     * type of device
     */
    private fun getDeviceType() : String {
        return if (resources.getBoolean(R.bool.is_device_tablet)) {
            DEVICE_TABLET
        } else {
            DEVICE_MOBILE
        }
    }

    /**
     * @return locale and country info ex. en_US, ru_RU, etc..
     */
    private fun getLocaleString(): String {
        var locale = Locale.getDefault()
        // A locale with no country repeats the language, so "de" becomes "de_DE". The "in_ID"
        // locale is reported as "id_ID".
        return if (TextUtils.isEmpty(locale.country)) {
            val language = locale.language
            language + "_" + language.toUpperCase()
        } else if (locale.toString() == "in_ID") {
            "id_ID"
        } else {
            locale.toString()
        }
    }

    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    fun loadDefaultContent(windowManager: WindowManager) {
        log("Load content")
        // Loads as premium, with no offline or forced-update flags.
        loadContent(true, resources.getBoolean(R.bool.is_device_tablet), getScreenSize(windowManager))
    }

    fun setPremiumState(isPremium: Boolean) {
        // distinctUntilChanged in subscribeToEvents ignores repeats of the same state.
        premiumSubject.onNext(isPremium)
    }

    fun subscribeToEvents(windowManager: WindowManager) {
        log("Subscribe On Premium And Online Events")
        disposables.b(d.b.i_2.a(
                connectivity.observeOnline(),
                premiumSubject.distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST),
                { isOnline: Boolean, isPremium: Boolean ->
                    Pair(isOnline, isPremium)
                })
            .b(d.b.i.b_2.b())
            .b { twoParams: Pair<Boolean, Boolean> ->
                content.premium?.let { isPremium ->
                    if ((twoParams.first && twoParams.second) != (isPremium == 1)) {
                        // Reloads when "online and premium" disagrees with the loaded content's
                        // premium flag of 1. When offline, the bundled content is used. A null
                        // flag skips the check.
                        loadContent(
                            twoParams.second,
                            resources.getBoolean(R.bool.is_device_tablet),
                            getScreenSize(windowManager),
                            !twoParams.first,
                            false
                        )
                    }
                }
            })
    }

    companion object {
        private val DEVICE_TABLET: String = "tablet"
        private val DEVICE_MOBILE: String = "phone"

        private val SLIDES: String = "slides"

        /**
         * One day in milliseconds, 86 400 000.
         */
        private val DAY_IN_MILLIS: Long = TimeUnit.DAYS.toMillis(1)
    }
}
