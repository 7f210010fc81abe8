// Stand-in for Facebook Account Kit's login screen (com.facebook.accountkit.ui.AccountKitActivity;
// a sign-in service, shut down by its maker and not rebuilt here). It signs in at once, as this
// device's local account, and returns that account's token (or, for a code request, nothing).
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType { TOKEN }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        String account = FacebookActivity.localAccount(this);
        AccountKitLoginResult result = configuration != null && configuration.getResponseType() == ResponseType.TOKEN
                ? new AccountKitLoginResult(new AccessToken("account-kit-" + account, account), null, false)
                : new AccountKitLoginResult(null, null, true);
        setResult(RESULT_OK, new Intent().putExtra("account_kit_log_in_result", result));
        finish();
    }
}
