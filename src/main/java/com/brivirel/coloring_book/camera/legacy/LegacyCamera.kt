/*
 * Implements CameraDevice2 on the android.hardware.Camera API. open starts the orientation tracker
 * and releases any open device. It then opens the first device matching the facing, reads its
 * preview and picture sizes, and applies sizes, focus mode and zoom in one parameter write. Only
 * after that does it attach the preview texture and start the preview. cameraParameters is the
 * single parameter object every setter edits and writes back. The screen rotation from
 * OrientationTracker feeds the display orientation and the JPEG rotation. setPreviewTexture and
 * setCallback only store values, so they must be called before open to apply to that session.
 */
package com.brivirel.coloring_book.camera.legacy

import timber.log.Timber
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.brivirel.coloring_book.camera.CameraCallback
import com.brivirel.coloring_book.camera.CameraDevice2
import com.brivirel.coloring_book.camera.PhotoCallback
import com.brivirel.coloring_book.camera.orientation.OrientationTracker
import com.brivirel.coloring_book.camera.size.CameraSize
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

class LegacyCamera(private val context: Context, private val maxPreviewSize: CameraSize) : CameraDevice2 {

    /**
     * Starts at maxPreviewSize and is replaced by the chosen preview size in updateSizes.
     */
    override var previewSize = maxPreviewSize

    var previewTexture: SurfaceTexture? = null
        private set

    var callback: CameraCallback? = null
        private set

    private var camera: Camera? = null

    private var cameraParameters: Camera.Parameters? = null

    /**
     * Set by open and cleared by close. setTargetSize and restartPreview stop and restart the
     * preview around parameter writes only while it is true.
     */
    private var previewing: Boolean = false

    /**
     * Latest screen rotation in degrees. It is read only when sizes or the display orientation are
     * applied, so later rotations take effect on the next open or size update.
     */
    private var orientation: Int = 0

    /**
     * Highest zoom index from the camera parameters, or 1 before they have been read.
     * ZoomController is built from this value.
     */
    val maxZoom: Float
        get() {
            if (cameraParameters != null) {
                return cameraParameters!!.maxZoom.toFloat()
            }
            return 1f
        }

    private var zoomController: ZoomController? = null

    override var cameraFacing: Int = 0

    /**
     * Starts true. While true, takePicture runs an autofocus pass first and applyFocusMode prefers
     * continuous-picture focus.
     */
    var isAutoFocusSupported = true
        private set

    override val isOpen: Boolean
        get() = camera != null

    /**
     * Chosen in updateSizes. Its width and height are the ones reported with each JPEG.
     */
    var pictureSize = maxPreviewSize
        private set

    /**
     * Preferred picture size handed to chooseOptimalSize. It starts at maxPreviewSize.
     */
    var targetSize = maxPreviewSize
        private set

    /**
     * Set while a capture is pending so further requests are dropped rather than queued. It is
     * cleared in the JPEG callback, or when the capture cannot start.
     */
    private val pictureInProgress = AtomicBoolean(false)

    /**
     * Stays -1 when no device matches the requested facing.
     */
    private var cameraId = -1

    /**
     * Reused for every device probed in openCamera. After a match it holds that device's facing
     * and mounting orientation.
     */
    private val cameraInfo = Camera.CameraInfo()

    private val previewSizes = ArrayList<CameraSize>()

    private val pictureSizes = ArrayList<CameraSize>()


    private val orientationListener = object : OrientationTracker(context) {
        override fun onRotationChanged(rotation: Int) {
            orientation = rotation
        }
    }

    private val cameraUtils = CameraUtils()

    /**
     * Guards setZoom so ZoomController updates and parameter writes from different threads do not
     * interleave.
     */
    private val lock = Any()

    override fun setPreviewTexture(surface: SurfaceTexture?) {
        previewTexture = surface
    }

    /**
     * An equal size returns at once, so no preview restart happens. Before open the size lists are
     * empty, so updateSizes does nothing and the new target is applied when openCamera runs.
     */
    override fun setTargetSize(size: CameraSize) {
        if (targetSize == size) {
            return
        }
        targetSize = size
        // Preview size must not change while the preview runs.
        if (previewing) {
            camera?.stopPreview()
        }
        updateSizes()
        camera?.parameters = cameraParameters
        if (previewing) {
            camera?.startPreview()
        }
    }

