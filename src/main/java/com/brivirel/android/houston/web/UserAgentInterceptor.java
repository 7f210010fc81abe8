package com.brivirel.android.houston.web;

import java.util.Locale;

import k.d0;
import k.f0;
import k.x;

class UserAgentInterceptor implements x {

  private final String userAgent;

  UserAgentInterceptor() {
    // Locale.ENGLISH keeps the header text independent of the device locale.
    this.userAgent = String.format(Locale.ENGLISH, "%s/android/%s", "com.brivirel.android.houston", "2.8.0.01-SNAPSHOT");
  }

  @Override
  public f0 a(x.a chain) {
    final d0 original = chain.J();
    // Request customization: add request headers
    final d0.a requestBuilder = original.g();

    requestBuilder.b("User-Agent", userAgent);

    final d0 request = requestBuilder.a();
    return chain.a(request);
  }
}
