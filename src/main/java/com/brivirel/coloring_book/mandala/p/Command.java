/*
 * Base for queued renderer commands; the int tag picks the handler in the renderer's switch, and
 * each subclass fixes its tag in its constructor with no setter.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 绘画的命令
 */

public class Command {

    /**
     * Tags must stay distinct because the renderer switches on them.
     */
    public static final int BeginPath = 1;
    public static final int QuadTo = 2;
    public static final int LineTo = 3;
    public static final int UndoRedo = 4;
    public static final int AddSegment = 5;
    public static final int SetMandala = 6;

    private int type;

    public Command(int type) { this.type = type; }

    public int getType() { return type; }
}
