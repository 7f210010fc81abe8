/*
 * BrivirelAdjustConfig builds this as the one attribution listener Adjust receives, and outside
 * listeners are stored here through setListener.
 */
package com.brivirel.android;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.brivirel.android.module.ModuleBuilder;
import com.brivirel.android.module.ModuleType;

/**
 * Forwards attribution changes to the support module and to the attached listener.
 */
class AttributionListenerDelegate implements OnAttributionChangedListener {

    private OnAttributionChangedListener listener;
    private AttributionSupport support;

    AttributionListenerDelegate() {
        ModuleBuilder moduleBuilder = new ModuleBuilder();

        moduleBuilder.dependsOnModule(ModuleType.Analytics);
        moduleBuilder.withImplementation("com.brivirel.android.support.PlatformsAdjustSupportImpl");
        moduleBuilder.withStubCreator(new SupportFactory());
        // The builder is given an implementation class by name and SupportFactory as its stub
        // creator; the result may be null, which onAttributionChanged checks before use.
        support = (AttributionSupport) moduleBuilder.create();
    }

    public void setListener(OnAttributionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        // Only the campaign field goes to support, and support is called before the attached
        // listener, so it sees each change first.
        if (support != null) {
            support.sendCampaign(attribution.campaign);
        }
        if (listener != null) {
            listener.onAttributionChanged(attribution);
        }
    }
}
