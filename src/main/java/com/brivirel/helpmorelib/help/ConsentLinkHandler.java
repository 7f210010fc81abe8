/*
 * Opens the ad SDK's consent dialog when the help page follows the consent link. canHandle accepts
 * only that exact URL. open loads the dialog asynchronously and shows it once loaded, or shows a
 * short toast when the consent manager is absent or loading fails.
 */
package com.brivirel.helpmorelib.help;

import android.content.Context;
import android.widget.Toast;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

public class ConsentLinkHandler implements LinkHandler {

    @Override
    public void open(Context context, String url) {
        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    // The dialog is shown from the load callback because it can only be shown
                    // after it has loaded.
                    personalInfoManager.showConsentDialog();
                }

                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                    Toast.makeText(context, "failed to load consent screen", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, "failed to load consent screen", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean canHandle(Context context, String url) {
        return "screen://gdpr.me".equals(url);
    }
}
