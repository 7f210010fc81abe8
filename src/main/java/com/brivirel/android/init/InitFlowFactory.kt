/*
 * Chooses an init flow from the modules available on the classpath.
 */
package com.brivirel.android.init

import com.brivirel.android.module.ModuleAvailability
import com.brivirel.android.module.ModuleType

class InitFlowFactory {
    fun createInitFlow(): InitFlow {

        // Checks run in order, so Am3 wins even when Houston and TransactionManager are also
        // present. Houston without TransactionManager and without Am3 matches nothing and reaches
        // the throw.
        when {
            ModuleAvailability.isModuleAvailable(ModuleType.Am3) -> return DefaultInitFlow()
            ModuleAvailability.isModuleAvailable(ModuleType.Houston) and ModuleAvailability.isModuleAvailable(ModuleType.TransactionManager) -> return SimpleABInitFlow()
            ModuleAvailability.isModuleAvailable(ModuleType.TransactionManager) -> return SimpleInitFlow()
        }

        throw RuntimeException("No modules to init, please add platforms modules to your project build.gradle")
    }
}
