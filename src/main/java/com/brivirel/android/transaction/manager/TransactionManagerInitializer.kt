/*
 * Exposes TransactionManager through the ModuleInitializer and TransactionManagerApi interfaces
 * and forwards each call unchanged; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.brivirel.android.transaction.manager

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.attribution2.TransactionManagerApi
import com.brivirel.android.config.AppConfig
import com.brivirel.android.module.ModuleInitializer

@Keep
class TransactionManagerInitializer : ModuleInitializer, TransactionManagerApi {

    override fun initModule(app: Application, config: AppConfig) {
        TransactionManager.initModule(app, config)
    }

    override fun setLdTrackId(ldTrack: String) {
        TransactionManager.setLdTrackId(ldTrack)
    }
}
