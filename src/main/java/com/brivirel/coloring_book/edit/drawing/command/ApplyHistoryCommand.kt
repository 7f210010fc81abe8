/*
 * Carries an undo-or-redo flag and history data as a render command whose sender can block on
 * await() until the renderer counts it down.
 */
package com.brivirel.coloring_book.edit.drawing.command

import com.brivirel.coloring_book.edit.drawing.view.HistoryData
import com.brivirel.coloring_book.gl.RenderCommand

class ApplyHistoryCommand : SyncCommand(1004) {
    var isUndo: Boolean = false
    var historyData: HistoryData? = null
    var outHistoryData: HistoryData? = null

    init {
        processMode = RenderCommand.ProcessMode.AllInFrame
    }
}
