/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Holds the listeners; no impression is ever emitted, as no ad is shown. */
public final class ImpressionsEmitter {
    private static final Set<ImpressionListener> listeners = new CopyOnWriteArraySet<>();

    private ImpressionsEmitter() {}

    public static void addListener(ImpressionListener listener) {
        listeners.add(listener);
    }

}
