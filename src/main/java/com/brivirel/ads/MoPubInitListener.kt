/*
 * Adapts MoPub's SDK initialization callback: it logs completion and then notifies the optional
 * app listener, if one was given.
 */
package com.brivirel.ads

import com.mopub.common.SdkInitializationListener

internal class MoPubInitListener(private val listener: InitializationListener?) : SdkInitializationListener {
    override fun onInitializationFinished() {
        AdsLog.verbose("OptimizerStub", "MoPub initialization finished")
        listener?.onInitializationFinished()
    }
}
