/*
 * Builds GLES 2.0 shader programs from vertex and fragment source, read either from raw resources
 * or passed in as strings. createProgram compiles both shaders, links them and returns the program
 * handle. It returns 0 when any compile, creation or link step fails, and it deletes the shaders
 * it created on every path. All GL calls need a current GL context on the calling thread.
 */
package com.brivirel.coloring_book.opengl

import android.content.Context
import android.opengl.GLES20
import com.brivirel.coloring_book.gl.GlErrorLogger
import timber.log.Timber
import java.io.IOException

object ShaderLoader {

    /** The callers reach the loader as instance. */
    @JvmField
    val instance: ShaderLoader = this

    /**
     * If a resource cannot be read, this throws RuntimeException from readRawResource rather than
     * returning 0.
     */
    fun loadProgram(context: Context, vertexShaderRes: Int, fragmentShaderRes: Int): Int {
        return createProgram(
            readRawResource(context, vertexShaderRes),
            readRawResource(context, fragmentShaderRes)
        )
    }

    fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
        // A 0 handle marks a failed compile, which compileShader has already logged and deleted.
        if (vertexShader == 0) {
            return 0
        }
        Timber.d("vertexShader log: %s", GLES20.glGetShaderInfoLog(vertexShader))

        val fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
        if (fragmentShader == 0) {
            // The compiled vertex shader is released so it is not left behind when the fragment
            // stage fails.
            GLES20.glDeleteShader(vertexShader)
            return 0
        }
        Timber.d("fragmentShader log: %s", GLES20.glGetShaderInfoLog(fragmentShader))

        var program = GLES20.glCreateProgram()
        GlErrorLogger.checkGlError("glCreateProgram")
        // A 0 program skips linking, reaches the shader deletes below and is returned as 0.
        if (program == 0) {
            Timber.e("Could not create program from %s, %s", vertexSource, fragmentSource)
        } else {
            GLES20.glAttachShader(program, vertexShader)
            GlErrorLogger.checkGlError("glAttachShader")
            GLES20.glAttachShader(program, fragmentShader)
            GlErrorLogger.checkGlError("glAttachShader")
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            // On link failure the program is deleted and 0 is returned, after the shaders are
            // flagged for deletion below.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Timber.e("Could not link program: %s", GLES20.glGetProgramInfoLog(program))
                GLES20.glDeleteProgram(program)
                program = 0
            }
        }
        // Attached shaders are only flagged here and are freed together with their program.
        GLES20.glDeleteShader(vertexShader)
        GLES20.glDeleteShader(fragmentShader)
        return program
    }

    /**
     * Returns the shader handle, or 0 after logging the info log and deleting the shader if
     * compilation failed.
     */
    private fun compileShader(shaderType: Int, source: String): Int {
        var shader = GLES20.glCreateShader(shaderType)
        GlErrorLogger.checkGlError("glCreateShader type=" + shaderType)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        // GL_COMPILE_STATUS is GL_FALSE (0) when compilation failed.
        if (compiled[0] == 0) {
            Timber.e("Could not compile shader %d", shaderType)
            Timber.e(GLES20.glGetShaderInfoLog(shader))
            GLES20.glDeleteShader(shader)
            shader = 0
        }
        return shader
    }

    private fun readRawResource(context: Context, shaderRes: Int): String =
        try {
            // The use block closes the reader, and with it the resource stream, even if readText
            // throws.
            context.resources.openRawResource(shaderRes).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
}
