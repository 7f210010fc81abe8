/*
 * Carries a segment total for an AddSegment command; the renderer passes it to setSegments, so it
 * sets the count rather than adding to it.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 设置分段数的命令
 */

public class AddSegmentCommand extends Command {

    private int count;

    public AddSegmentCommand() {
        super(AddSegment);
    }

    public void setCount(int count) { this.count = count; }
    public int getCount() {
        return count;
    }
}
