/*
 * Renders an imported photo into offscreen GL render targets, applies a chosen style filter, and
 * draws the result on the StyleView surface. Work arrives as commands that processCommand
 * dispatches by type: type 0 (StyleParams) runs initGl once, type 1 (IntParam) reapplies a filter
 * and type 2 (BitmapParam) draws a supplied bitmap. initGl uploads the source pixels, draws them
 * with the edit transform into snapshotFrameBuffer, and runs the filter from that texture into
 * frameBuffer. onDrawFrame then copies frameBuffer to the screen, and getSnapshot reads
 * frameBuffer back on the GL thread.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.edit.drawing.task.GetSnapshotTask;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.BaseDrawer;
import com.brivirel.coloring_book.gl.FloatBufferUtils;
import com.brivirel.coloring_book.gl.RenderCommand;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.gl.ShaderProgram;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.photoimport.style.params.BitmapParam;
import com.brivirel.coloring_book.photoimport.style.params.IntParam;
import com.brivirel.coloring_book.photoimport.style.params.StyleParams;
import com.brivirel.coloring_book.photoimport.style.filter.AdaptiveThresholdFilter;
import com.brivirel.coloring_book.photoimport.style.filter.BaseFilter;
import com.brivirel.coloring_book.photoimport.style.filter.BitmapTextureFilter;
import com.brivirel.coloring_book.photoimport.style.filter.DefaultFilter;
import com.brivirel.coloring_book.photoimport.style.filter.EdgeGroupFilter;
import com.brivirel.coloring_book.photoimport.style.filter.EdgeSketchGroupFilter;
import com.brivirel.coloring_book.photoimport.style.filter.KMeansFilter;
import com.brivirel.coloring_book.photoimport.style.filter.LowPolyFilter;
import com.brivirel.coloring_book.photoimport.style.filter.OverlayFilterGroup;
import com.brivirel.coloring_book.photoimport.style.filter.ReadbackFilter;
import com.brivirel.coloring_book.photoimport.style.filter.SketchFilterGroup;
import com.brivirel.coloring_book.photoimport.style.filter.StyleFilter;
import com.brivirel.coloring_book.photoimport.style.filter.StyleGroupFilter;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import common.ValuePair;
import logging.core.Logger;

public class StyleRenderer extends BaseDrawer {

    /**
     * Requested size from StyleParams, clamped per axis to GL_MAX_TEXTURE_SIZE; both render
     * targets and their viewport use it.
     */
    private int textureWidth;
    private int textureHeight;
    private StyleView styleView;
    /**
     * Set only after initGl finishes; until then drawFrame just clears to white.
     */
    private boolean initialized;

    private int viewWidth;
    private int viewHeight;

    /**
     * Top-down orthographic projection in view pixels, rebuilt in onSurfaceChanged.
     */
    private final float[] projectionMatrix = new float[16];

    private ShaderProgram shaderProgram;
    private FloatBuffer vertexBuffer;

    /**
     * Holds the filtered image that drawFrame shows; every filter writes here.
     */
    private RenderTarget frameBuffer;
    /**
     * Holds the unfiltered, transformed source; filters read its texture, so changing filter never
     * re-uploads the photo.
     */
    private RenderTarget snapshotFrameBuffer;

    private FloatBuffer texCoordBuffer;
    private float[] snapshotProjectionMatrix = new float[16];

    private final AppPreferences appSettings;
    private ReadbackFilter.Listener filterSource;
    private ReadbackFilter.Callback filterOptions;

    StyleRenderer(StyleView styleView, ReadbackFilter.Listener filterSource, ReadbackFilter.Callback filterOptions) {
        super(styleView.getContext());
        this.styleView = styleView;
        this.filterSource = filterSource;
        this.filterOptions = filterOptions;
        appSettings = ColoringBookComponent.getInstance().getAppSettings();
    }

    private void initGl(StyleParams styleParams) {
        // A second StyleParams command is ignored, so the image cannot be replaced on the same
        // renderer.
        if (initialized) {
            return;
        }

        textureWidth = styleParams.getWidth();
        textureHeight = styleParams.getHeight();

        int[] maxTextureSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Each axis is clamped on its own: a 5000x3000 request with a 4096 limit becomes
        // 4096x3000.
        textureWidth = Math.min(textureWidth, maxTextureSize[0]);
        textureHeight = Math.min(textureHeight, maxTextureSize[0]);

        renderImage(styleParams.getEdit(), styleParams.getDepth());

        // Rendering into the offscreen targets leaves one bound, so on-screen drawing is restored
        // before initialized is set.
        getGlContext().bindDefaultFramebuffer();
        initialized = true;
    }

    private void drawFrame() {
        if (!initialized) {
            clearScreen();
            return;
        }

        getGlContext().bindDefaultFramebuffer();
        getGlContext().setViewport(viewWidth, viewHeight);
        clearScreen();
        // Premultiplied-alpha blending, set again here because the filters may change the blend
        // state.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        drawTexture(frameBuffer.getTextureId(), vertexBuffer, shaderProgram, projectionMatrix);
    }

    private void clearScreen() {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Quad covering the whole view in pixels; v is 0 at y = viewHeight (the screen bottom under
     * the top-down projection), which matches GL framebuffer textures whose first row is the
     * bottom row, so the image is not shown flipped.
     */
    private void updateVertexBuffer() {
        // Two triangles, each vertex as x, y, u, v
        float vertices[] = new float[]{
                0, viewHeight,      0, 0,
                viewWidth, viewHeight,      1, 0,
                viewWidth, 0,      1, 1,
                0, viewHeight,      0, 0,
                viewWidth, 0,      1, 1,
                0, 0,      0, 1
        };

        // 24 floats (6 vertices x 4) take 96 bytes; the count never changes, so the buffer is
        // allocated once and rewound for later size changes.
        if (vertexBuffer == null) {
            vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        } else {
            vertexBuffer.rewind();
        }
        vertexBuffer.put(vertices);
    }

    /**
     * Used for filter id 0: copies the snapshot unchanged into frameBuffer at texture size.
     */
    private void drawSnapshotFrame() {
        getGlContext().bindFramebuffer(frameBuffer);
        getGlContext().setViewport(textureWidth, textureHeight);
        clearScreen();
        drawTexture(snapshotFrameBuffer.getTextureId(), texCoordBuffer, shaderProgram, snapshotProjectionMatrix);
    }

    /**
     * Same quad layout as updateVertexBuffer, but sized to frameBuffer, so it needs frameBuffer to
     * exist; it is reallocated on each call.
     */
    private void updateTexCoordBuffer() {
        float vertices[] = new float[]{
                0, frameBuffer.getHeight(),      0, 0,
                frameBuffer.getWidth(), frameBuffer.getHeight(),         1, 0,
                frameBuffer.getWidth(), 0,        1, 1,
                0, frameBuffer.getHeight(),      0, 0,
                frameBuffer.getWidth(), 0,        1, 1,
                0, 0,      0, 1
        };

        texCoordBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(vertices);

        Matrix.orthoM(snapshotProjectionMatrix, 0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), 0, -1, 1);
    }

    /**
     * The task runs on the GL thread through queueEvent and await holds the caller until it is
     * done; the suppliers let the task read initialized and frameBuffer when it runs, not when it
     * is built.
     */
    public Snapshot getSnapshot() {
        GetSnapshotTask task = new GetSnapshotTask(
                getGlContext(),
                () -> initialized,
                () -> frameBuffer,
                this::flushCommands
        );
        styleView.queueEvent(task);
        task.await();

        return task.getSnapshot();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Logger.debug("onDrawFrame");
        super.onDrawFrame(gl);
        try {
            drawFrame();
            // endFrame runs on both paths so per-frame buffer state is reset even when drawing
            // throws.
            FloatBufferUtils.endFrame();
        } catch (Exception e) {
            Logger.debugError(e);
            FloatBufferUtils.endFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);

        Logger.debug("onSurfaceChanged w = %d   h = %d", width, height);
        viewWidth = width;
        viewHeight = height;

        // Origin at top-left, y growing downward, in view pixels.
        Matrix.orthoM(projectionMatrix, 0, 0, viewWidth, viewHeight, 0, -1f, 1f);

        // Before initialization there is nothing to draw; renderImage builds the vertex buffer
        // later from the latest view size.
        if (initialized) {
            updateVertexBuffer();
            requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Shader objects belong to the GL context, so they are rebuilt whenever the surface is
        // created.
        shaderProgram = ShaderProgram.create(
                new ShaderSource(context, R.raw.texture_vertex_shader),
                new ShaderSource(context, R.raw.texture_fragment_shader));
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DITHER);
    }

    @Override
    protected void processCommand(RenderCommand command) {
        super.processCommand(command);
        // Command type selects the params class each cast expects: 0 StyleParams, 1 IntParam, 2
        // BitmapParam; other types are left to the base class.
        switch (command.getCommandType()) {
            case 0:
                initGl((StyleParams) command);
                break;
            case 1:
                handleFilterCommand((IntParam) command);
                break;
            case 2:
                handleBitmapCommand((BitmapParam) command);
                break;
        }
    }

    @Override
    protected void requestRender() {
        styleView.requestRender();
    }

    /**
     * Builds both targets, renders the source into the snapshot, then fills frameBuffer through
     * applyFilter; filterId comes from the StyleParams depth field.
     */
    private void renderImage(RenderParams renderParams, int filterId) {
        snapshotFrameBuffer = RenderTarget.builder(getGlContext())
                .setWidth(textureWidth)
                .setHeight(textureHeight)
                .build();

        frameBuffer = RenderTarget.builder(getGlContext())
                .setWidth(textureWidth)
                .setHeight(textureHeight)
                .build();
        updateVertexBuffer();

        // The source is a raw pixel buffer of the image size, uploaded with linear filtering and
        // edge clamping.
        int sourceImageTextureId = uploadTexture(renderParams);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceImageTextureId);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        getGlContext().setViewport(textureWidth, textureHeight);
        getGlContext().bindFramebuffer(snapshotFrameBuffer);
        clearScreen();

        float[] ortho = new float[16];
        float[] m = new float[16];
        float[] mvpMatrix = new float[16];
        // Maps the edit view's pixel space (not the texture size) onto the viewport, so the
        // visible crop is stretched to textureWidth x textureHeight.
        Matrix.orthoM(ortho, 0, 0, renderParams.getViewWidth(), renderParams.getViewHeight(), 0, -1f, 1f);
        Matrix.setIdentityM(m, 0);
        Matrix.scaleM(m, 0, renderParams.getScale(), renderParams.getScale(), 1f);
        // Dividing the offset by the scale cancels the later scale, so a point p ends at scale*p +
        // offset; for scale 2 and offset (100, 50), (10, 10) lands at (120, 70).
        Matrix.translateM(m, 0, renderParams.getOffsetX() / renderParams.getScale(),
                renderParams.getOffsetY() / renderParams.getScale(), 0);
        Matrix.multiplyMM(mvpMatrix, 0, ortho, 0, m, 0);
        Rect drawSizeRect = new Rect(0, 0, renderParams.getViewWidth(), renderParams.getViewHeight());
        drawTextureToRect(sourceImageTextureId, shaderProgram, null, mvpMatrix, drawSizeRect);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The source texture is needed only once; later filters read only the snapshot texture.
        deleteTexture(sourceImageTextureId);

        // Must come after frameBuffer is built, since it reads that target's size.
        updateTexCoordBuffer();

        // Only this first render may use a cached style bitmap.
        applyFilter(filterId, true);
    }

    private int uploadTexture(RenderParams renderParams) {
        TextureLoader textureLoader = TextureLoader.instance;
        return textureLoader.createTexture2DFromBuffer(
                GLES20.GL_LINEAR,
                GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE,
                renderParams.getImageWidth(),
                renderParams.getImageHeight(),
                renderParams.getBuffer().position(0)
        );
    }

    /**
     * Filter changes always re-run the filter and never use the cache.
     */
    private void handleFilterCommand(IntParam intParam) {
        applyFilter(intParam.getValue(), false);
    }

    /**
     * Draws the given bitmap into frameBuffer through a BitmapTextureFilter; the filter index
     * carried by the command is not read here.
     */
    private void handleBitmapCommand(BitmapParam bitmapParam) {
        BaseFilter filter = new BitmapTextureFilter(null, bitmapParam.getBitmap());
        filter.initialize(getGlContext(), textureWidth, textureHeight);
        filter.render(frameBuffer, snapshotFrameBuffer.getTextureId());
        filter.release();
    }

    /**
     * Ids 4, 7 and any unlisted value fall through to DefaultFilter; tunable filters read their
     * current parameters from AppPreferences each time they are created.
     */
    private BaseFilter createFilter(int filterId) {
        BaseFilter filter;
        switch (filterId) {
            default:
                filter = new DefaultFilter();
                break;

            case 1:
                filter = new SketchFilterGroup();
                break;

            case 2:
                filter = new OverlayFilterGroup();
                break;

            case 3:
                filter = new AdaptiveThresholdFilter();
                break;

            case 5:
                filter = new EdgeGroupFilter();
                break;

            case 6:
                filter = new LowPolyFilter(
                        appSettings.getTriangleFilterParam().get(),
                        50,
                        true,
                        filterSource,
                        filterOptions,
                        true
                );
                break;

            case 34:
                filter = new KMeansFilter(
                        filterSource,
                        filterOptions,
                        appSettings.getKMeansFilterParam().get(),
                        true
                );
                break;

            case 35:
                filter = new EdgeSketchGroupFilter(
                        appSettings.getPotraceSmartSketchFilterParam().get(),
                        appSettings.getPotraceSmartSketchFilterBlurParam().get()
                );
                break;

            case 36:
                filter = new StyleGroupFilter(
                        filterSource,
                        filterOptions,
                        appSettings.getPotraceFilterParam().get(),
                        appSettings.getPotraceFilterBlurParam().get(),
                        appSettings.getStylizeFilterParam().get()
                );
                break;

            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
                // Style filters are indexed from filter id 8
                filter = new StyleFilter(
                        filterSource,
                        filterId - 8,
                        filterOptions,
                        appSettings.getStylizeFilterParam().get(),
                        true
                );
                break;
        }
        return filter;
    }

    /**
     * Id 0 copies the snapshot as is; any other id builds a fresh filter that is initialized at
     * texture size, renders snapshot to frameBuffer, and is released in the same call.
     */
    private void applyFilter(int filterId, boolean loadFromCache) {
        if (filterId == 0) {
            drawSnapshotFrame();
        } else {
            ValuePair<Boolean, Bitmap> cachedStyle = ImportManager.getInstance().getStyleManager().getCachedStyle(filterId);
            BaseFilter filter;
            // The cached bitmap is used only when caching is allowed and the cache reports a hit
            // in its first value.
            if (loadFromCache && cachedStyle.getFirst()) {
                filter = new BitmapTextureFilter(null, cachedStyle.getSecond());
            } else {
                filter = createFilter(filterId);
            }
            filter.initialize(getGlContext(), textureWidth, textureHeight);
            filter.render(frameBuffer, snapshotFrameBuffer.getTextureId());
            filter.release();
        }
    }

}
