/*
 * Compiles a vertex and a fragment shader from text, links them into a GL program and looks up
 * uniform and attribute locations by name. Program creation or link failures are logged and leave
 * programId at 0 instead of throwing. Locations are fetched from GL once per name and cached.
 * delete frees the program and both shaders.
 */
package com.brivirel.coloring_book.gl;

import android.content.Context;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ShaderProgram {

    // Shader Ids
    private int vertexShaderId;
    private int fragmentShaderId;
    private int programId;
    private boolean linked;
    /**
     * One map serves both uniform and attribute lookups, keyed by name only. A name GL does not
     * find is cached as -1 like any other result.
     */
    private Map<String, Integer> locationCache = new HashMap<>();

    public static ShaderProgram fromSource(String vertexShaderSource, String fragmentShaderSource) {
        final ShaderSource vertexShaderSrc = new ShaderSource(vertexShaderSource);
        final ShaderSource fragmentShaderSrc = new ShaderSource(fragmentShaderSource);

        return ShaderProgram.create(vertexShaderSrc, fragmentShaderSrc);
    }

    /**
     * Resource text is read when create calls getText, not when the sources are constructed.
     */
    public static ShaderProgram fromResources(Context context, int vertexShaderResId, int fragmentShaderResId) {
        final ShaderSource vertexShaderSource = new ShaderSource(context, vertexShaderResId);
        final ShaderSource fragmentShaderSource = new ShaderSource(context, fragmentShaderResId);

        return ShaderProgram.create(vertexShaderSource, fragmentShaderSource);
    }

    public static ShaderProgram create(ShaderSource vertexShaderSource, ShaderSource fragmentShaderSource) {
        ShaderProgram sp = new ShaderProgram();
        sp.link(vertexShaderSource.getText(), fragmentShaderSource.getText());
        return sp;
    }

    /**
     * linked is set after the attempt whatever its outcome, so only the first call does any work.
     */
    public void link(String vertexShaderCode, String fragmentShaderCode) {
        if (!linked) {
            programId = linkProgram(vertexShaderCode, fragmentShaderCode);
            linked = true;
        }
    }

    /**
     * Each id is zeroed after deletion, so a second delete does nothing.
     */
    public void delete() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (vertexShaderId != 0) {
            GLES20.glDeleteShader(vertexShaderId);
            vertexShaderId = 0;
        }
        if (fragmentShaderId != 0) {
            GLES20.glDeleteShader(fragmentShaderId);
            fragmentShaderId = 0;
        }
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * The first call for a name asks GL and later calls hit the cache. The program must be linked
     * first, since a lookup against id 0 would be cached as well.
     */
    public int getUniformLocation(String name) {
        Integer loc = locationCache.get(name);
        if (loc == null) {
            loc = GLES20.glGetUniformLocation(programId, name);
            locationCache.put(name, loc);
        }
        return loc;
    }

    public int getAttributeLocation(String name) {
        Integer loc = locationCache.get(name);
        if (loc == null) {
            loc = GLES20.glGetAttribLocation(programId, name);
            locationCache.put(name, loc);
        }
        return loc;
    }

    /**
     * Shader ids stay in the fields after linking so delete can free them. A failed create or link
     * returns 0; a failed link also deletes the program.
     */
    private int linkProgram(String vertexShaderCode, String fragmentShaderCode) {
        int program;

        vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);

        program = GLES20.glCreateProgram();
        if (program == 0) {
            Timber.e("Could not create new program");
            return 0;
        }

        GLES20.glAttachShader(program, vertexShaderId);
        GLES20.glAttachShader(program, fragmentShaderId);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The info log is written at debug level after every link, whether it succeeded or not.
        Timber.d("Results of linking program:" + GLES20.glGetProgramInfoLog(program));

        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(program);
            Timber.e("Linking of program failed.");
            return 0;
        }

        return program;
    }

    /**
     * Returns 0 if the shader cannot be created or fails to compile, and deletes it in the latter
     * case. The full source and info log are written at debug level every time.
     */
    private int compileShader(int type, String shaderCode) {
        final int shaderId = GLES20.glCreateShader(type);

        if (shaderId == 0) {
            Timber.e("Could not create new shader.");
            return 0;
        }

        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);

        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        Timber.d("Results of compiling source:" + shaderCode + ":"
                + GLES20.glGetShaderInfoLog(shaderId));

        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shaderId);
            Timber.e("Compilation of shader failed.");
            return 0;
        }

        return shaderId;
    }

}
