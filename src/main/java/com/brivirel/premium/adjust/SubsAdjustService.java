/*
 * Reads the app's subscription purchases from the platform billing service and posts them, with a
 * description of the device, to a server through AdjustClient, then stops itself. A start binds to
 * the billing service, and the connection callback launches one RxJava chain. That chain runs the
 * post on an I/O thread and repeats it when another start arrived during the post. When the last
 * round did not send, it schedules a delayed restart through AlarmManager with a higher attempt
 * count. The connecting, billingService and repeatScheduled fields let onStartCommand choose
 * between binding, ignoring the start, or asking the running chain for one more round.
 */
package com.brivirel.premium.adjust;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.billing.core.AdjustClient;
import com.brivirel.billing.device.DeviceInfo;
import com.brivirel.billing.subs.Purchase;
import com.brivirel.billing.util.HashUtil;
import com.brivirel.billing.util.Logger;
import com.brivirel.billing.util.PostedDataStore;
import com.brivirel.premium.Config;
import com.brivirel.premium.core.PremiumManager;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This service tracks subscriptions and posts data to the server */
public class SubsAdjustService extends Service {

    /**
     * Non-null from onServiceConnected until unbind or disconnect; onStartCommand reads non-null
     * as "a posting chain is already running".
     */
    private IInAppBillingService billingService;
    /**
     * True between the bind request and onServiceConnected, so further starts in that gap do not
     * bind a second time.
     */
    private boolean connecting;
    /**
     * Retry number taken from the "attempt" extra; retryPosting schedules nothing more once it
     * reaches 7.
     */
    private int attempt;
    /**
     * Set by a start that arrives while posting; checkRepeat consumes it to run exactly one more
     * round.
     */
    private boolean repeatScheduled;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Starts the service */
    public static void start(Context context) {
        final Intent intent = new Intent(context, SubsAdjustService.class);
        context.startService(intent);
    }

    /** Schedules posting of subscriptions after the given delay */
    public static void scheduleRetry(Context context, final int delay) {
        // Attempt 0 restarts the retry sequence, so a later failure schedules attempt 1 after 5000
        // ms.
        scheduleAlarm(context, delay, 0);
    }

