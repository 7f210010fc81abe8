/*
 * Maps the "clean history job" tag to a new ClearHistoryJob and returns null for any other tag.
 */
package com.brivirel.coloring_book.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        if ("clean history job".equals(tag)) {
            return new ClearHistoryJob();
        }
        return null;
    }
}
