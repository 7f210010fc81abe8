// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): a plain no-op that lets the code run.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
