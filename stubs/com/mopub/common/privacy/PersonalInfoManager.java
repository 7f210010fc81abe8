/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the consent status in preferences. Whether GDPR applies is unknown (null) until
 * forceGdprApplies(); the consent dialog is the local ConsentDialogActivity.
 */
public class PersonalInfoManager {
    /**
     * Nothing here sets whether GDPR applies except forceGdprApplies, unlike the SDK, which learns
     * it from its server sync, so gdprApplies() stays null until then.
     */
    private static final String PREFS = "com.mopub.privacy.standin";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_GDPR_APPLIES = "gdpr_applies";

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<ConsentStatusChangeListener> listeners = new CopyOnWriteArraySet<>();
    private GdprRegionChangeListener gdprRegionChangeListener;
    private boolean dialogReady;

    public PersonalInfoManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public Boolean gdprApplies() {
        return prefs.contains(KEY_GDPR_APPLIES) ? prefs.getBoolean(KEY_GDPR_APPLIES, false) : null;
    }

    public void forceGdprApplies() {
        if (gdprApplies() == Boolean.TRUE) return;
        prefs.edit().putBoolean(KEY_GDPR_APPLIES, true).apply();
        if (gdprRegionChangeListener != null) {
            gdprRegionChangeListener.onGdprRegionChanged(canCollectPersonalInformation());
        }
    }

    public boolean canCollectPersonalInformation() {
        Boolean applies = gdprApplies();
        if (applies == null) return false;
        return !applies || getPersonalInfoConsentStatus() == ConsentStatus.EXPLICIT_YES;
    }

    public boolean shouldShowConsentDialog() {
        return gdprApplies() == Boolean.TRUE && getPersonalInfoConsentStatus() == ConsentStatus.UNKNOWN;
    }

    public void setBrivirelGdprRegionChangeListener(GdprRegionChangeListener listener) {
        gdprRegionChangeListener = listener;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** The dialog needs no download here, so it is ready at once. */
    public void loadConsentDialog(ConsentDialogListener listener) {
        handler.post(() -> {
            dialogReady = true;
            if (listener != null) listener.onConsentDialogLoaded();
        });
    }

    public boolean isConsentDialogReady() {
        return dialogReady;
    }

    public boolean showConsentDialog() {
        if (!dialogReady) return false;
        dialogReady = false;
        Intent intent = new Intent(context, ConsentDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public void grantConsent() {
        setStatus(ConsentStatus.EXPLICIT_YES);
    }

    public void revokeConsent() {
        setStatus(ConsentStatus.EXPLICIT_NO);
    }

    private void setStatus(ConsentStatus status) {
        ConsentStatus old = getPersonalInfoConsentStatus();
        if (old == status) return;
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
        for (ConsentStatusChangeListener listener : listeners) {
            listener.onConsentStateChange(old, status, canCollectPersonalInformation());
        }
    }
}
