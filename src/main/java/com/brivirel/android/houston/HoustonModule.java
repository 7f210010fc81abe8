/*
 * Module initializer that builds a Houston session from the app's API config and the platform's
 * infrastructure provider, then hands the resulting Cancellable back to that provider. Without an
 * API config it logs and does nothing; a provider that does not implement HoustonExtenderApi, or
 * missing required settings, make it throw.
 */
package com.brivirel.android.houston;

import android.app.Application;

import androidx.annotation.Keep;

import com.brivirel.android.Platforms;
import com.brivirel.android.config.ApiConfig;
import com.brivirel.android.config.AppConfig;
import com.brivirel.android.init.PlatformsSettings;
import com.brivirel.android.module.ModuleInitializer;
import com.brivirel.android.module.ModuleType;

/**
 * Module that initiates houston.
 */
@Keep
public class HoustonModule implements ModuleInitializer {

  @Override
  public void initModule(Application app, AppConfig cfg) {
    final ApiConfig apiConfig = cfg.getApiConfig();
    if (apiConfig == null) {
      ModuleType.Houston.logModuleConfigAbsent();
      return;
    }
    final HoustonConfig.ConfigBuilder configBuilder = new HoustonConfig.ConfigBuilder()
        .setApiKey(apiConfig.getApiKey())
        .setApiSecretKey(apiConfig.getApiSecretKey())
        .setConfigUrl(apiConfig.getConfigUrl());

    // The provider must implement HoustonExtenderApi because it supplies the asset paths, track
    // id, adapter factory and config loader used below.
    final PlatformsSettings provider = Platforms.infrastructureConfigProvider;
    if (!(provider instanceof HoustonExtenderApi)) {
      throw new RuntimeException("Please extend HoustonExtenderApi in your infrastructure provider to support houston");
    }
    final HoustonExtenderApi extenderApi = (HoustonExtenderApi) provider;
    configBuilder.setConfigAssetsPath(extenderApi.getConfigAssetsPath());
    configBuilder.setConfigSchemaAssetsPath(extenderApi.getConfigSchemaAssetsPath());

    // configBuilder.build throws here if the API key, secret, URL or assets path is missing.
    final HoustonUtils.HoustonBuilder houstonBuilder = new HoustonUtils.HoustonBuilder<>()
        .setContext(app)
        .setConfig(configBuilder.build())
        .setLdTrackId(extenderApi.getLdTrackId2())
        .setListener(Platforms.INSTANCE.getModuleRegistry().getHoustonListener())
        .setAttributionListener(extenderApi.getConfigLoader())
        .setAdapterFactory(extenderApi.getConfigAdapterFactory());

    // build starts loading at once, from a fresh track id or by restoring saved state, and returns
    // the session so the provider can cancel it.
    extenderApi.setHoustonInstance(houstonBuilder.build());
  }

}
