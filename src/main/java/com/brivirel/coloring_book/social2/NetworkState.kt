/*
 * Combines an operation's progress with the connectivity status; every companion preset reports
 * NetworkStatus.OK.
 */
package com.brivirel.coloring_book.social2

data class NetworkState(val operationStatus: OperationStatus, val networkStatus: NetworkStatus) {
    companion object {
        val successState = NetworkState(OperationStatus.SUCCESS, NetworkStatus.OK)
        val runningState = NetworkState(OperationStatus.RUNNING, NetworkStatus.OK)
        val pendingState = NetworkState(OperationStatus.RUNNING, NetworkStatus.OK)
    }
}
