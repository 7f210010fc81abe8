package com.brivirel.android.module

/**
 * Builds a module instance when every listed dependency module is present, otherwise falls back to
 * the stub creator.
 */
internal class ModuleBuilder {
    interface StubCreator {
        fun create(): Any?
    }

    private var dependsOnModules: List<ModuleType>? = null
    private var implementationClass: String? = null
    private var stubCreator: StubCreator? = null

    private fun dependenciesSatisfied(): Boolean {
        // dependsOnModules must be set before create(); an empty list counts as satisfied.
        for (mT in dependsOnModules!!) {
            if (!ModuleAvailability.isModuleAvailable(mT)) {
                return false
            }
        }
        return true
    }

    /**
     * you use this method to set modules which platforms module is referred to.
     *
     * If any of listed modules is not available, the builder will call [create()] function
     * on the instance of module's stub creator.
     *
     * @param dependencies modules that you build is referred to.
     */
    fun dependsOnModules(dependencies: List<ModuleType>): ModuleBuilder {
        dependsOnModules = dependencies
        return this
    }

    fun dependsOnModule(dependency: ModuleType): ModuleBuilder {
        // Replaces any previously set dependencies rather than adding to them.
        return dependsOnModules(listOf(dependency))
    }

    fun withStubCreator(stubCreator: StubCreator): ModuleBuilder {
        this.stubCreator = stubCreator
        return this
    }


    /**
     * Use this method to add the fully qualified class name of a module that you build
     * @param className of module you want to build
     */
    fun withImplementation(className: String): ModuleBuilder {
        implementationClass = className
        return this
    }

    /**
     * Utility method to invoke the constructor of class named [className].
     *
     * @param className the fully qualified class name to create instance of
     * @return instance of [className], else the stub if a stub creator is set, or null
     */
    private fun instantiate(className: String?): Any? =
            try {
                val moduleClass = Class.forName(className!!)
                // Takes the first declared constructor and calls it with no arguments, so a
                // constructor with parameters makes this fall back to the stub.
                val constructor = moduleClass.declaredConstructors[0]
                if (!constructor.isAccessible) {
                    // Lets a private constructor be invoked.
                    constructor.isAccessible = true
                }
                constructor.newInstance()
            } catch (e: Throwable) {
                if (e is VirtualMachineError) throw e
                // Catches Throwable, so a null className, missing class or linkage error all fall
                // back to the stub creator, or yield null when none is set.
                timber.log.Timber.e(e, "Could not instantiate %s, using stub", className)
                stubCreator?.create()
            }

    /**
     * call this to pull the trigger for building your module.
     * @return the instance of built module or its stub if module's deps are not met
     */
    fun create(): Any? {
        return if (dependenciesSatisfied()) {
            instantiate(implementationClass)
        } else {
            timber.log.Timber.d("Using stub instead of %s", implementationClass)
            // A stub creator must be set whenever a dependency can be missing.
            stubCreator!!.create()
        }
    }
}
