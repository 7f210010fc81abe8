/*
 * Starts each billing service named in the manifest through Robolectric and waits for it to stop
 * itself. It also checks that the Adjust variants post an owned subscription to a local Adjust
 * server. The io scheduler is swapped for trampoline during each test and reset afterwards. The
 * shared owned store and posted-hash store are set up before each service runs and cleared after
 * the Adjust test.
 */
package com.brivirel.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.OwnedV3Store;
import com.brivirel.billing.util.PostedDataStore;


import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import servers.AdjustServer;

/**
 * Each billing service of the manifest starts, reads the owned subscriptions from billing (the
 * stand-in owns none), does what it does with them and stops itself; the Adjust services post a
 * subscription that test code owns to the Adjust stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingServicesTest {

    /**
     * Seven service classes, all run by the first test, and four of them are the Adjust ones used
     * by the second test.
     */
    private static final List<Class<? extends Service>> SERVICES = Arrays.asList(
            com.brivirel.android.billing.adjust.core.AdjustService.class,
            com.brivirel.b.adjust.AdjustService.class,
            com.brivirel.b.core.AdjustService.class,
            com.brivirel.b.core.LogService.class,
            com.brivirel.billing.subs.PremiumService.class,
            com.brivirel.premium.subs.PremiumService.class,
            com.brivirel.premium.adjust.SubsAdjustService.class);

    @After
    public void tearDown() {
        // Undoes the scheduler override so that later tests get the real io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void eachServiceStartsReadsBillingAndStops() throws InterruptedException {
        // Trampoline runs io work on the subscribing thread as soon as it is queued, so most of
        // the services finish inside startCommand.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        for (Class<? extends Service> type : SERVICES) {
            // The explicit intent names the class, and startCommand(0, 1) passes no flags and
            // start id 1.
            Service service = Robolectric.buildService(type, new Intent(RuntimeEnvironment.getApplication(), type))
                    .create().startCommand(0, 1).get();
            // Some of them hand the work to a background thread and come back on the main thread.
            for (int i = 0; i < 3000 && !shadowOf(service).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The message names the service, so a failure shows which of the seven did not stop.
            assertTrue(type.getName() + " stopped", shadowOf(service).isStoppedBySelf());
        }
    }

    @Test
    public void theAdjustServicesPostAnOwnedSubscription() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The Adjust server starts per test and is stopped in the finally block, together with its
        // URL property.
        AdjustServer server = AdjustServer.startForApp();
        // The owned subscription is what the Adjust services must post, and it is cleared in the
        // finally block so other tests see none.
        OwnedV3Store.own("coloring_book.month", "subs");
        try {
            for (Class<? extends Service> type : Arrays.<Class<? extends Service>>asList(
                    com.brivirel.android.billing.adjust.core.AdjustService.class, com.brivirel.b.adjust.AdjustService.class,
                    com.brivirel.b.core.AdjustService.class, com.brivirel.premium.adjust.SubsAdjustService.class)) {
                // Each service is checked on its own, with the posted hash cleared before it runs.
                postsAsANewInstall(type, server);
            }
        } finally {
            OwnedV3Store.clear();
            server.stop();
            System.clearProperty(AdjustServer.URL_PROPERTY);
        }
    }

    private static void postsAsANewInstall(Class<? extends Service> type, AdjustServer server) throws InterruptedException {
        // Nothing posted yet: the services skip data that they have posted before.
        PostedDataStore.getInstance().saveHash(null);
        // The post count before this service starts, so the check below sees only what this
        // service added.
        int posted = server.posts().size();
        Service service = Robolectric.buildService(type, new Intent(RuntimeEnvironment.getApplication(), type))
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 3000 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one new post per service, and the message names which service missed.
        assertEquals(type.getName(), posted + 1, server.posts().size());
        // The newest post, at the old count's index, must list the owned product id in its
        // purchases field.
        assertTrue(server.posts().get(posted).get("purchases").contains("coloring_book.month"));
    }
}
