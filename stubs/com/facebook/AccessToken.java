// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken; Facebook login is a
// sign-in service, not rebuilt here): the token string that the stand-in sign-in gives.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
