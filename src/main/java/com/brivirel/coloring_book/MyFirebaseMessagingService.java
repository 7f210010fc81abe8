/*
 * Handles incoming Firebase Cloud Messaging messages. A message that carries a data payload is
 * logged and opens MainActivity as a fresh task; a message without data does nothing beyond the
 * base-class call.
 */
package com.brivirel.coloring_book;

import android.content.Intent;

import com.brivirel.coloring_book.ui.main.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());

            showMainActivity();
        }
    }

    private void showMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK removes
        // any existing activities in that task so MainActivity becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
