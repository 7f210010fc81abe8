package com.brivirel.android.sessiontracker.trigger

/**
 * Data Access Object for [SessionTriggerModel].
 */
interface SessionTriggerDao {

    fun getTriggersBetween(from: Long, to: Long): List<SessionTriggerModel>

    fun insert(model: SessionTriggerModel)
}
