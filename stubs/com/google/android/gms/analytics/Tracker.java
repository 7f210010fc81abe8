// Stand-in for a Google Analytics v4 tracker (com.google.android.gms.analytics): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
