/*
 * Installed in an OkHttp client, it checks connectivity before each request and passes the
 * unchanged request on only when the device reads as online.
 */
package com.brivirel.coloring_book.l.api;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once with NoNetworkException when the device is offline.
 */
public final class ConnectivityInterceptor implements Interceptor {

    private final NetworkConnectivity connectivity;

    public ConnectivityInterceptor(NetworkConnectivity connectivity) {
        this.connectivity = connectivity;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // isOnline can itself throw when its error handler does not take the failure.
        if (!connectivity.isOnline()) {
            throw new NoNetworkException();
        }
        return chain.proceed(chain.request());
    }
}
