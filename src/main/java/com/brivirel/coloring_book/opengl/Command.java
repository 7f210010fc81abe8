/*
 * Holds one queued command: an int type, a process mode that defaults to OneByFrame, and a timeout
 * and timestamp. Timeout and timestamp stay 0 until their setters are called.
 */
package com.brivirel.coloring_book.opengl;

public class Command {

    private int commandType;

    /**
     * The one-argument constructor keeps this default; the two-argument one replaces it.
     */
    private ProcessMode processMode = ProcessMode.OneByFrame;

    private long timeout;
    private long timestamp;

    public Command(int commandType) {
        this.commandType = commandType;
    }

    public Command(int commandType, ProcessMode processMode) {
        this.commandType = commandType;
        this.processMode = processMode;
    }

    public int getCommandType() {
        return commandType;
    }

    public ProcessMode getProcessMode() {
        return processMode;
    }

    public void setProcessMode(ProcessMode processMode) {
        this.processMode = processMode;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Only stored here. How each mode is applied is up to the code that reads getProcessMode.
     */
    public enum ProcessMode {
        OneByFrame,
        ReplaceByLast,
        AllInFrame,
        AllInFrameWithTimeout
    }
}
