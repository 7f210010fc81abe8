/*
 * Creates GLES 2.0 texture objects and returns their handles, with 0 meaning failure.
 * createTextureWithParams generates a handle, sets the filters and wrap modes, and unbinds. The
 * bitmap and buffer variants build on it, then bind again to upload level 0 and unbind. After a
 * successful call, the target's binding is left at 0 rather than restored. The caller owns the
 * returned handles and must delete them.
 */
package com.brivirel.coloring_book.opengl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import com.brivirel.coloring_book.gl.GlErrorLogger
import java.nio.Buffer

/**
 * Helper class to create OpenGL texture from diferrent sources.
 */
object TextureLoader {

    /** The callers reach the loader as instance. */
    @JvmField
    val instance: TextureLoader = this

    /**
     * Create and return a texture id. Return empty texture in case procedural filled textures

     * @param textureType of texture (GLES20.GL_TEXTURE_2D, etc.)
     * *
     * @return texture id. Returns 0 if failed to create texture.
     */
    fun createTexture(textureType: Int): Int {
        // With nearest filtering and edge clamping, the texture needs no mipmaps and is complete
        // once level 0 is uploaded.
        return createTextureWithParams(
            textureType,
            GLES20.GL_NEAREST,
            GLES20.GL_NEAREST,
            GLES20.GL_CLAMP_TO_EDGE,
            GLES20.GL_CLAMP_TO_EDGE
        )
    }

    fun createTextureWithParams(
        textureType: Int,
        minFilter: Int,
        magFilter: Int,
        wrapR: Int,
        wrapT: Int
    ): Int {
        val textureHandle = IntArray(1)
        GLES20.glGenTextures(1, textureHandle, 0)
        GlErrorLogger.checkGlError("glGenTextures")

        // IntArray starts at 0, so a glGenTextures call that writes nothing is caught here, before
        // any binding.
        if (textureHandle[0] == 0) {
            return 0
        }

        // glTexParameteri acts on the currently bound texture, so binding must come first.
        GLES20.glBindTexture(textureType, textureHandle[0])
        GlErrorLogger.checkGlError("glBindTexture " + textureHandle[0])

        // Set filtering
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        // The wrapR argument sets GL_TEXTURE_WRAP_S, and wrapT sets GL_TEXTURE_WRAP_T.
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_S, wrapR)
        GLES20.glTexParameteri(textureType, GLES20.GL_TEXTURE_WRAP_T, wrapT)

        GlErrorLogger.checkGlError("glTexParameteri")
        // Unbinding keeps later texture calls on this target from changing the new texture.
        GLES20.glBindTexture(textureType, 0)
        return textureHandle[0]
    }

    /**
     * Create a mipmap texture from the bitmap.

     * @return texture handle
     */
    fun createMipmappedTexture(bitmap: Bitmap?, useMipmaps: Boolean): Int {
        // Uses trilinear minification (linear without mipmaps), linear magnification and edge
        // clamping. Returns 0 when bitmap is null.
        return createTexture2DFromBitmap(
            if (useMipmaps) GLES20.GL_LINEAR_MIPMAP_LINEAR else GLES20.GL_LINEAR,
            GLES20.GL_LINEAR,
            GLES20.GL_CLAMP_TO_EDGE,
            GLES20.GL_CLAMP_TO_EDGE,
            bitmap,
            useMipmaps
        )
    }

    /**
     * Fixes the target to GL_TEXTURE_2D and otherwise passes every argument through unchanged.
     */
    fun createTexture2DFromBitmap(
        minFilter: Int,
        magFilter: Int,
        wrapS: Int,
        wrapT: Int,
        bitmap: Bitmap?,
        useMipmaps: Boolean
    ): Int {
        return createTextureFromBitmap(
            GLES20.GL_TEXTURE_2D,
            minFilter,
            magFilter,
            wrapS,
            wrapT,
            bitmap,
            useMipmaps
        )
    }

    fun createTextureFromBitmap(
        textureType: Int,
        minFilter: Int,
        magFilter: Int,
        wrapS: Int,
        wrapT: Int,
        bitmap: Bitmap?,
        useMipmaps: Boolean
    ): Int {
        // The handle is created before the null check, so a null bitmap leads to creating and then
        // deleting a texture and returning 0.
        val textureHandle = createTextureWithParams(
            textureType,
            minFilter,
            magFilter,
            wrapS,
            wrapT
        )
        bitmap?.run {
            val options = BitmapFactory.Options()
            options.inScaled = false  // No pre-scaling
            GLES20.glBindTexture(textureType, textureHandle)
            // GLUtils.texImage2D takes the format and type from the bitmap's config and uploads
            // level 0 with no border.
            GLUtils.texImage2D(textureType, 0, bitmap, 0)
            if (useMipmaps) {
                // Mipmaps are built from the level-0 image, so they must follow the upload; in
                // GLES 2.0 this needs power-of-two dimensions.
                GLES20.glGenerateMipmap(textureType)
            }
            GLES20.glBindTexture(textureType, 0)
            // Because run is inline, this return exits createTextureFromBitmap itself, so the
            // delete below runs only for a null bitmap.
            return textureHandle
        }
        val textureHandlesToDelete = intArrayOf(textureHandle)
        GLES20.glDeleteTextures(1, textureHandlesToDelete, 0)
        return 0
    }

    /**
     * Fixes the target to GL_TEXTURE_2D and otherwise passes every argument through unchanged.
     */
    fun createTexture2DFromBuffer(
        minFilter: Int,
        magFilter: Int,
        wrapS: Int,
        wrapT: Int,
        width: Int,
        height: Int,
        buffer: Buffer
    ): Int {
        return createTextureFromBuffer(
            GLES20.GL_TEXTURE_2D,
            minFilter,
            magFilter,
            wrapS,
            wrapT,
            width,
            height,
            buffer
        )
    }

    fun createTextureFromBuffer(
        textureType: Int,
        minFilter: Int,
        magFilter: Int,
        wrapS: Int,
        wrapT: Int,
        width: Int,
        height: Int,
        buffer: Buffer
    ): Int {
        val textureHandle = createTextureWithParams(
            textureType,
            minFilter,
            magFilter,
            wrapS,
            wrapT
        )
        val options = BitmapFactory.Options()
        options.inScaled = false  // No pre-scaling
        // Bind to the texture in OpenGL
        GLES20.glBindTexture(textureType, textureHandle)
        // The buffer must hold at least width * height * 4 bytes of RGBA data; for example, 256 by
        // 256 needs 262,144 bytes. In GLES 2.0 the internal format and the format must be equal,
        // and here both are GL_RGBA.
        GLES20.glTexImage2D(
            textureType, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, buffer
        )
        // The texture is unbound before its handle is returned, matching the other creation paths.
        GLES20.glBindTexture(textureType, 0)
        return textureHandle
    }
}
