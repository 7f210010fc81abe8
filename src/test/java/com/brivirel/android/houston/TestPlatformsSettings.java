package com.brivirel.android.houston;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivirel.android.config.DistributionType;
import com.brivirel.android.config.PremiumConfiguration;
import com.brivirel.android.init.PlatformsSettings;
import com.brivirel.android.verification.selection.VerificationProvider;
import com.brivirel.android.verification.selection.VerificationSelector;
import com.google.gson.JsonObject;

import io.reactivex.functions.Cancellable;

/** The app's side of houston, as its platforms settings give it. */
public final class TestPlatformsSettings implements PlatformsSettings, HoustonExtenderApi<JsonObject>,
        HoustonConfigLoader<JsonObject> {
    public Cancellable houston;
    HoustonAttribution<JsonObject> applied;

    public HoustonAttribution<JsonObject> awaitAttribution() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (applied == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no attribution applied", applied != null);
        return applied;
    }

    @Override public void onAttribution(HoustonAttribution<JsonObject> attribution) { applied = attribution; }
    @Override public HoustonConfigLoader<JsonObject> getConfigLoader() { return this; }
    @Override public ConfigAdapterFactory<JsonObject> getConfigAdapterFactory() {
        return new ConfigAdapterFactory<JsonObject>() {
            @Override public Class getConfigClass() { return JsonObject.class; }
        };
    }
    @Override public String getConfigAssetsPath() { return "houston_config.json"; }
    @Override public String getConfigSchemaAssetsPath() { return "houston_schema.json"; }
    @Override public void setHoustonInstance(Cancellable houston) { this.houston = houston; }
    @Override public String getLdTrackId2() { return null; }
    @Override public VerificationProvider getStorage() { return new VerificationSelector(); }
    @Override public PremiumConfiguration getConfigProvider() { return PremiumConfiguration.FREE; }
    @Override public boolean isOfflineMode() { return false; }
    @Override public boolean isAnalyticsEnabled() { return false; }
    @Override public boolean isTrackingEnabled() { return false; }
    @Override public boolean isTestMode() { return true; }
    @Override public boolean isDebugMode() { return false; }
    @Override public DistributionType getRemoteConfig() { return DistributionType.GOOGLE; }
    @Override public String getConfigFileName() { return "platforms_config.json"; }
}
