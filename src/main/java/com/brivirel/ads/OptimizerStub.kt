/*
 * Base optimizer whose hooks all do nothing, plus a factory that returns OptimizerExtended when
 * that class can be found by reflection. Any Error or Exception thrown during the lookup or the
 * call is logged, and a plain OptimizerStub is returned instead, so callers still get an object.
 */
package com.brivirel.ads

import android.content.Context
import app.config.internal.AdConfigs
import com.ads.config.global.GlobalConfigSettings

open class OptimizerStub(protected var mContext: Context) {

    companion object {

        @JvmStatic
        fun getInstance(context: Context): OptimizerStub {
            return try {
                val clazz = Class.forName("com.brivirel.ads.OptimizerExtended")
                // Passing null as the receiver works because the target getInstance is static
                // (@JvmStatic).
                val getInstanceMethod = clazz.getDeclaredMethod("getInstance", Context::class.java)
                return getInstanceMethod.invoke(null, context) as OptimizerStub ?: throw IllegalArgumentException()
            } catch (error: Error) {
                AdsLog.errorThrowable("OptimizerStub", error.message, error)
                OptimizerStub(context)
            } catch (exception: Exception) {
                AdsLog.errorThrowable("OptimizerStub", exception.message, exception)
                OptimizerStub(context)
            }
        }
    }

    open fun applyConfig(config: GlobalConfigSettings) {}

    open fun enableTestAds() {}

    open fun updateNetworksConsentStatus() {}

    open fun initMoPub(config: AdConfigs, listener: InitializationListener? = null) {}
}
