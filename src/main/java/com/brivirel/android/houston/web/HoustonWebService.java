/*
 * Talks to the houston server over OkHttp and exposes each exchange as an RxJava type.
 * sendDeviceInfo posts device data asynchronously, fetchConfig downloads the config document, and
 * reportMissed posts a report for one ID. sendDeviceInfo and reportMissed share buildRequest,
 * which collects a fresh DeviceInfo, signs the request with a timestamp hash, and posts it as a
 * form. All three use one NetworkClient, so their clients share its response cache, and both base
 * URLs pass through ServerUrls.redirect with SERVER_SETTING.
 */
package com.brivirel.android.houston.web;

import android.content.Context;

import com.brivirel.android.crypto.HashUtils;
import com.brivirel.android.houston.HoustonConfig;
import com.brivirel.coloring_book.l.api.ServerUrls;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HoustonWebService {

  /**
   * The setting (a system property) that points the houston URLs at another server, such as the
   * stand-in that tests and runs start on this machine.
   */
  public static final String SERVER_SETTING = "houston.server.url";

  private final Context context;
  private final HoustonConfig config;
  private final NetworkClient client;

  public HoustonWebService(Context context, HoustonConfig config) {
    this.context = context;
    this.config = config;
    client = new NetworkClient(context);
  }

  /**
   * When offline, this fails at once with ConnectException. Otherwise the call runs on OkHttp's
   * dispatcher, and ResponseCallback delivers the body text or the I/O error.
   */
  public Single<String> sendDeviceInfo() {
    return Single.create(emitter -> {
      if (!client.isOnline()) {
        final ConnectException ce = new ConnectException("No connection");
        emitter.onError(ce);
        return;
      }

      try {
        // A null path and null parameters give a POST to the bare host carrying only the device
        // fields and api_key.
        final Request request = buildRequest(null, null);
        // Each subscription builds its own client, with a 6000 ms write and 3000 ms read timeout,
        // so the cancelAll below reaches only this subscription's call.
        final OkHttpClient client = this.client.createClient(6000, 3000);
        final Call call = client.newCall(request);
        call.enqueue(new ResponseCallback(this, emitter));
        // cancel pending calls of this client when the emitter is disposed
        emitter.setCancellable(() -> client.dispatcher().cancelAll());
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * call.execute() blocks, so this runs on whichever thread subscribes. When offline it fails with
   * a plain Exception rather than the ConnectException used by sendDeviceInfo.
   */
  public Single<String> fetchConfig() {
    return Single.create(emitter -> {
      try {
        if (!client.isOnline()) {
          final Exception ce = new Exception("No connection");
          emitter.onError(ce);
          return;
        }

        final HttpUrl httpUrl = HttpUrl.get(ServerUrls.redirect(SERVER_SETTING, config.getConfigUrl()));

        final Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(httpUrl);
        final Request req = reqBuilder.build();

        // The default client uses the shared cache, so the reply may come straight from disk, and
        // networkResponse() is then null.
        final Call call = client.createClient().newCall(req);
        final Response response = call.execute();
        // a missing network response or HTTP 304 means the cached config is still valid
        if (response.isSuccessful() && response.networkResponse() != null && response.networkResponse().code() != 304) {
          emitter.onSuccess(response.body().string());
        } else {
          response.close();
          // A conditional reply of 304 is merged with the cached copy and still counts as
          // successful, so it yields "Not modified". A server error such as 500 yields "HTTP 500".
          throw new Exception(response.isSuccessful() ? "Not modified" : "HTTP " + response.code());
        }
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * Runs synchronously on the subscribing thread. The response is closed without checking its
   * status, so only I/O or request-building failures make the Completable fail.
   */
  public Completable reportMissed(String missedId) {
    return Completable.fromAction(() -> {
      final Request request = buildRequest("missed", new MissedParams(this, missedId));
      final Response response = client.createClient().newCall(request).execute();
      response.close();
    });
  }

  /**
   * Declares the encoding and hash-algorithm exceptions that request building can raise, and
   * callers pass them on to their subscribers.
   */
  private Request buildRequest(String path, Map<String, String> queryMap)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    final DeviceInfo deviceInfo = new DeviceInfo(context);
    try {
      // Any failure here, including limited ad tracking, is swallowed, so the request still goes
      // out with idfa set to "null".
      deviceInfo.fetchAdvertisingId(context);
    } catch (Exception ignored) {
    }

    final String timestamp = String.valueOf(System.currentTimeMillis());
    // source string for the X-AUTH header hash
    final String authSource =
        String.format("%s/%s%s%s", config.getApiKey(), path == null ? "" : path, config.getApiSecretKey(), timestamp);

    final FormBody.Builder form = new DeviceInfoSerializer().toFormBody(deviceInfo);
    // api_key is sent twice, once in the form body and once as the query parameter below.
    form.add("api_key", config.getApiKey());

    if (queryMap != null) {
      // Extra entries are appended after the device fields, and a key that repeats one of them is
      // added again rather than replacing it.
      for (Map.Entry<String, String> entry : queryMap.entrySet()) {
        form.add(entry.getKey(), entry.getValue());
      }
    }
    final FormBody httpBody = form.build();

    final HttpUrl.Builder httpUrl = HttpUrl.get(ServerUrls.redirect(SERVER_SETTING, config.getHost())).newBuilder();
    httpUrl.addQueryParameter("api_key", config.getApiKey());
    if (path != null) {
      httpUrl.addPathSegment("missed");
    }

    final Request.Builder requestBuilder = new Request.Builder();
    requestBuilder.url(httpUrl.build());
    // FORCE_NETWORK makes the request skip the shared cache and always reach the server.
    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
    // This is the same timestamp string that was hashed into authSource, so the two headers agree.
    requestBuilder.header("X-TIMESTAMP", timestamp);
    requestBuilder.header("X-AUTH", HashUtils.hash(authSource));
    requestBuilder.post(httpBody);
    return requestBuilder.build();
  }
}
