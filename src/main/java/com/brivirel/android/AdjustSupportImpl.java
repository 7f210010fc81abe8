package com.brivirel.android;

/**
 * The support used when the Analytics module is absent: it has nowhere to send the values.
 */
class AdjustSupportImpl implements AttributionSupport {

    @Override
    public void sendAdid(String adid) {
    }

    @Override
    public void sendCampaign(String campaign) {
    }
}