    override fun setCallback(callback: CameraCallback?) {
        this.callback = callback
    }

    override fun isZoomSupported(): Boolean {
        return true
    }

    /**
     * Cancels any running autofocus and starts a new one, then captures in its callback whether
     * focus succeeded or not. If autofocus throws, the capture runs at once instead.
     */
    override fun takePicture(callback: PhotoCallback) {
        if (!isOpen) {
            return
        }

        if (isAutoFocusSupported) {
            try {
                camera?.cancelAutoFocus()
                camera?.autoFocus { success, camera ->
                    this@LegacyCamera.callback?.onAutoFocus()
                    capturePicture(callback)
                }
            } catch (re: RuntimeException) {
                Timber.e("autoFocus failed $re")
                capturePicture(callback)
            }

        } else {
            capturePicture(callback)
        }
    }

    /**
     * getAndSet returns true while an earlier capture is pending, and the new request is then
     * dropped.
     */
    private fun capturePicture(callback: PhotoCallback) {
        if (!pictureInProgress.getAndSet(true)) {
            try {
                // Without a camera no JPEG callback will arrive to clear the flag, so it is
                // cleared here.
                if (camera == null) {
                    pictureInProgress.set(false)
                }
                camera?.takePicture(null, null, null) { data, camera ->
                    pictureInProgress.set(false)
                    // Width and height come from the picture size requested in updateSizes, not
                    // from the JPEG itself. Orientation is passed as 0, and rotation was requested
                    // through setRotation.
                    val width = pictureSize.width
                    val height = pictureSize.height
                    val byteBuffer = ByteBuffer.wrap(data)
                    callback.onPictureTaken(width, height, byteBuffer, 0)
                    camera.cancelAutoFocus()
                    // The preview stops after a capture, so it is started again.
                    camera.startPreview()
                }
            } catch (re: RuntimeException) {
                pictureInProgress.set(false)
                Timber.e("takePicture failed $re")
            }
        }
    }

    override fun setZoom(f: Float) {
        synchronized(lock) {
            // Each call steps ZoomController one level, up when f > 1 and down otherwise, however
            // large f is.
            zoomController?.scaleZoom(f)
            // The camera zoom is an index, so the ratio is truncated. The range 1..maxZoom stays
            // within the index range once offset by one, so ratio 1 maps to index 0; a camera
            // without zoom (maxZoom 0) stays at 0. It falls back to index 0 before the camera has
            // opened.
            cameraParameters?.zoom = maxOf(0, (zoomController?.zoomRatio?.toInt() ?: 1) - 1)
            camera?.parameters = cameraParameters
        }
    }

    /**
     * Reopening releases the current device first, so onClosed for the old device arrives before
     * onOpened for the new one.
     */
    override fun open(facing: Int) {
        Timber.d("open")

        orientationListener.start()

        if (isOpen) {
            releaseCamera()
        }

        openCamera(facing)
        camera?.setPreviewTexture(previewTexture)
        previewing = true
        camera?.startPreview()
    }

