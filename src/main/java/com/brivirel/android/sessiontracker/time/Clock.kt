/*
 * Supplies the current time and calendars, with a system implementation that reads the clock and
 * the default time zone on every call. Callers reach it through Clock.PROVIDER.clock, a single
 * ClockHolder whose clock wraps a SystemClock and forwards both calls to it.
 */
package com.brivirel.android.sessiontracker.time

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

interface Clock {

    fun calendar(): Calendar

    fun date(): Date

    class SystemClock : Clock {

        override fun calendar(): Calendar {
            return Calendar.getInstance(timeZone)
        }

        override fun date(): Date {
            return Date(currentTimeMillis)
        }

        val currentTimeMillis: Long
            get() = System.currentTimeMillis()

        val timeZone: TimeZone
            get() = TimeZone.getDefault()
    }

    private class ClockWrapper(private var delegate: Clock) : Clock {

        override fun calendar(): Calendar {
            return delegate.calendar()
        }

        override fun date(): Date {
            return delegate.date()
        }
    }

    class ClockHolder private constructor() {
        /**
         * Created once with the single holder, so every caller of PROVIDER.clock gets this same
         * wrapper.
         */
        val clock: Clock = ClockWrapper(SystemClock())

        companion object {
            val INSTANCE = ClockHolder()
        }
    }

    companion object {

        val PROVIDER = ClockHolder.INSTANCE
    }

}
