// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): the SDK instance. The
// stand-in never starts a session, so it has no activity handler.
package com.adjust.sdk;

public class AdjustInstance {

    static final AdjustInstance DEFAULT = new AdjustInstance();

    private ActivityHandler activityHandler;
}
