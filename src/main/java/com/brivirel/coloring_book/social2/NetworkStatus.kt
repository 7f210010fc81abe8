/*
 * Connectivity outcome stored beside OperationStatus in NetworkState.
 */
package com.brivirel.coloring_book.social2

enum class NetworkStatus {
    OK,
    NO_INTERNET,
    UNKNOWN
}
