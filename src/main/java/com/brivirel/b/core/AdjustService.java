/*
 * Binds to the Play in-app billing service, reads the app's owned subscriptions and posts them
 * with device details through AdjustClient, skipping the post when a hash of the payload equals
 * the last one posted. onStartCommand binds unless a bind or a post is already running, and
 * billingConnection.onServiceConnected stores the binder and starts postSubscriptions. That method
 * fetches, builds JSON, hashes and posts on a background thread, then on the UI thread repeats,
 * schedules a retry or stops. A start request arriving during a post sets repostPending, so one
 * more pass follows. Retries are AlarmManager alarms that restart the service with an "attempt"
 * extra, with at most seven after a first run at attempt 0.
 */
package com.brivirel.b.core;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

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

import okhttp3.Response;

import com.android.vending.billing.IInAppBillingService;
import com.brivirel.billing.BillingSettings;
import com.brivirel.billing.core.AdjustClient;
import com.brivirel.billing.device.DeviceInfo;
import com.brivirel.billing.util.HashUtil;
import com.brivirel.billing.util.Logger;
import com.brivirel.billing.util.PostedDataStore;
import com.brivirel.billing.subs.Purchase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustService extends Service {

  /**
   * True from a successful bind call until onServiceConnected; start requests during that time are
   * only logged.
   */
  private boolean connecting;
  /**
   * Retry count read from the start intent; retryLater derives both the next delay and the stop
   * condition from it.
   */
  private int attempt;
  /**
   * Non-null while bound; onStartCommand treats a non-null value as a post in progress.
   */
  private IInAppBillingService billingService;
  /**
   * Set when a start request arrives during a post; the UI-thread continuation consumes it and
   * runs one more pass.
   */
  private boolean repostPending;
  // Cancelled in onDestroy so pending posting work stops
  private CancellationTokenSource tokenSource = new CancellationTokenSource();

  public static void start(Context context) {
    context.startService(new Intent(context, AdjustService.class));
  }

  /**
   * Begins the alarm chain at attempt 0, so a failure in that run schedules attempt 1 after 5000
   * ms.
   */
  public static void scheduleRetry(Context context, int delay) {
    scheduleAlarm(context, delay, 0);
  }

  private static void scheduleAlarm(Context context, int delay, int attempt) {
    Intent intent = new Intent(context, AdjustService.class);
    intent.putExtra("attempt", attempt);
    // With a fixed request code and FLAG_UPDATE_CURRENT, a new alarm replaces any pending one for
    // this service and updates its attempt extra.
    PendingIntent service =
        PendingIntent.getService(context, 666, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
    // RTC alarms don't wake a sleeping device; the restart happens once it is awake after the
    // delay.
    am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, service);
    Logger.log("Posting of subscriptions to the server is scheduled(%dms,  attempt=%d)", delay,
        attempt);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.log("%s : onStartCommand", AdjustService.class.getSimpleName());

    if (intent != null) {
      // A sticky restart delivers a null intent, so attempt keeps its previous value then.
      attempt = intent.getIntExtra("attempt", 0);
    }
    if (connecting) {
      Logger.log("Service is already connecting to IAB");
    } else if (billingService != null) {
      repostPending = true;
      Logger.log("Service is already posting data. Repeat is scheduled.");
    } else if (bindToBilling()) {
      connecting = true;
    } else {
      stopSelf();
    }
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    Logger.log("%s : onDestroy", AdjustService.class.getSimpleName());
    if (billingService != null) {
      unbindFromBilling();
    }
    tokenSource.cancel();
    super.onDestroy();
  }

  /**
   * A failure here means bindService threw; connecting stays false and onStartCommand stops the
   * service.
   */
  private boolean bindToBilling() {
    boolean result = true;
    try {
      Logger.log("Binding to IAB...");
      Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      billing.setPackage("com.android.vending");
      bindService(billing, billingConnection, BIND_AUTO_CREATE);
    } catch (Exception e) {
      Logger.error("Binding to IAB is failed");
      result = false;
    }
    return result;
  }

  private void unbindFromBilling() {
    try {
      unbindService(billingConnection);
    } catch (Exception e) {
      Logger.logException(e);
    }
    // Cleared even if unbindService threw, so later start requests bind again.
    billingService = null;
    Logger.log("Unbinding from IAB...");
  }

  private void postSubscriptions() {
    final CancellationToken token = tokenSource.getToken();
    Task.callInBackground(new Callable<Boolean>() {

      @Override
      public Boolean call() throws Exception {
        // Null means nothing was posted (no subscriptions, or data unchanged); the continuation
        // treats that like success and schedules no retry.
        Boolean result = null;
        List<Purchase> subscriptions = fetchSubscriptions();
        if (subscriptions == null || subscriptions.isEmpty()) {
          Logger.warn("No subscriptions to post");
        } else {
          DeviceInfo deviceInfo = new DeviceInfo(AdjustService.this);
          String deviceJson = buildDeviceJson(deviceInfo);
          String purchasesJson = buildPurchasesJson(subscriptions);
          // Concatenating both hashes means a change in either the device fields or the purchase
          // list gives a new value and forces a post.
          String issueHash = HashUtil.hash(deviceJson) + HashUtil.hash(purchasesJson);
          String postedHash = PostedDataStore.getInstance().getLastHash();
          // With no hash saved yet, postedHash is null and the data counts as changed.
          boolean dataChanged = postedHash == null || !postedHash.equals(issueHash);
          if (dataChanged) {
            Response response =
                AdjustClient.getInstance().post(purchasesJson, deviceJson);
            if (response == null || !response.isSuccessful()) {
              Logger.log("ADJUST DATA IS FAILED");
              result = false;
            } else {
              Logger.log("ADJUST DATA IS SENT");
              // Saved only after a successful response, so a failed post is sent again on the next
              // run with the same data.
              PostedDataStore.getInstance().saveHash(issueHash);
              result = true;
            }
          } else {
            Logger.log("Adjust data posting is skipped. Data is not changed.");
          }
        }
        return result;
      }
    }).continueWith(new Continuation<Boolean, Object>() {

      @Override
      public Object then(Task<Boolean> task) throws Exception {
        // Once onDestroy cancels the token, this step does nothing: no repost, retry or stopSelf.
        if (!token.isCancellationRequested()) {
          if (repostPending) {
            repostPending = false;
            Logger.log("Repeat data posting");
            // The repost reuses the current binder, and this pass's result is dropped, so a
            // failure here gets no alarm of its own.
            postSubscriptions();
          } else {
            Boolean result = task.getResult();
            // A fault covers exceptions such as RemoteException or JSONException from the
            // background step; e.g. result false from a non-2xx response also retries.
            if (task.isFaulted() || result != null && !result) {
              Logger.log("Adjust data posting is failed");
              retryLater();
            }
            stopSelf();
          }
        }

        return null;
      }
    }, Task.UI_THREAD_EXECUTOR);
  }

  private List<Purchase> fetchSubscriptions() throws RemoteException {
    List<Purchase> purchases = null;
    Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "subs", null);
    int response = ownedItems.getInt("RESPONSE_CODE");
    // Any response code other than 0 returns null, which the caller handles like an empty list and
    // posts nothing.
    if (response == 0) {
      ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
      if (ownedSkus == null || ownedSkus.isEmpty()) {
        Logger.log("Purchases list is empty");
      } else {
        purchases = new LinkedList<>();
        for (String raw : ownedSkus) {
          // Entries that Purchase.fromJson can't parse are dropped; if all are dropped the list is
          // empty rather than null.
          Purchase purchase = Purchase.fromJson(raw);
          if (purchase != null) {
            purchases.add(purchase);
          }
        }
      }
    } else {
      Logger.log("Failed to get list of purchases");
    }
    return purchases;
  }

  private String buildDeviceJson(DeviceInfo deviceInfo) throws JSONException {
    JSONObject json = new JSONObject();
    BillingSettings billingSettings = BillingManager.getInstance().getSettings();

    json.put("gps_adid", deviceInfo.getGpsAdid());
    json.put("fb_id", deviceInfo.getFbId());
    // Inverts the limit-ad-tracking flag: limited tracking sends 0, otherwise 1.
    json.put("tracking_enabled", deviceInfo.isLimitAdTracking() ? 0 : 1);
    json.put("bundle_id", deviceInfo.getBundleId());
    json.put("app_version", deviceInfo.getAppVersion());
    // app_version_short receives the same value as app_version.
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
    json.put("app_token", billingSettings.getAppToken());
    json.put("environment", billingSettings.isSandbox() ? "sandbox" : "production");

    return json.toString();
  }

  private String buildPurchasesJson(List<Purchase> purchaseList)
      throws JSONException {
    JSONArray json = new JSONArray(); // [ ]
    for (Purchase purchase : purchaseList) {
      JSONObject entry = new JSONObject(); // { }
      // Only these three fields are sent per purchase; their order follows the billing list, and a
      // different order changes the hash.
      entry.put("purchaseToken", purchase.getPurchaseToken());
      entry.put("productId", purchase.getProductId());
      entry.put("orderId", purchase.getOrderId());
      json.put(entry);
    }
    return json.toString();
  }

  private void retryLater() {
    if (attempt < 7) {
      // Delay grows linearly: attempt 0 schedules attempt 1 after 5000 ms, attempt 6 schedules
      // attempt 7 after 35000 ms, and attempt 7 schedules nothing.
      scheduleAlarm(this, 5000 * (attempt + 1), attempt + 1);
    }
  }

  ServiceConnection billingConnection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      Logger.log("Service is unbound from IAB");
      // Clearing the binder lets the next start request bind again instead of only setting
      // repostPending.
      billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Logger.log("Service is bound to IAB");
      // The binder is stored before postSubscriptions runs, because fetchSubscriptions reads it on
      // the background thread.
      connecting = false;
      billingService = IInAppBillingService.Stub.asInterface(service);
      postSubscriptions();
    }
  };
}
