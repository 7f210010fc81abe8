/*
 * Does the GL-side work for the photo edit view. On the first init command it builds a square main
 * framebuffer and fills it from a snapshot or from raw image parameters; the inherited drawing
 * code then works on that framebuffer. Snapshots are read back by queuing a GetSnapshotTask on the
 * view and waiting for it. hasTexture marks that initialization has happened, and the snapshot
 * task also checks it before reading the framebuffer.
 */
package com.brivirel.coloring_book.photoimport.edit;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.brivirel.coloring_book.edit.coloring_tools.models.DrawingTool;
import com.brivirel.coloring_book.edit.drawing.task.GetSnapshotTask;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.RenderCommand;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.photoimport.BaseImportRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PhotoEditRenderer extends BaseImportRenderer {

    PhotoEditRenderer(PhotoEditView glView, DrawingTool[] colorDrawingTools) {
        super(glView, colorDrawingTools);
    }

    @Override
    protected void processCommand(RenderCommand command) {
        // The base class handles every command first. Only type 1 is also cast to ViewInitCommand
        // here, so any command of that type must be one.
        super.processCommand(command);
        // command type 1 is the initialization command
        if(command.getCommandType() == 1){
            applyInitCommand((ViewInitCommand)command);
        }
    }
    private void applyInitCommand(ViewInitCommand command){
        // Runs once: any later init command is ignored while hasTexture is set.
        if(!hasTexture) {
            viewportWidth = command.getWidth();
            viewportHeight = command.getHeight();
            int[] values = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, values, 0);
            // Clamp example: a 4096 by 4096 request on a device whose GL_MAX_TEXTURE_SIZE is 2048
            // gives a 2048 by 2048 viewport.
            viewportWidth = Math.min(viewportWidth, values[0]);
            viewportHeight = Math.min(viewportHeight, values[0]);
            Snapshot initialSnapshot = command.getSnapshot();
            Snapshot fallbackSnapshot = command.getFallbackSnapshot();
            RenderParams renderParams = command.getRenderParams();
            // If no source is present, nothing is drawn, yet the default framebuffer is still
            // bound, base drawing is initialized and hasTexture is set.
            if (initialSnapshot != null) {
                drawSnapshot(initialSnapshot);
            } else if (fallbackSnapshot != null) {
                drawSnapshot(fallbackSnapshot);
            } else if (renderParams != null) {
                drawRenderParams(renderParams);
            }
            getGlContext().bindDefaultFramebuffer();
            initBaseDrawing();

            hasTexture = true;
        }
    }
    private void drawRenderParams(RenderParams params) {
        // The framebuffer is square on the longer side; for example, 2048 by 1536 gives 2048 by
        // 2048.
        final int size = Math.max(viewportWidth,viewportHeight);
        createFramebuffer(size, size);
        int textureId = createTexture(params.getBuffer(), params.getImageWidth(),
                params.getImageHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        float[] projectionMatrix = new float[16];
        float[] modelMatrix = new float[16];
        float[] combinedMatrix = new float[16];
        // Orthographic projection in view pixels with y growing downward: the top edge is 0 and
        // the bottom edge is viewHeight.
        Matrix.orthoM(projectionMatrix, 0, 0, params.getViewWidth(), params.getViewHeight(), 0, -1, 1);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, params.getScale(), params.getScale(), 1);
        // The offset is divided by scale because translateM acts after scaleM, inside the scaled
        // space. Scale 2 with offsetX 100 translates by 50 scaled units, which is 100 view pixels.
        Matrix.translateM(modelMatrix, 0, params.getOffsetX() / params.getScale(),
                params.getOffsetY() / params.getScale(), 0);
        Matrix.multiplyMM(combinedMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        final Rect rect = new Rect(0, 0, params.getViewWidth(), params.getViewHeight());


        // Premultiplied-alpha blending over the white clear, so transparent image areas end up
        // white.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        getGlContext().setViewport(mainFramebuffer.getWidth(), mainFramebuffer.getHeight());
        getGlContext().bindFramebuffer(mainFramebuffer);
        clearColorBufferWhite();
        drawTextureToRect(textureId, textureProgram, null, combinedMatrix, rect);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The pixels now live in mainFramebuffer, so the temporary texture is freed.
        deleteTexture(textureId);
    }

    private void drawSnapshot(Snapshot snapshot) {
        final int size = Math.max(viewportWidth,viewportHeight);
        createFramebuffer(size, size);
        int textureId = createTexture(snapshot.getBuffer(), snapshot.getWidth(), snapshot.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        float[] projectionMatrix = new float[16];
        // Unlike drawRenderParams, there is no model transform: the snapshot is stretched over the
        // whole size by size framebuffer, whatever its own dimensions.
        Matrix.orthoM(projectionMatrix, 0, 0, size, size, 0, -1, 1);
        Rect rect = new Rect(0, 0, size, size);

        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        getGlContext().setViewport(mainFramebuffer.getWidth(), mainFramebuffer.getHeight());
        getGlContext().bindFramebuffer(mainFramebuffer);
        clearColorBufferWhite();
        drawTextureToRect(textureId, textureProgram, null, projectionMatrix, rect);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        deleteTexture(textureId);
    }

    private int createTexture(ByteBuffer buffer, int width, int height) {
        // Rewinds the caller's buffer to position 0 before the upload; the cast to Buffer calls
        // Buffer.position, which returns a Buffer. The texture uses linear filtering and edge
        // clamping.
        return TextureLoader.INSTANCE.createTexture2DFromBuffer(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE, width, height, ((Buffer) buffer).position(0));
    }

    public Snapshot getSnapshot() {
        // hasTexture and mainFramebuffer are passed as suppliers, so the task reads their values
        // when it runs from the view's queue, not when it is created.
        GetSnapshotTask getSnapshotTask = new GetSnapshotTask(getGlContext(), () -> hasTexture, () -> mainFramebuffer, this::flushCommands);
        getView().queueEvent(getSnapshotTask);
        // Waits in await for the queued task before reading its snapshot.
        getSnapshotTask.await();
        return getSnapshotTask.getSnapshot();
    }
    void requestSnapshot(SnapshotCallback callback) {
        // Synchronous: the callback runs on the calling thread before this returns, and it is
        // skipped when the snapshot is null.
        Snapshot snapshot = getSnapshot();
        if (snapshot != null) callback.onSnapshot(snapshot);
    }

    public interface SnapshotCallback {
        void onSnapshot(Snapshot snapshot);
    }

}
