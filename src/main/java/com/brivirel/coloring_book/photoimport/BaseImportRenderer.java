/*
 * OpenGL ES renderer that shows one texture, from mainFramebuffer, across the whole surface with a
 * pan and zoom set through setTransform. setTransform may run on a thread other than
 * onDrawFrame's, so scale and offsets are exchanged under stateLock and copied into the model
 * matrix once per frame. Until hasTexture is true, each frame is only a white rectangle.
 * unscalePoint maps touch points back through the same matrix into framebuffer coordinates, and
 * onSurfaceChanged must run first because it sets the drawing area and projection.
 */
package com.brivirel.coloring_book.photoimport;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool;
import com.brivirel.coloring_book.edit.drawing.view.FPSCounter;
import com.brivirel.coloring_book.gl.BaseGlRenderer;
import com.brivirel.coloring_book.gl.RenderTarget;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import timber.log.Timber;

public abstract class BaseImportRenderer extends BaseGlRenderer {

    protected int viewportWidth;
    protected int viewportHeight;
    /**
     * Zoom factor and pan in surface pixels. setTransform writes them under stateLock, and
     * updateModelMatrix reads them under it.
     */
    protected float scale = 1;
    protected float offsetX;
    protected float offsetY;
    /**
     * Set by subclasses once mainFramebuffer holds content; it switches drawFrame from the blank
     * background to the texture.
     */
    protected boolean hasTexture;
    protected RenderTarget mainFramebuffer;
    private final Object stateLock = new Object();
    private final float[] projectionMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    /**
     * projectionMatrix times modelMatrix, rebuilt whenever either changes.
     */
    private final float[] mvpMatrix = new float[16];
    private FloatBuffer vertexBuffer;
    private Rect drawingArea;
    private int surfaceWidth;
    private int surfaceHeight;
    private FPSCounter fpsCounter = new FPSCounter();

    public BaseImportRenderer(final PhotoGlView photoGlView, final DrawingTool[] drawingTools) {
        super(photoGlView, drawingTools);
    }

    @Override
    protected Rect getDrawingArea() {
        return drawingArea;
    }

    @Override
    protected RenderTarget getMainFramebuffer() {
        return mainFramebuffer;
    }

    @Override
    protected boolean isDrawingFboSupported() {
        return false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        fpsCounter.logFrame();
        super.onDrawFrame(gl);
        try {
            // Exceptions from drawing are logged and the frame is skipped instead of propagating.
            drawFrame();
        } catch (final Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        super.onSurfaceChanged(gl, width, height);
        Timber.d("onSurfaceChanged w = %d   h = %d", width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        drawingArea = new Rect(0, 0, surfaceWidth, surfaceHeight);
        // With the top at 0 and the bottom at surfaceHeight, y grows downward, so vertices use the
        // same pixel coordinates as the view.
        Matrix.orthoM(projectionMatrix, 0, 0, surfaceWidth, surfaceHeight, 0, -1, 1);
        computeMvpMatrix();
        // The quad covers the whole surface, so its vertices follow the new size. The background
        // path draws without the buffer, so it is left alone until a texture exists.
        if (hasTexture) {
            updateVertexBuffer();
            requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Blending stays on for the premultiplied draw in drawFrame. The model matrix starts as
        // identity until the first frame applies the transform.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DITHER);
        Matrix.setIdentityM(modelMatrix, 0);
    }

    protected void createFramebuffer(final int bmpWidth, final int bmpHeight) {
        RenderTarget.Builder builder = RenderTarget.builder(getGlContext());
        builder.setWidth(bmpWidth);
        builder.setHeight(bmpHeight);
        builder.setWrapS(GLES20.GL_CLAMP_TO_EDGE);
        builder.setWrapT(GLES20.GL_CLAMP_TO_EDGE);
        builder.setMagFilter(GLES20.GL_LINEAR);
        builder.setMinFilter(GLES20.GL_LINEAR);
        mainFramebuffer = builder.build();
        // Fills the quad for the current surface size; onSurfaceChanged refills it if the size
        // changes later.
        updateVertexBuffer();
    }

    private void drawFrame() {
        if (!hasTexture) {
            drawBackground();
            return;
        }
        updateModelMatrix();
        getGlContext().bindDefaultFramebuffer();
        getGlContext().setViewport(surfaceWidth, surfaceHeight);
        clearColorBufferWhite();
        // Source-over for premultiplied alpha: the texture color is added as is, and the white
        // behind it is kept in proportion to 1 - alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawTexture(mainFramebuffer.getTextureId(), vertexBuffer, textureProgram, mvpMatrix);
    }

    private void drawBackground() {
        getGlContext().bindDefaultFramebuffer();
        getGlContext().setViewport(surfaceWidth, surfaceHeight);
        drawRect(new RectF(0, 0, surfaceWidth, surfaceHeight), projectionMatrix, 1f, 1f, 1f, 1f);
    }

    private void updateModelMatrix() {
        final float scale;
        final float offsetX;
        final float offsetY;
        synchronized (stateLock) {
            scale = this.scale;
            offsetX = this.offsetX;
            offsetY = this.offsetY;
        }
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, scale, scale, 1);
        // translateM multiplies after the scale, so the offset is divided by scale to make the net
        // shift offsetX screen pixels. Scale 2 and offsetX 100 translate by 50 scaled units,
        // moving a point at x to 2x + 100.
        Matrix.translateM(modelMatrix, 0, offsetX / scale, offsetY / scale, 0f);
        computeMvpMatrix();
    }

    private void computeMvpMatrix() {
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
    }

    private void updateVertexBuffer() {
        // Two triangles covering the surface. The top edge (y 0) takes V 1 and the bottom edge
        // takes V 0, flipping the texture vertically on screen.
        final float verticesData[] = {
                // X, Y, U, V
                0f, surfaceHeight, 0f, 0f,
                surfaceWidth, surfaceHeight, 1f, 0f,
                surfaceWidth, 0f, 1f, 1f,
                0f, surfaceHeight, 0f, 0f,
                surfaceWidth, 0f, 1f, 1f,
                0f, 0f, 0f, 1f
        };
        // The direct buffer is allocated once at 24 floats times 4 bytes and rewritten in place
        // afterwards.
        if (vertexBuffer == null) {
            vertexBuffer = ByteBuffer.allocateDirect(verticesData.length * 4).
                    order(ByteOrder.nativeOrder()).
                    asFloatBuffer();
        } else {
            vertexBuffer.rewind();
        }
        vertexBuffer.put(verticesData);
    }

    private float unscaleX(final float x) {
        final float scale = modelMatrix[0];
        // Inverts the model matrix, where element 0 is the scale and element 12 the x shift. With
        // scale 2 and shift 100, x = 300 maps to 150 - 50 = 100; then drawingArea.left is
        // subtracted and the result is multiplied by getFboScale.
        return (x / scale - modelMatrix[12] / scale - drawingArea.left) * getFboScale();
    }

    private float unscaleY(final float y) {
        final float scale = modelMatrix[0];
        // Same inverse for y, using element 13 as the y shift.
        return (y / scale - modelMatrix[13] / scale - drawingArea.top) * getFboScale();
    }

    @Override
    protected void unscalePoint(final PointF point) {
        point.x = unscaleX(point.x);
        point.y = unscaleY(point.y);
    }

    /**
     * Only stores the values; they take effect on the next drawn frame.
     */
    void setTransform(final float scale, final float offsetX, final float offsetY) {
        synchronized (stateLock) {
            this.scale = scale;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }
}
