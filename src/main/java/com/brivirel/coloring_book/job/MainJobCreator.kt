/*
 * Maps a job tag to a new job for the job library: the sounds update, report count reset and daily
 * coins reminder jobs, and null for any other tag.
 */
package com.brivirel.coloring_book.job

import com.brivirel.coloring_book.reminder.DailyCoinsReminder
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class MainJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            SoundsUpdateJob.TAG -> SoundsUpdateJob()
            REPORT_COUNT_CLEAN_TAG -> ReportCountCleanJob()
            DailyCoinsReminder.TAG -> DailyCoinsReminder()
            else -> null
        }
    }
}
