/*
 * Adds an AdMob network-extras bundle to the caller's request builder based on MoPub's privacy
 * state, so it has to run before the builder builds the request.
 */
package com.brivirel.ads.advertiser;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Запрашивает у AdMob неперсонализированные объявления, если действует GDPR и не предоставлен явный
 * consent на сбор персональных данных.
 */
public class AdMobConsentHelper {

    public static void applyNonPersonalizedExtras(final AdRequest.Builder builder) {
        final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        // A null manager or a null gdprApplies result leaves the builder untouched.
        if (personalInfoManager != null) {
            final Boolean gdprApplies = personalInfoManager.gdprApplies();

            if (gdprApplies != null && gdprApplies) {
                // Any status other than EXPLICIT_YES counts as no consent, including an unknown
                // one.
                final boolean canCollectPersonalInfo = personalInfoManager.getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES;
                if (!canCollectPersonalInfo) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
            }
        }
    }
}
