/*
 * Each test schedules an app job through its own static method, builds the job from the matching
 * creator by tag, and runs it. It then checks the result or the job's effect on AppPreferences,
 * notifications or revision storage. firing waits until android-job has registered the request and
 * builds Job.Params by reflection. Jobs whose work crosses threads are run while the test pumps
 * the main looper or polls until the effect appears.
 */
package com.brivirel.coloring_book.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.image_history.FillRevision;
import com.brivirel.coloring_book.image_history.ImageRevision;
import com.brivirel.coloring_book.image_history.RevisionStorage;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.FutureTask;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import servers.ContentServer;

/**
 * The app's job creators build each scheduled job, and the job does its work when it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** The parameters android-job hands a job when the request with this tag fires. */
    private static Job.Params firing(String tag) throws Exception {
        // Polls for up to 600 rounds of 100 ms, about a minute, for the request to appear. A
        // request that is still missing fails with the tag in the message.
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        for (int i = 0; i < 600 && requests.isEmpty(); i++) {
            Thread.sleep(100);
            requests = JobManager.instance().getAllJobRequestsForTag(tag);
        }
        assertFalse("no request for " + tag, requests.isEmpty());
        // The two-argument constructor of Job.Params is not accessible, so it is opened by
        // reflection. The first request found for the tag and an empty extras bundle are passed to
        // it.
        Constructor<Job.Params> constructor = Job.Params.class.getDeclaredConstructor(JobRequest.class, Bundle.class);
        constructor.setAccessible(true);
        return constructor.newInstance(requests.iterator().next(), new Bundle());
    }

    @Test
    public void conditionalUtilityJobSyncsTheContentAndIsRescheduledOffline() throws Exception {
        // This test starts its own content server from the test resources. The finally block stops
        // it and clears the URL property, so later tests do not reach a stopped server.
        ContentServer server = ContentServer.startForApp(new File("src/test/resources/content-server"));
        try {
            AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
            // The language code is blanked first, so the check after the run shows that the sync
            // wrote it.
            prefs.getLastLanguageCode().set("");
            ConditionalUtilityJob.scheduleIfNeeded(true);
            AppJob job = (AppJob) new MultiJobCreator().create(ConditionalUtilityJob.TAG);

            // A content sync that succeeds records the language the content was loaded for.
            assertEquals(Job.Result.SUCCESS, job.onRunJob(firing(ConditionalUtilityJob.TAG)));
            assertEquals(Locale.getDefault().getLanguage(), prefs.getLastLanguageCode().get());

            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network the same job returns RESCHEDULE instead of syncing.
            shadowOf(manager).setActiveNetworkInfo(null);
            assertEquals(Job.Result.RESCHEDULE, job.onRunJob(firing(ConditionalUtilityJob.TAG)));
        } finally {
            server.stop();
            System.clearProperty(ContentServer.URL_PROPERTY);
        }
    }

    @Test
    public void scheduledUtilityJobAppliesTheRemoteConfig() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        // Nonzero values are stored first, so the zeros read afterwards can only have come from
        // the job.
        prefs.getFreeMandalaCount().set(7);
        prefs.getInAppUpdatesType().set(1);
        ScheduledUtilityJob.schedule();
        AppJob job = (AppJob) new MultiJobCreator().create(ScheduledUtilityJob.TAG);

        // Jobs run on a worker thread; the config fetch answers on the main thread.
        Job.Params params = firing(ScheduledUtilityJob.TAG);
        FutureTask<Job.Result> run = new FutureTask<>(() -> job.onRunJob(params));
        new Thread(run).start();
        // The main looper is pumped until the worker's run finishes; without this, the config
        // answer queued on the main thread would not be delivered while the test waits.
        while (!run.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The values come from the bundled remote config defaults (res/xml/remote_config_defaults).
        assertEquals(Job.Result.SUCCESS, run.get());
        assertEquals(0, (int) prefs.getFreeMandalaCount().get());
        assertEquals(0, (int) prefs.getInAppUpdatesType().get());
    }

    @Test
    public void socialFeedJobRemindsAGuestToLogIn() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        prefs.getSocialFeedLastLogin().set(System.currentTimeMillis() - 1000L);
        SocialFeedNotificationJob.scheduleJob();
        SocialFeedNotificationJob job = (SocialFeedNotificationJob) new SocialFeedJobCreator().create(SocialFeedNotificationJob.TAG);

        job.onRunDailyJob(firing(SocialFeedNotificationJob.TAG));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, titled with the login reminder string and
        // carrying an intent to open on tap.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.social_feed_login_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.contentIntent != null);
    }

    /**
     * Saves and then commits one fill for the image. The timestamps the test passes, 1000 and
     * 2000, make one image's history older than the other's.
     */
    private static void saveFill(RevisionStorage storage, String imageId, long timestamp) throws Exception {
        ImageRevision fill = new FillRevision("r1", new Point(1, 1), Color.RED, Color.WHITE, 101);
        fill.setTimestamp(timestamp);
        storage.saveRevisions(Collections.singletonList(fill), imageId);
        storage.commitRevisions(imageId);
    }

    @Test
    public void clearHistoryJobKeepsOnlyTheNewestImagesHistory() throws Exception {
        RevisionStorage storage = ColoringBookComponent.getInstance().createRevisionStorage();
        saveFill(storage, "older", 1000L);
        saveFill(storage, "newer", 2000L);

        ClearHistoryJob job = (ClearHistoryJob) new AppJobCreator().create("clean history job");
        // The job is given null params here, and the cleanup still runs.
        job.onRunDailyJob(null);
        // The cleanup runs on an io thread.
        for (int i = 0; i < 600 && !storage.loadRevisions("older").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The wait ends as soon as the older history is empty; if it times out, this assertion is
        // the one that fails.
        assertTrue(storage.loadRevisions("older").isEmpty());
        assertEquals(1, storage.loadRevisions("newer").size());
    }

    @Test
    public void clearHistoryJobIsScheduledWithoutAnError() {
        List<Throwable> errors = new ArrayList<>();
        // The io scheduler is replaced by the trampoline so scheduling runs on the calling thread,
        // and RxJava errors are collected in the list. The reset in finally restores both for the
        // other tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // The first call schedules the job, the second finds its request.
            ClearHistoryJob.scheduleJob();
            ClearHistoryJob.scheduleJob();
        } finally {
            RxJavaPlugins.reset();
        }
        // Two calls must leave a single request under the tag and report no error.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("clean history job").size());
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void reportCountCleanJobResetsTheDailyReportCount() throws Exception {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        // A count of three is stored first, so a zero afterwards shows that the job reset it.
        prefs.getReportCount().set(3);
        ReportCountCleanJob.scheduleJob();
        ReportCountCleanJob job = (ReportCountCleanJob) new MainJobCreator().create("job_report_count_clean");
        job.onRunDailyJob(firing("job_report_count_clean"));
        assertEquals(0, (int) prefs.getReportCount().get());
    }
}
