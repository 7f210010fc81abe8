/*
 * A GL texture view that draws drawing layers over either a live camera preview or a static
 * picture, depending on backgroundType, and turns touch gestures into camera zoom or into a pan,
 * zoom and rotate matrix. initialize must run before the surface appears or touches arrive,
 * because it creates the camera controller and the MagicRenderer that most methods use. Surface
 * and lifecycle callbacks open and close the camera through queueEvent, on the GL thread. State
 * reaches the renderer as commands carrying layers, background, preview size and transform.
 * Captures come from a camera photo or from rendered pixels, and results are posted back to the UI
 * thread.
 */
package com.brivirel.coloring_book.magic_background.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import com.brivirel.coloring_book.camera.CameraCallback
import com.brivirel.coloring_book.camera.CameraDevice2
import com.brivirel.coloring_book.camera.CameraFactory
import com.brivirel.coloring_book.camera.PhotoCallback
import com.brivirel.coloring_book.camera.size.CameraSize
import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView
import com.brivirel.coloring_book.drawing.Layers
import com.brivirel.coloring_book.drawing.MatrixExtractor
import com.brivirel.coloring_book.drawing.RotationGestureDetector
import com.brivirel.coloring_book.magic_background.drawing.ScaleLimiter
import com.brivirel.coloring_book.render2.BackgroundPictureRenderer
import com.brivirel.coloring_book.render2.BackgroundRenderer
import com.brivirel.coloring_book.render2.CameraOverlayRenderer
import com.brivirel.coloring_book.magic_background.renderer.MagicRenderer
import com.brivirel.coloring_book.render2.PictureCapture
import com.brivirel.coloring_book.render2.PixelReadCallback
import com.brivirel.coloring_book.editor.command.BackgroundCommand
import com.brivirel.coloring_book.editor.command.LayersCommand
import com.brivirel.coloring_book.editor.command.PreviewSizeCommand
import com.brivirel.coloring_book.editor.command.TransformCommand
import com.brivirel.coloring_book.magic_background.view.BackgroundType.CAMERA
import com.brivirel.coloring_book.magic_background.view.BackgroundType.STATIC
import java.nio.ByteBuffer
import timber.log.Timber
import uk.co.senab.photoview.gestures.ScaleDragDetector

