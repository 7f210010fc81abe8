/*
 * Parses JSON into UnlockedFeaturesConfig with Gson and passes it to the config handler. Flags are
 * then read through a status provider, which reflects the last handled config. The per-pen flags
 * sit under the nested path of common config, drawing config and pens config, while watermark_free
 * sits at the top level.
 */
package com.brivirel.coloring_book.unlock.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote config frees the features and tools it names; the rest stay locked, and a later
 * config without a flag locks its feature again.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteUnlockTest {

    @Test
    public void remoteConfigFreesOnlyWhatItNames() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        Gson gson = new Gson();
        UnlockedFeaturesConfig config = gson.fromJson("{\"watermark_free\":true,"
                + "\"unlocked_feature_tools_common_config\":{\"unlocked_feature_tools_drawing_common_config\":"
                + "{\"unlocked_feature_tools_pens_config\":{\"crayon_free\":true}}}}", UnlockedFeaturesConfig.class);
        // blockingGet waits until the handler has stored the config before the provider is
        // queried.
        component.createUnlockedFeaturesConfigHandler().handleConfig(config).blockingGet();

        UnlockedRemoteFeaturesStatusProvider status = component.createUnlockedRemoteFeaturesStatusProvider();
        assertTrue(status.watermarkFree());
        assertFalse(status.recolorFree());
        // With only crayon_free among the tool flags, tools 11, 2 and 1 answer free and tool 5
        // does not.
        assertTrue(status.toolFree(11));
        assertTrue(status.toolFree(2));
        assertFalse(status.toolFree(5));
        assertTrue(status.toolFree(1));

        // An empty object handles as all flags absent. The provider obtained earlier now reports
        // the watermark and tool 11 as locked, so it reads the current config on each call.
        component.createUnlockedFeaturesConfigHandler().handleConfig(gson.fromJson("{}", UnlockedFeaturesConfig.class)).blockingGet();
        assertFalse(status.watermarkFree());
        assertFalse(status.toolFree(11));
    }
}
