package com.brivirel.android.houston.web;

import android.content.Context;

import com.brivirel.android.crypto.HashUtils;
import com.brivirel.android.houston.HoustonConfig;

import g.a.b;
import g.a.y;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import k.d0;
import k.t;
import k.w;

public class HoustonWebService {

  private final Context context;
  private final HoustonConfig config;
  private final NetworkClient client;

  public HoustonWebService(Context context, HoustonConfig config) {
    this.context = context;
    this.config = config;
    client = new NetworkClient(context);
  }

  /**
   * Emits the device-info response body; when offline it fails with ConnectException before any
   * request is built.
   */
  public y<String> sendDeviceInfo() {
    return y.a(emitter -> {
      if (!client.isOnline()) {
        final ConnectException ce = new ConnectException("No connection");
        emitter.onError(ce);
        return;
      }

      try {
        final d0 request = buildRequest(null, null);
        // 6 s write and 3 s read timeouts, shorter than the default client's.
        final k.a0 client = this.client.createClient(6000, 3000);
        final k.f_2 call = client.a(request);
        call.a(new ResponseCallback(this, emitter));
        // cancel pending calls of this client when the emitter is disposed
        emitter.a(() -> client.j().a());
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * Offline, not-modified and failed fetches all reach the subscriber as errors, never as an empty
   * success.
   */
  public y<String> fetchConfig() {
    return y.a(emitter -> {
      try {
        if (!client.isOnline()) {
          final Exception ce = new Exception("No connection");
          emitter.onError(ce);
          return;
        }

        final w httpUrl = w.d(config.getConfigUrl());

        final d0.a reqBuilder = new d0.a();
        reqBuilder.a(httpUrl);
        final d0 req = reqBuilder.a();

        final k.f_2 call = client.createClient().a(req);
        final k.f0 response = call.execute();
        // a missing network response or HTTP 304 means the cached config is still valid
        if (response.j() != null && response.j().d() != 304) {
          emitter.onSuccess(response.a().f());
        } else {
          throw new Exception("Not modified");
        }
      } catch (Exception e) {
        emitter.onError(e);
      }
    });
  }

  /**
   * Completes once any response arrives; the body is closed unread and exceptions propagate to the
   * subscriber.
   */
  public b reportMissed(String missedId) {
    return b.c(() -> {
      final d0 request = buildRequest("missed", new MissedParams(this, missedId));
      final k.f0 response = client.createClient().a(request).execute();
      response.close();
    });
  }

  /**
   * A null path and null map build the device-info request; otherwise the extra params are
   * appended to the form.
   */
  private d0 buildRequest(String path, Map<String, String> queryMap)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    final DeviceInfo deviceInfo = new DeviceInfo(context);
    try {
      // A missing ad id is ignored, so the request still goes out with idfa "null".
      deviceInfo.fetchAdvertisingId(context);
    } catch (Exception ignored) {
    }

    // This one timestamp feeds both the hash source and X-TIMESTAMP; the two must match.
    final String timestamp = String.valueOf(System.currentTimeMillis());
    // source string for the X-AUTH header hash
    final String authSource =
        String.format("%s/%s%s%s", config.getApiKey(), path == null ? "" : path, config.getApiSecret(), timestamp);

    final t.a form = new DeviceInfoSerializer().toFormBody(deviceInfo);
    // api_key is sent both in the body and as a URL query parameter.
    form.a("api_key", config.getApiKey());

    if (queryMap != null) {
      for (Map.Entry<String, String> entry : queryMap.entrySet()) {
        form.a(entry.getKey(), entry.getValue());
      }
    }
    final t httpBody = form.a();

    final k.w.a httpUrl = k.w.d(config.getApiUrl()).i();
    httpUrl.a("api_key", config.getApiKey());
    if (path != null) {
      httpUrl.a("missed");
    }

    final d0.a requestBuilder = new d0.a();
    requestBuilder.a(httpUrl.a());
    requestBuilder.a(k.e_2.n);
    requestBuilder.a("X-TIMESTAMP", timestamp);
    requestBuilder.a("X-AUTH", HashUtils.hash(authSource));
    requestBuilder.a(httpBody);
    return requestBuilder.a();
  }
}
