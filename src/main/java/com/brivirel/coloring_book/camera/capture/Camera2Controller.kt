/*
 * Drives one Camera2 device through open, preview, focus, still capture and close, and reports
 * progress and failures to a CameraCallback. open picks a camera id by lens facing, takes a
 * one-permit semaphore and asks CameraManager to open it. deviceStateCallback then receives the
 * device, chooses sizes, builds the JPEG ImageReader and creates a session whose onConfigured
 * starts the repeating preview request. takePicture either sends an autofocus trigger whose
 * results reach precaptureCallback or goes straight to a still capture, after which
 * captureCallback restarts the preview. The shared requestBuilder carries focus mode and crop
 * region into every repeating request, and camera calls are given the background thread's handler.
 */
package com.brivirel.coloring_book.camera.capture

import timber.log.Timber
import android.annotation.TargetApi
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.text.TextUtils
import android.view.Surface
import com.brivirel.coloring_book.camera.CameraCallback
import com.brivirel.coloring_book.camera.CameraDevice2
import com.brivirel.coloring_book.camera.PhotoCallback
import com.brivirel.coloring_book.camera.orientation.OrientationTracker
import com.brivirel.coloring_book.camera.size.CameraSize
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Device, session, reader and request builder are nullable fields that the open sequence fills in
 * and the close helpers clear, so most methods quietly skip work when a step has not happened yet.
 */
@TargetApi(LOLLIPOP)
class Camera2Controller(context: Context, maxPreviewSize: CameraSize) : CameraDevice2 {
    /**
     * One permit, taken before openCamera and by closeInternal and given back by each
     * deviceStateCallback outcome, so openInternal and closeInternal wait for each other's device
     * callback.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    private val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val maxPreviewSize = maxPreviewSize
    private val imageAvailableListener = FrameListener()
    /**
     * Feeds the tracker's rotation into jpegRotation, which captureStillPicture combines with the
     * sensor orientation; tracking is started in open and stopped in close.
     */
    private val orientationListener = object : OrientationTracker(context) {
        override fun onRotationChanged(rotation: Int) {
            jpegRotation = rotation
        }
    }
    private val sizeSelector = SizeChooser()

    private var cameraId: String? = null
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var backgroundThread: CameraThread? = null
    private var zoomController: FocusArea? = null

    private var requestBuilder: CaptureRequest.Builder? = null

    private val cameraLock = Any()
    /**
     * Becomes true only when a capture session is configured and is cleared on any close,
     * disconnect, error or failed configuration; switchCamera reads and clears it in one step, so
     * a second call before the new session is ready does nothing.
     */
    private val openRequested = AtomicBoolean(false)

    var listener: CameraCallback? = null
        private set
    var surfaceTexture: SurfaceTexture? = null
        private set

    /**
     * Holds the facing value passed to openInternal, or the one derived for the fallback camera,
     * and cameraFacing returns it; switchCamera toggles between 0 and 1 through it.
     */
    private var displayRotation = 0
    override val cameraFacing: Int
        get() = displayRotation
    override fun isZoomSupported(): Boolean
        = false

    private var jpegRotation = 0
    private var autoFocusEnabled: Boolean = false
    /**
     * Chosen by updatePreviewSize and used for both the preview buffer and the JPEG reader, while
     * pictureSize is the requested target it is chosen from.
     */
    override var previewSize = maxPreviewSize
    var pictureSize = maxPreviewSize
        private set

    val isAutoFocus: Boolean
        get() = autoFocusEnabled

    /**
     * Upper bound handed to FocusArea; falls back to 1.0 when the characteristics or the key are
     * unavailable.
     */
    val maxZoom: Float
        get() {
            cameraCharacteristics?.let {
                it.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)?.let {
                    return it
                }
            }

