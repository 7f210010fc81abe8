// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity; Facebook login is a
// sign-in service, not rebuilt here). It signs in at once, as this device's local account, and
// returns that account's token to the caller.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "com.facebook.stand_in.TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "facebook-" + localAccount(this)));
        finish();
    }

    /** The device's own id names its local account for every stand-in sign-in. */
    public static String localAccount(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "local" : id;
    }
}
