/*
 * Stub creator handed to ModuleBuilder that returns a new AdjustSupportImpl.
 */
package com.brivirel.android;

import com.brivirel.android.module.ModuleBuilder;

public class SupportFactory implements ModuleBuilder.StubCreator {
    @Override
    public Object create() {
        return new AdjustSupportImpl();
    }
}
