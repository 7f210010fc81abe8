/*
 * Renders a line-art circuit bitmap over a flood-filled color canvas on one full-view quad, with
 * GLES20 shaders for a plain view, an appear animation, a radial fill reveal and a cross-fade to
 * another image. Commands reach processCommand by type, and the int state field decides which
 * commands are accepted and which draw path onDrawFrame takes. The CPU keeps sourceBitmap as the
 * fill boundary and fillBitmap as the painted colors. Each change to fillBitmap is uploaded as a
 * pending texture (newCanvasTexture, newCircuitTexture), drawn next to the current ones while
 * progress commands move the animation, and then swapped into canvasTexture and circuitTexture by
 * onCommit or onSwitchDone.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.core.content.res.ResourcesCompat;

import com.brivirel.android.floodfill.FloodFiller;
import com.brivirel.android.floodfill.JavaFloodFiller;
import com.brivirel.coloring_book.gl.BaseDrawer;
import com.brivirel.coloring_book.gl.FloatBufferUtils;
import com.brivirel.coloring_book.gl.RenderCommand;
import com.brivirel.coloring_book.gl.ShaderProgram;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.k.util.FloatComparator;
import com.brivirel.coloring_book.nightstand.color.ColorRegion;
import com.brivirel.coloring_book.nightstand.model.AnimationProgressCommand;
import com.brivirel.coloring_book.nightstand.model.CommitCommand;
import com.brivirel.coloring_book.nightstand.model.FadeInProgressCommand;
import com.brivirel.coloring_book.nightstand.model.FadeOutCommand;
import com.brivirel.coloring_book.nightstand.model.FadeOutProgressCommand;
import com.brivirel.coloring_book.nightstand.model.FillCommand;
import com.brivirel.coloring_book.nightstand.model.HideCommand;
import com.brivirel.coloring_book.nightstand.model.PrimaryImageOperation;
import com.brivirel.coloring_book.nightstand.model.SecondaryImageOperation;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.mandala.coloring.book.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NightColoringRenderer extends BaseDrawer {

    /**
     * Used both for tap fills in onFill and for replaying stored regions in fillRegions.
     */
    private FloodFiller floodFiller;
    /**
     * Drawer internal state
     * 0 - Not initialized, show background color
     * 1 - Show image
     * 2 - Show appear animation and stay at image
     * 3 - Show fill animation and stay at image
     * 4 - Show switch animation
     */
    private int state = 0;

    /**
     * Orthographic pixel-to-clip matrix, rebuilt in onSurfaceChanged and sent as the "matrix"
     * uniform on every draw.
     */
    private final float[] projectionMatrix = new float[16];

    private NightColoringView coloringView;

    private final ColorizerRequests bitmapLoader;
    private final PerformanceChecker performanceChecker;

    /**
     * Texture names, where 0 means none. The new* pair holds pending textures until a commit or
     * switch finishes. maskTexture is uploaded once, on the first fill.
     */
    private int maskTexture, canvasTexture, circuitTexture, newCanvasTexture, newCircuitTexture;

    /**
     * Interleaved x, y, u, v floats for six vertices. It stays null until the first successful
     * loadImage.
     */
    private FloatBuffer vertexBuffer;
    private int viewWidth, viewHeight;
    /**
     * Full reveal radius, as a fraction of the fill bitmap width.
     */
    private float maskRadius;

    /**
     * Copied from the latest progress command for the current state. It is reset to 0 whenever an
     * animation starts.
     */
    private float progress;
    private int backgroundColor;
    /**
     * Tap point normalized by the bitmap width, with y already flipped in onFill.
     */
    private PointF maskCenter;
    private Bitmap sourceBitmap;
    private Bitmap fillBitmap;
    private int fillBackgroundColor;
    private ShaderProgram baseProgram;
    private ShaderProgram appearProgram;
    private ShaderProgram fillProgram;
    private ShaderProgram switchProgram;

    public NightColoringRenderer(NightColoringView coloringView, ColorizerRequests bitmapLoader, PerformanceChecker performanceChecker) {
        super(coloringView.getContext());

        this.coloringView = coloringView;
        this.bitmapLoader = bitmapLoader;
        this.performanceChecker = performanceChecker;
        floodFiller = new JavaFloodFiller();
        backgroundColor = ResourcesCompat.getColor(coloringView.getResources(), R.color.bg_night, null);
        fillBackgroundColor = Color.parseColor("#6a4d79");
        sendCommand(new RenderCommand(4011), false);
    }

    /**
     * Prepares a draw but doesn't issue it. It sets the viewport, program and matrix, points both
     * attributes into the shared buffer with a 16-byte stride (four floats), and binds canvas and
     * circuit to units 0 and 1. Callers then set their own uniforms and call drawTriangles.
     */
    private void drawQuad(ShaderProgram shader) {
        getGlContext().setViewport(viewWidth, viewHeight);

        getGlContext().useProgram(shader);

        GLES20.glUniformMatrix4fv(shader.getUniformLocation("matrix"), 1, false, projectionMatrix, 0);

        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(shader.getAttributeLocation("position"), 2, GLES20.GL_FLOAT,
                false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(shader.getAttributeLocation("position"));

        ((Buffer) vertexBuffer).position(2);
        GLES20.glVertexAttribPointer(shader.getAttributeLocation("flippedTextureCoordinates"), 2,
                GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(shader.getAttributeLocation("flippedTextureCoordinates"));

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, canvasTexture);
        GLES20.glUniform1i(shader.getUniformLocation("canvasUnit"), 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, circuitTexture);
        GLES20.glUniform1i(shader.getUniformLocation("circuitUnit"), 1);
    }

    private void drawAppear() {
        drawQuad(getAppearProgram());

        GLES20.glUniform1f(getAppearProgram().getUniformLocation("progress"), progress);
        // Converts 0–255 channels to the 0–1 range GL expects; for example, a red of 255 becomes
        // 1.0.
        float r = Color.red(backgroundColor) / 255f;
        float g = Color.green(backgroundColor) / 255f;
        float b = Color.blue(backgroundColor) / 255f;
        GLES20.glUniform4f(getAppearProgram().getUniformLocation("bgColor"), r, g, b, 1f);
        drawTriangles();
    }

    private void drawFill() {
        drawQuad(getFillProgram());

        // onFill already stored 1 - y/width, so this sends y/width. For a tap at y=300 on a
        // 1000-wide bitmap, 0.7 is stored and 0.3 is sent.
        GLES20.glUniform2f(getFillProgram().getUniformLocation("maskTranslation"),
                maskCenter.x,
                1f - maskCenter.y /* Bitmaps are flipped */);

        // The radius grows linearly with progress and the shader gets its reciprocal. With
        // maskRadius 0.8 and progress 0.5, r is 0.4 and the scale is 2.5. At progress 0, r is 0,
        // so the fixed scale is used instead.
        float r = maskRadius * progress;
        float scale;
        if (FloatComparator.INSTANCE.isEqual(r, 0)) {
            scale = 1600; // Avoids division by zero
        } else {
            scale = 1f / r;
        }

        GLES20.glUniform1f(getFillProgram().getUniformLocation("maskScale"), scale);

        // Units 2 and 3 are used because drawQuad already took 0 and 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newCanvasTexture);
        GLES20.glUniform1i(getFillProgram().getUniformLocation("newCanvasUnit"), 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(getFillProgram().getUniformLocation("maskUnit"), 3);

        drawTriangles();
    }

    private void drawBase() {
        drawQuad(getBaseProgram());
        drawTriangles();
    }

    /**
     * Binds the pending canvas and circuit next to the current pair so the shader can blend
     * between them by progress.
     */
    private void drawSwitch() {
        drawQuad(getSwitchProgram());

        GLES20.glUniform1f(getSwitchProgram().getUniformLocation("progress"), progress);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newCanvasTexture);
        GLES20.glUniform1i(getSwitchProgram().getUniformLocation("newCanvasUnit"), 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, newCircuitTexture);
        GLES20.glUniform1i(getSwitchProgram().getUniformLocation("newCircuitUnit"), 3);

        drawTriangles();
    }

    /**
     * Six vertices form the two triangles written by buildVertices.
     */
    private void drawTriangles() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }

    /**
     * Created on first use, when a GL context is needed. All four programs share the same vertex
     * shader.
     */
    private ShaderProgram getBaseProgram() {
        if (baseProgram == null) {
            baseProgram = ShaderProgram.create(
                    new ShaderSource(coloringView.getContext(), R.raw.night_vertex),
                    new ShaderSource(coloringView.getContext(), R.raw.night_fragment));
        }
        return baseProgram;
    }

    /**
     * Uploads with linear filtering and edges clamped on both axes.
     */
    private int loadFlippedTexture(Bitmap bitmap) {
        return TextureLoader.instance.createTexture2DFromBitmap(
                GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE,
                bitmap, false);
    }

    /**
     * Builds quad vertices with texture coordinates.
     */
    private void buildVertices() {
        // 96 bytes holds 6 vertices × 4 floats × 4 bytes, which matches the 24-entry array below.
        vertexBuffer = ByteBuffer.allocateDirect(96)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) vertexBuffer).rewind();

        final float[] vertices = new float[2 * 6 * 2];
        int i = 0;

        // Triangle one runs bottom-left, bottom-right, top-right, and triangle two runs
        // bottom-left, top-right, top-left. Under the projection, y=viewHeight is the bottom edge,
        // and it gets v=1.
        vertices[i++] = 0f;
        vertices[i++] = viewHeight;
        vertices[i++] = 0f;
        vertices[i++] = 1f;

        vertices[i++] = viewWidth;
        vertices[i++] = viewHeight;
        vertices[i++] = 1f;
        vertices[i++] = 1f;

        vertices[i++] = viewWidth;
        vertices[i++] = 0;
        vertices[i++] = 1f;
        vertices[i++] = 0f;


        vertices[i++] = 0f;
        vertices[i++] = viewHeight;
        vertices[i++] = 0f;
        vertices[i++] = 1f;

        vertices[i++] = viewWidth;
        vertices[i++] = 0;
        vertices[i++] = 1f;
        vertices[i++] = 0f;

        vertices[i++] = 0;
        vertices[i++] = 0f;
        vertices[i++] = 0f;
        vertices[i++] = 0f;

        // Leaves the position at 24; drawQuad sets the position again before each use.
        vertexBuffer.put(vertices);
    }

    /**
     * Pulls channels with shifts, the same as Color.red and its siblings; for 0xFF112233, r is
     * 0x11/255.
     */
    protected void clearColorBufferBackground() {
        final float r = ((backgroundColor >> 16) & 0xFF) / 255f;
        final float g = ((backgroundColor >> 8) & 0xFF) / 255f;
        final float b = (backgroundColor & 0xFF) / 255f;
        GLES20.glClearColor(r, g, b, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); // Clearing the color buffer
    }

    /**
     * @return appear shader program
     */
    public ShaderProgram getAppearProgram() {
        if (appearProgram == null) {
            appearProgram = ShaderProgram.create(
                    new ShaderSource(coloringView.getContext(), R.raw.night_vertex),
                    new ShaderSource(coloringView.getContext(), R.raw.night_appear_fragment));
        }
        return appearProgram;
    }

    /**
     * @return Gets switch shader program
     */
    public ShaderProgram getSwitchProgram() {
        if (switchProgram == null) {
            switchProgram = ShaderProgram.create(
                    new ShaderSource(coloringView.getContext(), R.raw.night_vertex),
                    new ShaderSource(coloringView.getContext(), R.raw.night_switch_fragment));
        }
        return switchProgram;
    }

    /**
     * @return fill shader program
     */
    @Override
    public ShaderProgram getFillProgram() {
        if (fillProgram == null) {
            fillProgram = ShaderProgram.create(
                    new ShaderSource(coloringView.getContext(), R.raw.night_vertex),
                    new ShaderSource(coloringView.getContext(), R.raw.night_fill_fragment));
        }
        return fillProgram;
    }

    /**
     * State 0, and any value outside 1–4, only clears to the background color. Throwables are
     * logged rather than thrown, so a failed frame doesn't escape the render callback.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        try {
            switch (state) {
                case 1:
                    drawBase();
                    break;
                case 2:
                    drawAppear();
                    break;
                case 3:
                    drawFill();
                    break;
                case 4:
                    drawSwitch();
                    break;
                default:
                    clearColorBufferBackground();
                    break;
            }

            // Runs after the chosen draw path, so a GL error raised while drawing is caught by the
            // handler below.
            FloatBufferUtils.checkError();
        } catch (Throwable t) {
            timber.log.Timber.e(t);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        super.onSurfaceChanged(unused, width, height);
        viewWidth = width;
        viewHeight = height;
        // The bottom is viewHeight and the top is 0, so y is measured downward in pixels like view
        // coordinates. Vertices are built from these sizes in loadImage and rebuilt here once built.
        Matrix.orthoM(projectionMatrix, 0, 0f, viewWidth, viewHeight, 0f, -1f, 1f);
        if (vertexBuffer != null) {
            buildVertices();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        super.onSurfaceCreated(gl10, eglConfig);
    }

    /**
     * The base class sees every command first. Each known type is cast to its command class, and
     * unknown types such as 4011 fall through with no effect here.
     */
    @Override
    protected void processCommand(RenderCommand command) {
        super.processCommand(command);
        switch (command.getCommandType()) {
            case 4005:
                loadImage((PrimaryImageOperation) command);
                break;
            case 4006:
                onAnimationProgress((AnimationProgressCommand) command);
                break;
            case 4007:
                onHide((HideCommand) command);
                break;
            case 4002:
                onFill((FillCommand) command);
                break;
            case 4003:
                onFillProgress((FadeInProgressCommand) command);
                break;
            case 4004:
                onCommit((CommitCommand) command);
                break;
            case 4008:
                onSwitch((SecondaryImageOperation) command);
                break;
            case 4009:
                onSwitchProgress((FadeOutProgressCommand) command);
                break;
            case 4010:
                onSwitchDone((FadeOutCommand) command);
                break;
        }
    }

    @Override
    protected void requestRender() {
        coloringView.requestRender();
    }

    /**
     * Accepted only while idle or showing an image. It replaces all circuit and canvas textures,
     * and the callback fires only when a circuit bitmap was actually loaded.
     */
    private void loadImage(PrimaryImageOperation command) {
        if (state != 1 && state != 0) return;
        state = 2;

        deleteTexture(circuitTexture);
        deleteTexture(canvasTexture);
        deleteTexture(newCanvasTexture);
        deleteTexture(newCircuitTexture);

        sourceBitmap = bitmapLoader.loadCircuit(command.getImage(), performanceChecker.getImageSize());
        if (sourceBitmap != null) {
            // Matches the circuit's size so the same pixel coordinates index the boundary and the
            // painted bitmap.
            fillBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            fillRegions(fillBitmap, sourceBitmap, command.getInitialOperations());

            circuitTexture = loadFlippedTexture(sourceBitmap);
            canvasTexture = loadFlippedTexture(fillBitmap);

            // The appear animation starts at 0. The quad is built from the current view size, and
            // onSurfaceChanged rebuilds it later.
            progress = 0;
            buildVertices();

            command.getCallback().onCommandFinished();
        }
    }

    /**
     * Progress is taken only during the appear animation.
     */
    private void onAnimationProgress(AnimationProgressCommand command) {
        if (state != 2) return;
        progress = command.getProgress();
    }

    /**
     * Ends the appear animation; later frames use drawBase.
     */
    private void onHide(HideCommand command) {
        if (state != 2) return;
        state = 1;
    }

    /**
     * Accepted only in state 1. It fills fillBitmap within the boundary of sourceBitmap starting
     * at the tap, and updatedRect receives the bounds of the filled region. canvasTexture still
     * shows the old colors, and newCanvasTexture shows the result until onCommit.
     */
    private void onFill(FillCommand command) {
        if (state != 1) return;
        state = 3;
        progress = 0f;

        final Point point = command.getPoint();
        final Rect updatedRect = new Rect();

        floodFiller.fillRegion(
                sourceBitmap,
                fillBitmap,
                point.x, point.y,
                command.getColor(),
                229,
                false,
                updatedRect
        );

        deleteTexture(newCanvasTexture);
        newCanvasTexture = loadFlippedTexture(fillBitmap);

        // The mask is decoded and uploaded only once; its bitmap is recycled as soon as the
        // texture exists.
        if (maskTexture <= 0) {
            final Bitmap mask = BitmapFactory.decodeResource(coloringView.getResources(), R.drawable.fill_mask);
            maskTexture = loadFlippedTexture(mask);
            mask.recycle();
        }

        // Both coordinates are divided by the width, the same unit as maskRadius. A tap at (250,
        // 400) on a 1000-wide bitmap gives x 0.25 and y 1 - 0.4 = 0.6.
        maskCenter = new PointF(point.x, point.y);
        maskCenter.x /= fillBitmap.getWidth();
        maskCenter.y = 1f - maskCenter.y / fillBitmap.getWidth(); // Bitmaps are flipped
        maskRadius = ((float) computeMaskRadius(updatedRect, point)) / fillBitmap.getWidth();

        // The width and the changed bounds are handed back on the command before the callback
        // fires.
        command.setBitmapWidth(fillBitmap.getWidth());
        command.setUpdatedRect(updatedRect);
        command.getCallback().onCommandFinished();
    }

    private void onFillProgress(FadeInProgressCommand command) {
        if (state != 3) return;
        progress = command.getProgress();
    }

    /**
     * Only a finished fill reaches here. The pending canvas becomes current and the old one is
     * deleted, so only one canvas texture remains.
     */
    private void onCommit(CommitCommand command) {
        if (state != 3) return;
        state = 1;
        if (newCanvasTexture != 0) {
            deleteTexture(canvasTexture);
            canvasTexture = newCanvasTexture;
            newCanvasTexture = 0;
        }
    }

    /**
     * Accepted only in state 1. The old circuit bitmap is recycled, while its texture stays bound
     * as the current circuit for the cross-fade.
     */
    private void onSwitch(SecondaryImageOperation command) {
        if (state != 1) return;
        state = 4;
        progress = 0f;

        sourceBitmap.recycle();
        // fillBitmap is reused, so this relies on the new circuit having the same size, since both
        // are loaded with performanceChecker.getImageSize().
        sourceBitmap = bitmapLoader.loadCircuit(command.getImage(), performanceChecker.getImageSize());
        // Reuses fillBitmap: it is erased and repainted with the new image's stored regions.
        fillRegions(fillBitmap, sourceBitmap, command.getInitialOperations());

        newCircuitTexture = loadFlippedTexture(sourceBitmap);
        newCanvasTexture = loadFlippedTexture(fillBitmap);

        command.getCallback().onCommandFinished();
    }

    private void onSwitchProgress(FadeOutProgressCommand command) {
        if (state != 4) return;
        progress = command.getProgress();
    }

    /**
     * Ends the cross-fade by deleting the old pair and promoting both pending textures, so each
     * role holds exactly one texture again.
     */
    private void onSwitchDone(FadeOutCommand command) {
        if (state != 4) return;
        state = 1;
        deleteTexture(canvasTexture);
        deleteTexture(circuitTexture);
        canvasTexture = newCanvasTexture;
        circuitTexture = newCircuitTexture;
        newCanvasTexture = 0;
        newCircuitTexture = 0;
    }

    /**
     * Resets destination to the base fill color, then replays each region as a flood fill bounded
     * by mask. A null list leaves only the base color, and each region's changed bounds are
     * discarded.
     */
    private void fillRegions(Bitmap destination, Bitmap mask, List<ColorRegion> regions) {
        destination.eraseColor(fillBackgroundColor);
        if (regions == null) return;
        for (ColorRegion colorRegion : regions) {
            floodFiller.fillRegion(
                    mask,
                    destination,
                    colorRegion.getX(),
                    colorRegion.getY(),
                    colorRegion.getColor(),
                    229,
                    false,
                    new Rect()
            );
        }
    }

    /**
     * Computes the fill mask radius
     *
     * @param updatedRegion filled region bounds
     * @param point          filled point
     * @return radius in pixels
     */
    private int computeMaskRadius(Rect updatedRegion, Point point) {
        // Measures the distance from the tap to each edge of the filled bounds and multiplies the
        // largest by 4. For a tap at (100, 100) in (40, 80, 300, 150), the distances are 60, 200,
        // 20 and 50, so the result is 200 × 4 = 800.
        final int left = point.x - updatedRegion.left;
        final int right = updatedRegion.right - point.x;
        final int top = point.y - updatedRegion.top;
        final int bottom = updatedRegion.bottom - point.y;
        final int maxHorizontal = Math.max(left, right);
        final int maxVertical = Math.max(top, bottom);
        final int max = Math.max(maxHorizontal, maxVertical);
        final int desiredSpeed = 4;
        return max * desiredSpeed;
    }
}
