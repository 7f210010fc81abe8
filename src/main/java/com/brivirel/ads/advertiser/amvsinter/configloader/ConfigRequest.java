package com.brivirel.ads.advertiser.amvsinter.configloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the config; the callback runs on the main thread.
 */
public class ConfigRequest {

    public interface Callback {
        void onSuccess(Config config);

        void onError(IOException exception);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void request(Context context, String url, Callback callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            handler.post(() -> callback.onError(new IOException(e)));
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final Config config = new Config(response.body().string());
                    handler.post(() -> callback.onSuccess(config));
                } catch (IOException e) {
                    handler.post(() -> callback.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
