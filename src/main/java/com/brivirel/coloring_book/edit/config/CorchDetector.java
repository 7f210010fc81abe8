/*
 * Records whether the device reports OpenGL ES 3.0 or newer, but only while the stored fill
 * configuration version is behind CONFIG_VERSION. configureFillParams compares the
 * fillConfigVersion property's value with CONFIG_VERSION. When that value is lower, it runs the
 * GPU check and then passes CONFIG_VERSION back to the same property, so raising CONFIG_VERSION
 * makes the check run again.
 */
package com.brivirel.coloring_book.edit.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data.source.prefs.PreferencesRepository;
import com.c.a.a.h_2;

public class CorchDetector {
    private static final int CONFIG_VERSION = 1;
    private PreferencesRepository prefsRepository = AppComponent.getInstance().preferencesRepository();

    private void configureFillParamsInternal() {
        boolean canUseAdvancedRenderer;
        ActivityManager activityManager = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 3.0 is 0x00030000 and 3.1 is 0x00030001.
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // OpenGL ES 3.0 or newer
        canUseAdvancedRenderer = configurationInfo.reqGlEsVersion >= 0x00030000;
        prefsRepository.isGlEs3Supported().a(Boolean.valueOf(canUseAdvancedRenderer));
    }

    public void configureFillParams() {
        h_2<Integer> prop = prefsRepository.fillConfigVersion();
        if (prop.a() < CONFIG_VERSION) {
            configureFillParamsInternal();
            prop.a(CONFIG_VERSION);
        }
    }
}
