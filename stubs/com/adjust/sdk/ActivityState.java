// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): the state of the
// installation as the SDK keeps it, with its uuid.
package com.adjust.sdk;

import java.io.Serializable;

public class ActivityState implements Serializable {

    private String uuid;
}
