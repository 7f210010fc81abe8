/*
 * processCommand first lets the base drawer handle each command and then dispatches line, end of
 * line, history, mask, mode and texture-unit commands. processLine stamps quads into the tools or
 * main framebuffer and grows strokeBounds. processEndLine composes the stroke, reads the old
 * pixels inside those bounds from historyFramebuffer and only then refreshes that copy, so between
 * strokes the copy matches the main layer. processApplyHistory writes a revision back and
 * refreshes the copy the same way. Subclasses supply the main framebuffer, the drawing area and
 * the coordinate mapping; until initBaseDrawing runs, lines and stroke ends are dropped.
 */
package com.brivirel.coloring_book.gl;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool;
import com.brivirel.coloring_book.edit.drawing.command.ApplyHistoryCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeDrawingModeCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeSegmentMaskCommand;
import com.brivirel.coloring_book.edit.drawing.command.EndLineCommand;
import com.brivirel.coloring_book.edit.drawing.command.LineCommand;
import com.brivirel.coloring_book.edit.drawing.view.HistoryData;
import com.brivirel.mandala.coloring.book.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Renderer of a DrawingSurfaceView: draws the drawing tools' strokes. A stroke goes to the
 * tools framebuffer (shown over the image with the tool's transparency while it is drawn); at its
 * end it is blended into the main framebuffer (the eraser clears it instead), clipped by the
 * segment mask in single segment mode, and the pixels it covered before are handed to the view's
 * history callback. historyFramebuffer keeps the main framebuffer as it was before the stroke.
 */
public abstract class BaseGlRenderer extends BaseDrawer {

    /**
     * Command type codes matched in processCommand alongside LineCommand.CMD_LINE.
     */
    public static final int CMD_END_LINE = 1003;
    public static final int CMD_APPLY_HISTORY = 1004;
    public static final int CMD_SEGMENT_MASK = 1005;
    public static final int CMD_DRAWING_MODE = 1006;
    public static final int CMD_TEXTURE_UNITS = 1007;

    /** Texture units 0 to 9 are bound by the main program. */
    private static final int NEEDED_TEXTURE_UNITS = 10;
    /**
     * The tool id treated as the eraser: it ignores its transparency, stamps white, and clears the
     * layer when its stroke ends.
     */
    private static final int ERASER_TOOL_ID = 0;

    /**
     * Each output pixel is the stroke texel times u_Alpha times the mask's alpha at the same
     * coordinate, so masked-out pixels add nothing and the tool's transparency is applied once, at
     * composition.
     */
    private static final String COMPOSE_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D u_TextureUnit;\nuniform sampler2D u_MaskUnit;\nuniform float u_Alpha;\n"
            + "varying vec2 v_TextureCoordinates;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates) * u_Alpha"
            + " * texture2D(u_MaskUnit, v_TextureCoordinates).a;\n}\n";

    private final DrawingSurfaceView view;
    private final DrawingTool[] drawingTools;

    protected ShaderProgram textureProgram;
    private ShaderProgram composeProgram;
    protected RenderTarget historyFramebuffer;
    protected RenderTarget drawingToolsFramebuffer;
    protected boolean isDrawingToolsFboActive;
    /** The transparency of the stroke being drawn. */
    protected float alpha;
    protected boolean isNeedToUseBottomTexture;

    private FloatBuffer paintBuffer;
    private FloatBuffer maskVertices;
    /**
     * Maps framebuffer pixels with y = 0 at the top edge; set in initBaseDrawing.
     */
    private final float[] fboMatrix = new float[16];
    private int maxTextureImageUnits;
    private boolean isSingleSegmentModeOn;
    /**
     * -1 means no texture; a segment mask is used only while its id is positive.
     */
    private int segmentMaskTextureId = -1;
    private int emptyMaskTextureId = -1;
    /**
     * The union of all stamp rectangles in the stroke in progress, in framebuffer pixels; null
     * between strokes.
     */
    private Rect strokeBounds;
    private int strokeToolId;

    public BaseGlRenderer(DrawingSurfaceView view, DrawingTool[] drawingTools) {
        super(view.getContext());
        this.view = view;
        this.drawingTools = drawingTools;
    }

    public DrawingSurfaceView getView() {
        return view;
    }

    /** The framebuffer that holds the drawing layer. */
    protected abstract RenderTarget getMainFramebuffer();

    /** Where the image lies in the view, in view pixels. */
    protected abstract Rect getDrawingArea();

    /** View coordinates to framebuffer coordinates. */
    protected abstract void unscalePoint(PointF point);

    /** Whether strokes go through the tools framebuffer before they reach the main one. */
    protected abstract boolean isDrawingFboSupported();

    @Override
    protected void requestRender() {
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Read again at each surface creation, since every new context can report its own limit.
        int[] units = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, units, 0);
        maxTextureImageUnits = units[0];
        // Reset without deleting, because ids from an earlier context no longer name textures;
        // initBaseDrawing creates a new one.
        emptyMaskTextureId = -1;
        textureProgram = ShaderProgram.fromResources(context, R.raw.texture_vertex_shader, R.raw.texture_fragment_shader);
        composeProgram = ShaderProgram.fromSource(ShaderSource.readRawTextWithPrefix(context, R.raw.texture_vertex_shader, ""), COMPOSE_FRAGMENT);
        // Blending stays enabled; each drawing step sets the blend function it needs.
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    protected boolean isEnoughTextureImageUnits() {
        // For example, a device that reports 8 units gives false, and one that reports 16 gives
        // true.
        return maxTextureImageUnits >= NEEDED_TEXTURE_UNITS;
    }

    /** A buffer for one textured quad: six vertices of x, y, s, t. */
    protected FloatBuffer getPaintBuffer() {
        if (paintBuffer == null) {
            // Allocated once and rewound by each user, so quads are written one at a time into the
            // same memory.
            paintBuffer = ByteBuffer.allocateDirect(RECT_BUFFER_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        return paintBuffer;
    }

    /** Framebuffer pixels per view pixel of the drawing area. */
    protected float getFboScale() {
        Rect area = getDrawingArea();
        RenderTarget main = getMainFramebuffer();
        // Falls back to 1 before layout or before the main framebuffer exists, avoiding a division
        // by zero. A 2048-pixel framebuffer shown 1024 pixels wide gives 2.
        if (area == null || main == null || area.width() == 0) return 1f;
        return (float) main.getWidth() / area.width();
    }

    protected void clearColorBufferTransparent() {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    protected void clearColorBufferWhite() {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    /** Creates the history and tools framebuffers at the main framebuffer's size. */
    protected void initBaseDrawing() {
        RenderTarget main = getMainFramebuffer();
        // Recreating on every call keeps both buffers at the main framebuffer's current size; the
        // old ones are deleted first.
        if (historyFramebuffer != null) historyFramebuffer.delete();
        if (drawingToolsFramebuffer != null) drawingToolsFramebuffer.delete();
        historyFramebuffer = RenderTarget.builder(getGlContext()).setWidth(main.getWidth()).setHeight(main.getHeight()).build();
        drawingToolsFramebuffer = RenderTarget.builder(getGlContext()).setWidth(main.getWidth()).setHeight(main.getHeight()).build();
        // The tools buffer starts transparent, so the first stroke composes only itself; the
        // history starts as a copy of the main layer.
        getGlContext().bindFramebuffer(drawingToolsFramebuffer);
        clearColorBufferTransparent();
        copyFramebuffer(main, historyFramebuffer);
        // The arguments are left 0, right width, bottom height, top 0, so y grows downward, as in
        // the points that strokes arrive with.
        Matrix.orthoM(fboMatrix, 0, 0f, main.getWidth(), main.getHeight(), 0f, -1f, 1f);
        deleteTexture(emptyMaskTextureId);
        // With no segment mask, this 1x1 opaque mask lets every pixel through.
        emptyMaskTextureId = createMaskTexture(null);
    }

    /** Mask texture coordinates for the main program's quad: the image, top row first. */
    protected FloatBuffer getDrawingMaskVerticesBuffer() {
        if (maskVertices == null) {
            maskVertices = FloatBufferUtils.update(null, new float[]{0f, 1f, 1f, 1f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 0f});
        }
        return maskVertices;
    }

    /** Binds the segment mask (or a mask that lets everything through) for the program's shader. */
    protected void attachDrawingMask(ShaderProgram program, FloatBuffer vertices, int textureUnit, int unitIndex) {
        // Rewound because the buffer is shared; a stride of 8 bytes means two floats per vertex.
        vertices.position(0);
        GLES20.glVertexAttribPointer(program.getAttributeLocation("drawingMaskCoordinates"), 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(program.getAttributeLocation("drawingMaskCoordinates"));
        GLES20.glActiveTexture(textureUnit);
        // The segment mask is used only in single segment mode and only once a mask texture
        // exists; otherwise the opaque 1x1 mask.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, isSingleSegmentModeOn && segmentMaskTextureId > 0 ? segmentMaskTextureId : emptyMaskTextureId);
        GLES20.glUniform1i(program.getUniformLocation("drawingMaskUnit"), unitIndex);
    }

    /** Binds the drawing layer as it was before the stroke, for tools that paint over it. */
    protected void attachBottomTextureForDrawing(ShaderProgram program, boolean use, int textureUnit, int unitIndex) {
        // The flag uniform is set in both cases; the texture is bound only when it is asked for
        // and a history copy exists.
        GLES20.glUniform1f(program.getUniformLocation("isBottomTextureActive"), use ? 1f : 0f);
        if (use && historyFramebuffer != null) {
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, historyFramebuffer.getTextureId());
            GLES20.glUniform1i(program.getUniformLocation("bottomTextureUnit"), unitIndex);
        }
    }

    @Override
    protected void processCommand(RenderCommand cmd) {
        // The base drawer sees every command first; this switch has no default, so types it does
        // not list are left to the base.
        super.processCommand(cmd);
        switch (cmd.getCommandType()) {
            case LineCommand.CMD_LINE:
                processLine((LineCommand) cmd);
                break;
            case CMD_END_LINE:
                processEndLine((EndLineCommand) cmd);
                break;
            case CMD_APPLY_HISTORY:
                processApplyHistory((ApplyHistoryCommand) cmd);
                break;
            case CMD_SEGMENT_MASK:
                // The previous mask texture is freed before the new one replaces it.
                deleteTexture(segmentMaskTextureId);
                segmentMaskTextureId = createMaskTexture(((ChangeSegmentMaskCommand) cmd).getMask());
                break;
            case CMD_DRAWING_MODE:
                isSingleSegmentModeOn = ((ChangeDrawingModeCommand) cmd).isSingleSegmentModeOn();
                break;
            // Reports the limit read at surface creation through the command's callback.
            case CMD_TEXTURE_UNITS:
                ((com.brivirel.coloring_book.edit.drawing.command.TextureUnitCommand) cmd).getCallback()
                        .onTextureUnitCountReceived(maxTextureImageUnits, isEnoughTextureImageUnits());
                break;
        }
    }

    private DrawingTool findTool(int toolId) {
        for (DrawingTool tool : drawingTools) {
            if (tool.getToolId() == toolId) return tool;
        }
        // An unknown tool id falls back to the first tool in the array.
        return drawingTools[0];
    }

    /** Stamps squares of the tool's width along the segment, in the stroke's colour. */
    private void processLine(LineCommand cmd) {
        RenderTarget target = isDrawingFboSupported() ? drawingToolsFramebuffer : getMainFramebuffer();
        if (target == null || historyFramebuffer == null) return;
        DrawingTool tool = findTool(cmd.getToolId());
        float[] widths = tool.getWidthArray();
        // The size index is clamped into the width array: -1 picks the first width, and an index
        // past the end picks the last.
        float width = widths[Math.max(0, Math.min(widths.length - 1, cmd.getLineSizeIndex()))];
        PointF start = new PointF(cmd.getStart().x, cmd.getStart().y);
        PointF end = new PointF(cmd.getEnd().x, cmd.getEnd().y);
        // Both ends are mapped from view to framebuffer coordinates before the stamps are spaced.
        unscalePoint(start);
        unscalePoint(end);

        strokeToolId = cmd.getToolId();
        // The eraser drops the tool's transparency, and the multiplier scales both cases. Each
        // segment overwrites this field, so the last segment's value applies when the stroke is
        // composed.
        alpha = (tool.getToolId() == ERASER_TOOL_ID ? 1f : tool.getTransparency()) * cmd.getAlphaMultiplier();
        isDrawingToolsFboActive = isDrawingFboSupported();

        getGlContext().bindFramebuffer(target);
        getGlContext().setViewport(target.getWidth(), target.getHeight());
        // Source-over blending with premultiplied colour while stamping into the target.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Stamps are always opaque: the stroke colour's alpha byte is forced to ff, and the eraser
        // stamps white. Transparency is added at composition.
        int color = tool.getToolId() == ERASER_TOOL_ID ? 0xffffffff : cmd.getColor() | 0xff000000;
        float length = (float) Math.hypot(end.x - start.x, end.y - start.y);
        // Stamps are spaced a quarter of the width apart, but at least 1 pixel. A 40-pixel segment
        // with width 16 has spacing 4, so 10 steps and 11 stamps, both ends included. A
        // zero-length segment still takes one step and stamps the start point twice.
        int steps = Math.max(1, (int) (length / Math.max(1f, width / 4f)));
        float half = width / 2f;
        for (int i = 0; i <= steps; i++) {
            float x = start.x + (end.x - start.x) * i / steps;
            float y = start.y + (end.y - start.y) * i / steps;
            drawRect(new RectF(x - half, y - half, x + half, y + half), fboMatrix, color);
            // The near edge truncates toward zero and the far edge rounds up; the bounds are cut
            // to the framebuffer when the stroke ends.
            Rect stamp = new Rect((int) (x - half), (int) (y - half), (int) Math.ceil(x + half), (int) Math.ceil(y + half));
            if (strokeBounds == null) strokeBounds = stamp;
            else strokeBounds.union(stamp);
        }
    }

    /**
     * Blends the stroke into the main framebuffer and reports the pixels it covered before, so
     * the history can restore them.
     */
    private void processEndLine(EndLineCommand cmd) {
        RenderTarget main = getMainFramebuffer();
        // A stroke end without any stamped segment, or one that arrives before setup, only resets
        // the bounds.
        if (strokeBounds == null || main == null || historyFramebuffer == null) {
            strokeBounds = null;
            return;
        }
        if (isDrawingFboSupported()) {
            getGlContext().bindFramebuffer(main);
            getGlContext().setViewport(main.getWidth(), main.getHeight());
            // For the eraser, GL_ZERO with GL_ONE_MINUS_SRC_ALPHA leaves dst times (1 - a), so
            // where the stroke's alpha through the mask is 1 the layer becomes transparent. Other
            // tools are drawn over the layer.
            if (strokeToolId == ERASER_TOOL_ID) {
                GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            drawFullQuad(main, drawingToolsFramebuffer.getTextureId());
            // Restores the usual blend, then empties the tools buffer for the next stroke.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            getGlContext().bindFramebuffer(drawingToolsFramebuffer);
            clearColorBufferTransparent();
        }
        isDrawingToolsFboActive = false;

        // Copied so that clearing strokeBounds cannot touch the saved bounds; a stroke wholly
        // outside the framebuffer saves no revision.
        Rect bounds = new Rect(strokeBounds);
        strokeBounds = null;
        if (!bounds.intersect(0, 0, main.getWidth(), main.getHeight())) return;

        HistoryData data = new HistoryData();
        data.setBounds(bounds);
        data.setToolId(cmd.getToolId());
        // Reads from the history copy, which still holds the layer as it was before this stroke,
        // and only afterwards refreshes it to the new layer; in the reverse order the revision
        // would hold the stroke's own pixels.
        data.setBuffer(readPixels(bounds, historyFramebuffer));
        copyFramebuffer(main, historyFramebuffer);

        DrawingSurfaceView.HistoryListener listener = view.getHistoryCallback();
        // Without a callback the revision is dropped.
        if (listener != null) listener.saveRevision(data);
    }

    /**
     * Swaps the pixels in the revision's bounds: the framebuffer takes the revision's pixels and
     * the command returns the ones it held, so the same revision undoes and redoes.
     */
    private void processApplyHistory(ApplyHistoryCommand cmd) {
        // countDown runs on every path, including the early return and any exception, so whatever
        // waits on the command is not left blocked; in those cases no out data is set.
        try {
            HistoryData data = cmd.getHistoryData();
            RenderTarget main = getMainFramebuffer();
            if (data == null || data.getBuffer() == null || main == null) return;
            Rect bounds = data.getBounds();
            HistoryData out = new HistoryData();
            out.setBounds(new Rect(bounds));
            out.setToolId(data.getToolId());
            out.setColorIndex(data.getColorIndex());
            // The current pixels are read before they are overwritten and become the revision for
            // the opposite direction.
            out.setBuffer(readPixels(bounds, main));

            // Rewound because the buffer may already have been read.
            data.getBuffer().rewind();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, main.getTextureId());
            // RGBA rows are always multiples of 4 bytes, so an alignment of 4 adds no padding.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            // y is flipped because GL rows count from the bottom: bounds with bottom 300 in a
            // framebuffer 1000 high start at row 700.
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, bounds.left, main.getHeight() - bounds.bottom,
                    bounds.width(), bounds.height(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data.getBuffer());
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // The history copy follows the restored layer, so the next stroke's revision holds the
            // right old pixels.
            copyFramebuffer(main, historyFramebuffer);
            cmd.setOutHistoryData(out);
        } finally {
            cmd.countDown();
        }
    }

    /** Draws a framebuffer's texture over the whole of target, through the segment mask. */
    private void drawFullQuad(RenderTarget target, int texture) {
        FloatBuffer buffer = getPaintBuffer();
        buffer.rewind();
        float w = target.getWidth(), h = target.getHeight();
        // Two triangles of x, y, s, t covering the whole target, with t = 0 at y = h, the bottom
        // edge under fboMatrix.
        buffer.put(new float[]{0f, h, 0f, 0f, w, h, 1f, 0f, w, 0f, 1f, 1f, 0f, h, 0f, 0f, w, 0f, 1f, 1f, 0f, 0f, 0f, 1f});
        getGlContext().useProgram(composeProgram);
        GLES20.glUniform1f(composeProgram.getUniformLocation("u_Alpha"), alpha);
        // Texture unit 2 carries the mask, chosen by the same rule as in attachDrawingMask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, isSingleSegmentModeOn && segmentMaskTextureId > 0 ? segmentMaskTextureId : emptyMaskTextureId);
        GLES20.glUniform1i(composeProgram.getUniformLocation("u_MaskUnit"), 2);
        drawTexture(texture, buffer, composeProgram, fboMatrix);
    }

    private void copyFramebuffer(RenderTarget from, RenderTarget to) {
        getGlContext().bindFramebuffer(to);
        getGlContext().setViewport(to.getWidth(), to.getHeight());
        clearColorBufferTransparent();
        // GL_ONE with GL_ZERO replaces instead of blending, so the copy is exact, transparent
        // pixels included; the usual blend is restored afterwards.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
        FloatBuffer buffer = getPaintBuffer();
        buffer.rewind();
        float w = to.getWidth(), h = to.getHeight();
        buffer.put(new float[]{0f, h, 0f, 0f, w, h, 1f, 0f, w, 0f, 1f, 1f, 0f, h, 0f, 0f, w, 0f, 1f, 1f, 0f, 0f, 0f, 1f});
        drawTexture(from.getTextureId(), buffer, textureProgram, fboMatrix);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** A texture of the mask bitmap, or of one opaque pixel when there is none. */
    private int createMaskTexture(android.graphics.Bitmap mask) {
        android.graphics.Bitmap bitmap = mask != null ? mask : android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        // A new bitmap is transparent, so it is filled with opaque black; the compose shader reads
        // only the mask's alpha.
        if (mask == null) bitmap.eraseColor(0xff000000);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Linear filtering smooths a mask smaller than the framebuffer, and clamping keeps edge
        // texels from wrapping around.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }
}
