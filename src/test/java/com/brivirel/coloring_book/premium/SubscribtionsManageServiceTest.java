package com.brivirel.coloring_book.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscriptions service, once its A/B test is settled (a track id is stored), loads the
 * stored products' details from the store and keeps their prices, then marks the week
 * subscription and the subscription config ready.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribtionsManageServiceTest {

    @Test
    public void storesThePricesOfTheStoredProducts() throws Exception {
        AppComponent settings = AppComponent.getInstance();
        settings.getLdTrackId().set("T1");
        settings.getWeekProductId().set("week");
        settings.getMonthProductId().set("month");
        settings.getYearProductId().set("year");

        SubscribtionsManageService.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        SubscribtionsManageService service = Robolectric.buildService(SubscribtionsManageService.class, started).create().get();

        // The service waits on its worker thread for the store, which answers on the main thread.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }

        assertEquals("week", settings.getWeekProductId().get());
        assertTrue(settings.getWeekPrice().get().contains("4.99"));
        assertTrue(settings.getYearPrice().get().contains("4.99"));
        assertTrue(settings.getWeekSubscriptionEnabled().get());
        assertTrue(settings.getSubsConfigReady().get());
    }
}
