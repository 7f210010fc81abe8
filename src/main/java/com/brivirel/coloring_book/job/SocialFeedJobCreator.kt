/*
 * Maps only the social feed notification tag to a new job and returns null for every other tag.
 */
package com.brivirel.coloring_book.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class SocialFeedJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        return when (tag) {
            SocialFeedNotificationJob.TAG -> SocialFeedNotificationJob()
            else -> null
        }
    }
}
