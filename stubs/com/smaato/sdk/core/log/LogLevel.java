/* Stand-in for the Smaato SDK's LogLevel (the ad network is not rebuilt; no fill). */
package com.smaato.sdk.core.log;

public enum LogLevel { DEBUG }
