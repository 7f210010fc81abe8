package com.brivirel.coloring_book.gl;

/**
 * The base queued unit of render work. Its type selects the handler and its mode decides how
 * consecutive commands of that type are batched.
 */
public class RenderCommand {

    public enum ProcessMode {
        OneByFrame,         // one command per frame
        ReplaceByLast,      // of consecutive commands of the same type only the last one is processed
        AllInFrame,         // process all in one frame
        AllInFrameWithTimeout       // process all in one frame with timeout, rest commands postpone
    }

    /**
     * Defaults: OneByFrame, with timeout and timestamp both 0.
     */
    private ProcessMode processMode = ProcessMode.OneByFrame;
    private int commandType;
    private long timeout;
    private long timestamp;

    public RenderCommand(int type) {
        commandType = type;
    }

    public RenderCommand(int type, ProcessMode mode) {
        commandType = type;
        this.processMode = mode;
    }

    public int getCommandType() {
        return commandType;
    }

    public ProcessMode getProcessMode() {
        return processMode;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Only AllInFrameWithTimeout reads this. It uses the same units as the timestamp.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setProcessMode(ProcessMode processMode) {
        this.processMode = processMode;
    }

}
