/*
 * Gives access to the global, banner, native, inter and rewarded config objects.
 * OptimizerConfigManager implements it by returning its five holder fields.
 */
package app.config.internal;

import com.ads.config.banner.BannerConfig;
import com.ads.config.global.GlobalConfigSettings;
import com.ads.config.inter.InterConfigSettings;
import com.ads.config.nativ.NativeConfigProvider;
import com.ads.config.rewarded.RewardedConfigProvider;

public interface AdConfigs {

    GlobalConfigSettings getGlobalConfig();

    BannerConfig getBannerConfig();

    NativeConfigProvider getNativeConfig();

    InterConfigSettings getInterConfig();

    RewardedConfigProvider getRewardedConfig();
}
