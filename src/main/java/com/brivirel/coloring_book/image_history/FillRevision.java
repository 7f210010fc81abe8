/*
 * Records one flood fill: the start point, the colors before and after, a fill tool id and a
 * region id, tagged TYPE_FILL by both constructors. ImageHistory uses its value equality to drop a
 * fill that repeats the latest fill at the same point. RevisionRepair rewrites its colors, region
 * id and tool id when saved lists are loaded.
 */
package com.brivirel.coloring_book.image_history;

import android.graphics.Point;

public class FillRevision extends ImageRevision {
    private Point startPoint;
    private int colorBefore;
    private int colorAfter;
    private int fillToolId;
    private String regionId;

    public int getColorAfter() {
        return colorAfter;
    }

    public int getColorBefore() {
        return colorBefore;
    }


    public void setFillToolId(int fillToolId) {
        this.fillToolId = fillToolId;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public String getRegionId() {
        return regionId;
    }

    /**
     * Two fills are equal only when they share the exact class, the deleted flag and type checked
     * by the superclass, and all five fill fields; the timestamp is ignored, so an identical fill
     * recorded later still compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || FillRevision.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        FillRevision that = (FillRevision) o;
        if (colorAfter != that.colorAfter) return false;
        if (colorBefore != that.colorBefore) return false;
        if (fillToolId != that.fillToolId) return false;
        if (!regionId.equals(that.regionId)) return false;
        return startPoint.equals(that.startPoint);

    }

    /**
     * Mixes the superclass hash (the type code) with every field equals uses, so equal fills hash
     * alike; a null start point contributes 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (startPoint != null ? startPoint.hashCode() : 0);
        result = 31 * result + colorAfter;
        result = 31 * result + colorBefore;
        result = 31 * result + fillToolId;
        result = 31 * result + regionId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FillRevision{" +
                "RegionID=" + regionId +
                ", pointOfStart=" + startPoint +
                ", colorBefore=" + colorBefore +
                ", colorAfter=" + colorAfter +
                ", fillToolId=" + fillToolId +
                '}';
    }

    public void setColorAfter(int colorAfter) {
        this.colorAfter = colorAfter;
    }

    public void setColorBefore(int colorBefore) {
        this.colorBefore = colorBefore;
    }

    public int getFillToolId() {
        return fillToolId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * The parameter order puts colorAfter before colorBefore.
     */
    public FillRevision(String regionId, Point startPoint, int colorAfter, int colorBefore, int fillToolId) {
        super(ImageRevision.TYPE_FILL);
        this.regionId = regionId;
        this.startPoint = startPoint;
        this.colorAfter = colorAfter;
        this.colorBefore = colorBefore;
        this.fillToolId = fillToolId;
    }

    public FillRevision() {
        super(ImageRevision.TYPE_FILL);
    }


}
