/*
 * Creates a ScheduledUtilityJob or ConditionalUtilityJob when the tag equals that class's TAG
 * constant and returns null for any other tag.
 */
package com.brivirel.coloring_book.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Job Creator for different utility/service jobs
 */
public class MultiJobCreator implements JobCreator {

  @Override
  public Job create(String tag) {
    if (ScheduledUtilityJob.TAG.equals(tag)) {
      return new ScheduledUtilityJob();
    } else if (ConditionalUtilityJob.TAG.equals(tag)) {
      return new ConditionalUtilityJob();
    } else {
      return null;
    }
  }
}
