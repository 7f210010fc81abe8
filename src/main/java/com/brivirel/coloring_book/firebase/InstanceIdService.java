package com.brivirel.coloring_book.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import timber.log.Timber;

public class InstanceIdService extends FirebaseInstanceIdService {

    /**
     * Runs when the instance ID token changes; the new token goes only to the log here.
     */
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Firebase token: %s", refreshedToken);
    }

}
