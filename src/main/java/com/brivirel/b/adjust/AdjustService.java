/*
 * Reads the user's subscription purchases from the Play billing service and posts them, with a
 * JSON snapshot of device and app settings, through AdjustClient. A start command binds to
 * billing. Once bound, postData runs sendAdjustData on an IO thread, repeats it if onStartCommand
 * asked for another pass, then unbinds and stops. The fields connecting, billingService and
 * repeatScheduled tell onStartCommand whether to bind, wait or request a repeat. A failed or empty
 * final pass schedules a later start through AlarmManager with a growing delay, and a hash of the
 * last sent data keeps unchanged data from being posted again.
 */
package com.brivirel.b.adjust;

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
import com.brivirel.b.core.BillingManager;
import com.brivirel.billing.BillingSettings;
import com.brivirel.billing.core.AdjustClient;
import com.brivirel.billing.device.DeviceInfo;
import com.brivirel.billing.util.HashUtil;
import com.brivirel.billing.util.PostedDataStore;
import com.brivirel.billing.util.Logger;
import com.brivirel.billing.subs.Purchase;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user's subscription purchases together with device data for Adjust tracking.
 */
public class AdjustService extends Service {

    /**
     * Attempts 0 to 6 may each schedule the next one, so at most 7 retries follow a run started at
     * 0. They come after 5, 10, and so on up to 35 seconds, 140 seconds in all.
     */
    private static final int MAX_ATTEMPTS_COUNT = 7;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Non-null from binding until unbindBilling; onStartCommand takes non-null to mean a pass is
     * running.
     */
    private IInAppBillingService billingService;
    /**
     * Set during a pass and consumed by shouldRepeat; if still set when the chain ends, doFinally
     * does not stop the service.
     */
    private boolean repeatScheduled;
    /**
     * True between a bind call and onServiceConnected, so further start commands don't bind twice.
     */
    private boolean connecting;
    /**
     * Retry number of the current run, taken from the start intent; retryPost schedules attempt +
     * 1.
     */
    private int attempt;

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("Service is bound to IAB");
            connecting = false;
            billingService = IInAppBillingService.Stub.asInterface(service);
            postData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("Service is unbound from IAB");
            billingService = null;
        }
    };

    /**
     * Since org.json drops a key put with a null value, a null getter leaves its key out.
     * tracking_enabled is 1 when ad tracking is not limited and 0 when it is. This string feeds
     * the change hash, so adding a key makes the next run post again even with the same purchases.
     */
    private String buildDeviceJson(DeviceInfo deviceInfo) throws JSONException {
        BillingSettings appConfig = BillingManager.getInstance().getSettings();
        JSONObject json = new JSONObject();
        json.put("gps_adid", deviceInfo.getGpsAdid());
        json.put("fb_id", deviceInfo.getFbId());
        json.put("tracking_enabled", deviceInfo.isLimitAdTracking() ? 0 : 1);
        json.put("bundle_id", deviceInfo.getBundleId());
        json.put("app_version", deviceInfo.getAppVersion());
        json.put("app_version_short", deviceInfo.getAppVersion());
        json.put("device_type", deviceInfo.getDeviceType());
        json.put("device_name", deviceInfo.getDeviceName());
        json.put("os_name", deviceInfo.getOsName());
        json.put("os_version", deviceInfo.getOsVersion());
        json.put("language", deviceInfo.getLanguage());
        json.put("country", deviceInfo.getCountry());
        json.put("hardware_name", deviceInfo.getHardwareName());
        json.put("cpu_type", deviceInfo.getCpuType());
        json.put("android_uuid", deviceInfo.getAndroidUuid());
        json.put("adjust_client_sdk", deviceInfo.getAdjustClientSdk());
        json.put("adjust_subscription_version", deviceInfo.getAdjustSubscriptionVersion());
        json.put("app_token", appConfig.getAppToken());
        json.put("environment", appConfig.isSandbox() ? "sandbox" : "production");
        json.put("ldtrackid", PostedDataStore.getInstance().getLdTrackId());

        return json.toString();
    }

    /**
     * One object per purchase in list order, so a different order also changes the hash.
     */
    private String buildPurchasesJson(List<Purchase> purchases) throws JSONException {
        final JSONArray jsonArray = new JSONArray();
        for (Purchase p: purchases) {
            JSONObject json = new JSONObject();
            json.put("purchaseToken", p.getPurchaseToken());
            json.put("productId", p.getProductId());
            json.put("orderId", p.getOrderId());
            jsonArray.put(json);
        }
        return jsonArray.toString();
    }

    /**
     * Explicitly start the service
     */
    public static void start(Context context) {
        final Intent intent = new Intent(context, AdjustService.class);
        context.startService(intent);
    }

    /**
     * Delay is in milliseconds; the attempt counter restarts at 0.
     */
    public static void schedule(Context context, int delay) {
        scheduleAttempt(context, delay, 0);
    }

    /**
     * Same target and request code every time, so FLAG_UPDATE_CURRENT rewrites one PendingIntent's
     * extras and the new alarm replaces any pending one. RTC does not wake the device, so a due
     * alarm may fire late.
     */
    private static void scheduleAttempt(Context context, int delay, int attempt) {
        final Intent intent = new Intent(context, AdjustService.class);
        intent.putExtra("attempt", attempt);
        final PendingIntent pendingIntent = PendingIntent.getService(context, 666,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay,
                pendingIntent);
        Logger.debug("Posting of subscriptions to the server is scheduled(%dms,  attempt=%d)",
                delay, attempt);
    }

    /**
     * Returns false only when binding throws; onStartCommand then stops the service.
     */
    private boolean bindToBilling() {
        try {
            Logger.debug("Binding to IAB...");
            final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            Logger.error("Binding to IAB is failed");
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.debug("%s : onDestroy", AdjustService.class.getSimpleName());
        // Disposing also runs the chain's doFinally, which may unbind already; the null check then
        // skips a second unbind.
        disposables.dispose();
        if (billingService != null) {
            unbindBilling();
        }
        super.onDestroy();
    }

    private void unbindBilling() {
        try {
            // unbindService throws if the connection isn't bound; the exception is only logged so
            // cleanup goes on.
            unbindService(connection);
        } catch (Exception e) {
            Logger.exception(e);
        }
        billingService = null;
        Logger.debug("Unbinding from IAB...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("%s : onStartCommand", AdjustService.class.getSimpleName());

        // A sticky restart brings a null intent, keeping attempt as it is. Because this runs
        // before the checks, a start arriving mid-pass changes the number retryPost uses.
        if (intent != null) {
            attempt = intent.getIntExtra("attempt", 0);
        }

        if (connecting) {
            Logger.debug("Service is already connecting to IAB");
            return START_STICKY;
        }

        // Instead of starting a second pass, ask shouldRepeat to run sendAdjustData once more
        // after this one.
        if (billingService != null) {
            repeatScheduled = true;
            Logger.debug("Service is already posting data. Repeat is scheduled.");
            return START_STICKY;
        }

        if (bindToBilling()) {
            connecting = true;
        } else {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * An empty pass, meaning no subscriptions or an unchanged hash, becomes false through
     * defaultIfEmpty. Like a failed post, it leads to retryPost. doFinally also runs on disposal.
     */
    private void postData() {
        // Posting is repeated while a repeat was requested; a failed last result schedules a retry
        final Disposable disposable = Maybe.create(this::sendAdjustData)
                .subscribeOn(Schedulers.io())
                .defaultIfEmpty(false)
                .repeatUntil(this::shouldRepeat)
                .lastElement()
                .filter(success -> !success)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    Logger.debug("Adjust data posting is failed");
                    retryPost();
                })
                .doFinally(() -> {
                    if (billingService != null) {
                        unbindBilling();
                    }
                    // A set flag here means a repeat was requested after shouldRepeat last ran.
                    if (!repeatScheduled) {
                        stopSelf();
                    }
                })
                .subscribe();
        disposables.add(disposable);
    }

    /**
     * Uses billing API version 3 for subscriptions with a null continuation token, so only the
     * first page is read. Returns null on a non-zero response code or a missing or empty list.
     * Entries that Purchase.fromJson returns null for are dropped, so the list can still be empty.
     */
    private List<Purchase> queryPurchases() throws RemoteException {
        Bundle response = billingService.getPurchases(3, getPackageName(), "subs", null);
        if (response.getInt("RESPONSE_CODE") == 0) {
            ArrayList<String> jsons = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (jsons != null && !jsons.isEmpty()) {
                final List<Purchase> purchases = new LinkedList<>();
                for (String json : jsons) {
                    Purchase purchase = Purchase.fromJson(json);
                    if (purchase != null) {
                        purchases.add(purchase);
                    }
                }
                return purchases;
            } else {
                Logger.debug("Purchases list is empty");
            }
        } else {
            Logger.debug("Failed to get list of purchases");
        }
        return null;
    }

    private void retryPost() {
        if (attempt < MAX_ATTEMPTS_COUNT) {
            // Example: attempt 2 fails, and attempt 3 is scheduled after 15000 ms.
            scheduleAttempt(this, 5000 * (attempt + 1), attempt + 1);
        }
    }

    /**
     * Emits true after a successful post and false after a failed one. It completes empty when
     * there are no subscriptions or the combined hash matches the last sent one. The hash is saved
     * only after success, so failed data is sent again later. Maybe.create turns thrown exceptions
     * into an error signal.
     */
    final void sendAdjustData(MaybeEmitter<Boolean> emitter) throws Exception {
        final List<Purchase> purchases = queryPurchases();
        if (purchases != null && !purchases.isEmpty()) {
            String deviceJson = buildDeviceJson(new DeviceInfo(this));
            String purchasesJson = buildPurchasesJson(purchases);
            String hash = HashUtil.hash(deviceJson) + HashUtil.hash(purchasesJson);
            String storedHash = PostedDataStore.getInstance().getLastHash();
            if (storedHash != null && storedHash.equals(hash)) {
                Logger.debug("Adjust data posting is skipped. Data is not changed.");
                emitter.onComplete();
            } else {
                final Response response = AdjustClient.getInstance().post(purchasesJson, deviceJson);
                // Only a non-null successful response counts as sent.
                if (response != null && response.isSuccessful()) {
                    Logger.debug("ADJUST DATA IS SENT");
                    PostedDataStore.getInstance().saveHash(hash);
                    emitter.onSuccess(true);
                } else {
                    Logger.debug("ADJUST DATA IS FAILED");
                    emitter.onSuccess(false);
                }
            }
        } else {
            Logger.info("No subscriptions to post");
            emitter.onComplete();
        }
    }

    /**
     * repeatUntil stops on true and resubscribes on false. Consuming the flag here merges several
     * requests made during one pass into one extra pass.
     */
    final boolean shouldRepeat() throws Exception {
        if (repeatScheduled) {
            repeatScheduled = false;
            Logger.debug("Repeat data posting");
            return false;
        }
        return true;
    }
}
