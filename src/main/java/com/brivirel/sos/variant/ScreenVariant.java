/*
 * Identifies a screen variant by the activity class that shows it, and builds launch extras that
 * tag the variant.
 */
package com.brivirel.sos.variant;

import android.os.Bundle;

import com.brivirel.sos.ScreenState;
import com.brivirel.sos.screen.SosActivity;

public abstract class ScreenVariant {
    public final Class<? extends SosActivity<? extends ScreenState>> variantActivityClass;

    public ScreenVariant(Class<? extends SosActivity<? extends ScreenState>> variantActivityClass) {
        this.variantActivityClass = variantActivityClass;
    }

    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // getClass() returns the runtime subclass, so the stored value is the concrete variant's
        // fully qualified class name, not ScreenVariant's.
        bundle.putString("screen variant", getClass().getName());
        return bundle;
    }

}
