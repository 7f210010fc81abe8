package com.brivirel.android.transaction.manager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.brivirel.android.transaction.manager.config.VerificationEventBus;
import com.brivirel.android.verification.data.Status;
import com.brivirel.android.verification.data.VerificationResult;

import io.reactivex.disposables.Disposable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import servers.BillingServer;
import servers.PaidBillingServer;

/**
 * The transactions service reads the store's purchases, records them, sends them to the billing
 * server (the stand-in on this machine that the billing.server.url setting points at) and, for a
 * status update, publishes the server's verification.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsServiceTest {

    private static BillingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The key of the app's own transaction config (platforms_config.json); App's start
        // (App.initSubscriptions -> SdkInitializer -> Platforms.start) configures the transaction
        // manager from it, encrypting as HoustonConfig's test mode asks.
        server = BillingServer.startForApp("transactions_api_aes_key");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(BillingServer.URL_PROPERTY);
        PaidStore.setPaid(false);
        PaidBillingServer.setPaid(false);
    }

    private static void run(Intent intent) throws InterruptedException {
        ServiceController<TransactionsService> controller =
                Robolectric.buildService(TransactionsService.class, intent).create().startCommand(0, 1);
        // The check runs on an io thread and comes back to the main thread.
        for (int i = 0; i < 3000 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void boughtPurchasesAreSentToTheServerAndVerified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PaidStore.setPaid(true);
        PaidStore.own("coloring_book.lifetime", "inapp");
        PaidStore.own("coloring_book.month", "subs");
        PaidBillingServer.setPaid(true);

        run(new Intent(app, TransactionsService.class));
        assertTrue(server.trackedPurchases().containsKey("coloring_book.lifetime"));

        List<VerificationResult> results = new ArrayList<>();
        Disposable subscription = VerificationEventBus.INSTANCE.asObservable().subscribe(results::add);
        run(new Intent(app, TransactionsService.class).putExtra("update_status", true));
        subscription.dispose();
        assertEquals(Status.VALID, results.get(0).getStatus());
        assertEquals(Status.VALID, results.get(0).getPurchasesVerification().getSubscriptions().get(0).getValidationStatus());
    }
}
