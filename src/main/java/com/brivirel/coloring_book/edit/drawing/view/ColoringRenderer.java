/*
 * Composites a coloring page with OpenGL ES 2.0. A main shader blends the canvas, an optional
 * outline, the painted drawing framebuffer, optional texture and photo-underlay layers, an
 * animated fill reveal and the drawing-tools layer into one quad over the drawing area, and eight
 * shadow quads surround it. Commands reach processCommand and change shared fields such as texture
 * ids, the view matrix and the filling state, which the next onDrawFrame reads. Until an init
 * command and then a zoom command have both been handled, frames only paint the background color.
 * getColor and getSnapshot queue tasks to the view's GL thread and wait on them.
 */
package com.brivirel.coloring_book.edit.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool;
import com.brivirel.coloring_book.edit.drawing.command.ChangeBackgroundColorCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeBackgroundCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeCanvasCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeTextureCommand;
import com.brivirel.coloring_book.edit.drawing.command.ClearCommand;
import com.brivirel.coloring_book.edit.drawing.command.EndFillingCommand;
import com.brivirel.coloring_book.edit.drawing.command.FillingProgressCommand;
import com.brivirel.coloring_book.edit.drawing.command.InitCommand;
import com.brivirel.coloring_book.edit.drawing.command.PrepareFillingCommand;
import com.brivirel.coloring_book.edit.drawing.command.ZoomCommand;
import com.brivirel.coloring_book.edit.drawing.task.GetSnapshotTask;
import com.brivirel.coloring_book.edit.drawing.task.SyncRendererTask;
import com.brivirel.coloring_book.gl.BaseGlRenderer;
import com.brivirel.coloring_book.gl.FloatBufferUtils;
import com.brivirel.coloring_book.gl.RenderCommand;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.gl.ShaderProgram;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.mandala.coloring.book.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import logging.core.Logger;

/**
 * Supplies the base renderer with the drawing framebuffer and drawing area, and handles its own
 * command codes after the base class has seen each command.
 */
public class ColoringRenderer extends BaseGlRenderer {

    /**
     * Command type codes that processCommand compares with cmd.getCommandType(). Each code maps to
     * one process method, and any other code gets only the base class handling.
     */
    public static final int CMD_INIT = 101;
    public static final int CMD_ZOOM = 102;
    public static final int CMD_CLEAR = 103;
    public static final int CMD_PREPARE_FILLING = 104;
    public static final int CMD_FILLING_PROGRESS = 105;
    public static final int CMD_END_FILLING = 106;
    public static final int CMD_CHANGE_CANVAS = 107;
    public static final int CMD_CHANGE_TEXTURE = 108;
    public static final int CMD_CHANGE_BACKGROUND = 109;
    public static final int CMD_CHANGE_COLOR = 110;

    /**
     * Built in onSurfaceCreated and used only by drawLayers to composite every layer in one draw
     * call.
     */
    private ShaderProgram mainProgram;
    /**
     * Offscreen target holding the painted layer. processInitCommand creates it at the image size,
     * clamped to GL_MAX_TEXTURE_SIZE, and getMainFramebuffer returns it.
     */
    private RenderTarget drawingFramebuffer;
    /**
     * Set in onSurfaceChanged. Used for the screen projection, the screen viewport and the
     * full-surface background rectangle.
     */
    private int surfaceWidth, surfaceHeight;

    /**
     * canvasTextureId is the canvas currently shown. canvasMaskTextureId holds the fill_mask image
     * that shapes the reveal while a fill animates.
     */
    private int canvasTextureId, canvasMaskTextureId;
    /**
     * Temp texture that will be assigned to {@link #canvasTextureId} after filling animation end
     */
    private int nextCanvasTextureId;

    /**
     * fboVerticesInScreen interleaves x, y, s and t for six vertices, a 16-byte stride.
     * flippedTextureCoordinatesST packs only s and t, with t inverted.
     */
    private FloatBuffer fboVerticesInScreen, flippedTextureCoordinatesST;
    /**
     * Set from FillingProgressCommand and multiplied by targetMaskScale in drawLayers.
     * fillingCenterST is the touch point normalized to 0..1 with y inverted, and targetMaskScale
     * is the mask size divided by the framebuffer width.
     */
    private float fillingProgress;
    private PointF fillingCenterST;
    private float targetMaskScale;

    /**
     * True from processPrepareFillingCommand until completeFilling or processChangeCanvas. It
     * gates progress updates and the animation uniforms.
     */
    private boolean isFillingInProgress;

    /**
     * Screen rectangle of the page before zoom. The init command replaces it, and it sets both the
     * composite quad and the shadow quads.
     */
    private Rect drawingArea = new Rect();

    /**
     * Layer texture ids: 0 means never loaded and -1 means removed. drawLayers binds a layer only
     * when its id is above 0, so both states switch it off.
     */
    private int textureTextureId; //texture layer
    private int circuitTextureId;
    private int backgroundTexId;

    /**
     * Loaded in initShadows. The corner image is drawn on four quads and the linear image on four
     * strips.
     */
    private int shadowCornerTextureId;
    private int shadowLinearTextureId;

