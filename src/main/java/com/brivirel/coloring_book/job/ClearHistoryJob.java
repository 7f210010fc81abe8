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
import com.evernote.android.job.i_2;

import org.greenrobot.eventbus.EventBus;

import g.a.s;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Daily job tagged "clean history job". AppJobCreator must return it for that exact tag.
 */
public class ClearHistoryJob extends DailyJob {

    private final ProjectStorage imageKeyRepository;
    private final RevisionStorage imageHistoryRepository;

    public ClearHistoryJob() {
        imageKeyRepository = ColoringBookComponent.getInstance().getProjectStorage();
        imageHistoryRepository = ColoringBookComponent.getInstance().getRevisionStorage();
    }

    private void postLatestImage() {
        Runnable runnable = () -> {
            try {
                List<String> allImages = imageKeyRepository.getAllImageIds();
                if (allImages.isEmpty()) return;

                long lastTimestamp = 0;
                String uuid = "";
                // Picks the image whose last revision has the largest timestamp. Images with no
                // revisions are skipped. On a tie the first image seen wins, because the
                // comparison is strict.
                for (String key : allImages) {
                    List<ImageRevision> revisions = imageHistoryRepository.getRevisions(key);
                    if (revisions.isEmpty()) continue;
                    // The last entry of the list is taken as the newest revision.
                    long time = revisions.get(revisions.size() - 1).getTimestamp();
                    if (time > lastTimestamp) {
                        lastTimestamp = time;
                        uuid = key;
                    }
                }
                imageHistoryRepository.clearHistory(uuid);
                EventBus.getDefault().b(new RegionKey(uuid));
            } catch (Exception e) {
                o.a.a.b(e);
            }
        };

        g.a.b.a(runnable)
                .a(g.a.l0.b.b())
                .e();
    }

    public static void scheduleJob() {
        s.c((Callable<Object>) () -> {
            // Scheduling is skipped when the lookup for this tag returns anything.
            if (!i_2.f().b("clean history job").isEmpty()) return null;
            // Start and end are offsets from midnight. Three hours is 10,800,000 ms and five hours
            // is 18,000,000 ms, so the job runs once a day between 03:00 and 05:00.
            DailyJob.schedule(new JobRequest.Builder("clean history job"),
                    TimeUnit.HOURS.toMillis(3), TimeUnit.HOURS.toMillis(5));
            return null;
        }).b(g.a.l0.b.b())
                .k();
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        // Cleanup runs only when no session is active. SUCCESS is returned either way, so a
        // skipped day is not retried.
        if (!SessionTracker.getInstance().isSessionActive()) {
            postLatestImage();
            ImportManager.getInstance().clearHistoryAsync();
        }
        return DailyJobResult.SUCCESS;
    }
}
