/*
 * Chooses which camera implementation to build. On Lollipop or later it asks CameraManager for
 * every camera and returns Camera2Controller only while each one reports a hardware level other
 * than LEGACY. Otherwise it falls back to LegacyCamera on the older android.hardware.Camera API.
 * Both receive the same context and maximum preview size.
 */
package com.brivirel.coloring_book.camera

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Build
import com.brivirel.coloring_book.camera.capture.Camera2Controller
import com.brivirel.coloring_book.camera.legacy.LegacyCamera
import com.brivirel.coloring_book.camera.size.CameraSize

class CameraFactory(private val context: Context, private val maxPreviewSize: CameraSize) {

    fun createCamera(): CameraDevice2 {
        var camera2Supported = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val cameraIdList: Array<String> = manager.cameraIdList
            // The flag starts true, so a device listing no camera IDs still gets
            // Camera2Controller.
            camera2Supported = true
            if (cameraIdList.isNotEmpty()) {
                for (id in cameraIdList) {
                    val characteristics = manager.getCameraCharacteristics(id)
                    // One LEGACY-level camera is enough to turn the flag false and end the scan.
                    camera2Supported = camera2Supported && isCamera2Compatible(characteristics)
                    if (!camera2Supported) {
                        break
                    }
                }
            }

        }

        return if (camera2Supported) Camera2Controller(context, maxPreviewSize) else LegacyCamera(context, maxPreviewSize)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isCamera2Compatible(characteristics: CameraCharacteristics): Boolean {
        val deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        // A missing hardware level counts as compatible.
        return deviceLevel == null || deviceLevel != CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    }

}
