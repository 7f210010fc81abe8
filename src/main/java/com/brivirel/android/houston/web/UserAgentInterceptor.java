/*
 * Rewrites each outgoing request to carry a User-Agent header that is built once from the package
 * name and the SDK version string.
 */
package com.brivirel.android.houston.web;

import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

class UserAgentInterceptor implements Interceptor {

  private final String userAgent;

  UserAgentInterceptor() {
    this.userAgent = String.format(Locale.ENGLISH, "%s/android/%s", "com.brivirel.android.houston", "2.8.0.01-SNAPSHOT");
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws IOException {
    final Request original = chain.request();
    // Request customization: add request headers
    final Request.Builder requestBuilder = original.newBuilder();

    // header() replaces any existing User-Agent value rather than adding a second one.
    requestBuilder.header("User-Agent", userAgent);

    final Request request = requestBuilder.build();
    return chain.proceed(request);
  }
}
