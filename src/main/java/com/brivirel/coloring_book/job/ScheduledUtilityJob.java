/*
 * Runs the config sync task through AppJob's connectivity check and retry rules; schedule enqueues
 * an immediate one-off request that replaces any pending one with the same tag.
 */
package com.brivirel.coloring_book.job;

import android.os.Bundle;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.sync.SyncTask;

/**
 * Job that runs the scheduled sync task
 */
public class ScheduledUtilityJob extends AppJob {

  public static final String TAG = "h";
  private final SyncTask configSyncTask;

  public ScheduledUtilityJob() {
    configSyncTask = ColoringBookComponent.getInstance().getConfigSyncTask();
  }

  public static void schedule() {
    buildRequest(TAG)
        .build()
        .schedule();
  }

  @Override
  protected boolean runJob(Params bundle) {
    return configSyncTask.run(new Bundle());
  }
}
