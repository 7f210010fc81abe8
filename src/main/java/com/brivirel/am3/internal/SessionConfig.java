package com.brivirel.am3.internal;

/**
 * The app's AM3 credentials: its app id (the api key) and its token (the secret key).
 */
public class SessionConfig {

    protected String appId;
    protected String token;

    public String getApiKey() {
        return appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return token;
    }

    /**
     * Statistics are kept per app.
     */
    public String getSessionKey() {
        return appId;
    }
}
