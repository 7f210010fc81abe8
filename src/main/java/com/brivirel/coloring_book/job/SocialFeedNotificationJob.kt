/*
 * Defines a daily job that may show one social feed notification, with a companion that schedules
 * it. Each run checks the guest condition first and the logged-in condition only if the guest
 * check fails. At most one notification is shown, and the run always reports success. Both checks
 * read timestamps and periods from app preferences and block on the user repository's login state.
 * Scheduling is skipped when a request with this tag already exists.
 */
package com.brivirel.coloring_book.job

import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.utils.NotificationHelper
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.evernote.android.job.DailyJob
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit

class SocialFeedNotificationJob : DailyJob() {
    private val prefsRepository: AppPreferences = ColoringBookComponent.getInstance().appSettings
    private val socialFeedNotifier: NotificationHelper = ColoringBookComponent.getInstance().createNotificationHelper()
    private val userRepository: UserRepository = ColoringBookComponent.getInstance().createUserRepository()

    override fun onRunDailyJob(params: Job.Params): DailyJob.DailyJobResult {
        // The when stops at the first true branch, so showLastPublishNotification is reached only
        // when the guest check is false.
        when {
            isGuestNotificationDue() -> socialFeedNotifier.showLastLoginNotification()
            isLoggedInNotificationDue() -> socialFeedNotifier.showLastPublishNotification()
        }
        return DailyJob.DailyJobResult.SUCCESS
    }

    /**
     * True when the user is logged out and the stored last login time is set
     * and lies within the stored period before now.
     */
    private fun isGuestNotificationDue(): Boolean {
        // blockingGet holds the job thread until the login state resolves and yields false if the
        // source completes empty.
        val isLoggedIn = userRepository.isLoggedIn().blockingGet(false)
        val currentTime = System.currentTimeMillis()
        val lastLogin = prefsRepository.socialFeedLastLogin.get().toLong()
        val lastLoginDefault = prefsRepository.socialFeedLastLoginDefault.get().toLong()

        // Example: with lastLoginDefault at 86,400,000 ms (one day), a lastLogin from 3 hours ago
        // is greater than now minus a day, so a logged-out user gets true; any lastLogin of -1 or
        // less fails.
        return !isLoggedIn && lastLogin > -1L && lastLogin > currentTime - lastLoginDefault
    }

    /**
     * True when the user is logged in and the stored last notification time
     * lies within the stored publish period before now.
     */
    private fun isLoggedInNotificationDue(): Boolean {
        val isLoggedIn = userRepository.isLoggedIn().blockingGet(false)
        val currentTime = System.currentTimeMillis()
        val lastNotification = prefsRepository.socialFeedLastNotification.get().toLong()
        val lastPublish = prefsRepository.socialFeedLastPublish.get().toLong()

        // Here -1 passes the first test, so for that value the result rests on the window test
        // alone.
        return isLoggedIn && lastNotification >= -1L && lastNotification > currentTime - lastPublish
    }

    companion object {
        @JvmField
        val TAG: String = SocialFeedNotificationJob::class.java.simpleName

        @JvmStatic
        fun scheduleJob() {
            schedule()
        }

        /**
         * Schedules the daily job between 18h 33m and 20h 33m unless a request with this tag already exists.
         */
        private fun schedule() {
            val allJobs = JobManager.instance().getAllJobRequestsForTag(TAG)
            if (allJobs.isNotEmpty()) {
                return
            }

            val builder = JobRequest.Builder(TAG)
            // Evaluates to 66,780,000 ms, the offset from midnight that DailyJob uses as the
            // window start.
            val intervalMillis = TimeUnit.HOURS.toMillis(18).plus(TimeUnit.MINUTES.toMillis(33))

            DailyJob.scheduleAsync(
                    builder,
                    intervalMillis,
                    intervalMillis + TimeUnit.HOURS.toMillis(2),
                    ScheduleFailureLogger
            )
        }

        object ScheduleFailureLogger : JobRequest.JobScheduledCallback {

            override fun onJobScheduled(code: Int, tag: String, e: Exception?) {
                e?.let {
                    FirebaseCrashlytics.getInstance().log("The daily job with tag $tag couldn't be scheduled")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }
            }
        }
    }
}
