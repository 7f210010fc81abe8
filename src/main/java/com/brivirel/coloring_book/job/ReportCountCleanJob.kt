/*
 * Defines a daily job that resets the stored report count to zero, with a companion that schedules
 * it. scheduleJob first looks for any existing request with the report count tag and, only if none
 * exists, asks DailyJob to schedule one asynchronously. Any scheduling exception goes to
 * Crashlytics.
 */
package com.brivirel.coloring_book.job

import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.evernote.android.job.DailyJob
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit

class ReportCountCleanJob : DailyJob() {

    private val prefsRepository: AppPreferences = ColoringBookComponent.getInstance().appSettings

    override fun onRunDailyJob(params: Job.Params): DailyJob.DailyJobResult {
        prefsRepository.reportCount.set(0)
        return DailyJob.DailyJobResult.SUCCESS
    }

    companion object {
        @JvmStatic
        fun scheduleJob() {
            schedule()
        }

        private fun schedule() {
            val allJobs = JobManager.instance().getAllJobRequestsForTag(REPORT_COUNT_CLEAN_TAG)
            // Returning early keeps a single request for this tag, so repeated calls do not add
            // more daily requests.
            if (allJobs.isNotEmpty()) {
                return
            }
            val builder = JobRequest.Builder(REPORT_COUNT_CLEAN_TAG)
            val intervalMillis = TimeUnit.HOURS.toMillis(1)
            // DailyJob reads these values as offsets from midnight, so the job may run between 1h
            // and 2h each day.
            DailyJob.scheduleAsync(
                builder,
                intervalMillis,
                intervalMillis + TimeUnit.HOURS.toMillis(1),
                ReportCountScheduleFailureLogger
            )
        }

        object ReportCountScheduleFailureLogger : JobRequest.JobScheduledCallback {

            override fun onJobScheduled(code: Int, tag: String, e: Exception?) {
                // Only a non-null exception is logged; the result code is not checked.
                e?.let {
                    FirebaseCrashlytics.getInstance().log("The daily job with tag $tag couldn't be scheduled")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
        }
    }
}

internal const val REPORT_COUNT_CLEAN_TAG = "job_report_count_clean"
