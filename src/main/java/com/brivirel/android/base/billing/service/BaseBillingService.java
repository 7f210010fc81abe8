/*
 * Binds to the Play Store's in-app billing service on the first start and passes the connected
 * interface, with an Inventory built on it, to subclasses through onServiceConnected. Subclasses
 * work while connected and then call onPostingFinished, which unbinds and stops the service.
 * onDestroy unbinds as well, and the bound flag makes the second unbind do nothing. A failed bind
 * reports onBillingFailed and stops at once.
 */
package com.brivirel.android.base.billing.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.android.billing.store.core.Inventory;

import timber.log.Timber;

/**
 * A service that binds to the in-app billing service, works while it is connected, and unbinds and
 * stops when its posting is finished. The "attempt" extra counts retries.
 */
public abstract class BaseBillingService extends Service {

    private IInAppBillingService billingService;
    private Inventory purchasesHelper;
    private int attempt;
    private boolean bound;

    /**
     * billingService and purchasesHelper are set before the subclass is told, so its hook can
     * already use the getters.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
            purchasesHelper = new Inventory(billingService);
            BaseBillingService.this.onServiceConnected(billingService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only billingService is cleared, so isBillingSupported returns false until a
            // reconnect.
            billingService = null;
            BaseBillingService.this.onServiceDisconnected();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start refreshes the attempt count before the already-bound check, and the count
            // is 0 when the intent carries no extra.
            attempt = intent.getIntExtra("attempt", 0);
        }
        // Later starts while bound reuse the open connection instead of binding a second time.
        if (bound) {
            return START_STICKY;
        }
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billing.setPackage("com.android.vending");
        bound = bindService(billing, connection, BIND_AUTO_CREATE);
        if (!bound) {
            Timber.d("In-app billing is not available");
            onBillingFailed();
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unbind();
        super.onDestroy();
    }

    public abstract void onServiceConnected(IInAppBillingService service);

    public abstract void onServiceDisconnected();

    public abstract void onBillingFailed();

    /** The work is done: unbind and stop. */
    protected void onPostingFinished(boolean success) {
        Timber.d("Posting finished, success=%b", success);
        unbind();
        stopSelf();
    }

    /** Whether the billing service supports subscriptions. */
    public boolean isBillingSupported() {
        try {
            // 3 is the billing API version; a response code of 0 means subscriptions are
            // supported, and any other code or a remote error gives false.
            return billingService != null && billingService.isBillingSupported(3, getPackageName(), "subs") == 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    public IInAppBillingService getBillingService() {
        return billingService;
    }

    public Inventory getPurchasesHelper() {
        return purchasesHelper;
    }

    public int getAttempt() {
        return attempt;
    }

    private void unbind() {
        if (bound) {
            bound = false;
            unbindService(connection);
        }
    }
}