    /**
     * The fixed request code 666 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
     * so a new alarm replaces any pending one instead of adding another, and its extra carries the
     * new attempt; RTC follows wall-clock time and does not wake the device.
     */
    private static void scheduleAlarm(Context context, final int delay, int attempt) {
        final Intent intent = new Intent(context, SubsAdjustService.class);
        intent.putExtra("attempt", attempt);

        final PendingIntent pendingIntent = PendingIntent
                .getService(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
        Logger.debug("Posting of subscriptions to the server is scheduled(%dms,  attempt=%d)", delay, attempt);
    }

    @Override
    public void onDestroy() {
        Logger.debug("%s : onDestroy", SubsAdjustService.class.getSimpleName());
        // Disposed before unbinding so the chain stops before the billing connection it queries is
        // released.
        disposables.dispose();
        if (billingService != null) {
            unbindFromIab();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("%s : onStartCommand", SubsAdjustService.class.getSimpleName());

        // A null intent, as in a sticky restart, keeps the previous attempt value.
        if (intent != null) {
            attempt = intent.getIntExtra("attempt", 0);
        }

        if (connecting) {
            Logger.debug("Service is already connecting to IAB", new Object[0]);
            return START_STICKY;
        }
        if (billingService != null) {
            // Instead of binding again, the running chain is asked for one more round, so the
            // newest data is posted.
            repeatScheduled = true;
            Logger.debug("Service is already posting data. Repeat is scheduled.", new Object[0]);
            return START_STICKY;
        }

        if (bindToIab()) {
            connecting = true;
        } else {
            // When binding throws, no connection callback will ever arrive, so the service ends
            // here.
            stopSelf();
        }
        return START_STICKY;
    }

    /** Connects to IAB */
    private boolean bindToIab() {
        try {
            Logger.debug("Binding to IAB...");
            Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // Restricting the intent to this package binds only to the store app's billing
            // service; bindToIab returns true whenever bindService does not throw.
            billingIntent.setPackage("com.android.vending");
            bindService(billingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            Logger.error("Binding to IAB is failed");
            return false;
        }
    }

    /** Disconnects from IAB */
    private void unbindFromIab() {
        try { unbindService(serviceConnection); } catch (Exception e) { Logger.exception(e); }
        // Cleared even when unbindService threw, so a later start binds afresh.
        billingService = null;
        Logger.debug("Unbinding from IAB...");
    }

    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.debug("Service is bound to IAB");
            connecting = false;
            // startPosting must run only after this assignment, because queryPurchases calls
            // through billingService.
            billingService = IInAppBillingService.Stub.asInterface(iBinder);
            startPosting();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.debug("Service is unbound from IAB");
            // Clearing lets the next onStartCommand bind again instead of treating the service as
            // busy.
            billingService = null;
        }
    };

    private void startPosting() {
        // postSubscriptions emits true when sent, false when the server failed, or nothing when
        // there was nothing to post; defaultIfEmpty turns nothing into false, repeatUntil
        // resubscribes while checkRepeat returns false, lastElement keeps the final round, the
        // filter passes only false on to onPostFailed on the main thread, and doFinally stops the
        // service once the chain ends.
        final Disposable disposable = Maybe.create(this::postSubscriptions)
            .subscribeOn(Schedulers.io())
            .defaultIfEmpty(false)
            .repeatUntil(this::checkRepeat)
            .lastElement()
            .filter(SubsAdjustService::negate)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(this::onPostFailed)
            .doFinally((Action) this::stopSelf)
            .subscribe();
        disposables.add(disposable);
    }

    /**
     * Filter predicate: only a false final round (not sent) reaches onPostFailed.
     */
    private static boolean negate(Boolean b) throws Exception {
        return !b;
    }

    /**
     * Runs on an I/O thread; it completes with no value when there are no subscriptions or the
     * data is unchanged, and emits true only after the hash is saved.
     */
    private void postSubscriptions(MaybeEmitter<Boolean> emitter) throws Exception {
            final List<Purchase> subscriptions = queryPurchases();
            if (subscriptions == null || subscriptions.isEmpty()) {
                Logger.info("No subscriptions to post");
                emitter.onComplete();
                return;
            }
            final String deviceJson = buildDeviceJson(new DeviceInfo(this));
            final String subscriptionsJson = buildSubscriptionsJson(subscriptions);
            // Any change in a device field or in the subscription list changes this key; because
            // it is saved only after a successful post, failed data is sent again and identical
            // data is skipped.
            final String hash = HashUtil.hash(deviceJson) + HashUtil.hash(subscriptionsJson);
            String lastHash = PostedDataStore.getInstance().getLastHash();
            if (lastHash != null && lastHash.equals(hash)) {
                Logger.debug("Adjust data posting is skipped. Data is not changed.");
                emitter.onComplete();
                return;
            }
            Response response = AdjustClient.getInstance().post(subscriptionsJson, deviceJson);
            // A null response or an HTTP status outside 200–299 counts as failure.
            if (response != null && response.isSuccessful()) {
                Logger.debug("ADJUST DATA IS SENT");
                PostedDataStore.getInstance().saveHash(hash);
                emitter.onSuccess(true);
            } else {
                Logger.debug("ADJUST DATA IS FAILED");
                emitter.onSuccess(false);
            }
    }

    private void onPostFailed(Boolean aBoolean) throws Exception {
        Logger.debug("Adjust data posting is failed");
        retryPosting();
    }

    /** Query subscription purchases list from Google */
    private List<Purchase> queryPurchases() throws RemoteException {
        // API version 3 for "subs" items; the null continuation token requests the first page, and
        // later pages are not fetched here.
        Bundle b = billingService.getPurchases(3, getPackageName(), "subs", null);
        // Response code 0 means success; any other code returns null, which postSubscriptions
        // treats like an empty list.
        if (b.getInt("RESPONSE_CODE") == 0) {
            final ArrayList<String> purchases = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (purchases == null || purchases.isEmpty()) {
                Logger.debug("Purchases list is empty");
                return null;
            }
            final List<Purchase> subscriptions = new LinkedList<>();
            for (String pd : purchases) {
                final Purchase subscription = Purchase.fromJson(pd);
                // Entries that Purchase.fromJson returns null for are dropped, so the list can be
                // empty even when the raw list was not.
                if (subscription != null) {
                    subscriptions.add(subscription);
                }
            }
            return subscriptions;
        }

        Logger.debug("Failed to get list of purchases");
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String buildDeviceJson(DeviceInfo device) throws JSONException {
        final Config mainConfig = PremiumManager.getInstance().getConfig();

        final JSONObject deviceJson = new JSONObject();
        deviceJson.put("gps_adid", device.getGpsAdid());
        deviceJson.put("fb_id", device.getFbId());
        // Inverts the limit flag: 1 when ad tracking is not limited, 0 when it is.
        deviceJson.put("tracking_enabled", !device.isLimitAdTracking() ? 1 : 0);
        deviceJson.put("bundle_id", device.getBundleId());
        deviceJson.put("app_version", device.getAppVersion());
        // Both version keys carry the same value.
        deviceJson.put("app_version_short", device.getAppVersion());
        deviceJson.put("device_type", device.getDeviceType());
        deviceJson.put("device_name", device.getDeviceName());
        deviceJson.put("os_name", device.getOsName());
        deviceJson.put("os_version", device.getOsVersion());
        deviceJson.put("language", device.getLanguage());
        deviceJson.put("country", device.getCountry());
        deviceJson.put("hardware_name", device.getHardwareName());
        deviceJson.put("cpu_type", device.getCpuType());
        deviceJson.put("android_uuid", device.getAndroidUuid());
        deviceJson.put("adjust_client_sdk", device.getAdjustClientSdk());
        deviceJson.put("adjust_subscription_version", device.getAdjustSubscriptionVersion());
        deviceJson.put("app_token", mainConfig.getAppToken());
        deviceJson.put("environment", mainConfig.isSandbox() ? "sandbox" : "production");
        deviceJson.put("ldtrackid", PostedDataStore.getInstance().getLdTrackId());
        return deviceJson.toString();
    }

    /**
     * Only token, product id and order id are sent per purchase, in the order queryPurchases
     * returned them.
     */
    private String buildSubscriptionsJson(List<Purchase> list) throws JSONException {
        JSONArray json = new JSONArray();
        for (Purchase s : list) {
            final JSONObject subJson = new JSONObject();
            subJson.put("purchaseToken", s.getPurchaseToken());
            subJson.put("productId", s.getProductId());
            subJson.put("orderId", s.getOrderId());
            json.put(subJson);
        }
        return json.toString();
    }

    /** Schedules retries of the data posting */
    private void retryPosting() {
        // Attempt 0 schedules 5000 ms with attempt 1; attempt 6 schedules 35000 ms with attempt 7;
        // at 7 nothing is scheduled, so one sequence sets at most seven alarms.
        if (attempt < 7) {
            scheduleAlarm(this, (attempt + 1) * 5000, attempt + 1);
        }
    }

    /**
     * Returns false (repeat) once per flag, clearing it, so several starts during one round merge
     * into a single repeat; it runs on the I/O thread that emitted the round.
     */
    private boolean checkRepeat() throws Exception {
        if (repeatScheduled) {
            repeatScheduled = false;
            Logger.debug("Repeat data posting");
            return false;
        }
        return true;
    }
}
