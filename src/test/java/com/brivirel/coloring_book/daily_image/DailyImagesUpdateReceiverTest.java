package com.brivirel.coloring_book.daily_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.daily_image.service.DailyImagesUpdateReceiver;
import com.brivirel.coloring_book.daily_image.service.DailyImagesUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The daily picture alarm reaches the update service, which posts the notification, for a free
 * user only.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyImagesUpdateReceiverTest {

    @Test
    public void theAlarmStartsTheServiceForAFreeUserOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent("ACTION_POST_NOTIFICATION");

        new DailyImagesUpdateReceiver().onReceive(app, alarm);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DailyImagesUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_POST_NOTIFICATION", service.getAction());

        AppComponent.getInstance().premiumPreference().set(true);
        new DailyImagesUpdateReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
