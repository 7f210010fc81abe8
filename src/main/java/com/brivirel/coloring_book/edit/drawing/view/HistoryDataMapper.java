/*
 * Both directions copy the same four fields, one by one, between the renderer's HistoryData and
 * the history's DrawingRevision. A revision mapped to HistoryData and back therefore keeps its
 * pixels, bounds, tool id and colour index.
 */
package com.brivirel.coloring_book.edit.drawing.view;

import com.brivirel.coloring_book.image_history.DrawingRevision;

/**
 * Converts between the renderer's HistoryData and the image history's DrawingRevision.
 */
public final class HistoryDataMapper {

    private HistoryDataMapper() {
    }

    public static DrawingRevision historyDataToRevision(HistoryData data) {
        DrawingRevision revision = new DrawingRevision();
        revision.setPixels(data.getBuffer());
        revision.setBounds(data.getBounds());
        revision.setToolId(data.getToolId());
        revision.setColorIndex(data.getColorIndex());
        return revision;
    }

    public static HistoryData revisionToHistoryData(DrawingRevision revision) {
        HistoryData data = new HistoryData();
        data.setBuffer(revision.getPixels());
        data.setBounds(revision.getBounds());
        data.setToolId(revision.getToolId());
        data.setColorIndex(revision.getColorIndex());
        return data;
    }
}
