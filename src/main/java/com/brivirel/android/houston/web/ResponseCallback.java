package com.brivirel.android.houston.web;

import g.a.z;

import java.io.IOException;

import k.f0;

class ResponseCallback implements k.g_2 {

  final z emitter;

  ResponseCallback(HoustonWebService webService, z emitter) {
    this.emitter = emitter;
  }

  @Override
  public void a(k.f_2 call, IOException e) {
    // Errors are dropped once the subscriber has disposed.
    if (!emitter.isDisposed()) {
      emitter.onError(e);
    }
  }
  
  @Override
  public void a(k.f_2 call, f0 response) {
    // The body is read as a string and emitted whatever the HTTP status.
    final String responseStr = response.a().f();
    emitter.onSuccess(responseStr);
  }
}
