/*
 * Reports analytics to a remote notifier: app start, device details, download state, session
 * start, tracked analytics events, per-spot statistics and ad, missed and empty spot outcomes.
 * Each public send method builds a JSONObject and hands the work to a bolts Task on the cached
 * executor or, for analytics events, to an RxJava io scheduler, so callers do not block on the
 * network. Spot reports first load the stored SpotStatsRecord for the spot and include a count
 * derived from it. Every payload ends in send, which adds the two advertising preference values,
 * posts to the named endpoint with the session settings and turns the reply into an error code.
 * Most failures are swallowed, because the returned tasks and subscriptions are not kept.
 */
package com.brivirel.am3.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivirel.am3.SpotInfo;
import com.brivirel.am3.SpotResult;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.am3.model.Spot;
import com.brivirel.am3.model.SpotHolder;
import com.brivirel.am3.model.SpotMeta;
import com.brivirel.am3.model.SpotStatsRecord;
import com.brivirel.am3.model.SpotType;
import com.brivirel.am3.model.action.MessageAction;
import com.brivirel.am3.model.message.Message2;
import com.brivirel.am3.rules.filters.StingyUsersFilter;
import com.brivirel.am3.db.SpotStatsDao;
import com.brivirel.am3.task.BackgroundCallable;
import com.brivirel.am3.util.FilterModel;
import com.brivirel.am3.util.StingyUserDetector;
import com.brivirel.am3.util.SystemInfo;
import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.common.prefs.PlatformPreferences;

