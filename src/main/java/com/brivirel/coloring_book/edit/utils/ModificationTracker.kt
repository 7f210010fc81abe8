package com.brivirel.coloring_book.edit.utils

/**
 * Counts undoable drawing revisions. "Modified" means the texture or background changed, or the
 * count is nonzero. For example, two revisions then one undo leaves 1.
 */
class ModificationTracker {

    /**
     * Indicates whether basic texture was modified
     */
    var textureModified = false
    /**
     * Drawing event counter
     */
    private var counter: Int = 0

    /**
     * Indicates whether the image was modified
     */
    var isImageWasModified = false

    /**
     * Indicates whether background was modified
     */
    var isBackgroundModified = false

    /**
     * Indicates whether the tracked state is reset
     */
    var isReset = false

    fun addRevision() {
        incrementCounter()
    }

    /**
     * Checks if there were any modifications
     */
    fun isModified(): Boolean {
        return textureModified || isBackgroundModified || counter != 0
    }

    fun undo() {
        decrementCounter()
    }

    fun redo() {
        incrementCounter()
    }

    /**
     * Sets isReset even when isImageWasModified is true, unlike checkReset.
     */
    fun reset() {
        isReset = true
        counter = 0
        textureModified = false
        isBackgroundModified = false
    }

    private fun decrementCounter() {
        counter--
        checkReset()
    }

    private fun incrementCounter() {
        counter++
        checkReset()
    }

    /**
     * isReset is true only when the count is back at 0 and isImageWasModified is false.
     */
    private fun checkReset() {
        isReset = !isImageWasModified && counter == 0
    }
}
