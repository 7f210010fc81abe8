/*
 * Repairs revision lists in place after they are read from storage, in two passes that
 * repairRevisions runs in order. Each pass inspects only the first revision to decide whether the
 * list needs it, then walks the whole list. Each fill is linked to the previous fill at the same
 * start point, and each drawing to the previous drawing with the same region id. Every revision a
 * pass touches gets one shared current timestamp. Type code 0 is a fill and 1 a drawing, matching
 * ImageRevision's constants.
 */
package com.brivirel.coloring_book.image_history;

import android.graphics.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevisionRepair {

    /**
     * True only when the first revision is a fill whose colorBefore equals this exact constant;
     * null or empty lists are not legacy.
     */
    private static boolean isLegacyFormat(List<ImageRevision> revisions) {
        if (revisions == null || revisions.isEmpty()) return false;
        ImageRevision firstRevision = revisions.get(0);
        if (firstRevision.getType() != 0) return false;

        FillRevision fillRevision = (FillRevision) firstRevision;
        return (fillRevision.getColorBefore() == 0x01000000);
    }

    /**
     * Rebuilds colorBefore as a chain. For fills at point P with colorAfter A and then B, the
     * first gets the fixed constant below and the second gets A. Drawings are skipped and keep
     * their timestamps.
     */
    public static void fixLegacyColors(List<ImageRevision> revisions) {
        if (!isLegacyFormat(revisions)) return;

        // Find all previous fill of the same place
        Map<Point, FillRevision> pointsTable = new HashMap<>();

        long curTimestamp = System.currentTimeMillis();

        for (ImageRevision revision: revisions) {
            if (revision.getType() != 0) continue;
            FillRevision fillRevision = (FillRevision) revision;

            FillRevision prevRevision = pointsTable.get(fillRevision.getStartPoint());
            if (prevRevision == null) {
                fillRevision.setColorBefore(0xff_ff_ff_ff);
            } else {
                fillRevision.setColorBefore(prevRevision.getColorAfter());
            }
            pointsTable.put(fillRevision.getStartPoint(), fillRevision);

            fillRevision.setTimestamp(curTimestamp);
        }
    }

    /**
     * A list needs the fix when it starts with a fill carrying the literal region id, or with a
     * drawing that is not flagged deleted.
     */
    private static boolean needsInitialFix(List<ImageRevision> revisions) {
        if (revisions == null || revisions.isEmpty()) return false;

        ImageRevision firstRevision = revisions.get(0);
        if (firstRevision.getType() == 0) {
            FillRevision fillRevision = (FillRevision) firstRevision;
            return fillRevision.getRegionId().equals("0_0_0_0");
        } else if (firstRevision.getType() == 1) {
            DrawingRevision drawingRevision = (DrawingRevision) firstRevision;
            return !drawingRevision.isDeleted();
        }

        return false;
    }

    /**
     * The first fill at each point gets the literal region id, an undeleted flag and formatVersion
     * as its tool id, and later fills at that point copy these from their predecessor. Drawings
     * chain the deleted flag per region id in the same way. Because every chain starts undeleted,
     * every fill and drawing ends up undeleted, and every fill ends up with the literal region id.
     */
    public static void fixInitialRevisions(List<ImageRevision> revisions, int formatVersion) {
        if (!needsInitialFix(revisions)) return;

        Map<Point, FillRevision> fillPointsTable= new HashMap<>();
        Map<String, DrawingRevision> regionsTable = new HashMap<>();

        long curTimestamp = System.currentTimeMillis();

        for (ImageRevision revision: revisions) {
            if (revision.getType() == 0) {
                FillRevision fillRevision = (FillRevision) revision;

                FillRevision prevRevision = fillPointsTable.get(fillRevision.getStartPoint());
                if (prevRevision == null) {
                    fillRevision.setRegionId("0_0_0_0");
                    fillRevision.setDeleted(false);
                    fillRevision.setFillToolId(formatVersion);
                } else {
                    fillRevision.setRegionId(prevRevision.getRegionId());
                    fillRevision.setFillToolId(prevRevision.getFillToolId());
                    fillRevision.setDeleted(prevRevision.isDeleted());
                }

                fillPointsTable.put(fillRevision.getStartPoint(), fillRevision);
                fillRevision.setTimestamp(curTimestamp);
            }

            if (revision.getType() == 1) {
                DrawingRevision drawingRevision = (DrawingRevision) revision;
                DrawingRevision prevDrawingRevision = regionsTable.get(drawingRevision.getRegionId());

                if (prevDrawingRevision == null) {
                    drawingRevision.setDeleted(false);
                } else {
                    drawingRevision.setDeleted(prevDrawingRevision.isDeleted());
                }
                regionsTable.put(drawingRevision.getRegionId(), drawingRevision);
                drawingRevision.setTimestamp(curTimestamp);
            }

        }
    }

    public static void repairRevisions(List<ImageRevision> revisions, int formatVersion) {
        fixLegacyColors(revisions);
        fixInitialRevisions(revisions, formatVersion);
    }
}
