// Stand-in for Google Sign-In's screen (com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
// a sign-in service, not rebuilt here). It signs in at once, as this device's local account, and
// returns that account's id token.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.stand_in.ID_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, "google-" + (id == null ? "local" : id)));
        finish();
    }
}
