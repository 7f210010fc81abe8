/*
 * Sends three kinds of usage stats to three DownloadFacade endpoints: image downloads and views,
 * sound listens and durations, and video listens and durations. Each request also carries the
 * locale and the display size. A send happens only when the device is online and both of its JSON
 * strings are non-empty. Requests run on the io scheduler and are held in one CompositeDisposable,
 * so clear() cancels every pending request. On HTTP 200 the matching stored counters are reset,
 * and the image path also stamps the stats timestamp. Other status codes and errors are only
 * logged.
 */
package com.brivirel.coloring_book.analytics2

import android.content.Context
import android.graphics.Point
import android.text.TextUtils
import android.view.WindowManager
import com.brivirel.coloring_book.App
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.download.api.DownloadFacade
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber
import java.util.Locale

class StatsUploader(private val prefsRepository: AppPreferences,
                    private val configsUpdatePrefs: ConfigUpdateCache,
                    private val statsRepository: DownloadFacade) {
    /**
     * CompositeDisposable.clear disposes pending requests but leaves the container usable for
     * later sends.
     */
    private val disposables = CompositeDisposable()

    fun clear() = disposables.clear()

    fun sendSoundsStats() {
        // The !! throws NullPointerException if the preference yields null, whereas an empty
        // string just skips the upload.
        val listens = prefsRepository.soundsPlayCountersJson.get()!!
        val durations = prefsRepository.soundsDurationsJson.get()!!

        val crashManager = ColoringBookComponent.getInstance().networkConnectivity
        // If the device is offline or either string is empty, nothing is queued and nothing is
        // reset.
        if (crashManager.isOnline() && !TextUtils.isEmpty(listens) && !TextUtils.isEmpty(durations)) {
            Timber.d("sendSoundsStats: listens=%s durations=%s", listens, durations)

            val params = HashMap<String, String>()
            params["listens"] = listens
            params["durations"] = durations
            addLocaleInfo(params)
            addDeviceInfo(params)

            // The response is handled on the main thread. Errors go to SoundsErrorLogger, which
            // only logs, so the stored counters stay as they were.
            disposables.add(statsRepository.downloadFileV3(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ r -> handleSoundsResponse(r) }, SoundsErrorLogger))
        }
    }

    fun sendStats() {
        val downloadedJson = prefsRepository.downloadedImagesMap.get()!!
        val coloredJson = prefsRepository.editedImagesMap.get()!!

        val crashManager = ColoringBookComponent.getInstance().networkConnectivity
        if (crashManager.isOnline() && !TextUtils.isEmpty(downloadedJson) && !TextUtils.isEmpty(coloredJson)) {
            Timber.d("sendStats: downloadedJson=%s coloredJson=%s", downloadedJson, coloredJson)

            val params = HashMap<String, String>()
            params["downloads"] = if (TextUtils.isEmpty(downloadedJson)) "{}" else downloadedJson
            params["views"] = if (TextUtils.isEmpty(coloredJson)) "{}" else coloredJson
            addLocaleInfo(params)
            addDeviceInfo(params)
            // Image stats use the V2 endpoint, sounds use V3 and video uses V1.
            disposables.add(statsRepository.downloadFileV2(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ r -> handleStatsResponse(r) }, StatsErrorLogger))
        }
    }

    fun sendVideoStats() {
        // These preferences are read from the component's appSettings, not from the constructor's
        // prefsRepository.
        val listens = ColoringBookComponent.getInstance().appSettings.videoPlayCountersJson.get()!!
        val durations = ColoringBookComponent.getInstance().appSettings.videoDurationsJson.get()!!

        val crashManager = ColoringBookComponent.getInstance().networkConnectivity
        if (crashManager.isOnline() && !TextUtils.isEmpty(listens) && !TextUtils.isEmpty(durations)) {
            Timber.d("sendVideoStatsToServer: listens=%s durations=%s", listens, durations)

            val params = HashMap<String, String>()
            params["listens"] = listens
            params["durations"] = durations
            addLocaleInfo(params)
            addDeviceInfo(params)

            // Without observeOn, handleVideoResponse runs on an io scheduler thread, so its
            // preference writes happen off the main thread.
            disposables.add(statsRepository.downloadFileV1(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ r -> handleVideoResponse(r) }, VideoErrorLogger))
        }
    }

    fun resetVideoCounters() {
        prefsRepository.relaxingSoundsSessionCounter.set(0)
        // The current relaxingSoundId is copied into sessionTrackId as part of the reset.
        prefsRepository.sessionTrackId.set(prefsRepository.relaxingSoundId.get())
    }


    private fun handleSoundsResponse(r: Response<ResponseBody>) {
        if (r.code() == 200) {
            // This clears the map-typed sound preferences, not the JSON strings that
            // sendSoundsStats read.
            prefsRepository.soundsPlayCountersMap.set(HashMap())
            prefsRepository.soundsDurationsMap.set(HashMap())
            logSuccess(r)
        } else {
            logFailure(r)
        }
    }

    private fun handleStatsResponse(r: Response<ResponseBody>) {
        if (r.code() == 200) {
            // Resetting to "{}" keeps the value non-empty, so the next sendStats still passes its
            // emptiness check and sends empty objects.
            prefsRepository.downloadedImagesMap.set("{}")
            prefsRepository.editedImagesMap.set("{}")
            // Only a 200 on image stats writes the stats timestamp; sound and video successes do
            // not.
            configsUpdatePrefs.setStatsTimestamp(System.currentTimeMillis())
            logSuccess(r)
        } else {
            logFailure(r)
        }
    }

    private fun handleVideoResponse(r: Response<ResponseBody>) {
        if (r.code() == 200) {
            // Like the image path, this resets to "{}" rather than to an empty string, so the next
            // video send still goes out.
            prefsRepository.videoPlayCountersJson.set("{}")
            prefsRepository.videoDurationsJson.set("{}")
            logSuccess(r)
        } else {
            logFailure(r)
        }
    }

    private fun logSuccess(r: Response<ResponseBody>) =
            Timber.d("Success! status=%s , message=%s", r.code(), r.message())

    private fun logFailure(r: Response<ResponseBody>) =
            Timber.e("Failed! status=%s , message=%s", r.code(), r.message())

    @Suppress("DEPRECATION")
    private fun addDeviceInfo(map: HashMap<String, String>) {
        // Reports the display size in pixels as width x height; for example, 1080 by 1920 becomes
        // "1080x1920".
        val wm = App.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        map["device"] = String.format(Locale.getDefault(), "%sx%s", size.x, size.y)
    }

    private fun addLocaleInfo(map: HashMap<String, String>) {
        // Locale.toString gives values such as "en_US".
        map["locale"] = Locale.getDefault().toString()
    }

    /**
     * All three error consumers only log a warning, so on failure each stat type keeps its
     * counters for a later send.
     */
    private object SoundsErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) = Timber.w(e)
    }

    private object StatsErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) = Timber.w(e)
    }

    private object VideoErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) = Timber.w(e)
    }
}
