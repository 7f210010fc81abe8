/*
 * Base for jobs that need a network: onRunJob decides whether to call the subclass's runJob and
 * maps its outcome to a Result. Requests from buildRequest start at once, replace pending ones
 * with the same tag and retry with a linear 20-second backoff.
 */
package com.brivirel.coloring_book.job;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Common job settings
 */
public abstract class AppJob extends BaseJob {

  public static final long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);
  private static final long MIN_INTERVAL_MILLIS = TimeUnit.DAYS.toMillis(1);
  private static final long BACKOFF_MILLIS = TimeUnit.SECONDS.toMillis(20);

  private final NetworkConnectivity connectivity;

  public AppJob() {
    connectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
  }

  /**
   * Returned unbuilt so callers finish it with build and schedule.
   */
  static JobRequest.Builder buildRequest(String tag) {
    JobRequest.Builder builder = new JobRequest.Builder(tag);
    builder.setBackoffCriteria(BACKOFF_MILLIS, JobRequest.BackoffPolicy.LINEAR);
    builder.setUpdateCurrent(true);
    builder.startNow();
    return builder;
  }

  @Override
  protected Result onRunJob(Params bundle) {
    // A periodic request with an interval under one day skips runJob and keeps success true, so a
    // 12-hour periodic request reports SUCCESS without doing any work.
    boolean success = true;

    // Minimum interval check
    if (!bundle.isPeriodic() || bundle.getIntervalMs() >= MIN_INTERVAL_MILLIS) {
      if (connectivity.isOnline()) {
        success = runJob(bundle);
      } else {
        // No connection
        success = false;
      }
    }

    if (success) {
      return Result.SUCCESS;
    } else {
      // The job reschedules while the failure count is below 4 and fails for good from 4 onward.
      if (bundle.getFailureCount() < 4) {
        return Result.RESCHEDULE;
      } else {
        return Result.FAILURE;
      }
    }
  }

  protected abstract boolean runJob(Params bundle);
}
