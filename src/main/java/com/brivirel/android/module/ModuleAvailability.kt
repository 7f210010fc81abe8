package com.brivirel.android.module

import java.util.EnumMap

/**
 * Provides the convenience method to check if a certain module exists in a class loader
 */
object ModuleAvailability {

    /**
     * Caches misses as well as hits, so each indicator class is looked up once; access is
     * synchronized because EnumMap is not thread-safe.
     */
    private val moduleCache = EnumMap<ModuleType, Boolean>(ModuleType::class.java)

    /**
     * Checks whether the class of a certain module is accessible.
     *
     * @param module the [ModuleType] to check
     * @return true if the class exists, false otherwise
     */
    private fun checkClassExists(module: ModuleType) =
            try {
                // Throws ClassNotFoundException when the module isn't bundled, which becomes
                // false.
                Class.forName(module.indicatorClass)
                true
            } catch (e: Exception) {
                timber.log.Timber.d(e)
                false
            }

    /**
     * Check whether a certain module exists.
     *
     * @param module the [ModuleType] to check
     * @return true if module exists, false otherwise
     */
    @Synchronized
    fun isModuleAvailable(module: ModuleType) =
            moduleCache[module] ?: checkClassExists(module).also { moduleCache[module] = it }
}
