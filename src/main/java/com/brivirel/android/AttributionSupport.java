package com.brivirel.android;

/**
 * Receives the Adjust id and campaign that the Adjust config learns.
 */
public interface AttributionSupport {

    void sendAdid(String adid);

    void sendCampaign(String campaign);
}
