/*
 * Carries no data; FilterRenderer deletes its current texture and stops drawing on this type.
 */
package com.brivirel.coloring_book.filter.gl.command

import com.brivirel.coloring_book.gl.RenderCommand

/**
 * Remove texture from memory.
 */
class ReleaseTextureCommand: RenderCommand(TYPE, RenderCommand.ProcessMode.ReplaceByLast){
    companion object {
        const val TYPE = 1001
    }
}
