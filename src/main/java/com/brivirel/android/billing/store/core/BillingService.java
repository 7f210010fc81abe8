package com.brivirel.android.billing.store.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.android.vending.billing.IInAppBillingService;

import timber.log.Timber;

/**
 * A service that binds to the in-app billing service and checks purchases once it is connected.
 * A start while a check runs asks for one more check (shouldRetry); the "attempt" extra counts
 * retries.
 */
public abstract class BillingService extends Service {

    /** Verifies a purchase with the server. */
    public interface Verifier {
        boolean verify(String packageName, boolean subscription, String productId);
    }

    /** No verification server is configured for this check, so no purchase passes it. */
    protected final Verifier verifier = (packageName, subscription, productId) -> false;

    private IInAppBillingService billing;
    private boolean checking;
    private boolean retry;
    private int attemptCount;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billing = IInAppBillingService.Stub.asInterface(service);
            onBillingConnected(billing);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billing = null;
            onBillingDisconnected();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (checking) {
            retry = true;
            attemptCount = 0;
            cancelAttempts();
            return START_REDELIVER_INTENT;
        }
        if (intent != null) {
            attemptCount = intent.getIntExtra("attempt", 0);
        }
        checking = true;
        cancelAttempts();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        if (!bindService(bind, connection, BIND_AUTO_CREATE)) {
            Timber.d("In-app billing is not available");
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (checking) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    protected abstract void onBillingConnected(@NonNull IInAppBillingService service);

    protected abstract void onBillingDisconnected();

    protected abstract void cancelAttempts();

    protected Inventory getInventory() {
        return new Inventory(billing);
    }

    protected String getAppPackageName() {
        return getPackageName();
    }

    protected int getAttemptCount() {
        return attemptCount;
    }

    protected void setChecking(boolean checking) {
        this.checking = checking;
    }

    /** True once when a start asked for another check while one ran. */
    protected boolean shouldRetry() {
        boolean requested = retry;
        retry = false;
        return requested;
    }
}
