/*
 * On a Firebase token refresh, re-registers push through AppboyManager, unregistering first, but
 * only when the appboyEnabled setting is true; a null setting counts as disabled.
 */
package com.brivirel.coloring_book.ads.appboy;

import com.brivirel.coloring_book.AppComponent;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AppboyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        Boolean appboyEnabled = AppComponent.getInstance().appboyEnabled().get();
        if (appboyEnabled != null && appboyEnabled) {
            AppboyManager.getInstance().unregisterPush();
            AppboyManager.getInstance().registerPush(getApplicationContext());
        }
    }
}
