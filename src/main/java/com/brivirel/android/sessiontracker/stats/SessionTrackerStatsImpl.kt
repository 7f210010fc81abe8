/*
 * Stores session events in Room and, after a STATE_ACTIVE event, checks stored triggers against
 * two measures: the session count (stored events plus a legacy count from preferences) for type 1,
 * and the inclusive calendar-day count since the first event for type 2. putSessionEvent inserts
 * an event, then calls scheduleCheckEvents, which keeps at most one checkEvents job running. Each
 * trigger returned by getTriggersBetween is offered to the registered consumers on the UI
 * dispatcher; the first to accept has its updated value and count written back, and at most one
 * trigger per group is accepted in each check.
 */
package com.brivirel.android.sessiontracker.stats

import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.android.sessiontracker.time.Clock
import com.brivirel.android.sessiontracker.trigger.SessionTrigger
import com.brivirel.android.sessiontracker.trigger.SessionTriggerDao
import com.brivirel.android.sessiontracker.trigger.SessionTriggerModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class SessionTrackerStatsImpl(
    private val context: Context,
    private var lastEventType: Int,
    private val dbFactory: DbFactory,
    private val uiDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) : SessionTrackerStats {

    constructor(context: Context, firstEventType: Int) : this(
        context = context,
        lastEventType = firstEventType,
        dbFactory = RoomDbFactory(),
        uiDispatcher = Dispatchers.Main,
        ioDispatcher = Dispatchers.IO
    )

    /**
     * Last job started by scheduleCheckEvents; read and replaced only while holding the lock on
     * this instance.
     */
    private var checkJob: Job? = null
    /**
     * Opened on first use, which happens on an IO thread inside the coroutines and Rx sources
     * below.
     */
    private val db by lazy { dbFactory.createDatabase(context) }
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences("session_tracker_stats", Context.MODE_PRIVATE) }
    /**
     * Consumers are asked in list order, and the check job can iterate while the list changes.
     */
    private val triggerConsumers = CopyOnWriteArrayList<SessionTrackerStats.TriggerConsumer>()
    /**
     * Read once at construction, which loads prefs at that point; added to every session count.
     */
    private var legacySessionCount = prefs.getInt("legacySessionCount", 0)

    fun scheduleCheckEvents() {
        // The lock makes testing checkJob and replacing it one step, so concurrent callers cannot
        // start two check jobs.
        synchronized(this) {
            if (lastEventType == SessionTracker.STATE_ACTIVE) {
                val job = checkJob
                // A finished or cancelled job is replaced; if one is still running, no further
                // check is queued.
                if (job == null || !job.isActive) {
                    checkJob = checkEvents()
                }
            }
        }
    }

    fun putSessionEvent(eventDate: Date, event: Int) = GlobalScope.launch(ioDispatcher) {
        db.getStatsDao().insertEvent(SessionEvent(date = eventDate, sessionEvent = event))
        // Set only after the insert, so a check never starts before the STATE_ACTIVE event is stored.
        lastEventType = event
        if (event == SessionTracker.STATE_ACTIVE) {
            scheduleCheckEvents()
        }
    }

    /**
     * The daily check runs first and both share processedGroups, so a group accepted by a type 1
     * trigger is skipped for type 2 triggers in the same run.
     */
    fun checkEvents() = GlobalScope.launch(ioDispatcher) {
        val processedGroups = mutableSetOf<String>()
        checkDailyEvents(processedGroups)
        checkWeeklyEvents(processedGroups)
    }

    /**
     * @return number of stored session events plus the legacy session count
     */
    fun observeSessionCount(): Single<Int> {
        return Single.create<Int> { emitter ->
            val count = db.getStatsDao().countEvents() + legacySessionCount
            emitter.onSuccess(count)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @return days from [SessionEventDao.firstEventDate] (or today if there is none) up to today, both days counted
     */
    fun observeDaysSinceFirstEvent(): Single<Int> {
        return observeDaysSince(Clock.PROVIDER.clock.date())
    }

    private fun observeDaysSince(to: Date): Single<Int> {
        // countDaysBetween excludes the end day, so 1 is added. For example, a first event
        // yesterday gives 1 + 1 = 2, and an empty table gives 1.
        return Single.create<Date> { emitter ->
            val firstEventDate = db.getStatsDao().firstEventDate()
            emitter.onSuccess(firstEventDate ?: Clock.PROVIDER.clock.date())
        }.map { countDaysBetween(it, to).toInt() + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun checkDailyEvents(processedGroups: MutableSet<String>) {
        val triggerDao = db.getTriggerDao()
        // blockingGet holds this IO coroutine until the Single, which observes on the main thread,
        // delivers the count.
        val value = observeSessionCount().blockingGet().toLong()
        val triggers = triggerDao.getTriggersBetween(from = value, type = 1L)
        for (trigger in triggers) {
            processTrigger(processedGroups, triggerDao, value, trigger)
        }
    }

    private fun checkWeeklyEvents(processedGroups: MutableSet<String>) {
        val triggerDao = db.getTriggerDao()
        // Inclusive day count, for example 8 when the first event was a week before today.
        val value = observeDaysSinceFirstEvent().blockingGet().toLong()
        val triggers = triggerDao.getTriggersBetween(from = value, type = 2L)
        for (trigger in triggers) {
            processTrigger(processedGroups, triggerDao, value, trigger)
        }
    }

    private fun processTrigger(
        processedGroups: MutableSet<String>,
        triggerDao: SessionTriggerDao,
        consumedValue: Long,
        trigger: SessionTriggerModel
    ) {
        if (processedGroups.contains(trigger.group)) {
            return // only one trigger per group
        }
        val consumed = SessionTrigger(trigger.tag, trigger.group, consumedValue)
        for (consumer in triggerConsumers) {
            // The first consumer returning true wins, and the trigger is written back with its new
            // value and count. If no consumer accepts, nothing is written, and a later trigger of
            // the same group can still be offered.
            if (isConsumed(consumed, consumer)) {
                trigger.lastConsumedValue = consumedValue
                trigger.consumedCount = trigger.consumedCount + 1
                triggerDao.insert(trigger)
                processedGroups.add(trigger.group)
                break
            }
        }
    }

    private fun isConsumed(trigger: SessionTrigger, consumer: SessionTrackerStats.TriggerConsumer): Boolean {
        // Blocks the calling IO thread until consume returns on the UI dispatcher, so each answer
        // is known before the next consumer or trigger.
        return runBlocking(uiDispatcher) {
            consumer.consume(trigger)
        }
    }

    /**
     * Counts calendar days:
     * * inclusive [from]
     * * exclusive [to]
     */
    private fun countDaysBetween(from: Date, to: Date): Long {
        // Both ends are cut to midnight in the clock's time zone, so only dates count: 23:00
        // Monday to 01:00 Wednesday gives 2. If from falls on or after the day of to, the loop
        // never runs and 0 is returned.
        val dateFrom = startOfDay(from)
        val dateTo = startOfDay(to)
        var days = 0L
        while (dateFrom.before(dateTo)) {
            dateFrom.add(Calendar.DATE, 1)
            ++days
        }
        return days
    }

    private fun startOfDay(date: Date): Calendar {
        val calendar = Clock.PROVIDER.clock.calendar()
        calendar.setTime(date)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    interface DbFactory {
        fun createDatabase(context: Context): SessionStatsDB
    }

    class RoomDbFactory : DbFactory {
        override fun createDatabase(context: Context): SessionStatsDB {
            // Builds a new database named session_tracker_stat.db on each call; the lazy db field
            // calls it once per instance.
            return Room.databaseBuilder(context, SessionStatsDB::class.java, "session_tracker_stat.db").build()
        }
    }
}