            return 1.0f
        }

    /**
     * Each outcome releases the permit taken in openInternal or closeInternal.
     */
    private val deviceStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            Timber.d("deviceStateCallback onOpened")
            cameraOpenCloseLock.release()
            this@Camera2Controller.cameraDevice = camera
            listener?.onOpened()
            // updatePreviewSize closes any old reader and makes a new one at the chosen size, but
            // returns without one when the stream map or JPEG sizes are missing; the check below
            // then builds a reader at the current previewSize so the session still has a capture
            // target.
            updatePreviewSize()
            if (imageReader == null) {
                configureImageReader()
            }
            createCaptureSession()
        }

        override fun onDisconnected(camera: CameraDevice) {
            Timber.d("deviceStateCallback onDisconnected")
            cameraOpenCloseLock.release()
            camera.close()
            this@Camera2Controller.cameraDevice = null
            openRequested.set(false)
        }

        override fun onError(camera: CameraDevice, error: Int) {
            Timber.d("deviceStateCallback onError")
            cameraOpenCloseLock.release()
            camera.close()
            this@Camera2Controller.cameraDevice = null
            openRequested.set(false)
            notifyError(errorCode = -1, errorMessage = "Failed to open camera")
        }

        override fun onClosed(camera: CameraDevice) {
            Timber.d("deviceStateCallback onClosed")
            cameraOpenCloseLock.release()
            openRequested.set(false)
            listener?.onClosed()
        }
    }

    /**
     * Outcomes of createCaptureSession; the identity checks keep a late callback from a replaced
     * session from clearing the current one.
     */
    private val sessionStateCallback = object : CameraCaptureSession.StateCallback() {
        override fun onConfigured(session: CameraCaptureSession) {
            Timber.d("captureSessionStateCallback onConfigured")
            captureSession = session
            updateAutoFocus()
            setRepeatingRequest()
            openRequested.set(true)
        }

        override fun onConfigureFailed(session: CameraCaptureSession) {
            Timber.d("captureSessionStateCallback onConfigureFailed")
            if (captureSession === session) {
                captureSession = null
            }
            openRequested.set(false)
        }

        override fun onClosed(session: CameraCaptureSession?) {
            Timber.d("captureSessionStateCallback onClosed")
            if (captureSession === session) {
                captureSession = null
            }
            openRequested.set(false)
        }
    }

    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession,
                                        request: CaptureRequest, result: TotalCaptureResult) {
            // captureStillPicture stopped the preview for the still capture, so it is started again.
            setRepeatingRequest()
        }
    }

    /**
     * Receives results of the focus-lock capture and of the repeating requests; the base class
     * decides when each hook runs.
     */
    private val precaptureCallback = object : CaptureStateCallback() {
        override fun onPrecaptureRequired() {
            requestBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START)
            setState(3)
            try {
                captureSession?.capture(requestBuilder?.build(), this, backgroundThread?.handler)
                // The trigger goes back to IDLE right after the one-shot capture is queued, so
                // later repeating requests built from the same builder do not start metering
                // again.
                requestBuilder?.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
            } catch (e: CameraAccessException) {
                notifyError(exception = e, errorCode = -3, errorMessage = "Failed to create takePicture session")
            }
        }

        override fun onCaptureReady() {
            captureStillPicture()
        }
    }

    /**
     * openRequested is cleared first so switchCamera ignores the camera while it is torn down.
     * stopRepeating throws IllegalStateException on a session that is already closed; that is
     * logged and the field is still cleared.
     */
    private fun closeCaptureSession() {
        Timber.d("closeCaptureSession")
        openRequested.set(false)
        try {
            captureSession?.apply {
                stopRepeating()
                close()
            }
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
        captureSession = null
    }

    private fun closeDevice() {
        Timber.d("closeDevice")
        cameraDevice?.apply { close() }
        cameraDevice = null
    }

    private fun closeImageReader() {
        Timber.d("closeImageReader")
        imageReader?.apply { close() }
        imageReader = null
    }

    /**
     * Tears down in the reverse of creation order: session, then reader, then device.
     */
    private fun closeInternal() {
        Timber.d("closeInternal")
        try {
            // This permit is not released here; onClosed releases it once the device reports it is
            // closed (or close does once the handler thread has stopped), so the camera is not
            // reopened before that happens.
            cameraOpenCloseLock.acquire()
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        }
        closeCaptureSession()
        closeImageReader()
        closeDevice()
    }

    /**
     * Leaves the orientation tracker stopped and the handler thread gone; a later open starts both
     * again.
     */
    override fun close() {
        Timber.d("close")
        closeInternal()
        backgroundThread?.stopThread()
        backgroundThread = null
        if (cameraOpenCloseLock.availablePermits() == 0) {
            cameraOpenCloseLock.release()
        }
        orientationListener.stop()
    }

    /**
     * Codes used in this class: -1 for an open or closed device, -2 for camera lookup, -3 for
     * camera access, -4 for a missing surface or preview state.
     */
    private fun notifyError(exception: Exception? = null, errorCode: Int, errorMessage: String) {
        Timber.e(exception, "%s (%d)", errorMessage, errorCode)
        listener?.onError(errorCode, errorMessage)
    }

    private fun configureImageReader() {
        Timber.d("configureImageReader")
        imageReader = ImageReader.newInstance(previewSize.width, previewSize.height, ImageFormat.JPEG, 1)
        imageReader?.setOnImageAvailableListener(imageAvailableListener, backgroundThread?.handler)
    }

    /**
     * Needs an open device and a preview texture; either one missing is reported and nothing is
     * created. The session gets both the preview surface and the reader's surface, but the preview
     * request targets only the preview surface, so JPEG frames come only from
     * captureStillPicture's request.
     */
    private fun createCaptureSession() {
        Timber.d("createCaptureSession")
        if (!isOpen) {
            notifyError(errorCode = -1, errorMessage = "Camera is closed")
            return
        }

        if (surfaceTexture == null) {
            notifyError(errorCode = -4, errorMessage = "Surface is not ready")
            return
        }

        surfaceTexture?.apply { setDefaultBufferSize(previewSize.width, previewSize.height) }

        val characteristics = cameraCharacteristics
        // The crop-region helper is rebuilt from the sensor active array for each session, so
        // setZoom has no effect before the first session exists.
        val sizeRect = characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
        if (sizeRect != null) {
            zoomController = FocusArea(maxZoom, sizeRect.width(), sizeRect.height())
        }

        val surface = Surface(surfaceTexture)
        val surfaces = listOf(surface, imageReader?.surface)

        try {
            requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            requestBuilder?.addTarget(surface)

            cameraDevice?.createCaptureSession(surfaces, sessionStateCallback, backgroundThread?.handler)
        } catch (e: CameraAccessException) {
            notifyError(exception = e, errorCode = -3, errorMessage = "Failed to create takePicture session")
        }
    }

    /**
     * Queried from CameraManager on every read. While cameraId is still null the !! throws, which
     * is caught like any other failure: an error is reported and null returned.
     */
    private val cameraCharacteristics: CameraCharacteristics?
        get() {
            try {
                return cameraManager.getCameraCharacteristics(cameraId!!)
            } catch (e: Exception) {
                notifyError(exception = e, errorCode = -3, errorMessage = "Failed to get camera characteristics")
                return null
            }

        }

    override fun setPreviewTexture(previewTexture: SurfaceTexture?) {
        surfaceTexture = previewTexture
    }

    override fun setCallback(callback: CameraCallback?) {
        listener = callback
    }

    /**
     * With no session the new size is only stored and takes effect at the next onOpened; with a
     * session, the session is closed, sizes are reselected (which rebuilds the reader) and a new
     * session is created.
     */
    override fun setTargetSize(size: CameraSize) {
        if (pictureSize == size) {
            return
        }

        pictureSize = size

        if (captureSession != null) {
            closeCaptureSession()
            updatePreviewSize()
            createCaptureSession()
        }
    }

    /**
     * Serialized on cameraLock; the crop region stays in requestBuilder for later repeating
     * requests, and zoomController's area is also applied to every still capture.
     */
    override fun setZoom(zoom: Float) {
        synchronized(cameraLock) {
            zoomController?.scaleZoom(zoom)
            requestBuilder?.set(CaptureRequest.SCALER_CROP_REGION, zoomController?.focusArea)
            setRepeatingRequest()
        }
    }

    /**
     * An already open device is closed first, which blocks on the permit; then openInternal picks
     * and opens a camera.
     */
    override fun open(facing: Int) {
        Timber.d("open")
        orientationListener.start()
        if (backgroundThread == null) {
            backgroundThread = CameraThread()
            backgroundThread?.startThread()
        }

        if (isOpen) {
            closeInternal()
        }

        openInternal(facing)
    }

    private fun openInternal(facing: Int) {
        Timber.d("openInternal")
        try {
            val cameraIdList = cameraManager.cameraIdList
            if (cameraIdList.isEmpty()) {
                notifyError(errorCode = -2, errorMessage = "Failed to update config for camera")
            } else {
                // Every id is checked and the last one whose LENS_FACING equals flipMap[facing]
                // wins. A camera without LENS_FACING throws, which ends the search through the
                // catch below with error -2.
                for (camera in cameraIdList) {
                    val characteristic = cameraManager.getCameraCharacteristics(camera)
                    val cOrientation = characteristic.get(CameraCharacteristics.LENS_FACING)
                            ?: throw NullPointerException()

                    if (cOrientation == SizeChooser.flipMap[facing]) {
                        cameraId = camera
                        setDisplayRotation(facing)
                    }
                }

                // Fallback takes the first listed id and records sizeSelector.findKeyByValue of
                // its lens value as the facing.
                if (cameraId == null) {
                    // Pick the first camera if exists
                    cameraId = cameraIdList[0]
                    val characteristics = cameraCharacteristics
                    if (characteristics == null) {
                        notifyError(errorCode = -2, errorMessage = "Failed to update config for camera")
                    } else {
                        val orientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                        if (orientation != null) {
                            setDisplayRotation(sizeSelector.findKeyByValue(orientation))
                        } else {
                            throw NullPointerException()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            notifyError(exception = e, errorCode = -2, errorMessage = "Failed to get a list of camera devices")
        }

        if (TextUtils.isEmpty(cameraId)) {
            notifyError(errorCode = -2, errorMessage = "Camera $facing not found")
            return
        }

        try {
            // A timeout after 4000 ms throws into the outer catch and is reported as error -1. On
            // success the permit stays taken until a deviceStateCallback method returns it; only a
            // failing openCamera call releases it here.
            if (!cameraOpenCloseLock.tryAcquire(4000, TimeUnit.MILLISECONDS)) {
                throw RuntimeException("Time out waiting to lock camera opening.")
            }

            try {
                cameraId?.let {
                    cameraManager.openCamera(it, deviceStateCallback, backgroundThread?.handler)
                } ?: throw NullPointerException()
            } catch (e: Exception) {
                cameraOpenCloseLock.release()
                notifyError(exception = e, errorCode = -1, errorMessage = "Failed to open camera")
            }

        } catch (e: Exception) {
            notifyError(exception = e, errorCode = -1, errorMessage = "Failed to open camera")
        }
    }

    override val isOpen: Boolean
        get() {
            return cameraDevice != null
        }

    /**
     * Only acts after a session has been configured; the flag is cleared atomically here and set
     * again by the new session's onConfigured.
     */
    override fun switchCamera() {
        if (openRequested.getAndSet(false)) {
            if (isOpen) {
                closeInternal()
            }
            when (cameraFacing) {
                0 -> openInternal(1)
                1 -> openInternal(0)
            }
        }
    }

    /**
     * The flag is set before updateAutoFocus because that method reads it. If restarting the
     * repeating request fails, the flag is flipped back, though the AF mode already written into
     * requestBuilder stays.
     */
    fun setAutoFocus(autoFocus: Boolean) {
        if (autoFocusEnabled == autoFocus) {
            return
        }

        autoFocusEnabled = autoFocus
        updateAutoFocus()
        if (captureSession != null) {
            if (!setRepeatingRequest()) {
                autoFocusEnabled = !autoFocusEnabled
            }
        }
    }

    /**
     * The callback is handed to imageAvailableListener before any capture starts. With autofocus
     * the still capture waits for the focus lock reported to precaptureCallback; without it the
     * capture starts at once.
     */
    override fun takePicture(callback: PhotoCallback) {
        setPhotoCallback(callback)
        if (isAutoFocus) {
            lockFocus()
        } else {
            captureStillPicture()
        }
    }

    private fun setPhotoCallback(callback: PhotoCallback) {
        imageAvailableListener.setCallback(callback)
    }

    /**
     * Returns false only when the session throws; with no session it does nothing and returns
     * true.
     */
    private fun setRepeatingRequest(): Boolean {
        Timber.d("setRepeatingRequest")
        try {
            captureSession?.setRepeatingRequest(requestBuilder?.build(), precaptureCallback, backgroundThread?.handler)
        } catch (e: CameraAccessException) {
            notifyError(exception = e, errorCode = -3, errorMessage = "Failed to start camera preview because it couldn't access camera")
            return false
        } catch (e: IllegalStateException) {
            notifyError(exception = e, errorCode = -4, errorMessage = "Failed to start camera preview")
            return false
        }

        return true
    }

    /**
     * Same one-shot pattern as the precapture trigger: START goes into a single capture, then the
     * builder is reset to IDLE for later repeating requests.
     */
    private fun lockFocus() {
        Timber.d("lockFocus")
        requestBuilder?.apply { set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START) }
        try {
            captureSession?.capture(requestBuilder?.build(), precaptureCallback, backgroundThread?.handler)
            requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        } catch (e: CameraAccessException) {
            notifyError(exception = e, errorCode = -3, errorMessage = "Failed to lock camera focus")
        }

    }

    /**
     * Copies the preview's AF mode and crop region so the still matches the preview. The preview
     * is stopped before the capture, and captureCallback restarts it on completion.
     */
    private fun captureStillPicture() {
        Timber.d("captureStillPicture")
        listener?.onAutoFocus()
        try {
            val captureBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            captureBuilder?.apply {
                addTarget(imageReader?.surface)

                val afMode = requestBuilder?.get(CaptureRequest.CONTROL_AF_MODE)
                set(CaptureRequest.CONTROL_AF_MODE, afMode)
                set(CaptureRequest.SCALER_CROP_REGION, zoomController?.focusArea)
            }

            val characteristics = cameraCharacteristics
            val surfaceOrientation = characteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            // For cameraFacing 1 the device rotation is added, otherwise subtracted. For example,
            // sensor 90 and jpegRotation 270 give 90 - 270 = -180, which (-180 + 360) % 360 turns
            // into 180; for cameraFacing 1 they give 360, which becomes 0.
            val rotation = surfaceOrientation + jpegRotation * if (cameraFacing == 1) 1 else -1
            val orientation = (rotation + 360) % 360

            imageAvailableListener.setOrientation(orientation)

            captureSession?.stopRepeating()
            captureBuilder?.build()?.let {
                captureSession?.capture(it, captureCallback, backgroundThread?.handler)
            }
        } catch (e: CameraAccessException) {
            notifyError(exception = e, errorCode = -3, errorMessage = "Failed to create takePicture session")
        }

    }

    /**
     * With autofocus off the mode is still CONTINUOUS_PICTURE; the flag only chooses whether
     * takePicture runs the focus lock. When the device lists no AF modes or only OFF,
     * setAutoFocus(false) clears the flag and runs this method again through the else branch, and
     * then the next line leaves requestBuilder at CONTROL_AF_MODE_OFF.
     */
    private fun updateAutoFocus() {
        Timber.d("updateAutoFocus")
        if (isAutoFocus) {
            val characteristics = cameraCharacteristics
            val modes = characteristics?.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES)
            // Auto focus is not supported
            if ((modes == null) || (modes.isEmpty()) || ((modes.size == 1) && (modes.get(0) == CameraCharacteristics.CONTROL_AF_MODE_OFF))) {
                setAutoFocus(false)
                requestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
            } else {
                requestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
        } else {
            requestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        }
    }

    /**
     * Turns the device's JPEG output sizes into CameraSize values and passes them, with
     * pictureSize and maxPreviewSize, to sizeSelector.chooseOptimalSize; the listener hears of
     * every new size.
     */
    private fun updatePreviewSize() {
        Timber.d("updatePreviewSize")
        closeImageReader()
        val characteristics = cameraCharacteristics
        val map = characteristics?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        if (map == null) {
            return
        }

        val sizes = map.getOutputSizes(ImageFormat.JPEG)
        if (sizes == null) {
            return
        }

        val sizesCollection = ArrayList<CameraSize>()

        sizes.mapTo(sizesCollection) {
            CameraSize(it.width, it.height)
        }

        previewSize = sizeSelector.chooseOptimalSize(pictureSize, maxPreviewSize, sizesCollection)
        configureImageReader()
        listener?.onPreviewSizeChanged(previewSize)
    }

    /**
     * Stores the facing value that cameraFacing reads back.
     */
    fun setDisplayRotation(displayRotation: Int) {
        this.displayRotation = displayRotation
    }
}
