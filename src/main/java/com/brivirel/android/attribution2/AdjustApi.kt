/*
 * Declares the contract for reporting an ld track id, together with its app config, to Adjust.
 */
package com.brivirel.android.attribution2

import com.brivirel.android.config.AppConfig

interface AdjustApi {
    fun trackLdTrackId(ldTrackId: String, appConfig: AppConfig)
}
