/*
 * Callback through which BrivirelSdk hands the active SdkConfig to waiting code.
 */
package com.brivirel.android;

interface ConfigListener {
    void onConfigChanged(SdkConfig config);
}