import bolts.Task;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
  public static boolean enabled;
  /**
   * Supplies session stats, the current spot and settings to every report; it is read when each
   * report is built, not cached.
   */
  private SessionController session;

  public EventReporter(SessionController session) {
    this.session = session;
  }

  /**
   * All bolts work in this class runs on this executor, so the DAO load and the network post never
   * happen on the caller's thread.
   */
  private Executor getExecutor() {
    return AppHolder.getCachedExecutor();
  }

  public void sendAppStart() {
    Task.call(() -> {
      send(new JSONObject(), "appStart");
      return null;
    }, getExecutor());
  }

  /**
   * The first-launch time is read on the caller's thread, while the install, update and device
   * fields are filled on the executor. A JSONException inside the task faults it, so nothing is
   * sent.
   */
  public void sendDeviceInfo() {
    JSONObject data = new JSONObject();
    Context context = AppHolder.getApplication();
    SpotMeta currentSpot = session.getCurrentSpot();
    // With no current spot, the detector receives a null filter.
    StingyUsersFilter stingyUsers =
      currentSpot != null ? (StingyUsersFilter) currentSpot.getFilter("stingyUsers") : null;
    try {
      // Times are stored in milliseconds and sent as whole seconds, e.g. 1700000000123 becomes
      // 1700000000.
      data.put("_f173141a637d6919cf9765d9ac5f0a63", session.getSessionStats().getFirstLaunchTime() / 1000L);
    } catch (JSONException ignored) {
    }

    Task.call(() -> {
      SystemInfo sysInfo = SystemInfo.getInstance();
      PackageInfo info = sysInfo.getPackageInfo();

      data.put("_3ed68f987cde2c1df7309bd72e663ac9", StingyUserDetector.detect(context, stingyUsers, sysInfo));
      data.put("_b491a8a0c268139dc1953af662c23768", info.firstInstallTime / 1000L);
      data.put("_24a1263be71db664e3d07de0ee034b2c", info.lastUpdateTime / 1000L);
      // True only when the installed version code matches the one recorded in the session stats.
      data.put("_d0a85fdb42458739c3be2339226fe10c", sysInfo.getVersionCode() == session.getSessionStats().getVersionCode());
      data.put("_cd4995b14b29ffaaddab987d85f488fb", session.getSessionStats().getUpdateTime() / 1000L);

      data.put("_4d33c0ae3fad1c7eaeb8b3d626b43249", sysInfo.getDeviceName());
      data.put("_bed9c2ea99a50f4249584df4f6dc3431", Build.ID);
      data.put("_5487956db0c086192bc9d8bb4cee8895", Build.MANUFACTURER);
      data.put("_602b033512dc04fda08a94302ce75795", Build.BRAND);

      data.put("_7d7a9522f1b6d89cbc2a75c350b897dc", getScreenSize(context));
      send(data, "deviceInfo");
      return null;
    }, getExecutor());
  }

  /**
   * The flag is set to reported before posting and put back to false when the reply code is
   * nonzero or the post throws. A reply that cannot be parsed gives -1, so it also counts as a
   * failure.
   */
  public void sendDownloadState() {
    Task.call(() -> {
      session.getSessionStats().setDownloadReported(true);
      try {
        if (send(new JSONObject(), "download") != 0) {
          session.getSessionStats().setDownloadReported(false);
        }
      } catch (Exception ignored) {
        session.getSessionStats().setDownloadReported(false);
      }
      return null;
    }, getExecutor());
  }

  public void sendSessionStart() {
    JSONObject params = new JSONObject();
    try {
      params.put("_e8770c2d6136d928ba6c5ffd47d33754", session.getSessionStats().getSessionId());
      params.put("_50c980ce7595711dffff3df547e44605", session.getSessionStats().getSessionStartTime() / 1000L);
    } catch (JSONException ignored) {
    }
    Task.call(() -> {
      send(params, "sessionStart");
      return null;
    }, getExecutor());
  }

  /**
   * Reports a spot that produced nothing under the missed endpoint; it differs from sendEmpty only
   * in the endpoint name.
   */
  public void sendMissed(String eventName, SpotType spotType, boolean forceSave) {
    sendSpotRequest(eventName, spotType, "missed", null, forceSave);
  }

  /**
   * Called from send, so every endpoint gets both values. They overwrite any earlier entries under
   * the same keys.
   */
  private void putAdvertisingIds(JSONObject data) throws JSONException {
    PlatformPreferences pref = PlatformPreferences.getInstance(AppHolder.getApplication());
    data.put("_902b1f5a245a2f6d80d899061c393fbd", pref.getSecondValue().get());
    data.put("_4f36d19698f378efab1ff14428c97dae", pref.getFirstValue().get());
  }

  /**
   * The stored record can be null when the spot has no stats yet; each caller checks for that.
   */
  private Task<SpotStatsRecord> loadSpotStats(final String spotName) {
    return Task.call(new BackgroundCallable<SpotStatsRecord>(FilterModel.Companion.getInstance()) {
      @Override
      public SpotStatsRecord perform() {
        return SpotStatsDao.load(spotName, session.getSettings().getAppId());
      }
    }, getExecutor());
  }

  /**
   * Nothing is sent when there is no current spot or the spot does not track this event's unique
   * name.
   */
  public void sendEvent(final AnalyticsEvent event) {
    SpotMeta spot = session.getCurrentSpot();
    if (spot == null || !spot.isEventTracked(event.getUniqueName())) {
      return;
    }

    Completable.create(e -> {
      JSONObject data = new JSONObject();
      try {
        data.put("_e8770c2d6136d928ba6c5ffd47d33754", session.getSessionStats().getSessionId());
      } catch (JSONException ignore) {
      }
      JSONObject eventData = new JSONObject();
      eventData.put("_aaac148c45d105494b536ded9b7b0c4b", event.getUniqueName());
      if (event.hasData()) {
        JSONObject params = new JSONObject();
        Bundle bundle = event.getData();
        // Bundle values are read with getString, so a non-string value comes back null, and
        // org.json drops a key that is put with a null value.
        for (String key : bundle.keySet()) {
          params.put(key, bundle.getString(key));
        }
        eventData.put("_cc63fd45f975f687405df78066f00cf4", params);
      }
      data.put("_ea4c4178a9fc563ef0df35642b8d3c59", eventData);
      send(data, "event");
    }).subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
  }

  public void sendAm3Event(Am3Event event) {
    // A null type is skipped because sendSpotRequest calls getLabel on the type when it builds the
    // payload.
    if (event.getSpotType() == null) {
      return;
    }
    sendEmpty(event.getSpotName(), event.getSpotType(), event.isForceSave());
  }

  public void sendStatistics(SpotHolder holder, String json) {
    sendStatisticsExtra(holder, json, null);
  }

  /**
   * The json string must be a JSON object, and extra, when given, must be one too. Otherwise the
   * continuation throws and nothing is sent.
   */
  public void sendStatisticsExtra(SpotHolder holder, String json, String extra) {
    JSONObject data = new JSONObject();
    try {
      data.put("_e8770c2d6136d928ba6c5ffd47d33754", session.getSessionStats().getSessionId());
    } catch (JSONException ignore) {
    }
    // onSuccess runs only if the stats load succeeded, and it runs on the same executor.
    loadSpotStats(holder.getSpot().getName()).onSuccess(result -> {
      SpotStatsRecord spotData = result.getResult();
      data.put("_8038afedb5daa222b23f6be0b6f00b95", holder.getType().getLabel());
      data.put("_a4fea73c3bf1e267ebe8cbbba0944582", holder.getEventName());
      JSONObject stats = new JSONObject(json);
      if (extra != null) {
        stats.put("_cc63fd45f975f687405df78066f00cf4", new JSONObject(extra));
      }
      data.put("_ea4c4178a9fc563ef0df35642b8d3c59", stats);
      // With no stored record the count defaults to 1; otherwise the stored count is sent
      // unchanged.
      data.put("_fd9f91a7de2831ea452e1bc5d55f6178", spotData != null ? spotData.getCount() : 1);
      send(data, "statistics");
      return null;
    }, getExecutor());
  }

  /**
   * Returns quietly when the action has no statistics map, the map is empty or it has no entry for
   * the key.
   */
  public void sendStatisticsFromMap(SpotHolder holder, MessageAction action, String key) {
    Map<String, String> data = action.getStatistics();
    if ((data != null) && !data.isEmpty()) {
      String json = data.get(key);
      if (json == null) {
        return;
      }
      sendStatistics(holder, json);
    }
  }

  public void sendEmpty(String eventName, SpotType spotType, boolean forceSave) {
    sendSpotRequest(eventName, spotType, "empty", null, forceSave);
  }

  /**
   * The placement becomes the event name. The filler adds the message id only when a message is
   * given, and the revenue, cost, price, placement and network name under one nested object.
   */
  public void sendAds(SpotResult result, SpotInfo spotInfo, Message2 message2, boolean forceSave) {
    Spot spot = result.getSpot();
    JsonFiller sharedFiller = data -> {
      if (message2 != null) {
        data.put("_66a87d6a7b0fea9d8ebb0822dfc0ec74", message2.getId());
      }
      JSONObject statistics = new JSONObject();
      statistics.put("eCPM", spotInfo.getRevenue());
      statistics.put("am3gCoef", spotInfo.getCost());
      statistics.put("am3geCPM", result.getPrice());
      statistics.put("adUnit", spotInfo.getPlacement());
      statistics.put("adNetwork", spotInfo.getName());
      data.put("_cc63fd45f975f687405df78066f00cf4", statistics);
    };
    sendSpotRequest(result.getPlacement(), spot.getType(), "ads", sharedFiller, forceSave);
  }

  /**
   * The session id is added at once, and the rest of the payload is added once the stats for the
   * spot have loaded.
   */
  private void sendSpotRequest(final String eventName, final SpotType spotType,
    final String endpoint, final JsonFiller filler, final boolean forceSave) {
    // all ad spots are looked up under the same "*" name
    String querySpotName = spotType == SpotType.AD ? "*" : eventName;
    final JSONObject data = new JSONObject();
    try {
      data.put("_e8770c2d6136d928ba6c5ffd47d33754", session.getSessionStats().getSessionId());
    } catch (JSONException ignore) {
    }
    loadSpotStats(Spot.makeName(spotType, querySpotName)).onSuccess(result -> {
      SpotStatsRecord spotData = result.getResult();

      data.put("_a4fea73c3bf1e267ebe8cbbba0944582", eventName);
      data.put("_8038afedb5daa222b23f6be0b6f00b95", spotType.getLabel());
      // The count includes the current occurrence unless forceSave is set. For example, a stored 4
      // gives 5, or stays 4 with forceSave; with no record it gives 1, or 0 with forceSave.
      int applicableCount = (spotData != null) ? spotData.getCount() : 0;
      if (!forceSave) {
        applicableCount++;
      }
      data.put("_fd9f91a7de2831ea452e1bc5d55f6178", applicableCount);
      if (filler != null) {
        // A filler that throws leaves whatever it had already written, and the request is still
        // posted.
        try {
          filler.fill(data);
        } catch (Exception ignore) {
        }
      }
      send(data, endpoint);
      return null;
    }, getExecutor());
  }

  /**
   * The checked crypto and encoding exceptions are only declared here; they can come from the
   * notifier's post.
   */
  private int send(JSONObject data, String endpoint)
    throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException
    , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {

    putAdvertisingIds(data);
    int errorCode = parseErrorCode(
      AppHolder.getNotifier().post(endpoint, session.getSettings(), data));
    return errorCode;
  }

  /**
   * Returns the am_error value, or -1 when the key is missing or the reply is not a JSON object.
   * For example, {"am_error":0} gives 0, and {} gives -1.
   */
  private int parseErrorCode(String response) {
    try {
      JSONObject result = new JSONObject(response);
      return result.optInt("am_error", -1);
    } catch (JSONException e) {
      e.printStackTrace();
      return -1;
    }
  }

  /**
   * Reports the physical display size, including system bars where available, as a "WxH" string.
   * If there is no window manager or the reflective calls fail, the size stays 0 and the result is
   * "0x0".
   */
  private String getScreenSize(Context context) {
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    int width = 0;
    int height = 0;
    if (wm != null) {
      Display display = wm.getDefaultDisplay();

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics exists from API 17, which is the JELLY_BEAN_MR1 check.
        display.getRealMetrics(dm);

        width = dm.widthPixels;
        height = dm.heightPixels;
      } else {
        // older devices expose the raw size only through hidden Display methods
        try {
          Method mGetRawW = Display.class.getMethod("getRawWidth");
          Method mGetRawH = Display.class.getMethod("getRawHeight");

          width = (Integer) mGetRawW.invoke(display);
          height = (Integer) mGetRawH.invoke(display);
        } catch (Exception ignored) {

        }
      }
    }

    // Orientation is normalised by the app's tablet resource flag, not by the current rotation.
    // For example, a 1080 by 1920 display gives "1920x1080" on a tablet and "1080x1920" otherwise.
    boolean isTablet = context.getResources().getBoolean(com.brivirel.mandala.coloring.book.R.bool.am3g_is_tablet);

    // tablets report the longer side first
    if (isTablet) {
      return Math.max(width, height) + "x" + Math.min(width, height);
    } else {
      return Math.min(width, height) + "x" + Math.max(width, height);
    }
  }

  /**
   * Lets a caller such as sendAds add its own fields to the payload that sendSpotRequest builds,
   * after the common fields are set and before the post.
   */
  private interface JsonFiller {

    void fill(JSONObject request) throws JSONException;
  }
}
