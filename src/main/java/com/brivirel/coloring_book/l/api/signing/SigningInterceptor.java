package com.brivirel.coloring_book.l.api.signing;

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.social.datasource.SocialDataSource;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request of the social API with the token of the device's registration, once the
 * device is registered; before that requests go out unsigned.
 */
public final class SigningInterceptor implements Interceptor {

    private final SocialDataSource userSession;

    public SigningInterceptor(SocialDataSource userSession) {
        this.userSession = userSession;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        DeviceRegistration registration = userSession.getDeviceRegistration().onErrorComplete().blockingGet();
        if (registration != null && !registration.getToken().isEmpty()) {
            request = request.newBuilder().header("Authorization", registration.getToken()).build();
        }
        return chain.proceed(request);
    }
}
