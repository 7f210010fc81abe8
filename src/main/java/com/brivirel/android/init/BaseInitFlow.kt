/*
 * Shared base for init flows that provides platform settings and an empty completion hook.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms

abstract class BaseInitFlow : InitFlow {
    /**
     * Read once from Platforms when the flow is constructed.
     */
    protected val platformsSettings = Platforms.infrastructureConfigProvider

    open fun onInitFinished(init: Boolean) {
    }
}
