/*
 * Loads promotional slide content and publishes it through LiveData. Each load picks one source:
 * unzipped bundled assets, a server download that is unzipped, or files already in the content
 * directory. It scans that source for an html page and a json config, then posts the page path,
 * with a slide query appended, together with the parsed config. A failed server or disk load falls
 * back to assets, and a failed asset load posts to errors. Network changes and the value from
 * setOnlineState are combined so that each change reloads, and every subscription lives in one
 * CompositeDisposable cleared in onCleared.
 */
package com.brivirel.android.promo.webcontent

import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivirel.mandala.coloring.book.R
import com.brivirel.android.content.ContentUnzipper
import com.brivirel.android.content.NetworkMonitor
import com.brivirel.android.content.SliderPreferences
import com.brivirel.android.config.model.SlidesConfigModel
import com.brivirel.android.config.network.ConfigApiClient
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Single
import org.koin.core.logger.Level
import timber.log.Timber
import java.io.File
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

internal class PromoContentViewModel(
    private val restApi: ConfigApiClient,
    private val filesTools: ContentUnzipper,
    private val prefs: SliderPreferences,
    private val connectivity: NetworkMonitor,
    private val version: String,
    private val resources: Resources,
    private val rootDirectory: File,
    private val dirOfContent: String
) : ViewModel() {
    val content = MutableLiveData<Pair<String, SlidesConfigModel>>()
    val errors = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Holds the latest value from setOnlineState and replays it to a new subscriber, so a
     * resubscribe after a view is recreated reloads at once.
     */
    private val onlineState = BehaviorSubject.create<Boolean>()
    private val disposables = CompositeDisposable()
    private var onlineAndPremium: Disposable? = null

    /**
     * These three are overwritten as files arrive and read on completion, so a load that finds no
     * html file posts the previous path.
     */
    private var htmlPath = ""
    private var slidesQuery = ""
    private var config = SlidesConfigModel()


    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    private fun dispose() {
        log("Dispose")
        disposables.dispose()
    }

    private fun getDeviceType(): String {
        return if(resources.getBoolean(R.bool.is_device_tablet)) "tablet" else "phone"
    }

    private fun getLocaleCode(): String {
        val locale = Locale.getDefault()
        // With no country, the language is doubled, e.g. "en" gives "en_EN".
        return if (TextUtils.isEmpty(locale.country)) {
            "${locale.language}_${locale.language.toUpperCase()}"
        } else {
            val code = locale.toString()
            if (code == "in_ID") "id_ID" else code
        }
    }

    private fun screenSize(manager: WindowManager): String {
        val display = DisplayMetrics()
        manager.defaultDisplay.getMetrics(display)
        return "${display.widthPixels}x${display.heightPixels}"
    }

    fun setOnlineState(isOnline: Boolean) {
        onlineState.onNext(isOnline)
    }

    fun subscribeToOnlineAndPremium(windowManager: WindowManager) {
        log("Subscribe On Premium And Online Events")
        // A recreated view subscribes again, so the previous subscription and its window manager
        // are dropped first.
        onlineAndPremium?.let { disposables.remove(it) }
        disposables.add(
            Flowable.combineLatest(
                connectivity.observeOnline(),
                onlineState.distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST),
                CombineOnlineAndPremium
            )
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    // The pair is (network online, setOnlineState value), so the second element
                    // becomes byInternet and the first becomes checkInternet.
                    loadData(it.second, it.first, screenSize(windowManager))
                })
                .also { onlineAndPremium = it }
        )
    }

    fun loadContent(windowManager: WindowManager) {
        log("Load content")
        // A manual load treats byInternet as true and takes checkInternet from the current
        // connectivity check.
        loadData(byInternet = true, checkInternet = connectivity.isOnline(), dimens = screenSize(windowManager))
    }

    private fun formatDimensions(dimens: String): String = try {
        // Keeps the larger side, e.g. "1080x1920" gives "1920". Input that doesn't parse is
        // returned unchanged.
        dimens.split("x").map { it.toInt() }.max().toString()
    } catch (ex: Exception) {
        dimens
    }

    private fun buildUrl(deviceType: String, localeCode: String, dimens: String, version: String): String {
        // The parts are joined without separators, e.g. "phone", "en_US", "1920" and the version.
        // The result is used only as a key compared with the stored one.
        return "$deviceType${localeCode}${formatDimensions(dimens)}$version"
    }

    private fun buildSlidesQuery(slides: SlidesConfigModel, checkInternet: Boolean, checkPremium: Boolean): String {
        val slidesQuery = StringBuilder("")
        // When checkPremium is false, only slides allowed offline pass. Then checkInternet false
        // keeps free slides and true keeps paid ones. A null flag counts as false.
        slides.slideModels?.let { list ->
            list.filter { slide ->
                when (checkPremium) {
                    false -> slide.isAllowOffline ?: false
                    else -> true
                }
            }.filter { slide ->
                when (checkInternet) {
                    false -> slide.isFree ?: false
                    else -> slide.isPaid ?: false
                }
            }.forEach { slide -> slidesQuery.append("slides[]=${slide.id}&") }
        }
        // Strips the trailing "&", e.g. "slides[]=3&slides[]=7&" becomes "slides[]=3&slides[]=7".
        // With no slides kept, the result is "".
        return slidesQuery.toString().let { string -> if(string.length > 1) string.substring(0..string.length-2) else "" }
    }

    private fun log(msg: String, level: Level = Level.DEBUG) {
        when (level) {
            Level.ERROR -> Timber.tag("D_PROMO_BLOCK").e("%s [%s]", msg, dirOfContent)
            else -> Timber.tag("D_PROMO_BLOCK").d("%s [%s]", msg, dirOfContent)
        }
    }

    private fun loadData(byInternet: Boolean, checkInternet: Boolean, dimens: String, fromAssets: Boolean = false,
                         forceUpdateFromServer: Boolean = false) {
        log("Start load content")
        loading.postValue(true)

        val deviceType = getDeviceType()
        val localeCode = getLocaleCode()
        val dirPath = rootDirectory.absolutePath
        val configQuery = buildUrl(deviceType, localeCode, dimens, version)

        // A changed device, locale, screen size or version forces a download even within the day.
        val isConfigChanged = configQuery != prefs.sliderRequestConfig
        val tooMuchTimeElapsed = System.currentTimeMillis() - prefs.dataUpdate >= TimeUnit.DAYS.toMillis(1)

        log("Is config changed=$isConfigChanged, isDayOver=$tooMuchTimeElapsed, forceUpdateFromServer=$forceUpdateFromServer")

        val isUpdateFromServer = tooMuchTimeElapsed || forceUpdateFromServer || isConfigChanged

        disposables.add(
            when {
                fromAssets -> {
                    log("From Assets")
                    // Used only as the fallback after a failed load, so the recursion stops here.
                    Single.fromCallable(Callable{filesTools.unzipAssets(dirPath)}).subscribeOn(Schedulers.io())
                }
                isUpdateFromServer -> {
                    log("From Server")
                    // A null body makes the !! throw, which reaches the error consumer and falls
                    // back to assets.
                    restApi
                        .fetchConfig(deviceType, localeCode, dimens, version)
                        .subscribeOn(Schedulers.io())
                        .map{response ->
                            filesTools.unzipSource(
                                dirPath, response.body()!!.source()
                            )
                        }
                }
                else -> {
                    log("From File System")
                    // listFiles returns null for a missing directory, and RxJava 2 turns a null
                    // from fromCallable into an error, which also falls back to assets.
                    Single.fromCallable(Callable { File("$dirPath${File.separator}$dirOfContent").listFiles() })
                        .subscribeOn(Schedulers.io())
                }
            }
                .flattenAsObservable(FileArrayToList)
                .filter(HtmlJsonFileFilter)
                .subscribe(
                    Consumer { file ->
                        when (file.extension) {
                            "html" -> htmlPath = file.absolutePath
                            "json" -> {
                                // The parameter names cross over here: byInternet is passed as
                                // checkInternet, and checkInternet as checkPremium.
                                config = filesTools.parseConfig(filesTools.readFileAsString(file))
                                slidesQuery =
                                    buildSlidesQuery(config, checkInternet = byInternet, checkPremium = checkInternet)
                            }
                        }
                    },
                    Consumer {
                        log(it.toString(), Level.ERROR)
                        it.printStackTrace()
                        // The retry drops forceUpdateFromServer and reloads from assets.
                        if (fromAssets.not()) {
                            loadData(byInternet, checkInternet, dimens, fromAssets = true)
                        } else {
                            errors.postValue(it.toString())
                        }
                    },
                    Action {
                        log("SUCCESS")
                        content.postValue(Pair("$htmlPath?$slidesQuery", config))
                        // Asset loads don't record the time or key, so the next load tries the
                        // server again.
                        if (isUpdateFromServer && fromAssets.not()) {
                            prefs.setDataUpdate(System.currentTimeMillis())
                            prefs.setSliderRequestConfig(configQuery)
                        }
                        loading.postValue(false)
                    }
                )
        )
    }

    /**
     * Matches on the whole absolute path, so a directory name containing either word lets every
     * file through.
     */
    object HtmlJsonFileFilter : Predicate<File> {
        override fun test(file: File): Boolean = (file.absolutePath.contains("html") || file.absolutePath.contains("json"))
    }

    object FileArrayToList : Function<Array<File>, List<File>> {
        override fun apply(it: Array<File>): List<File> = it.toList()
    }

    object CombineOnlineAndPremium : BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> {
        override fun apply(online: Boolean, premium: Boolean): Pair<Boolean, Boolean> {
            return Pair(online, premium)
        }
    }
}
