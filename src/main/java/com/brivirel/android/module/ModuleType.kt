package com.brivirel.android.module

/**
 * Each entry pairs the class whose presence on the classpath marks the module as bundled with two
 * Long values, numbered 101 to 118 and unique per entry.
 */
enum class ModuleType(val indicatorClass: String, val beforeInit: Long, val afterInit: Long) {
    SessionTracker("com.brivirel.android.sessiontracker.SessionTrackerModuleInitializer", 101L, 102L),
    Oem("com.brivirel.platforms.oem.OemModuleInitializer", 103L, 104L),
    Am3("com.brivirel.am3.Am3ModuleInitializer", 105L, 106L),
    Advertiser("com.brivirel.ads.OptimizerInitModule", 107L, 108L),
    Houston("com.brivirel.android.houston.HoustonModule", 109L, 110L),
    Adjust("com.brivirel.android.AdjustInitModule", 111L, 112L),
    Analytics("com.brivirel.android.AnalyticsModuleInitializer", 113L, 114L),
    TransactionManager("com.brivirel.android.transaction.manager.TransactionManagerInitializer", 115L, 116L),
    Answers("com.crashlytics.android.answers.Answers", 117L, 118L);

    /**
     * Logs that the platforms module can't be constructed because there is no module
     * config for it in the platforms config.
     */
    fun logModuleConfigAbsent() {
        timber.log.Timber.e(
                "%s module init failed. Module config is not provided. Check your platforms sdk config json.",
                toString()
        )
    }

    /**
     * Tries to get the platforms module instance using class loader.
     * @return [ModuleInitializer] or null if the class is missing or can't be instantiated
     */
    val moduleInitializer: ModuleInitializer? get() {
        // Presence goes through the cached check first, so a missing module is reported without
        // instantiation being attempted.
        return if (ModuleAvailability.isModuleAvailable(this)) {
            try {
                // Needs an accessible no-argument constructor; a class not implementing
                // ModuleInitializer throws ClassCastException, which is caught and yields null.
                Class.forName(indicatorClass).newInstance() as ModuleInitializer
            } catch (e: Exception) {
                timber.log.Timber.w("Load of module $indicatorClass failed")
                e.printStackTrace()
                null
            }
        } else {
            timber.log.Timber.w("Load of module $indicatorClass failed - doesn't exist")
            null
        }
    }

}
