/*
 * Holds orientation and size helpers for the legacy camera path. The two orientation methods
 * combine the sensor's mounting angle with the screen rotation, mirroring for front cameras.
 * chooseOptimalSize picks a 4:3 size under a cap. The companion maps facing indices 0 and 1 to the
 * Camera.CameraInfo facing constants.
 */
package com.brivirel.coloring_book.camera.legacy

import timber.log.Timber
import android.hardware.Camera
import android.util.SparseIntArray
import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.camera.size.SizeAreaComparator
import java.util.Collections

@Suppress("OverridingDeprecatedMember", "DEPRECATION")
class CameraUtils {

    /**
     * Front cameras are mirrored, so the summed angle is inverted. For example, front orientation
     * 270 at screen 90 gives (270+90)%360=0, then (360-0)%360=0. Back orientation 90 at screen 90
     * gives (90-90+360)%360=0.
     */
    fun getDisplayOrientation(cameraInfo: Camera.CameraInfo, screenOrientationDegrees: Int): Int {
        var result: Int
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + screenOrientationDegrees) % 360
            result = (360 - result) % 360
        } else {
            result = (cameraInfo.orientation - screenOrientationDegrees + 360) % 360
        }
        return result
    }

    /**
     * Back cameras add 180 when the screen is at 90 or 270. For example, back orientation 90 at
     * screen 90 gives (90+90+180)%360=0, while front orientation 270 at screen 0 gives 270.
     */
    fun getPreviewRotation(cameraInfo: Camera.CameraInfo, screenOrientationDegrees: Int): Int {
        val result = if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (cameraInfo.orientation + screenOrientationDegrees) % 360
        } else {  // back-facing
            var landscapeFlip = if (isSidewaysRotation(screenOrientationDegrees)) 180 else 0
            (cameraInfo.orientation + screenOrientationDegrees + landscapeFlip) % 360
        }
        return result
    }

    /**
     * Divides both sides by their greatest common divisor and puts the larger side first, so
     * 1440x1080 and 1080x1440 both reduce to 4x3.
     */
    private fun simplifyRatio(width: Int, height: Int): CameraSize {
        val divisor = gcd(width, height)

        if (width > height) {
            return CameraSize(width / divisor, height / divisor)
        } else {
            return CameraSize(height / divisor, width / divisor)
        }
    }

    private fun isFourByThree(cameraSize: CameraSize): Boolean {
        return simplifyRatio(cameraSize.width, cameraSize.height) == CameraSize(4, 3)
    }

    /**
     * Recursive Euclid: gcd(1440, 1080) goes to gcd(1080, 360), then to gcd(360, 0), which is 360.
     */
    private fun gcd(a: Int, b: Int): Int {
        return if (b == 0) a else gcd(b, a % b)
    }

    /**
     * Keeps only 4:3 choices that fit within max on both sides. It then splits them into sizes at
     * least as large as preferred on both sides and sizes that are not. For example, with
     * preferred 1280x960 and max 1920x1440, the choices 2048x1536, 1600x1200, 1280x960 and
     * 1280x720 leave {1600x1200, 1280x960} as big enough, and 1280x960 is returned.
     */
    fun chooseOptimalSize(preferred: CameraSize, max: CameraSize, choices: List<CameraSize>): CameraSize {
        Timber.d("chooseOptimalSize")

        val bigEnough = ArrayList<CameraSize>()
        val notBigEnough = ArrayList<CameraSize>()

        for (option in choices) {
            if (isFourByThree(option)
                && option.width <= max.width
                && option.height <= max.height) {
                if (option.width >= preferred.width && option.height >= preferred.height) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        val bestSize: CameraSize

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size > 0) {
            // The smallest size by SizeAreaComparator that still covers preferred.
            bestSize = Collections.min(bigEnough, SizeAreaComparator())
        } else if (notBigEnough.size > 0) {
            // Pick the largest of those
            bestSize = Collections.max(notBigEnough, SizeAreaComparator())
        } else {
            Timber.e("Couldn't find any suitable preview size")
            // If no choice is 4:3 and within the cap, the first choice is returned whatever its
            // ratio or size.
            bestSize = choices[0]
        }

        Timber.d("Selected Size(\${bestSize.width}, \${bestSize.height})")
        return CameraSize(bestSize.width, bestSize.height)
    }

    /**
     * Whether the rotation in degrees is 90 or 270.
     */
    fun isSidewaysRotation(displayRotation: Int): Boolean {
        return displayRotation == 90 || displayRotation == 270
    }


    companion object {
        /**
         * Indices 0 and 1 map to back and front. SparseIntArray.get returns 0 for any other key.
         */
        private val facingMap = SparseIntArray()

        init {
            facingMap.put(0, Camera.CameraInfo.CAMERA_FACING_BACK)
            facingMap.put(1, Camera.CameraInfo.CAMERA_FACING_FRONT)
        }

        fun getFacingMap(): SparseIntArray {
            return facingMap
        }
    }
}
