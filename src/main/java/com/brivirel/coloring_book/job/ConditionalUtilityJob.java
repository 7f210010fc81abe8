/*
 * Runs the content sync task through AppJob's connectivity and retry handling; scheduleIfNeeded
 * enqueues the request only when forced or when the config update cache reports data older than
 * one day.
 */
package com.brivirel.coloring_book.job;

import android.os.Bundle;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.ConfigUpdateCache;
import com.brivirel.coloring_book.utils.sync.SyncTask;

/**
 * Job that runs the conditional sync task, scheduled when forced or when the cache reports it is due
 */
public class ConditionalUtilityJob extends AppJob {

  public static final String TAG = "i";
  private final SyncTask contentSyncTask;

  public ConditionalUtilityJob() {
    contentSyncTask = ColoringBookComponent.getInstance().getContentSyncTask();
  }

  public static void scheduleIfNeeded(boolean forced) {
    ConfigUpdateCache timer = ColoringBookComponent.getInstance().createConfigUpdateCache();
    if (forced || timer.isDataExpired(DAY_IN_MILLIS)) {
      buildRequest(TAG)
          .build()
          .schedule();
    }
  }

  @Override
  protected boolean runJob(Params bundle) {
    // A fresh empty Bundle is passed each run, and the task's boolean becomes AppJob's success
    // flag.
    return contentSyncTask.run(new Bundle());
  }
}
