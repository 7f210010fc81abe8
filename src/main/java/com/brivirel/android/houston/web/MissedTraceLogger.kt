/*
 * Measures how long a Houston trace ran and reports it as a missed trace, keeping one undelivered
 * report in shared preferences for a later retry. startTrace must come first: it stamps the start
 * time and creates the attribute map with the reason defaulted to "other", which setReason can
 * replace. logTrace sends the elapsed seconds and the reason through HoustonWebService when the
 * network is up and otherwise stores them. It then drops the attributes, so further calls do
 * nothing until the next startTrace. resumeMissedTrace resends the stored report and clears it on
 * success.
 */
package com.brivirel.android.houston.web

import android.content.Context
import com.brivirel.android.analytics.Attributes
import com.brivirel.android.analytics.AnalyticsEvent
import com.brivirel.android.analytics.Analytics
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MissedTraceLogger(context: Context, private val request: HoustonWebService) {

    /**
     * Set by startTrace and never reset, so elapsed time counts from the latest startTrace.
     */
    private var startTimeNanos: Long? = null
    /**
     * Null before startTrace and after logTrace or clearReason; setReason has no effect while it
     * is null.
     */
    private var attributes: Attributes? = null

    private val networkChecker = NetworkClient(context)
    private val prefs = context.getSharedPreferences("houston_log", Context.MODE_PRIVATE)

    fun logTrace() {

        // Запускаем запись пропущеннного трейса
        logMissedTrace()

        Timber.tag("Houston").d("log trace = " + attributes?.get("reason"))
        attributes?.clear()
        clearReason()
    }

    /**
     * Запускает запись пропущенного трейса в зависимости от наличия сети
     * Если первый запрос закончился ошибкой, запихиваем данные в префы
     */
    private fun logMissedTrace() {
        val reason = attributes?.get("reason")
        if (reason == null || startTimeNanos == null) {
            return
        }

        // Converts nanoseconds to seconds: a gap of 2,500,000,000 ns gives 2.5.
        val seconds = (System.nanoTime() - startTimeNanos!!).toDouble() / 1000000000
        val mb = MissedLogData(seconds, reason!!)

        // The legacy reason is measured but neither sent nor stored.
        if (reason == LegacyLdTrackIdReason().reasonKey) {
            return
        }

        if (networkChecker.isOnline) {
            Timber.tag("Houston").d("try log missed trace description = " + mb.description)
            // Success clears any stored report and failure overwrites it with this one, so at most
            // one report is kept.
            request.reportMissed(serializeMissedData(mb)).subscribeOn(Schedulers.io())
                .subscribe({ writeMissedData(null) }, { writeMissedData(mb) })
        } else {
            Timber.tag("Houston").d("save missed trace description = " + mb.description)
            writeMissedData(mb)
        }
    }

    private fun readMissedData(): MissedLogData? {
        val json = prefs.getString("missed_data", null)
        val gson = Gson()
        // With no stored value, json is null and Gson returns null.
        return gson.fromJson(json, MissedLogData::class.java)
    }

    fun resumeMissedTrace() {
        val mb = readMissedData()
        if (mb != null) {
            Timber.tag("Houston").d("try log missed trace when new session. description = " + mb.description)
            // Errors are ignored, which leaves the stored report in place for the next attempt.
            request.reportMissed(serializeMissedData(mb))
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { writeMissedData(null) },
                    NoOpErrorHandler
                )
        }
    }

    fun setReason(reason: FailureReason) {
        attributes?.set("reason", reason.reasonKey)
    }

    fun clearReason() {
        attributes = null
    }

    fun startTrace() {
        startTimeNanos = System.nanoTime()
        attributes = Analytics.attributes("houston_missed_ldtrackid")
        setReason(OtherReason())
    }

    fun logNotValidConfig(ldTrackId: String) {
        val attrs = HashMap<String, String>()
        attrs["ldTrackId"] = ldTrackId
        val event = AnalyticsEvent("houston_not_valid_config", attrs)
        Analytics.track(event)
        Timber.tag("Houston").d("log houston_not_valid_config for $ldTrackId")
    }

    private fun serializeMissedData(mb: MissedLogData): String {
        val gson = Gson()
        return gson.toJson(mb)
    }

    private fun writeMissedData(mb: MissedLogData?) {
        var json: String? = null
        if (mb != null) {
            val gson = Gson()
            json = gson.toJson(mb)
        }
        // Putting null removes the key, which is how a delivered report is cleared.
        prefs.edit().putString("missed_data", json).apply()
    }

    private object NoOpErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            /* errors are ignored */
        }
    }

    private data class MissedLogData(val seconds: Double, val description: String)

    private companion object
}
