/*
 * Handles Braze push-open broadcasts. When there is no "uri" extra it starts the app's launch
 * activity. Otherwise it wraps the uri in a push-sourced NoCreative and hands it to the listener
 * held by NoCreativeManager.
 */
package com.brivirel.braze;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivirel.android.BrivirelSdk;
import com.brivirel.braze.nocreative.NoCreative;
import com.brivirel.braze.nocreative.NoCreativeListener;

/**
 * No Creative Braze Push receiver
 */
public class BrazeNotificationReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(final Context context, final Intent intent) {
    // The expected action is built from the package name, for example
    // "com.example.app.intent.APPBOY_NOTIFICATION_OPENED". Any other action is ignored.
    if ((context.getPackageName() + ".intent.APPBOY_NOTIFICATION_OPENED").equals(intent.getAction())) {
      final String uri = intent.getStringExtra("uri");
      // An empty or null uri selects the launch path.
      if (TextUtils.isEmpty(uri)) {
        // Open the app's launch activity
        Intent startActivityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(startActivityIntent);
      } else {
        // Hand the no creative to the listener
        NoCreativeManager manager = NoCreativeManager.getInstance();
        // The uri is delivered only when brazeInitialized holds true and a listener is registered.
        // In any other case it is dropped without notice.
        if (BrivirelSdk.brazeInitialized.getValue()) {
          NoCreativeListener listener = manager.getListener();
          if (listener != null) {
            NoCreative noCreative = new NoCreative(new BrazePushNoCreativeSource(uri));
            listener.onNoCreative(noCreative);
          }
        }
      }
    }
  }
}
