package com.brivirel.coloring_book.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class InstanceIdService extends FirebaseInstanceIdService {

    /**
     * Runs when the instance ID token changes; the new token goes only to a_2.b here.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().d();
        Timber.d("Firebase token: %s", refreshedToken);
    }

}
