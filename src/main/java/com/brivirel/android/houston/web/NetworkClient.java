package com.brivirel.android.houston.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.android.network.SdkInfoInterceptor;
import com.brivirel.android.network.TlsConnectionSpecs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import k.a0;
import k.d_2;

class NetworkClient {

  private final ConnectivityManager connectivityManager;
  private final d_2 cache;

  NetworkClient(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // One 1,048,576-byte (1 MiB) cache in a "houston" folder under the app cache dir, shared by
    // every client this instance builds.
    cache = new d_2(new File(context.getCacheDir(), "houston"), 1_024 * 1_024);
  }

  k.a0 createClient() {
    // Default timeouts: 10 s write, 11 s read.
    return createClient(10_000, 11_000);
  }

  boolean isOnline() {
    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // No active network yields null, which counts as offline.
    return networkInfo != null && networkInfo.isConnected();
  }

  a0 createClient(int writeTimeoutMs, int readTimeoutMs) {
    final k.a0.a clientBuilder = new a0.a();
    clientBuilder.b(writeTimeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.a(TlsConnectionSpecs.INSTANCE.getTlsConnectionSpecs());
    clientBuilder.c(readTimeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.a(new UserAgentInterceptor());
    clientBuilder.a(new SdkInfoInterceptor("com.brivirel.android.houston", "2.8.0.01-SNAPSHOT"));
    clientBuilder.a(cache);
    return clientBuilder.a();
  }
}
