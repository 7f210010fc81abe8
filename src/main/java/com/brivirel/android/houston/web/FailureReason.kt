/*
 * Base type for failure reasons, each exposing a fixed string key.
 */
package com.brivirel.android.houston.web

abstract class FailureReason {
    abstract val reasonKey: String
}
