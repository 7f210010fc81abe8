/*
 * Runs the subclass's initApplication only in the process whose name equals the package name, so
 * other processes of the app skip setup. onCreate scans the running-process list for the current
 * pid. If that list is null, or the pid is absent from it, setup still runs through getAppContext,
 * which logs an error first. Each further matching entry logs an error but still calls
 * initApplication again.
 */
package com.brivirel.android

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context

import androidx.multidex.MultiDexApplication

import timber.log.Timber

abstract class MultiProcessApplication : MultiDexApplication(){

    override fun onCreate() {
        super.onCreate()
        initIfMainProcess()
    }

    @SuppressLint("NewApi")
    private fun initIfMainProcess() {
        var onCreateInvoked = 0
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val procInfos = activityManager.runningAppProcesses

        if (procInfos != null) {
            val myPid = android.os.Process.myPid()
            for (processInfo in procInfos) {
                if (processInfo != null && myPid == processInfo.pid) {
                    if (applicationInfo!=null && applicationInfo.packageName == processInfo.processName) {
                        // Post-increment: the first match compares 0 and logs nothing; each later
                        // match logs.
                        if (onCreateInvoked++ != 0) {
                            Timber.e("MultiProcessApplication called initApplication twice or more")
                        }
                        initApplication()
                    }
                }
            }
            // If our pid is not in the list, initialize anyway rather than skip setup.
            if (onCreateInvoked == 0 && procInfos.none { it != null && it.pid == myPid }) {
                getAppContext()
            }
        } else {
            getAppContext()
        }
    }

    private fun getAppContext() {
        Timber.e("MultiProcessApplication failed to filter your process")
        initApplication()
    }

    protected abstract fun initApplication()
}
