/*
 * Uses a BillingProcessor to look up subscription listing details and owned subscriptions for the
 * product IDs in BillingSettings, passes both to a SubscriptionReporter, and in mode 0 verifies
 * the found purchase through PurchaseVerifier. onStartCommand creates the processor, and its
 * onBillingInitialized callback runs checkSubscriptions. That method chains Bolts tasks across
 * background and UI threads: fetch details, report them, load owned purchases into a
 * VerificationResult, report it, then rerun, schedule a retry or stop. Requests arriving during a
 * check are held in pendingMode and modePending and run when it ends. Retries use a static Handler
 * whose delayed messages restart the service with mode and attempt extras, and only while the app
 * is in the foreground.
 */
package com.brivirel.b.core;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.brivirel.billing.BillingSettings;
import com.brivirel.billing.PurchaseVerifier;
import com.brivirel.android.AppContext;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.billing.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LogService extends Service implements BillingProcessor.IBillingHandler {

  /**
   * Static, so delayed retry messages outlive the service instance that posted them and restart
   * the service later.
   */
  private static Handler retryHandler = new RetryHandler();

  /**
   * Mode of the running check; 0 verifies through PurchaseVerifier, any other value skips it and
   * uses status 3.
   */
  private int mode = 0;
  /**
   * Mode for the next check, valid only while modePending is true.
   */
  private int pendingMode = 0;

  private List<String> productIds;
  private SubscriptionReporter reporter;
  private BillingProcessor iabHelper;
  private CancellationTokenSource tokenSource;
  private boolean modePending;
  /**
   * Attempt number from the start intent; scheduleVerification adds one for the next retry.
   */
  private int attemptCount;

  public static void start(Context context, int mode) {
    Intent intent = new Intent(context, LogService.class);
    intent.putExtra("mode", mode);
    context.startService(intent);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.log("%s.onStartCommand()", getClass().getSimpleName());

    int result;

    // A null intent counts as mode 0.
    int mode = intent != null ? intent.getIntExtra("mode", 0) : 0;
    if (iabHelper != null) {
      Logger.log("Checking is already launched");
      // A new request during a check restarts the retry count.
      attemptCount = 0;
      if (modePending && pendingMode == 0 && mode == 1) {
        // a pending check in mode 0 is kept when a mode 1 request arrives
        pendingMode = 0;
      } else {
        // Otherwise the newest request's mode replaces the pending one, e.g. pending 1 followed by
        // a mode 0 request becomes 0.
        pendingMode = mode;
      }
      modePending = true;
      result = START_REDELIVER_INTENT;
    } else if (!BillingProcessor.isIabServiceAvailable(this)) {
      Logger.log("IAB is not available");
      stopSelf();
      result = START_NOT_STICKY;
    } else {
      if (intent != null) {
        attemptCount = intent.getIntExtra("attempt", 0);
      }
      this.mode = mode;
      Logger.log("Connecting to IAB.");

      BillingSettings billingSettings = BillingManager.getInstance().getSettings();
      reporter = billingSettings.getReporter();
      productIds = billingSettings.getProductIds();

      // Without a reporter or any product IDs, the service stops without connecting to billing.
      if (reporter != null && productIds != null && !productIds.isEmpty()) {
        tokenSource = new CancellationTokenSource();
        iabHelper =
            new BillingProcessor(this, billingSettings.getLicenseKey(), this);
        // Drops queued retries for this mode, since this check replaces them; for mode 0 that
        // clears mode 1 retries as well.
        cancelScheduled(this.mode);
        result = START_REDELIVER_INTENT;
      } else {
        stopSelf();
        result = START_NOT_STICKY;
      }
    }

    return result;
  }

  @Override
  public void onDestroy() {
    Logger.log("%s.onDestroy()", getClass().getSimpleName());
    super.onDestroy();

    // Cancelling the token makes the background step stop iterating and return null, so the chain
    // neither retries nor reruns from results.
    if (tokenSource != null) {
      tokenSource.cancel();
    }

    if (iabHelper != null) {
      iabHelper.release();
      iabHelper = null;
    }
  }

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
  }

  @Override
  public void onPurchaseHistoryRestored() {
  }

  @Override
  public void onBillingError(int errorCode, Throwable error) {
  }

  @Override
  public void onBillingInitialized() {
    Logger.log("onBillingInitialized");
    checkSubscriptions();
  }

  private void checkSubscriptions() {
    Logger.log("Starting subscription checking...");
    // Reruns from pendingMode reuse this same token source, so one cancel in onDestroy stops all
    // of them.
    final CancellationToken token = tokenSource.getToken();

    Task.call(new Callable<List<SkuDetails>>() {
      @Override
      public List<SkuDetails> call() throws Exception {
        return iabHelper.getSubscriptionListingDetails(new ArrayList<>(productIds));
      }
    }, Task.BACKGROUND_EXECUTOR)
        .continueWith(new Continuation<List<SkuDetails>, Object>() {
          @Override
          public Object then(Task<List<SkuDetails>> task) throws Exception {
            // Reporter exceptions are swallowed so reporting can't break the chain; a failed
            // lookup skips the report but the chain still continues.
            if (!task.isFaulted()) {
              try {
                reporter.report(task.getResult());
              } catch (Throwable ignored) {
              }
            }
            return null;
          }
        }, Task.UI_THREAD_EXECUTOR)
        .continueWith(new Continuation<Object, VerificationResult>() {
          @Override
          public VerificationResult then(Task<Object> task) throws Exception {
            VerificationResult result = null;

            if (!token.isCancellationRequested()) {
              iabHelper.loadOwnedPurchasesFromGoogle();
              result = new VerificationResult();
              // The loop ends at the first owned product that is in productIds and has transaction
              // details, so that one subscription alone decides the result.
              for (String product : iabHelper.listOwnedSubscriptions()) {
                if (token.isCancellationRequested()) {
                  return null;
                }

                if (productIds.contains(product)) {
                  TransactionDetails details = iabHelper.getSubscriptionTransactionDetails(product);
                  if (details != null) {
                    result.addDetails(details);
                    PurchaseData data = details.purchaseInfo.purchaseData;
                    PurchaseState state = data.purchaseState;

                    // Any other state marks the result unsuccessful and leaves its status unset
                    // here.
                    if (state != PurchaseState.PurchasedSuccessfully
                        && state != PurchaseState.Canceled) {
                      result.setSuccessful(false);
                    } else {
                      int status;
                      result.setSuccessful(true);
                      if (mode == 0) {
                        status = PurchaseVerifier.verify(data.productId, data.purchaseToken, data.developerPayload);
                      } else {
                        status = 3;
                        Logger.log("Server verification is skipped");
                      }
                      result.setStatus(status);
                    }
                    break;
                  }
                }
              }

              if (result.hasDetails()) {
                // Only status 2 turns retry off; 0, 1, 3 and any other value turn it on, and no
                // details turns it off.
                switch (result.getStatus()) {
                  case 0:
                    result.setRetry(true);
                    break;
                  case 1:
                    result.setRetry(true);
                    break;
                  case 2:
                    result.setRetry(false);
                    break;
                  case 3:
                    result.setRetry(true);
                    break;
                  default:
                    result.setRetry(true);
                    break;
                }
              } else {
                result.setRetry(false);
              }
              result.finish();
            }

            return result;
          }
        }, Task.BACKGROUND_EXECUTOR)
        .continueWith(new Continuation<VerificationResult, Object>() {
          @Override
          public Object then(Task<VerificationResult> task) throws Exception {
            boolean retry = false;
            if (task.isFaulted()) {
              Logger.log("Subscription checking is failed");
              retry = true;
            } else if (task.getResult() != null) {
              VerificationResult result = task.getResult();
              try {
                reporter.report(result);
              } catch (Throwable ignored) {
              }

              // This step retries only on details with status 0; e.g. mode 1 gives status 3 and
              // sets retry in the result, yet nothing is scheduled here.
              if (result.hasDetails() && result.getStatus() == 0) {
                retry = true;
              }
            }

            // A pending request wins over a retry: the check reruns in this service with the
            // pending mode and attemptCount already reset to 0.
            if (modePending) {
              mode = pendingMode;
              modePending = false;
              checkSubscriptions();
            } else if (retry) {
              scheduleVerification();
              stopSelf();
            } else {
              stopSelf();
            }

            return null;
          }
        }, Task.UI_THREAD_EXECUTOR)
        .continueWith(new Continuation<Object, Object>() {
          @Override
          public Object then(Task<Object> task) throws Exception {
            // Catches exceptions thrown by the previous step, such as a rerun failing to start,
            // and stops the service.
            if (task.isFaulted()) {
              stopSelf();
            }
            return null;
          }
        }, Task.UI_THREAD_EXECUTOR);
  }

  private void scheduleVerification() {
    // Clears queued retries first, so only the one scheduled below remains for this mode.
    cancelScheduled(mode);

    // In the background no retry is queued, and the caller stops the service anyway.
    if (!SessionTracker.getInstance().isInForeground()) {
      Logger.log("App is not on screen. Cancel verification attempts.");
    } else {
      int attempt = attemptCount + 1;
      long delayMs;
      // Attempts 1 and 2 wait 2000 ms; attempt 3 onward waits 15000 ms.
      if (attempt < 3) {
        delayMs = 2 * 1000;
      } else {
        delayMs = 15 * 1000;
      }

      Message message;
      if (mode == 1) {
        // The message code selects the mode that RetryHandler restarts with, and arg1 carries the
        // attempt that onStartCommand reads back into attemptCount.
        message = Message.obtain(retryHandler, 101);
      } else {
        message = Message.obtain(retryHandler, 100);
      }
      message.arg1 = attempt;
      retryHandler.sendMessageDelayed(message, delayMs);
      Logger.log("Next verification attempt is scheduled");
    }
  }

  private void cancelScheduled(int mode) {
    if (mode == 1) {
      retryHandler.removeMessages(101);
    } else {
      // Mode 0 clears every message and callback, including queued mode 1 retries.
      retryHandler.removeCallbacksAndMessages(null);
    }
  }

  private static void enqueue(int mode, int attempt) {
    // The static handler has no service reference, so the restart uses the application context
    // from AppContext.
    Intent intent = new Intent(AppContext.INSTANCE.getApp(), LogService.class);
    intent.putExtra("attempt", attempt);
    intent.putExtra("mode", mode);
    AppContext.INSTANCE.getApp().startService(intent);
  }

  private static class RetryHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
      // Messages with any other code are ignored.
      switch (message.what) {
        case 100:
          enqueue(0, message.arg1);
          break;
        case 101:
          enqueue(1, message.arg1);
          break;
      }
    }
  }
}
