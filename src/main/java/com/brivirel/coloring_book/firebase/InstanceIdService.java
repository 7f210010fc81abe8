package com.brivirel.coloring_book.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import e.a.a_2;

public class InstanceIdService extends FirebaseInstanceIdService {

    /**
     * Runs when the instance ID token changes; the new token goes only to a_2.b here.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        a_2.b("Firebase token: %s", refreshedToken);
    }

}
