/*
 * Checks connectivity and builds OkHttp clients for the houston requests. Every client built here
 * shares one disk cache in a "houston" folder under the app cache directory. Each client uses the
 * TLS specs from TlsConnectionSpecs and adds two User-Agent interceptors.
 */
package com.brivirel.android.houston.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivirel.android.network.TlsConnectionSpecs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

class NetworkClient {

  private final ConnectivityManager connectivityManager;
  private final Cache cache;

  NetworkClient(Context context) {
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The cache limit is 1_024 * 1_024 = 1,048,576 bytes, shared by every client this instance
    // builds.
    cache = new Cache(new File(context.getCacheDir(), "houston"), 1_024 * 1_024);
  }

  OkHttpClient createClient() {
    // The default timeouts are 10,000 ms for writes and 11,000 ms for reads.
    return createClient(10_000, 11_000);
  }

  boolean isOnline() {
    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null active network means no network is currently available.
    return networkInfo != null && networkInfo.isConnected();
  }

  OkHttpClient createClient(int writeTimeoutMs, int readTimeoutMs) {
    final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.connectionSpecs(TlsConnectionSpecs.INSTANCE.getTlsConnectionSpecs());
    clientBuilder.readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
    // Application interceptors run in the order they are added, so the library interceptor on the
    // next line sees the request after this one has set its header.
    clientBuilder.addInterceptor(new UserAgentInterceptor());
    clientBuilder.addInterceptor(new com.brivirel.android.network.UserAgentInterceptor("com.brivirel.android.houston", "2.8.0.01-SNAPSHOT"));
    clientBuilder.cache(cache);
    return clientBuilder.build();
  }
}
