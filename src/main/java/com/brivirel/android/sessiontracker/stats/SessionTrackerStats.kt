package com.brivirel.android.sessiontracker.stats

import com.brivirel.android.sessiontracker.trigger.SessionTrigger

interface SessionTrackerStats {

    /**
     * A single-method interface, so a lambda can be a consumer. Consumers are called on the UI
     * dispatcher.
     */
    fun interface TriggerConsumer {
        /**
         * @param trigger - consumed trigger object
         * @return true if consumed and should be put into tracker's consumed log
         */
        fun consume(trigger: SessionTrigger): Boolean
    }
}