@TargetApi(21)
class OverlayTextureView @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null) : BaseGlSurfaceView(context, attrs), Choreographer.FrameCallback,
                                                                                   ScaleDragDetector.OnGestureListener, RotationGestureDetector.Listener, CameraCallback {
  var listener: Listener? = null
  /**
   * Assigning a renderer attaches it to the view at once and sends the current preview size, so
   * the controller must already exist.
   */
  internal var renderer: BackgroundRenderer? = null
    set(value) {
      field = value
      attachRenderer()
    }
  private lateinit var cameraControllerFactory: CameraFactory
  private lateinit var controller: CameraDevice2
  private val scaleDetector: ScaleDragDetector = ScaleDragDetector(context, this)
  private val rotationDetector: RotationGestureDetector = RotationGestureDetector(this)
  private val transformMatrix = Matrix()
  /**
   * Reused buffer for Matrix.getValues, which fills only the first nine entries.
   */
  private val matrixValues = FloatArray(16)

  /**
   * The setter forwards the new type to the MagicRenderer as its mode.
   */
  var backgroundType = CAMERA
    set(type) {
      field = type
      (renderer as MagicRenderer).mode = (type)
    }

  val readyToCapture: Boolean
    get() = renderer?.isReady ?: false

  /**
   * Requests one render per Choreographer frame callback received.
   */
  override fun doFrame(frameTimeNanos: Long) {
    requestRender()
  }

  /**
   * The camera close is queued before the renderer release, so it is handed to the GL thread
   * first.
   */
  override fun onPause() {
    if (backgroundType == CAMERA) {
      releaseCamera()
    }
    super.onPause()
    queueEvent { renderer?.release() }
  }

  override fun onResume() {
    super.onResume()
    // When the surface already exists, the availability callback is replayed so the camera reopens
    // after a pause.
    if (isAvailable) {
      onSurfaceTextureAvailable(surfaceTexture, width, height)
    }
  }

  override fun onClosed() {}

  override fun onOpened() {}

  /**
   * The end of autofocus is reported to the listener as a picture request.
   */
  override fun onAutoFocus() {
    listener?.onPictureRequested()
  }

  fun resetTransform() {
    // Only a static picture has a transform to reset; camera mode ignores the call.
    if (backgroundType == STATIC) {
      transformMatrix.reset()
      sendTransform()
    }
  }

  fun stopPreview() {
    if (!isAvailable) {
      return
    }
    controller.switchCamera()
  }

  override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    super.onSurfaceTextureAvailable(surface, width, height)
    if (backgroundType == CAMERA) {
      // Reopens with the controller's current facing, so the front or back choice survives a
      // pause.
      openCamera(controller.cameraFacing)
    }
  }

  override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
    queueEvent { renderer?.release() }
    return super.onSurfaceTextureDestroyed(surface)
  }

  override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    super.onSurfaceTextureSizeChanged(surface, width, height)
    if (backgroundType == CAMERA) {
      controller.setTargetSize(renderer!!.frameInfo)
      // If the camera is not open yet, the preview size is sent later by onPreviewSizeChanged.
      if (controller.isOpen) {
        sendPreviewSize()
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility") override fun onTouchEvent(event: MotionEvent?): Boolean {
    // The scale detector gets every event, including null; the rotation detector gets only
    // non-null ones.
    scaleDetector.onTouchEvent(event)
    if (event == null) {
      return true
    }
    try {
      rotationDetector.onTouchEvent(event)
    } catch (e: IllegalArgumentException) {
      Timber.w(e)
    }

    return true
  }

  fun setBackground(background: Bitmap) {
    if (backgroundType == STATIC) {
      renderer?.sendCommand(BackgroundCommand(background))
      // The current transform is resent so a new picture keeps the existing pan, zoom and
      // rotation.
      sendTransform()
    }
  }

  fun setBitmaps(layers: Layers) {
    renderer?.sendCommand(LayersCommand(layers))
  }

  override fun onScale(scale: Float, x1: Float, y1: Float, dx: Float, dy: Float) {
    listener?.onTransformChanged()
    when (backgroundType) {
      CAMERA -> {
        controller.setZoom(scale)
      }
      STATIC -> {
        // The y movement is negated, and the scale is applied after the translation, so it also
        // scales that translation. Example: dx 5, dy 3, scale 1.1 on an identity matrix gives a
        // translation of (5.5, -3.3).
        transformMatrix.postTranslate(if (dx == 0f) 0f else dx,
                                      if (dy == 0f) -0f else -dy)
        transformMatrix.postScale(scale, scale)
        sendTransform()
      }
    }
  }

  override fun onFling(x1: Float, y1: Float, x2: Float, y2: Float) {}

  override fun onRotate(angle: Float) {
    if (backgroundType == STATIC) {
      // Rotates about the matrix origin, not about the touch point.
      transformMatrix.postRotate(angle)
      sendTransform()
    }
  }

  override fun onError(code: Int, description: String) {}

  override fun onPreviewSizeChanged(size: CameraSize) {
    sendPreviewSize()
  }

  fun initialize(backgroundType: BackgroundType, screenMax: Int) {
    // The camera target size is a square of screenMax on each side.
    cameraControllerFactory = CameraFactory(context, CameraSize(screenMax, screenMax))
    controller = cameraControllerFactory.createCamera()
    setEGLContextClientVersion(2)
    chooseEglConfig(8, 8, 8, 8, 16, 0)
    // The controller must be created before this line, because the renderer setter calls
    // sendPreviewSize.
    renderer = MagicRenderer(CameraOverlayRenderer(this), BackgroundPictureRenderer(this))
    (renderer as MagicRenderer).mode = backgroundType
  }

  fun capturePicture(callback: PixelReadCallback) {
    when (backgroundType) {
      CAMERA -> {
        // The photo callback posts its result, so the caller receives the PictureCapture on the UI
        // thread, with zoom support, front facing and sensor orientation added.
        controller.takePicture(object : PhotoCallback {
          override fun onPictureTaken(width: Int, height: Int, data: ByteBuffer, sensorOrientation: Int) {
            post {
              callback.onPixelsRead(PictureCapture(width,
                                                   height,
                                                   data,
                                                   true,
                                                   controller.isZoomSupported(),
                                                   controller.cameraFacing == CAMERA_FACING_FRONT,
                                                   sensorOrientation
                                                  )
                                   )
            }
          }
        })
      }
      else -> {
        // Pixels are read on the GL thread, where the renderer lives. The listener is notified and
        // the result is delivered, both via post.
        queueEvent {
          post { listener?.onPictureRequested() }
          renderer?.readPixels(object : PixelReadCallback {
            override fun onPixelsRead(pictureCapture: PictureCapture) {
              post { callback.onPixelsRead(pictureCapture) }
            }
          })
        }
      }
    }
  }

  private fun openCamera(cameraId: Int) {
    // The callback is set on the calling thread; the texture and size setup waits for the GL
    // thread, where the renderer's surfaceTexture belongs.
    controller.setCallback(this)
    queueEvent {
      controller.setTargetSize(renderer!!.frameInfo)
      controller.setPreviewTexture(renderer?.surfaceTexture)
      // If the camera is already open, only the preview size is resent.
      if (!controller.isOpen) {
        controller.open(cameraId)
      } else {
        sendPreviewSize()
      }
    }
  }

  private fun sendPreviewSize() {
    renderer?.sendCommand(PreviewSizeCommand(0, controller.previewSize))
  }

  private fun releaseCamera() {
    // Clears the callback and preview texture before closing, all on the GL thread.
    queueEvent {
      controller.setCallback(null)
      controller.setPreviewTexture(null)
      controller.close()
    }
  }

  private fun attachRenderer() {
    setRenderer(renderer)
    setRenderMode(0)
    sendPreviewSize()
  }

  private fun sendTransform() {
    // Decomposes the accumulated matrix into translation, rotation and scale for the renderer.
    transformMatrix.getValues(matrixValues)
    val dx = MatrixExtractor.getTranslateX(matrixValues)
    val dy = MatrixExtractor.getTranslateY(matrixValues)
    val rotation = MatrixExtractor.getRotation(matrixValues)
    var scale = MatrixExtractor.getScale(matrixValues)

    // Only the value sent is limited to between 0.1 and 4; transformMatrix keeps its own scale. A
    // matrix scale of 5 is sent as 4, and further pinching starts from 5.
    scale = ScaleLimiter.clamp(scale, 0.1f, 4f)

    renderer?.sendCommand(TransformCommand(dx, dy, rotation, scale))
  }
}
