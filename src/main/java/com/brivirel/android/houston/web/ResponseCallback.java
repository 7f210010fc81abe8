/*
 * Adapts an OkHttp asynchronous callback to an RxJava SingleEmitter, passing the response body
 * text on success and any I/O failure as an error.
 */
package com.brivirel.android.houston.web;

import io.reactivex.SingleEmitter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback implements Callback {

  final SingleEmitter<String> emitter;

  ResponseCallback(HoustonWebService webService, SingleEmitter<String> emitter) {
    this.emitter = emitter;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // Skips emitting once the subscriber has disposed, for example after cancelAll makes the call
    // fail.
    if (!emitter.isDisposed()) {
      emitter.onError(e);
    }
  }
  
  @Override
  public void onResponse(Call call, Response response) throws IOException {
    final String responseStr;
    try {
      // The body is read whatever the status code, so a 500 reply still arrives as success with
      // its text.
      responseStr = response.body().string();
    } catch (IOException e) {
      // A read failure reuses onFailure so it reaches the emitter the same way.
      onFailure(call, e);
      return;
    }
    emitter.onSuccess(responseStr);
  }
}
