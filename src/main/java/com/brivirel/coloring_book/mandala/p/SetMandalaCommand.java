/*
 * Either carries a complete history or, when the history is left null, a segment count the
 * renderer uses to build a fresh empty one. The count is ignored whenever a history is set.
 */
package com.brivirel.coloring_book.mandala.p;

import com.brivirel.coloring_book.mandala.MandalaHistory;

/**
 * 设置曼陀罗的命令
 */

public class SetMandalaCommand extends Command {

    private MandalaHistory mandala;
    private int            segmentCount;

    public SetMandalaCommand() {
        super(SetMandala);
    }

    public void setMandala(MandalaHistory mandala) { this.mandala = mandala; }
    public MandalaHistory getMandala() {
        return mandala;
    }

    public int getSegmentCount() { return segmentCount; }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }
}
