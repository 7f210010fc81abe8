/*
 * Packs the download URL, API credentials, zip password, asset zip file name and version into one
 * BaseConfig, built once at construction and exposed as config.
 */
package com.brivirel.android.builder

import com.brivirel.android.config.model.BaseConfig

class RemoteConfigBuilder(
        urlForDownload: String,
        apiKey: String,
        apiSecret: String,
        zipPassword: String,
        assetsZipFileName: String,
        version: String
) {
    val config: BaseConfig = BaseConfig(
            urlForDownload = urlForDownload,
            apiKey = apiKey,
            apiSecret = apiSecret,
            assetsZipFileName = assetsZipFileName,
            version = version,
            zipPassword = zipPassword
    )
}
