/*
 * Synchronizes the sound list by blocking on the sync manager's result and logging the resulting
 * count. It extends BaseJob directly, so there is no connectivity check or failure limit: every
 * RuntimeException leads to RESCHEDULE.
 */
package com.brivirel.coloring_book.job;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.sound.download.SoundSyncManager;
import com.evernote.android.job.JobRequest;

import java.util.List;

import timber.log.Timber;

public class SoundsUpdateJob extends BaseJob {

  public static final String TAG = "n";

  private final SoundSyncManager soundSyncManager;

  public SoundsUpdateJob() {
    soundSyncManager = ColoringBookComponent.getInstance().createSoundSyncManager();
  }

  public static void schedule() {
    JobRequest.Builder builder = new JobRequest.Builder(TAG);
    builder.startNow();
    builder.setUpdateCurrent(true);
    builder.build()
        .schedule();
  }

  @Override
  protected Result onRunJob(Params bundle) {
    boolean success = true;

    try {
      // blockingGet holds the job thread until the sync ends, and errors it rethrows are caught
      // below.
      final List<?> sounds = soundSyncManager.syncSounds()
          .blockingGet();
      Timber.d("Sounds count after UPDATE = %s", sounds.size());
    } catch (RuntimeException e) {
      Timber.w(e, "Failed to update sounds");
      success = false;
    }

    return success ? Result.SUCCESS : Result.RESCHEDULE;
  }
}