    /**
     * Probes devices in index order and takes the first whose facing equals the facing-map entry
     * for facing. cameraFacing is updated only on a match.
     */
    private fun openCamera(facing: Int) {
        Timber.d("openInternal")

        try {
            val numberOfCameras = Camera.getNumberOfCameras()
            cameraId = -1

            for (i in 0..numberOfCameras - 1) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == CameraUtils.getFacingMap().get(facing)) {
                    cameraId = i
                    cameraFacing = facing
                    break
                }
            }
        } catch (e: Exception) {
            reportError(e, -2, "Failed to get a list of camera devices")
        }

        if (cameraId == -1) {
            reportError(null, -2, "Camera $cameraFacing not found")
            return
        }

        try {
            camera = Camera.open(cameraId)
            cameraParameters = camera?.parameters

            previewSizes.clear()

            // restartPreview, the display orientation and onOpened run only when the device
            // reports both preview and picture sizes.
            cameraParameters?.supportedPreviewSizes?.let { sizes ->
                for (size in sizes) {
                    previewSizes.add(CameraSize(size.width, size.height))
                }

                pictureSizes.clear()

                cameraParameters?.supportedPictureSizes?.let { sizes ->
                    for (size in sizes) {
                        pictureSizes.add(CameraSize(size.width, size.height))
                    }

                    // On a first open previewing is still false, so this only applies sizes, focus
                    // and zoom in one parameter write before open starts the preview.
                    restartPreview()
                    camera?.setDisplayOrientation(cameraUtils.getDisplayOrientation(cameraInfo, orientation))
                    callback?.onOpened()
                }

            }
        } catch (e: Exception) {
            reportError(e, -1, "Failed to open camera")
        }
    }


    /**
     * Reopens with the opposite facing. Any other cameraFacing value does nothing.
     */
    override fun switchCamera() {
        when (cameraFacing) {
            Camera.CameraInfo.CAMERA_FACING_BACK -> open(Camera.CameraInfo.CAMERA_FACING_FRONT)
            Camera.CameraInfo.CAMERA_FACING_FRONT -> open(Camera.CameraInfo.CAMERA_FACING_BACK)
        }
    }

    /**
     * The preview is stopped before release, and the orientation tracker is stopped last.
     */
    override fun close() {
        Timber.d("close")

        camera?.stopPreview()
        previewing = false

        releaseCamera()
        orientationListener.stop()
    }

    private fun reportError(e: Exception?, code: Int, message: String) {
        Timber.e(e, "%s (%d)", message, code)
        callback?.onError(code, message)
    }

    /**
     * onClosed fires only when a device was actually open. cameraParameters is kept until the next
     * open replaces it.
     */
    private fun releaseCamera() {
        camera?.let {
            it.release()
            camera = null
            callback?.onClosed()
        }
    }

    private fun restartPreview() {
        if (previewing) {
            camera?.stopPreview()
        }

        updateSizes()
        applyFocusMode()

        // A fresh controller for each opening resets zoom to its lowest level, scaled to the new
        // device's maxZoom.
        zoomController = ZoomController(maxZoom)

        camera?.parameters = cameraParameters

        if (previewing) {
            camera?.startPreview()
        }
    }

    /**
     * Focus preference is continuous-picture (while autofocus is allowed), then fixed, then
     * infinity, else the first supported mode. Returns true when a mode was chosen, and false when
     * the camera is closed or reports no focus modes.
     */
    private fun applyFocusMode(): Boolean {
        if (isOpen) {
            val supportedFocusModes = cameraParameters?.supportedFocusModes

            supportedFocusModes?.run {
                if (isAutoFocusSupported && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    cameraParameters?.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    cameraParameters?.focusMode = Camera.Parameters.FOCUS_MODE_FIXED
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    cameraParameters?.focusMode = Camera.Parameters.FOCUS_MODE_INFINITY
                } else {
                    cameraParameters?.focusMode = supportedFocusModes[0]
                }
                return true
            }
        }

        return false
    }

    /**
     * Chooses the picture size first against targetSize, then the preview size with that picture
     * size as its preferred size, both capped by maxPreviewSize and limited to 4:3. For example,
     * target 1280x960 under a 1920x1440 cap yields picture 1280x960, then the smallest 4:3 preview
     * of at least 1280x960. If either list is empty, nothing is written.
     */
    private fun updateSizes() {
        if (pictureSizes.isEmpty()) {
            return
        }

        pictureSize = cameraUtils.chooseOptimalSize(targetSize, maxPreviewSize, pictureSizes)

        if (previewSizes.isEmpty()) {
            return

        }

        previewSize = cameraUtils.chooseOptimalSize(pictureSize, maxPreviewSize, previewSizes)

        cameraParameters?.setPreviewSize(previewSize!!.width, previewSize!!.height)
        cameraParameters?.setPictureSize(pictureSize!!.width, pictureSize!!.height)
        // JPEG rotation uses the screen rotation at the time of this call.
        cameraParameters?.setRotation(cameraUtils.getPreviewRotation(cameraInfo, orientation))

        callback?.onPreviewSizeChanged(previewSize)
    }
}
