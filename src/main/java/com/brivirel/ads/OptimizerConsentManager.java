/*
 * Connects MoPub's PersonalInfoManager to the app. On each region or consent change it mirrors
 * GDPR status into IAB shared preferences and then asks OptimizerStub to refresh the networks'
 * consent status. It reports explicit yes or no decisions through ConsentStatSender. It loads the
 * consent dialog when both the remote global config and MoPub call for it. A successful load
 * completes an AsyncSubject, and showConsentDialogIfReady checks that subject to decide whether to
 * reload the dialog and show it.
 */
package com.brivirel.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.ads.config.global.GlobalConfigSettings;
import com.brivirel.ads.advertiser.ConsentStatSender;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.GdprRegionChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.AsyncSubject;

public class OptimizerConsentManager {

    /**
     * Optional listener that receives forwarded region changes; it may be set or cleared at any
     * time.
     */
    public GdprRegionChangeListener regionChangeListener;
    private PersonalInfoManager personalInfoManager;
    private Context context;
    /**
     * AsyncSubject emits only on completion, and only its last value. It completes after the first
     * successful dialog load, so later loads emit nothing more.
     */
    private AsyncSubject<Boolean> consentSubject = AsyncSubject.create();
    private OptimizerStub stub;

    OptimizerConsentManager(Context context, GlobalConfigSettings globalConfig, OptimizerStub stub) {
        this.context = context;
        this.stub = stub;

        personalInfoManager = MoPub.getPersonalInformationManager();
        personalInfoManager.setBrivirelGdprRegionChangeListener(canCollectPersonalInfo -> {
            AdsLog.verboseFormat("OptimizedConsentManager", "onGdprRegionChanged: %s", canCollectPersonalInfo);

            // Read into a local, so the null check and the call use the same reference even if the
            // field changes in between.
            final GdprRegionChangeListener listener = regionChangeListener;
            if (listener != null) {
                listener.onGdprRegionChanged(canCollectPersonalInfo);
            }

            saveConsentToPreferences();
            loadConsentDialogIfNeeded();
        });
        personalInfoManager.subscribeConsentStatusChangeListener((oldConsentStatus, newConsentStatus, canCollectPersonalInfo) -> {
            AdsLog.verboseFormat("OptimizedConsentManager", "onConsentStatusChanged: %s", newConsentStatus);

            // Preferences are refreshed on every status change. Stats are sent only for an
            // explicit yes or no; any other status sends nothing.
            saveConsentToPreferences();

            switch (newConsentStatus) {
                case EXPLICIT_YES:
                    ConsentStatSender.create(OptimizerConsentManager.this.context, true).send();
                    break;

                case EXPLICIT_NO:
                    ConsentStatSender.create(OptimizerConsentManager.this.context, false).send();
                    break;
            }
        });

        // Re-checks whether the dialog is needed on global config updates with code 100, on the
        // main thread.
        globalConfig.observeUpdates()
                .filter(code -> code == 100)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> loadConsentDialogIfNeeded());
    }

    @Keep
    public static boolean canCollectInformation() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        return personalInfoManager != null && personalInfoManager.canCollectPersonalInformation();
    }

    /**
     * A failed load is only logged and leaves consentSubject without a value.
     * showConsentDialogIfReady then returns false unless the dialog is already ready.
     */
    private void loadConsentDialogIfNeeded() {
        if (shouldShowConsent()) {
            AdsLog.verboseFormat("OptimizedConsentManager", "shouldShowConsentDialog");

            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    AdsLog.verboseFormat("OptimizedConsentManager", "onConsentDialogLoaded");
                    consentSubject.onNext(true);
                    consentSubject.onComplete();
                }

                @Override
                public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
                    AdsLog.verboseFormat("OptimizedConsentManager", "onConsentDialogLoadFailed");
                }
            });
        } else {
            AdsLog.verboseFormat("OptimizedConsentManager", "!shouldShowConsentDialog");
        }
    }

    /**
     * Always sets CMPPresent to true and sets SubjectToGDPR from gdprAppliesForIAB. The consent
     * string is removed only when gdprApplies is exactly FALSE; an unknown (null) status still
     * writes one. apply updates the in-memory preferences at once and writes to disk in the
     * background, so reads after it see the new values.
     */
    private void saveConsentToPreferences() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        editor.putBoolean("IABConsent_CMPPresent", true);
        editor.putString("IABConsent_SubjectToGDPR", gdprAppliesForIAB());

        if (personalInfoManager.gdprApplies() == Boolean.FALSE) {
            editor.remove("IABConsent_ConsentString");
        } else {
            editor.putString("IABConsent_ConsentString", gdprConsentString());
        }

        editor.apply();

        stub.updateNetworksConsentStatus();
    }

    /**
     * Returns false when the manager is absent or the status is unknown.
     */
    @Keep
    public static boolean gdprApplies() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        final Boolean gdprApplies = personalInfoManager != null ? personalInfoManager.gdprApplies() : null;
        return gdprApplies == Boolean.TRUE;
    }

    /**
     * Returns one of two fixed strings chosen by canCollectInformation; it does not read the
     * stored preferences.
     */
    @Keep
    public static String gdprConsentString() {
        return canCollectInformation() ?
                "BOOJ64BOOJ64BAhABBENAY-AAAAQB7______b9_3__7v9uT7Kr_K7VfxiHGQr2hGVA8KBOAo" :
                "BOOJ64BOOJ7c2AhABBENAYAAAAAQCAAA";
    }

    /**
     * When the dialog is ready, returns showConsentDialog's result. Otherwise, if an earlier load
     * completed consentSubject, it reloads and shows the dialog on load; it returns true before
     * that happens and ignores a failed reload. With no earlier success it loads nothing and
     * returns false.
     */
    public boolean showConsentDialogIfReady() {
        if (personalInfoManager.isConsentDialogReady()) {
            return personalInfoManager.showConsentDialog();
        } else {
            if (consentSubject.hasValue()) {
                personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                    @Override
                    public void onConsentDialogLoadFailed(MoPubErrorCode errorCode) {

                    }

                    @Override
                    public void onConsentDialogLoaded() {
                        personalInfoManager.showConsentDialog();
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Maps MoPub's three-state answer to IAB text: TRUE gives "1", FALSE gives "0" and null gives
     * "-1".
     */
    @Keep
    public String gdprAppliesForIAB() {
        final Boolean gdprApplies = personalInfoManager.gdprApplies();
        if (gdprApplies == Boolean.TRUE) {
            return "1";
        } else if (gdprApplies == Boolean.FALSE) {
            return "0";
        } else {
            return "-1";
        }
    }

    /**
     * Reads the global config through Optimizer.getInstance(), so it relies on Optimizer.init
     * having stored the instance. Both the remote flag and MoPub must call for the dialog.
     */
    @Keep
    public boolean shouldShowConsent() {
        return Optimizer.getInstance().getGlobalConfig().isShouldShowConsent() && personalInfoManager.shouldShowConsentDialog();
    }

    public PersonalInfoManager getPersonalInfoManager() {
        return personalInfoManager;
    }

    /**
     * Emits true once the first consent dialog load succeeds, then completes; subscribers that
     * arrive later still receive that value.
     */
    public Observable<Boolean> getConsentSubject() {
        return consentSubject;
    }
}
