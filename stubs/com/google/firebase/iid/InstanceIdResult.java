// Stand-in for Firebase Instance ID's InstanceIdResult (firebase-iid, see FirebaseInstanceId).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String id, String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
