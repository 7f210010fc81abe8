/*
 * Progress of an operation; the NetworkState presets use only RUNNING and SUCCESS.
 */
package com.brivirel.coloring_book.social2

enum class OperationStatus {
    RUNNING,
    SUCCESS,
    FAILED
}
