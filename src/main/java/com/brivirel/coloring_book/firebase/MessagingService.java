package com.brivirel.coloring_book.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import timber.log.Timber;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Adds nothing; every message goes through the base class handling unchanged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    /**
     * The token goes to the base class first, then to the log as the format argument.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.d("Firebase token: %s", token); //NON-NLS
    }
}
