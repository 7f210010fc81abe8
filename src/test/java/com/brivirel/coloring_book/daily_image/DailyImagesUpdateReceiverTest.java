/*
 * Runs the daily picture pipeline against a ContentFixture shared by the class. The receiver is
 * called directly with the alarm intent, and the service it starts is read from the application's
 * shadow. The service is then built and started through Robolectric, and the test polls the
 * notification manager until the update posts. The premium preference in AppComponent gates the
 * receiver, so it is set only after the free-user check.
 */
package com.brivirel.coloring_book.daily_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.daily_image.service.DailyImagesUpdateReceiver;
import com.brivirel.coloring_book.daily_image.service.DailyImagesUpdateService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import servers.ContentFixture;

/**
 * The daily picture alarm reaches the update service, for a free user only; the update stores the
 * day's pictures from the content server and posts the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyImagesUpdateReceiverTest {

    /**
     * As a ClassRule, the fixture wraps the whole class and is shared by both tests.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void theAlarmStartsTheServiceForAFreeUserOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent("ACTION_POST_NOTIFICATION");

        new DailyImagesUpdateReceiver().onReceive(app, alarm);
        // getNextStartedService consumes the recorded intent, so the later null check sees only
        // what the second onReceive started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DailyImagesUpdateService.class.getName(), service.getComponent().getClassName());
        // The alarm's action is passed on to the service unchanged.
        assertEquals("ACTION_POST_NOTIFICATION", service.getAction());

        // Marks the user as premium; the same alarm then starts nothing.
        AppComponent.getInstance().premiumPreference().set(true);
        new DailyImagesUpdateReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theUpdateStoresTheDaysPicturesAndPostsTheNotification() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DailyImagesUpdateService.class, new Intent(app, DailyImagesUpdateService.class)
                .setAction("ACTION_POST_NOTIFICATION")).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The update works off the main thread. The loop polls at most 3000 times with 20 ms
        // sleeps, about a minute, and stops as soon as a notification appears.
        for (int i = 0; i < 3000 && notifications.size() == 0; i++) {
            Thread.sleep(20);
        }

        assertNotNull(AppComponent.getInstance().dailyImagesPreference().get());
        // 1482 is the id the notification is fetched by.
        Notification notification = notifications.getNotification(1482);
        assertEquals("coloring://gallery/daily", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }
}
