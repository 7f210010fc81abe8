/*
 * Runs a still-capture state machine over camera2 capture results. The owner picks a state with
 * setState, and every completed or partial result is checked against it. While waiting for focus
 * lock, it either reports readiness or asks the subclass to run precapture metering. After
 * precapture, it waits for the exposure routine to start and then end before reporting readiness.
 */
package com.brivirel.coloring_book.camera.capture

import android.annotation.TargetApi
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

@TargetApi(21)
internal abstract class CaptureStateCallback : CameraCaptureSession.CaptureCallback() {
    companion object {
        const val STATE_PREVIEW = 0
        const val STATE_WAITING_LOCK = 1
        // precapture has been requested through onPrecaptureRequired()
        const val STATE_PRECAPTURE_REQUIRED = 2
        const val STATE_WAITING_PRECAPTURE = 3
        const val STATE_WAITING_NON_PRECAPTURE = 4
        const val STATE_PICTURE_TAKEN = 5
    }

    abstract fun onPrecaptureRequired()

    abstract fun onCaptureReady()

    /**
     * Written both by setState and by result processing; in any state other than the three handled
     * below, results are ignored.
     */
    private var state = STATE_PREVIEW

    fun setState(state: Int) {
        this.state = state
    }

    override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
        processResult(result)
    }

    override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
        processResult(partialResult)
    }

    private fun processResult(result: CaptureResult) {
        when (state) {
            // Only a locked autofocus state moves on; a result without the AF key is skipped and
            // the next result is tried.
            STATE_WAITING_LOCK -> {
                val afState = result.get(CaptureResult.CONTROL_AF_STATE) ?: return
                if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                        afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                    // A missing AE key counts as converged, so devices that report no exposure
                    // state go straight to capture.
                    if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        state = STATE_PICTURE_TAKEN
                        onCaptureReady()
                    } else {
                        state = STATE_PRECAPTURE_REQUIRED
                        onPrecaptureRequired()
                    }
                }
            }
            // Advances once AE reports that precapture has started or already settled, or when AE
            // state is unavailable.
            STATE_WAITING_PRECAPTURE -> {
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeState == null ||
                        aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                        aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED ||
                        aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                    state = STATE_WAITING_NON_PRECAPTURE
                }
            }
            // Waits for AE to leave the precapture state; the state changes before onCaptureReady,
            // so further results cannot fire it twice.
            STATE_WAITING_NON_PRECAPTURE -> {
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeState == null ||
                        aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                    state = STATE_PICTURE_TAKEN
                    onCaptureReady()
                }
            }
        }
    }
}
