package com.brivirel.android.houston.web;

import java.util.HashMap;

/**
 * The form fields of a missed-trace report: the serialized trace.
 */
class MissedParams extends HashMap<String, String> {

    MissedParams(HoustonWebService webService, String missedData) {
        put("missed_data", missedData);
    }
}
