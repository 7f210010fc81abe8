/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.util;

import java.lang.reflect.Method;

public final class Reflection {
    private Reflection() {}

    /** Calls a no-argument method by name on an instance, as the SDK's helper does. */
    public static class MethodBuilder {
        private final Object instance;
        private final String methodName;
        private boolean accessible;

        public MethodBuilder(Object instance, String methodName) {
            this.instance = instance;
            this.methodName = methodName;
        }

        public MethodBuilder setAccessible() {
            accessible = true;
            return this;
        }

        public Object execute() throws Exception {
            Class<?> type = instance.getClass();
            while (type != null) {
                try {
                    Method method = type.getDeclaredMethod(methodName);
                    method.setAccessible(accessible);
                    return method.invoke(instance);
                } catch (NoSuchMethodException e) {
                    type = type.getSuperclass();
                }
            }
            throw new NoSuchMethodException(methodName);
        }
    }
}
