package com.brivirel.billing.core;

import com.brivirel.billing.util.Logger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts subscriptions with device data to the attribution server's subscription endpoint. The
 * endpoint is the setting adjust.server.url (a system property); without it nothing is sent and
 * null is returned.
 */
public final class AdjustClient {

    private static final AdjustClient INSTANCE = new AdjustClient();
    private final OkHttpClient client = new OkHttpClient();

    private AdjustClient() {
    }

    public static AdjustClient getInstance() {
        return INSTANCE;
    }

    public Response post(String purchasesJson, String deviceJson) {
        String url = System.getProperty("adjust.server.url");
        if (url == null) {
            Logger.log("No subscription endpoint is set");
            return null;
        }
        Request request = new Request.Builder()
                .url(url)
                .post(new FormBody.Builder().add("purchases", purchasesJson).add("device", deviceJson).build())
                .build();
        try {
            Response response = client.newCall(request).execute();
            response.close();
            return response;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
