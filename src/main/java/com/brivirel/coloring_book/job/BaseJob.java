/*
 * Package-private Job base that AppJob and SoundsUpdateJob extend, holding a 30-second execution
 * time constant.
 */
package com.brivirel.coloring_book.job;

import com.evernote.android.job.Job;

import java.util.concurrent.TimeUnit;

/**
 * Common job settings
 */
abstract class BaseJob extends Job {

  private static final long MAX_EXECUTION_TIME_MILLIS = TimeUnit.SECONDS.toMillis(
      30);
}
