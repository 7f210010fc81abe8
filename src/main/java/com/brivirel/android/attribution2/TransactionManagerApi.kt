/*
 * Declares the contract for handing an ld track id to the transaction manager.
 */
package com.brivirel.android.attribution2

interface TransactionManagerApi {
    fun setLdTrackId(ldTrack: String)
}
