/*
 * Draws one input texture through a shader program into a render target as a full-screen quad, and
 * is the base class of the filters in this package. initialize stores the GL state cache and size
 * and builds the vertex buffer; render then runs queued tasks such as uniform updates and draws.
 * Subclasses either create their program in initialize or let render fall back to the default
 * shader pair on first use.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.opengl.GLES20;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.gl.ShaderProgram;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.mandala.coloring.book.R;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class BaseFilter {
    /**
     * Six vertices forming two triangles that cover clip space from -1 to 1; each row is x, y
     * followed by texture u, v in 0 to 1, so the stride is four floats.
     */
    private static float vertexData[] = {
            -1, -1, 0, 0,
            1, -1, 1, 0,
            1, 1, 1, 1,
            -1, -1, 0, 0,
            1, 1, 1, 1,
            -1, 1, 0, 1,
    };

    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * When true, renderTexture draws nothing and render never makes a default program; composite
     * subclasses pass true and draw through their children.
     */
    private boolean enabled;
    private ShaderProgram program;
    private FloatBuffer vertexBuffer;
    private GlStateCache glContext;
    private int width;
    private int height;

    public BaseFilter(boolean enabled) {
        this.enabled = enabled;
    }

    public BaseFilter() {
        this(false);
    }

    public static ShaderSource defaultFragmentShader() {
        return new ShaderSource(App.getAppContext(), R.raw.default_filter_fragment_shader);
    }

    public static ShaderSource defaultVertexShader() {
        return new ShaderSource(App.getAppContext(), R.raw.default_filter_vertex_shader);
    }

    public void initialize(GlStateCache glContext, int width, int height) {
        this.glContext = glContext;
        this.width = width;
        this.height = height;
        // Direct, native-order buffer because GL reads client vertex arrays from native memory;
        // put leaves the position at the end, which renderTexture rewinds.
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexData);
    }

    protected void renderTexture(RenderTarget buf, int textureId) {
        // Skips the draw when there is no program yet or the built-in drawing is turned off.
        if (program != null && !enabled) {
            glContext.useProgram(program);
            onBeforeDraw();
            glContext.bindFramebuffer(buf);
            glContext.setViewport(buf.getWidth(), buf.getHeight());
            // The target is cleared to opaque white before each draw, so whatever it held is
            // replaced.
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // The input goes on texture unit 2, and the sampler uniform is pointed at that same
            // unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(program.getUniformLocation("inputImageTexture"), 2);

            ((Buffer) vertexBuffer).rewind();
            // Position reads the first two floats of each 16-byte vertex; the rewind above is
            // needed because put and the previous draw moved the buffer position.
            GLES20.glVertexAttribPointer(program.getAttributeLocation("position"), 2, GLES20.GL_FLOAT, false, 4 * Float.BYTES, vertexBuffer);
            GLES20.glEnableVertexAttribArray(program.getAttributeLocation("position"));
            ((Buffer) vertexBuffer).position(2);
            // Starting two floats in, the same buffer and stride yield the texture coordinates.
            GLES20.glVertexAttribPointer(program.getAttributeLocation("inputTextureCoordinate"), 2, GLES20.GL_FLOAT, false, 4 * Float.BYTES, vertexBuffer);
            GLES20.glEnableVertexAttribArray(program.getAttributeLocation("inputTextureCoordinate"));

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        }
    }

    /**
     * Hook run after the program is made current and before the target is bound, where subclasses
     * can set extra uniforms or textures.
     */
    protected void onBeforeDraw() {
    }

    public int getHeight() {
        return height;
    }

    public ShaderProgram getProgram() {
        return program;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Drains the queue in insertion order while holding its lock, so tasks added through runOnDraw
     * run on the next render before drawing.
     */
    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    /**
     * @param vertexShaderCode Shader source
     * @param fragmentShader   Shader source
     */
    protected void createProgram(ShaderSource vertexShaderCode, ShaderSource fragmentShader) {
        program = ShaderProgram.create(vertexShaderCode, fragmentShader);
    }

    public void release() {
        if (program != null) {
            program.delete();
        }
    }

    /**
     * Order matters: the default program is made first if none exists, then queued tasks apply
     * their uniforms, then the draw uses them in this same frame.
     */
    public void render(RenderTarget buf, final int textureId) {
        if (!enabled && program == null) {
            createProgram(defaultVertexShader(), defaultFragmentShader());
        }
        runPendingTasks();
        renderTexture(buf, textureId);
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(runnable);
        }
    }

    public GlStateCache getGlContext() {
        return glContext;
    }

    /**
     * The uniform is queued rather than set now, and applied on the next render after making this
     * program current, since glUniform only affects the program in use; the program field is read
     * when the task runs.
     */
    protected void setUniformFloat(String uniformName, float value) {
        runOnDraw(() -> {
            glContext.useProgram(program);
            GLES20.glUniform1f(program.getUniformLocation(uniformName), value);
        });
    }
}
