/*
 * Callback for when ad SDK initialization has finished.
 */
package com.brivirel.ads

interface InitializationListener {
    fun onInitializationFinished()
}
