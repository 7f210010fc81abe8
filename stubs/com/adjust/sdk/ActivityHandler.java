// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): the session handler
// that holds the activity state.
package com.adjust.sdk;

public class ActivityHandler {

    private ActivityState activityState;
}
