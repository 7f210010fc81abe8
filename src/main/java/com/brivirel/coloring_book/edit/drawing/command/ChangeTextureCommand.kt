/*
 * Texture change command that adds only its own id to ChangeCommand.
 */
package com.brivirel.coloring_book.edit.drawing.command

class ChangeTextureCommand : ChangeCommand(108)
