/*
 * A plain holder for a trigger's tag, group and numeric value.
 */
package com.brivirel.android.sessiontracker.trigger

data class SessionTrigger(
        val tag: String,
        val group: String,
        val value: Long
)
