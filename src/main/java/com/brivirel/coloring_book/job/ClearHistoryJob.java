/*
 * Once a day, when no user session is active, keeps only the revision history of the most recently
 * edited project and asks the import manager to clear its history. That work runs on the RxJava io
 * scheduler, so onRunDailyJob reports success before it finishes.
 */
package com.brivirel.coloring_book.job;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.image_history.ImageRevision;
import com.brivirel.coloring_book.image_history.RegionKey;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class ClearHistoryJob extends DailyJob {

    private final ProjectStorage projectStorage;
    private final RevisionStorage imageHistoryRepository;

    public ClearHistoryJob() {
        projectStorage = ColoringBookComponent.getInstance().createProjectStorage();
        imageHistoryRepository = ColoringBookComponent.getInstance().createRevisionStorage();
    }

    /**
     * Treats the timestamp of the last revision in each project's list as that project's latest
     * edit and keeps the greatest; for example timestamps 100, 250, 250 select the second project,
     * because a tie does not replace the current pick. Exceptions are logged, not propagated.
     */
    private void postLatestImage() {
        Runnable runnable = () -> {
            try {
                List<String> allImages = projectStorage.listProjectIds();
                if (allImages.isEmpty()) return;

                long lastTimestamp = 0;
                String uuid = "";
                for (String key : allImages) {
                    List<ImageRevision> revisions = imageHistoryRepository.loadRevisions(key);
                    if (revisions.isEmpty()) continue;
                    long time = revisions.get(revisions.size() - 1).getTimestamp();
                    if (time > lastTimestamp) {
                        lastTimestamp = time;
                        uuid = key;
                    }
                }
                // The other projects' revisions are removed first, then a RegionKey for the kept
                // project is posted on the default EventBus.
                imageHistoryRepository.deleteRevisionsFromOthers(uuid);
                EventBus.getDefault().post(new RegionKey(uuid));
            } catch (Exception e) {
                Timber.e(e);
            }
        };

        Completable.fromRunnable(runnable)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Schedules at most once: if any request with the tag already exists it returns without
     * scheduling, otherwise the daily window runs from 3 to 5 hours after midnight. The check
     * itself runs on the io scheduler.
     */
    public static void scheduleJob() {
        Observable.fromCallable((Callable<Object>) () -> {
            if (!JobManager.instance().getAllJobRequestsForTag("clean history job").isEmpty()) return Boolean.FALSE;
            DailyJob.schedule(new JobRequest.Builder("clean history job"),
                    TimeUnit.HOURS.toMillis(3), TimeUnit.HOURS.toMillis(5));
            return Boolean.TRUE;
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        if (!SessionTracker.getInstance().isSessionActive()) {
            postLatestImage();
            ImportManager.getInstance().clearHistoryAsync();
        }
        return DailyJobResult.SUCCESS;
    }
}