    /**
     * Each shadow buffer holds two triangles, six vertices of x, y, s and t.
     * computeShadowCoordinates rebuilds them at init and on every zoom.
     */
    private FloatBuffer shadowCoordCornerLB;
    private FloatBuffer shadowCoordCornerRB;
    private FloatBuffer shadowCoordCornerLT;
    private FloatBuffer shadowCoordCornerRT;

    private FloatBuffer shadowCoordTop;
    private FloatBuffer shadowCoordBottom;
    private FloatBuffer shadowCoordLeft;
    private FloatBuffer shadowCoordRight;
    /**
     * Read in pixels from the shadow_width dimension resource. computeShadowCoordinates splits it
     * into outward length and inward overlap.
     */
    private float shadowWidth;

    /**
     * mvpMatrix is projectionMatrix times viewMatrix. The projection is an orthographic surface
     * mapping with y growing downward, and the view holds zoom scale and translation.
     */
    private final float[] mvpMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];

    /**
     * Last zoom scale. It stays 0 until the first zoom, and until then shadow sizes are not
     * divided by it.
     */
    private float scale;

    /**
     * Orthographic mapping over framebuffer pixels, used when drawing the initial bitmap into
     * drawingFramebuffer.
     */
    private final float[] drawingProjectionMatrix = new float[16];

    /**
     * drawFrame composites layers only when both are true. Otherwise it paints just the
     * background.
     */
    private boolean isInitialized, isZoomInitialized;

    private FPSCounter fpsCounter = new FPSCounter();

    /**
     * ARGB color used for the clear and for the pre-init background. Its alpha byte is ignored
     * when clearing.
     */
    private int bgColor;

    public ColoringRenderer(ColoringView view, DrawingTool[] drawingTools, int bgColor) {
        super(view, drawingTools);
        this.bgColor = bgColor;
    }

    /**
     * Splits shadowWidth into an outward length of 87% and an inward overlap of 13%, plus an
     * edgeOffset of 25% that pushes the top shadows down. Dividing by scale keeps the shadow size
     * on screen constant, because the mvp matrix multiplies by scale again. Example: shadowWidth
     * 20 and scale 2 give length 17.4 then 8.7, width 2.6 then 1.3, and offset 5 then 2.5.
     */
    private void computeShadowCoordinates() {
        float cornerShadowLength = shadowWidth * 0.87f;
        float cornerShadowWidth = shadowWidth - cornerShadowLength;

        float edgeOffset = shadowWidth * 0.25f;

        // All four entries hold the same value, so the different indices used per side give equal
        // sizes.
        float cornerWidth[] = new float[4];
        Arrays.fill(cornerWidth, cornerShadowWidth);

        float cornerLength[] = new float[4];
        Arrays.fill(cornerLength, cornerShadowLength);

        // Skipped while scale is still 0 before the first zoom, which keeps the sizes finite.
        if (!FloatComparator.INSTANCE.isEqual(scale, 0f)) {
            cornerLength[0] /= scale;
            cornerLength[1] /= scale;
            cornerLength[2] /= scale;
            cornerLength[3] /= scale;

            cornerWidth[0] /= scale;
            cornerWidth[1] /= scale;
            cornerWidth[2] /= scale;
            cornerWidth[3] /= scale;

            edgeOffset /= scale;
        }

        // Bottom-left corner quad. It spans from left minus length to left plus width
        // horizontally, and from bottom minus width to bottom plus length vertically.
        shadowCoordCornerLB = FloatBufferUtils.update(shadowCoordCornerLB, new float[] {
                drawingArea.left - cornerLength[2], drawingArea.bottom + cornerLength[2], 0f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.bottom + cornerLength[1], 1f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.bottom - cornerWidth[1], 1f, 0f,

                drawingArea.left - cornerLength[2], drawingArea.bottom + cornerLength[2], 0f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.bottom - cornerWidth[1], 1f, 0f,
                drawingArea.left - cornerLength[2], drawingArea.bottom - cornerWidth[2], 0f, 0f
        });

        shadowCoordCornerRB = FloatBufferUtils.update(shadowCoordCornerRB, new float[] {
                drawingArea.right - cornerWidth[0], drawingArea.bottom + cornerLength[0], 0f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.bottom + cornerLength[1], 0f, 1f,
                drawingArea.right + cornerLength[1], drawingArea.bottom - cornerWidth[1], 1f, 1f,

                drawingArea.right - cornerWidth[0], drawingArea.bottom + cornerLength[0], 0f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.bottom - cornerWidth[1], 1f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.bottom - cornerWidth[2], 1f, 0f
        });

        // The top corners and the top strip all add edgeOffset, so with y growing downward the
        // whole top shadow row sits lower than the bottom row's mirror would.
        shadowCoordCornerLT = FloatBufferUtils.update(shadowCoordCornerLT, new float[] {
                drawingArea.left - cornerLength[2], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 0f,
                drawingArea.left + cornerWidth[1], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,
                drawingArea.left + cornerWidth[1], drawingArea.top - cornerLength[3] + edgeOffset, 1f, 1f,

                drawingArea.left - cornerLength[2], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 0f,
                drawingArea.left + cornerWidth[1], drawingArea.top - cornerLength[3] + edgeOffset, 1f, 1f,
                drawingArea.left - cornerLength[2], drawingArea.top - cornerLength[3] + edgeOffset, 0f, 1f,
        });

        shadowCoordCornerRT = FloatBufferUtils.update(shadowCoordCornerRT, new float[] {
                drawingArea.right - cornerWidth[0], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 1f,
                drawingArea.right + cornerLength[1], drawingArea.top - cornerLength[3] + edgeOffset, 0f, 1f,

                drawingArea.right - cornerWidth[0], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.top - cornerLength[3] + edgeOffset, 0f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.top - cornerLength[3] + edgeOffset, 0f, 0f
        });

        // Edge strips run between the inner edges of the corner quads, from left plus cornerWidth
        // to right minus cornerWidth, so strips and corners meet without a gap.
        shadowCoordTop = FloatBufferUtils.update(shadowCoordTop, new float[]{
                drawingArea.left + cornerWidth[1], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 0f,
                drawingArea.right - cornerWidth[0], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,
                drawingArea.right - cornerWidth[0], drawingArea.top - cornerLength[3] + edgeOffset, 1f, 1f,

                drawingArea.left + cornerWidth[1], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 0f,
                drawingArea.right - cornerWidth[0], drawingArea.top - cornerLength[3] + edgeOffset, 1f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.top - cornerLength[3] + edgeOffset, 0f, 1f,
        });

        shadowCoordBottom = FloatBufferUtils.update(shadowCoordBottom, new float[]{
                drawingArea.left + cornerWidth[1], drawingArea.bottom + cornerLength[2], 0f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.bottom + cornerLength[2], 1f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.bottom - cornerWidth[1], 1f, 0f,

                drawingArea.left + cornerWidth[1], drawingArea.bottom + cornerLength[2], 0f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.bottom - cornerWidth[1], 1f, 0f,
                drawingArea.left + cornerWidth[1], drawingArea.bottom - cornerWidth[1], 0f, 0f,
        });

        // Side strips run vertically from bottom minus cornerWidth up to the shifted lower edge of
        // the top corners.
        shadowCoordLeft = FloatBufferUtils.update(shadowCoordLeft, new float[]{
                drawingArea.left - cornerLength[2], drawingArea.bottom - cornerWidth[2], 0f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.bottom - cornerWidth[2], 1f, 0f,
                drawingArea.left + cornerWidth[1], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,

                drawingArea.left - cornerLength[2], drawingArea.bottom - cornerWidth[2], 0f, 1f,
                drawingArea.left + cornerWidth[1], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 0f,
                drawingArea.left - cornerLength[2], drawingArea.top + cornerWidth[2] + edgeOffset, 1f, 1f,
        });

        shadowCoordRight = FloatBufferUtils.update(shadowCoordRight, new float[]{
                drawingArea.right - cornerWidth[0], drawingArea.bottom - cornerWidth[2], 1f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.bottom - cornerWidth[2], 1f, 1f,
                drawingArea.right + cornerLength[1], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 1f,

                drawingArea.right - cornerWidth[0], drawingArea.bottom - cornerWidth[2], 1f, 0f,
                drawingArea.right + cornerLength[1], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 1f,
                drawingArea.right - cornerWidth[0], drawingArea.top + cornerWidth[2] + edgeOffset, 0f, 0f,
        });
    }

    /**
     * Ignored unless a fill is active, so a progress command arriving after completion cannot
     * bring the reveal back.
     */
    private void processFillingProgress(FillingProgressCommand cmd) {
        if (!isFillingInProgress) {
            return;
        }

        fillingProgress = cmd.getProgress();
    }

    /**
     * Makes the pending canvas current by deleting the old canvas texture and adopting
     * nextCanvasTextureId. It does nothing when no fill is active.
     */
    private void completeFilling() {
        if (!isFillingInProgress) {
            return;
        }

        if (nextCanvasTextureId != 0) {
            deleteTexture(canvasTextureId);
            canvasTextureId = nextCanvasTextureId;
        }

        // Clearing progress and center makes drawLayers send isAnimationActive as 0 on the next
        // frame.
        fillingProgress = 0;
        fillingCenterST = null;

        isFillingInProgress = false;
    }

    /**
     * Prefixes both shader sources with the ENOUGH_TEXTURE_UNITS define when the device has enough
     * image units. drawLayers binds unit 9 under the same check, so the shader and the bindings
     * agree.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        String additionalHeader = "";
        if (isEnoughTextureImageUnits()) {
            additionalHeader = "#define ENOUGH_TEXTURE_UNITS\n";
        }
        mainProgram = ShaderProgram.fromSource(
                ShaderSource.readRawTextWithPrefix(context, R.raw.main_vertex, additionalHeader),
                ShaderSource.readRawTextWithPrefix(context, R.raw.main_fragment, additionalHeader)
        );

        // The view stays identity until processZoom writes a scale and translation.
        initMatrices();

        getPaintBuffer();

    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        super.onSurfaceChanged(gl, width, height);
        getGlContext().setViewport(width, height);

        surfaceWidth = width;
        surfaceHeight = height;
        Matrix.orthoM(projectionMatrix, 0, 0f, surfaceWidth, surfaceHeight, 0, -1f, 1f);
        computeMvpMatrix();

    }

    /**
     * Projection times view, so the zoom applies to vertices before the screen mapping.
     */
    private void computeMvpMatrix() {
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

    @Override
    protected RenderTarget getMainFramebuffer() {
        return drawingFramebuffer;
    }

    @Override
    protected Rect getDrawingArea() {
        return drawingArea;
    }

    private void initMatrices() {
        Matrix.setIdentityM(viewMatrix, 0);
    }

    /**
     * Any throwable from drawing a frame is logged and goes no further than onDrawFrame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        try {
            drawFrame();
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * Order matters: clear to bgColor, draw the shadows, then draw the layers, so the page covers
     * the inner overlap of the shadows.
     */
    private void drawFrame() {
        if (!isInitialized || !isZoomInitialized) {
            drawBackground();
            return;
        }
        setScreenViewport();

        getGlContext().bindDefaultFramebuffer();
        clearColorBufferBackground();

        drawShadows();

        drawLayers();
    }

    private void drawShadows() {
        drawTexture(shadowCornerTextureId, shadowCoordCornerLB, textureProgram, mvpMatrix);
        drawTexture(shadowCornerTextureId, shadowCoordCornerRB, textureProgram, mvpMatrix);
        drawTexture(shadowCornerTextureId, shadowCoordCornerLT, textureProgram, mvpMatrix);
        drawTexture(shadowCornerTextureId, shadowCoordCornerRT, textureProgram, mvpMatrix);
        drawTexture(shadowLinearTextureId, shadowCoordTop, textureProgram, mvpMatrix);
        drawTexture(shadowLinearTextureId, shadowCoordBottom, textureProgram, mvpMatrix);
        drawTexture(shadowLinearTextureId, shadowCoordLeft, textureProgram, mvpMatrix);
        drawTexture(shadowLinearTextureId, shadowCoordRight, textureProgram, mvpMatrix);
    }

    /**
     * Uses projectionMatrix rather than mvpMatrix, so the rectangle covers the whole surface
     * whatever the zoom.
     */
    private void drawBackground() {
        getGlContext().bindDefaultFramebuffer();
        setScreenViewport();

        RectF rect = new RectF(0, 0, surfaceWidth, surfaceHeight);
        drawRect(rect, projectionMatrix, bgColor);
    }

    private void clearColorBufferBackground() {
        // Unpacks the RGB bytes of the ARGB int into 0..1 and forces alpha to 1. Example:
        // 0xFF336699 gives r 0.2, g 0.4 and b 0.6.
        float r = ((bgColor >> 16) & 0xff) / 255f;
        float g = ((bgColor >> 8) & 0xff) / 255f;
        float b = (bgColor & 0xff) / 255f;

        GLES20.glClearColor(r, g, b, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Blends with ONE and ONE_MINUS_SRC_ALPHA, which suits premultiplied output. It binds each
     * layer to a fixed texture unit, sends an exists flag for each optional layer, and draws two
     * triangles over the drawing area.
     */
    private void drawLayers() {
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        setScreenViewport();

        getGlContext().useProgram(mainProgram);

        GLES20.glUniformMatrix4fv(mainProgram.getUniformLocation("matrix"), 1, false, mvpMatrix, 0);

        {
            //vertex coordinates
            fboVerticesInScreen.position(0);
            // Position reads the first two floats of each four-float vertex, so the stride is 16
            // bytes.
            GLES20.glVertexAttribPointer(
                    mainProgram.getAttributeLocation("position"),
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    4 * (2 + 2),
                    fboVerticesInScreen
            );
            GLES20.glEnableVertexAttribArray(mainProgram.getAttributeLocation("position"));

            //vertex texture coordinates
            flippedTextureCoordinatesST.position(0);
            // Flipped coordinates are packed two floats per vertex, an 8-byte stride.
            GLES20.glVertexAttribPointer(
                    mainProgram.getAttributeLocation("flippedTextureCoordinates"),
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    4 * 2,
                    flippedTextureCoordinatesST
            );
            GLES20.glEnableVertexAttribArray(mainProgram.getAttributeLocation("flippedTextureCoordinates"));

            //texture coordinates
            fboVerticesInScreen.position(2);
            // Reads the same buffer from float offset 2. It must follow the position call, because
            // glVertexAttribPointer with a Buffer takes the buffer's current position as the
            // start.
            GLES20.glVertexAttribPointer(
                    mainProgram.getAttributeLocation("textureCoordinates"),
                    2,
                    GLES20.GL_FLOAT,
                    false,
                    4 * (2 + 2),
                    fboVerticesInScreen
            );
            GLES20.glEnableVertexAttribArray(mainProgram.getAttributeLocation("textureCoordinates"));
        }

        /*
        canvasUnit
         */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Fixed units: canvas 0, outline 1, drawing layer 2, new canvas 3, mask 4, tools layer 5,
        // texture 6, underlay 7, drawing mask 8, bottom texture 9.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, canvasTextureId);
        GLES20.glUniform1i(mainProgram.getUniformLocation("canvasUnit"), 0);

        /*
        circuitUnit
         */
        if (circuitTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, circuitTextureId);
            GLES20.glUniform1i(mainProgram.getUniformLocation("circuitUnit"), 1);
            GLES20.glUniform1f(mainProgram.getUniformLocation("isCircuitExist"), 1f);
        } else {
            GLES20.glUniform1f(mainProgram.getUniformLocation("isCircuitExist"), 0f);
        }

        /*
        drawingLayerUnit
         */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawingFramebuffer.getTextureId());
        GLES20.glUniform1i(mainProgram.getUniformLocation("drawingLayerUnit"), 2);

        /*
        textureLayerUnit
         */
        if (textureTextureId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureTextureId);
            GLES20.glUniform1i(mainProgram.getUniformLocation("textureLayerUnit"), 6);
            GLES20.glUniform1f(mainProgram.getUniformLocation("isTextureExist"), 1f);
        } else {
            GLES20.glUniform1f(mainProgram.getUniformLocation("isTextureExist"), 0f);
        }



        // When an underlay exists, the fixed threshold 0.05 and smoothing 0.025 are passed along
        // with its unit.
        if (backgroundTexId > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTexId);
            GLES20.glUniform1i(mainProgram.getUniformLocation("photoUnderlayUnit"), 7);
            GLES20.glUniform1f(mainProgram.getUniformLocation("isUnderlayExist"), 1f);
            GLES20.glUniform1f(mainProgram.getUniformLocation("uThreshold"), 0.05f);
            GLES20.glUniform1f(mainProgram.getUniformLocation("uSmoothing"), 0.025f);
        } else {
            GLES20.glUniform1f(mainProgram.getUniformLocation("isUnderlayExist"), 0f);
        }

        /*
        animation
         */
        if (isFillingInProgress && fillingProgress > 0) {
            //center
            GLES20.glUniform2f(
                    mainProgram.getUniformLocation("maskTranslation"),
                    fillingCenterST.x,
                    1f - fillingCenterST.y
            );

            //size
            float finalMaskScale = fillingProgress * targetMaskScale;
            // The shader gets the reciprocal, which shrinks as the reveal grows. Example:
            // targetMaskScale 2 at progress 0.25 sends 2, and at progress 0.5 sends 1. A zero
            // product sends 1 and avoids dividing by zero.
            if (FloatComparator.INSTANCE.isEqual(finalMaskScale, 0f)) {
                finalMaskScale = 1f;
            } else {
                finalMaskScale = 1 / finalMaskScale;
            }
            GLES20.glUniform1f(mainProgram.getUniformLocation("maskScale"), finalMaskScale);



            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nextCanvasTextureId);
            GLES20.glUniform1i(mainProgram.getUniformLocation("newCanvasUnit"), 3);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, canvasMaskTextureId);
            GLES20.glUniform1i(mainProgram.getUniformLocation("maskUnit"), 4);

            GLES20.glUniform1f(mainProgram.getUniformLocation("isAnimationActive"), 1f);
        } else {
            GLES20.glUniform1f(mainProgram.getUniformLocation("isAnimationActive"), 0f);
        }

        /*
        transparentLayerUnit
         */
        if (isDrawingToolsFboActive) {
            // alpha comes from the base class. The tools texture is bound only when that
            // framebuffer exists, while the alpha is sent either way.
            GLES20.glUniform1f(mainProgram.getUniformLocation("transparentLayerAlpha"), alpha);

            if (drawingToolsFramebuffer != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawingToolsFramebuffer.getTextureId());
                GLES20.glUniform1i(mainProgram.getUniformLocation("transparentLayerUnit"), 5);
            }
        } else {
            GLES20.glUniform1f(mainProgram.getUniformLocation("transparentLayerAlpha"), 0f);
        }

        /**
         * drawing mask
         */
        attachDrawingMask(mainProgram, getDrawingMaskVerticesBuffer(),
                GLES20.GL_TEXTURE8, 8);

        /**
         * bottom texturing
         */
        if (isEnoughTextureImageUnits()) {
            // Bound only under the same check that added the ENOUGH_TEXTURE_UNITS define to the
            // shaders in onSurfaceCreated.
            attachBottomTextureForDrawing(
                    mainProgram,
                    isNeedToUseBottomTexture,
                    GLES20.GL_TEXTURE9,
                    9);
        }



        // Six vertices, the two triangles laid out by initFboVerticesInScreen.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Uploads the bitmap to a temporary texture and clears drawingFramebuffer to transparent. It
     * draws a quad covering the whole framebuffer, then deletes the texture and recycles the
     * bitmap, so the caller's bitmap is unusable afterwards.
     */
    private void drawInitialDrawingLayer(Bitmap bitmap) {
        setFboViewport();

        final FloatBuffer paintBuffer = getPaintBuffer();
        // Rewinds first so the vertices are written from the start of the shared paint buffer.
        paintBuffer.rewind();

        float x1 = 0;
        float y1 = 0;
        float x2 = drawingFramebuffer.getWidth();
        float y2 = drawingFramebuffer.getHeight();

        // Rows at y2 carry t = 1 and rows at y1 carry t = 0, under drawingProjectionMatrix, whose
        // top is 0.
        float[] vertices = {
                x1, y2, 0f, 1f,
                x2, y2, 1f, 1f,
                x2, y1, 1f, 0f,

                x1, y2, 0f, 1f,
                x2, y1, 1f, 0f,
                x1, y1, 0f, 0f,
        };

        paintBuffer.put(vertices);

        int textureId = TextureLoader.instance.createTexture2DFromBitmap(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                bitmap, true);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        getGlContext().bindFramebuffer(drawingFramebuffer);
        clearColorBufferTransparent();

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        getGlContext().useProgram(textureProgram);
        drawTexture(textureId, paintBuffer, textureProgram, drawingProjectionMatrix);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        deleteTexture(textureId);

        // The bitmap is consumed here, and processInitCommand does not touch it after this call.
        bitmap.recycle();
    }

    private void setFboViewport() {
        // Framebuffer-sized viewport for drawing into drawingFramebuffer. setScreenViewport
        // restores the surface size.
        getGlContext().setViewport(drawingFramebuffer.getWidth(), drawingFramebuffer.getHeight());
    }

    private void setScreenViewport() {
        getGlContext().setViewport(surfaceWidth, surfaceHeight);
    }

    @Override
    protected void processCommand(RenderCommand cmd) {
        // The base class handles the command first, then this switch dispatches the renderer's own
        // codes.
        super.processCommand(cmd);

        switch (cmd.getCommandType()) {
            case CMD_INIT:
                processInitCommand((InitCommand) cmd);
                break;
            case CMD_ZOOM:
                processZoom((ZoomCommand) cmd);
                break;
            case CMD_CLEAR:
                processClearCommand((ClearCommand) cmd);
                break;
            case CMD_PREPARE_FILLING:
                processPrepareFillingCommand((PrepareFillingCommand) cmd);
                break;
            case CMD_FILLING_PROGRESS:
                processFillingProgress((FillingProgressCommand) cmd);
                break;
            case CMD_END_FILLING:
                processEndFillingProgress((EndFillingCommand) cmd);
                break;
            case CMD_CHANGE_CANVAS:
                processChangeCanvas((ChangeCanvasCommand) cmd);
                break;
            case CMD_CHANGE_TEXTURE:
                processChangeTexture((ChangeTextureCommand) cmd);
                break;
            case CMD_CHANGE_BACKGROUND:
                processChangeBackground((ChangeBackgroundCommand) cmd);
                break;
            case CMD_CHANGE_COLOR:
                processChangeBackgroundColor((ChangeBackgroundColorCommand) cmd);
                break;
        }

    }

    private void processChangeBackgroundColor(ChangeBackgroundColorCommand cmd) {
        // Takes effect on the next frame, both in the clear and in the pre-init background.
        bgColor = cmd.getColor();
    }

    private void processChangeBackground(ChangeBackgroundCommand cmd) {
        // Deletes the old underlay and marks it -1. A null bitmap leaves the underlay off, since
        // drawLayers checks for an id above 0.
        if (backgroundTexId != 0) {
            deleteTexture(backgroundTexId);
            backgroundTexId = -1;
        }
        Bitmap background = cmd.getBitmap();
        if (background != null) {
            backgroundTexId = loadFlippedTexture(background);
        }
    }

    private int loadFlippedTexture(Bitmap background) {
        // Creates a texture with linear filtering and edge clamping. Most layer textures,
        // including canvas, outline, mask, texture, underlay and shadows, go through here.
        return TextureLoader.instance.createTexture2DFromBitmap(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                background, true);
    }

    private void processChangeTexture(ChangeTextureCommand cmd) {
        // Same replacement pattern as the underlay: drop the old texture, and load the new one
        // only if a bitmap was given.
        if (textureTextureId != 0) {
            deleteTexture(textureTextureId);
            textureTextureId = -1;
        }
        Bitmap fill = cmd.getBitmap();
        if (fill != null) {
            textureTextureId = loadFlippedTexture(fill);
        }
    }

    /**
     * Cancels any running fill without swapping, deletes both the pending and the current canvas
     * textures, and loads the new canvas.
     */
    private void processChangeCanvas(ChangeCanvasCommand cmd) {
        if (nextCanvasTextureId != 0) {
            deleteTexture(nextCanvasTextureId);
        }

        if (canvasTextureId != 0) {
            deleteTexture(canvasTextureId);
        }

        fillingProgress = 0f;
        fillingCenterST = null;
        isFillingInProgress = false;

        canvasTextureId = loadFlippedTexture(cmd.getBitmap());
    }

    private void initFboVerticesInScreen() {
        // Quad over drawingArea with t = 0 on the bottom edge and t = 1 on the top edge. Example:
        // area (100, 200, 900, 1200) puts vertex one at (100, 1200) with s and t of 0.
        float[] vertices = {
                drawingArea.left, drawingArea.bottom,  0f, 0f,
                drawingArea.right, drawingArea.bottom, 1f, 0f,
                drawingArea.right, drawingArea.top,    1f, 1f,

                drawingArea.left, drawingArea.bottom,  0f, 0f,
                drawingArea.right, drawingArea.top,    1f, 1f,
                drawingArea.left, drawingArea.top,     0f, 1f,
        };

        // Direct buffers in native order are what glVertexAttribPointer needs for client-side
        // arrays.
        fboVerticesInScreen = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fboVerticesInScreen.put(vertices);

        // Same corner order as above but with t inverted: the bottom corners get 1 and the top
        // corners get 0.
        vertices = new float[]{
                0f, 1f,  1f, 1f,  1f, 0f,
                0f, 1f,  1f, 0f,  0f, 0f,
        };

        flippedTextureCoordinatesST = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        flippedTextureCoordinatesST.rewind();
        flippedTextureCoordinatesST.put(vertices);
    }

    /**
     * Ignored before init, because it recomputes the shadows from drawingArea. Its first
     * successful run enables layer drawing, and it finishes any running fill at once.
     */
    private void processZoom(ZoomCommand cmd) {
        if (!isInitialized) {
            return;
        }
        isZoomInitialized = true;

        completeFilling();

        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.scaleM(viewMatrix, 0, cmd.getScale(), cmd.getScale(), 1f);

        // (1 - s) times padding keeps the padding point fixed while scaling. The total is divided
        // by s because translateM after scaleM multiplies it by s again. Example: s 2, paddingLeft
        // 50 and no pan give -50, then -25, so x maps to 2x - 50 and 50 stays at 50.
        float translationX = (1 - cmd.getScale()) * cmd.getPaddingLeft();
        float translationY = (1 - cmd.getScale()) * cmd.getPaddingTop();

        translationX += cmd.getTranslationX();
        translationY += cmd.getTranslationY();

        translationX /= cmd.getScale();
        translationY /= cmd.getScale();

        Matrix.translateM(viewMatrix, 0,
                translationX,
                translationY,
                0);

        computeMvpMatrix();

        // Stored before computeShadowCoordinates, which reads it to keep the shadow size on screen
        // constant.
        scale = cmd.getScale();
        computeShadowCoordinates();
    }

    /**
     * Decodes the two shadow drawables and reads shadowWidth before computing coordinates, since
     * the coordinates depend on it.
     */
    private void initShadows() {
        Bitmap shadowCorner = BitmapFactory.decodeResource(
                getView().getResources(), R.drawable.shadow_corner);
        Bitmap shadowLinear = BitmapFactory.decodeResource(
                getView().getResources(), R.drawable.shadow_linear);

        shadowWidth = getView().getResources().getDimension(R.dimen.shadow_width);

        shadowCornerTextureId = loadFlippedTexture(shadowCorner);
        shadowLinearTextureId = loadFlippedTexture(shadowLinear);
        computeShadowCoordinates();
    }

    /**
     * Reports the image as not ready, builds the framebuffer at the clamped size, then fills or
     * clears it. It loads the canvas, outline, mask, texture and underlay textures, sets up
     * shadows last and reports the image as ready.
     */
    private void processInitCommand(InitCommand cmd) {
        long startTime = System.currentTimeMillis();

        cmd.getInitFinishListener().isImageInit(false);
        isInitialized = true;

        int width = cmd.getImageWidth();
        int height = cmd.getImageHeight();
        drawingArea = cmd.getDrawingArea();

        int[] buf = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buf, 0);
        // Clamps each side to the device limit. Example: a 5000 by 3000 image on a 4096 limit
        // gives a 4096 by 3000 framebuffer.
        int maxWidth = Math.min(width, buf[0]);
        int maxHeight = Math.min(height, buf[0]);

        {
            RenderTarget.Builder fboBuilder = RenderTarget.builder(getGlContext());
            fboBuilder.setWidth(maxWidth);
            fboBuilder.setHeight(maxHeight);
            drawingFramebuffer = fboBuilder.build();
        }

        initFboVerticesInScreen();

        // Maps framebuffer pixels with y downward, matching the screen projection.
        Matrix.orthoM(drawingProjectionMatrix, 0, 0f, maxWidth, maxHeight, 0, -1f, 1f);

        Bitmap drawingLayer = cmd.getDrawingLayer();
        // Without a usable bitmap, the framebuffer is simply cleared to transparent.
        if (drawingLayer != null && !drawingLayer.isRecycled()) {
            drawInitialDrawingLayer(drawingLayer);
        } else {
            getGlContext().bindFramebuffer(drawingFramebuffer);
            clearColorBufferTransparent();
        }

        if (cmd.getCircuit() != null) {
            circuitTextureId = loadFlippedTexture(cmd.getCircuit());
        }

        canvasTextureId = loadFlippedTexture(cmd.getCanvas());

        // The mask bitmap is recycled right after upload, since only its texture is kept.
        Bitmap cmask = BitmapFactory.decodeResource(
                getView().getContext().getResources(), R.drawable.fill_mask);
        canvasMaskTextureId = loadFlippedTexture(cmask);
        cmask.recycle();

        Bitmap textureBtm = cmd.getTextureLayer();
        if (textureBtm != null) {
            textureTextureId = loadFlippedTexture(textureBtm);
        }
        Bitmap backgroundBmp = cmd.getBackground();
        if (backgroundBmp != null) {
            backgroundTexId = loadFlippedTexture(backgroundBmp);
        }
        initBaseDrawing();

        // Runs after drawingArea is set above, because the shadow coordinates are built from it.
        initShadows();

        cmd.getInitFinishListener().isImageInit(true);

        Logger.info("INIT %dms", System.currentTimeMillis() - startTime);
    }

    private void processClearCommand(ClearCommand cmd) {
        // Removes the texture and underlay layers and clears the drawing and history framebuffers
        // to transparent. The canvas and outline textures stay.
        if (textureTextureId != 0) {
            deleteTexture(textureTextureId);
            textureTextureId = -1;
        }

        if (backgroundTexId != 0) {
            deleteTexture(backgroundTexId);
            backgroundTexId = -1;
        }

        getGlContext().bindFramebuffer(drawingFramebuffer);
        clearColorBufferTransparent();

        //read back a single pixel of the cleared framebuffer
        readPixels(new Rect(0, 0, 1, 1), drawingFramebuffer);

        //clear history fbo
        getGlContext().bindFramebuffer(historyFramebuffer);
        clearColorBufferTransparent();
    }

    /**
     * Loads the next canvas and marks a fill active. A pending texture is deleted first only if a
     * fill was still running.
     */
    private void processPrepareFillingCommand(PrepareFillingCommand cmd) {
        long startTime = System.currentTimeMillis();

        if (isFillingInProgress && nextCanvasTextureId != 0) {
            deleteTexture(nextCanvasTextureId);
        }
        nextCanvasTextureId = loadFlippedTexture(cmd.getCanvas());
        fillingProgress = 0;
        isFillingInProgress = true;

        Point touchPoint = cmd.getTouchPoint();
        // Without a touch point, the new canvas is swapped in at once with no animation, and the
        // callback still fires.
        if (touchPoint == null) {
            completeFilling();
            if (cmd.getCallback() != null) {
                cmd.getCallback().onCommandFinished();
            }
            return;
        }
        fillingCenterST = new PointF(touchPoint.x, touchPoint.y);

        // Normalizes to 0..1 and inverts y. Example: touch (300, 400) on a 1000 by 800 framebuffer
        // gives (0.3, 0.5) and stays 0.5 after the flip.
        fillingCenterST.x /= drawingFramebuffer.getWidth();
        fillingCenterST.y /= drawingFramebuffer.getHeight();

        fillingCenterST.y = 1f - fillingCenterST.y;

        // Mask size relative to framebuffer width. Example: a size of 2000 on a 1000-wide
        // framebuffer gives 2, which is the mask scale at full progress.
        targetMaskScale = (float) cmd.getTargetMaskSize() / getMainFramebuffer().getWidth();

        Logger.debug("Prepare filling time: %dms", System.currentTimeMillis() - startTime);

        // The callback fires after the state is ready, so the caller can start sending progress
        // commands.
        if (cmd.getCallback() != null) {
            cmd.getCallback().onCommandFinished();
        }
    }

    private void processEndFillingProgress(EndFillingCommand cmd) {
        // The end command carries no data and only triggers completeFilling.
        completeFilling();
    }


    /**
     * Blocks the calling thread until the GL thread has run the task. It returns the task's
     * default color of 0 when the renderer is not initialized or no pixels could be read.
     */
    public int getColor(int x, int y) {
        GetColorTask task = new GetColorTask(x, y);
        getView().queueEvent(task);
        task.await();
        return task.color;
    }

    /**
     * Reads one pixel of drawingFramebuffer at a screen point on the GL thread.
     */
    private class GetColorTask extends SyncRendererTask {

        private int x, y;
        private int color;

        public GetColorTask(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        protected void doTask() {
            if (!isInitialized) {
                return;
            }

            // Converts screen coordinates to framebuffer pixels before reading.
            x = (int) unscaleX(x);
            y = (int) unscaleY(y);

            Rect rect = new Rect();
            rect.left = x;
            rect.top = y;
            rect.right = x + 1;
            rect.bottom = y + 1;
            ByteBuffer pixelBuf = readPixels(rect, drawingFramebuffer);
            if (pixelBuf == null) {
                return;
            }

            byte[] pixelValue = new byte[4];
            pixelBuf.position(0);
            pixelBuf.get(pixelValue);
            int r = pixelValue[0] & 0xff;
            int g = pixelValue[1] & 0xff;
            int b = pixelValue[2] & 0xff;
            int a = pixelValue[3] & 0xff;

            // Undoes premultiplication by dividing each channel by alpha as a fraction. Example: a
            // 128 and r 64 give floor(127.5), which is 127.
            float kRatio = a / 255f;
            r = (int) Math.floor(r / kRatio);
            g = (int) Math.floor(g / kRatio);
            b = (int) Math.floor(b / kRatio);

            color = Color.argb(a, checkComponent(r), checkComponent(g), checkComponent(b));
        }

        /**
         * Caps the result at 255, since dividing by a small alpha can push a channel past it.
         */
        private int checkComponent(int rgb) {
            return rgb > 255 ? 255 : rgb;
        }
    }

    public Snapshot getSnapshot() {
        // Passes suppliers rather than values, so the task reads the init flag and framebuffer on
        // the GL thread when it runs, and can flush pending commands first.
        GetSnapshotTask task = new GetSnapshotTask(getGlContext(), () -> isInitialized, () -> drawingFramebuffer, this::flushCommands);
        getView().queueEvent(task);
        task.await();
        return task.getSnapshot();
    }

    @Override
    protected void unscalePoint(PointF point) {
        point.x = unscaleX(point.x);
        point.y = unscaleY(point.y);
    }

    private float unscaleX(float x) {
        // Inverts the view transform, where element 0 is the scale and element 12 the x
        // translation, then subtracts the area origin and applies the framebuffer scale. Example:
        // scale 2, element 12 at -50, left 100 and x 450 give 225 + 25 - 100 = 150.
        return (x / viewMatrix[0] - viewMatrix[12] / viewMatrix[0] - drawingArea.left)
                * getFboScale();
    }

    private float unscaleY(float y) {
        // Reuses element 0 as the y scale, since processZoom scales both axes equally, and takes
        // element 13 as the y translation.
        return (y / viewMatrix[0] - viewMatrix[13] / viewMatrix[0] - drawingArea.top)
                * getFboScale();
    }

    @Override
    protected boolean isDrawingFboSupported() {
        return true;
    }

}
