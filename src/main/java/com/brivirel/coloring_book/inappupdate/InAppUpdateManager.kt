/*
 * Drives Google Play in-app updates in flexible or immediate mode, with the mode read once from
 * preferences. checkForUpdate first checks the mode and the session count, then fetches update
 * info asynchronously. It then either starts the Play update flow or, for a flexible update that
 * is already downloaded, runs the caller's completion callback. In flexible mode the manager
 * registers itself as an install-state listener between registerListener and unregisterListener,
 * and passes download completion and internal errors to the stored callbacks. installRunnable asks
 * Play to install a downloaded update.
 */
package com.brivirel.coloring_book.inappupdate

import android.app.Activity
import android.content.Context
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallErrorCode
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import timber.log.Timber

/**
 * Implementation of the [InstallStateUpdatedListener] to check the installation status of google play In-App updates.
 */
class InAppUpdateManager(
    context: Context,
    private val prefsRepository: AppPreferences
) : InstallStateUpdatedListener {
    /**
     * One Play update manager for this instance; the listener registration and the update-flow
     * launches all go through it, so unregisterListener must reach the same object that
     * registerListener did.
     */
    private val appUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * Built once and handed out by getInstallRunnable, so callers can run the install step later;
     * completeUpdate only has effect once a flexible update is in the DOWNLOADED state.
     */
    private val installRunnable = Runnable { appUpdateManager.completeUpdate() }

    /**
     * The preference is read on first use of updateType and then kept for this instance's
     * lifetime, so later changes to the stored type are not seen until a new manager is created.
     */
    private val updateTypeLazy = lazy { prefsRepository.inAppUpdatesType.get() }

    fun getInstallRunnable() = installRunnable

    /**
     * Set only by registerListener in flexible mode and cleared by unregisterListener; while null,
     * download completion and internal errors pass without any callback.
     */
    private var completeAction: (() -> Unit)? = null
    private var errorAction: (() -> Unit)? = null

    override fun onStateUpdate(installState: InstallState?) {
        if (installState != null) {
            logMessage(
                "OnStateUpdate: \n" +
                    "installStatus: ${installStatusName(installState.installStatus())}, \n" +
                    "errorCode: ${errorCodeName(installState.errorCode())}"
            )
            // The two checks are independent, so a single state update can trigger the completion
            // callback, the error callback, both or neither.
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                runCompleteAction()
            }
            if (installState.errorCode() == InstallErrorCode.ERROR_INTERNAL_ERROR) {
                errorAction?.invoke()
            }
        }
    }

    /**
     * In immediate mode this returns without storing the callbacks or registering, so
     * onStateUpdate never fires and runCompleteAction stays a no-op.
     */
    fun registerListener(completeAction: () -> Unit, errorAction: () -> Unit) {
        if (updateType != AppUpdateType.FLEXIBLE) {
            return
        }
        this.completeAction = completeAction
        this.errorAction = errorAction
        appUpdateManager.registerListener(this)
        logMessage("RegisterListener")
    }

    /**
     * Mirrors registerListener: it only does anything in flexible mode, and it drops the callbacks
     * so that late state updates cannot call into a finished caller.
     */
    fun unregisterListener() {
        if (updateType != AppUpdateType.FLEXIBLE) {
            return
        }
        completeAction = null
        errorAction = null
        appUpdateManager.unregisterListener(this)
        logMessage("UnregisterListener")
    }

    /**
     * Picks the caller's action by mode; for any other type value, such as -1, neither action runs
     * because the when has no else branch.
     */
    fun runCompleteActionFor(actionFlexible: () -> Unit, actionImmediate: () -> Unit) {
        when (updateType) {
            AppUpdateType.FLEXIBLE -> actionFlexible()
            AppUpdateType.IMMEDIATE -> actionImmediate()
        }
    }

    private fun runCompleteAction() {
        if (updateType == AppUpdateType.FLEXIBLE) {
            completeAction?.invoke()
        }
    }

    /**
     * Example: with a flexible type and sessionNumber 1 the method returns before contacting Play;
     * from session 2 it fetches update info and acts on it in the success listener.
     */
    fun checkForUpdate(activity: Activity, requestCode: Int) {
        logMessage("Check Updates And Request If Needed: name=4.26, code=161")
        // An update type of -1 means in-app updates are turned off
        if (updateType == -1) {
            logMessage("In-app update is disabled from firebase config")
            return
        }
        if (prefsRepository.sessionNumber.get() < 2) {
            logMessage("In-app update is disabled. Session number must be bigger then 1")
            return
        }
        // The task completes asynchronously, so the activity passed in is used later, inside the
        // listener, to launch the flow.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            logMessage(
                "AppUpdateInfo: \n" +
                    "update availability: ${availabilityName(appUpdateInfo.updateAvailability())} \n" +
                    "installStatus: ${installStatusName(appUpdateInfo.installStatus())}, \n" +
                    "availableVersionCode=${appUpdateInfo.availableVersionCode()}"
            )
            // A flexible update that finished downloading earlier skips a new flow and goes
            // straight to the completion callback, which runs only if registerListener has stored
            // one.
            if (updateType == AppUpdateType.FLEXIBLE && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                runCompleteAction()
                return@addOnSuccessListener
            } else if (updateType == AppUpdateType.IMMEDIATE && appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // An immediate update that is already in progress is resumed with the same flow,
                // even though its availability is not UPDATE_AVAILABLE.
                startUpdateForResult(activity, requestCode, appUpdateInfo)
                return@addOnSuccessListener
            }
            // A new flow starts only when Play reports an available update and allows the
            // configured type; otherwise nothing happens beyond the log.
            val isUpdateAvailable = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            val isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(updateType)
            if (isUpdateAvailable && isUpdateAllowed) {
                startUpdateForResult(activity, requestCode, appUpdateInfo)
            }
        }
        // A failed lookup is only logged; no callback runs and no flow starts.
        appUpdateInfoTask.addOnFailureListener { ex: Exception -> logError(ex) }
    }

    /**
     * Play reports the outcome to the activity's onActivityResult under the given requestCode.
     */
    private fun startUpdateForResult(activity: Activity, requestCode: Int, appUpdateInfo: AppUpdateInfo) {
        logMessage("Start Update for result")
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, requestCode)
    }

    /**
     * Turns numeric install error codes into readable names for the state log; unknown codes fall
     * back to the raw number.
     */
    private fun errorCodeName(errorCode: Int): String {
        return when (errorCode) {
            1 -> "NO_ERROR_PARTIALLY_ALLOWED"
            0 -> "NO_ERROR"
            -2 -> "ERROR_UNKNOWN"
            -3 -> "ERROR_API_NOT_AVAILABLE"
            -4 -> "ERROR_INVALID_REQUEST"
            -5 -> "ERROR_INSTALL_UNAVAILABLE"
            -6 -> "ERROR_INSTALL_NOT_ALLOWED"
            -7 -> "ERROR_DOWNLOAD_NOT_PRESENT"
            -100 -> "ERROR_INTERNAL_ERROR"
            else -> "UNKNOWN $errorCode"
        }
    }

    /**
     * Log-only naming of availability values; anything outside 1 to 3 shows as UNKNOWN with the
     * value.
     */
    private fun availabilityName(value: Int): String {
        return when (value) {
            1 -> "UPDATE_NOT_AVAILABLE"
            2 -> "UPDATE_AVAILABLE"
            3 -> "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS"
            else -> "UNKNOWN $value"
        }
    }

    /**
     * Log-only naming of install status values, with the raw number kept for unlisted ones.
     */
    private fun installStatusName(status: Int): String {
        return when (status) {
            1 -> "PENDING"
            2 -> "DOWNLOADING"
            3 -> "INSTALLING"
            4 -> "INSTALLED"
            5 -> "FAILED"
            6 -> "CANCELED"
            11 -> "DOWNLOADED"
            10 -> "REQUIRES_UI_INTENT"
            else -> "UNKNOWN $status"
        }
    }

    // ============================================================================
    // Logging
    // ============================================================================

    private val updateType: Int
        get() = updateTypeLazy.value

    /**
     * Public so that other classes can write to the same in_app_updates tag.
     */
    fun logMessage(text: String) {
        Timber.tag(TAG).d(text)
    }

    fun logError(ex: Exception) {
        Timber.tag(TAG).e(ex)
    }

    companion object {
        private const val TAG = "in_app_updates"
    }
}
