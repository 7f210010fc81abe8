/*
 * Queues render commands from any thread and works through them on the GL thread whenever a frame
 * is drawn. sendCommand adds to the queue under commandQueueLock and can ask for a render. Each
 * frame takes the head command, consumes some following commands of the same type depending on its
 * ProcessMode, and hands each one to processCommand. It requests another frame while anything is
 * left. Subclasses override processCommand for their own types and requestRender to reach the
 * view. The GL state cache is rebuilt in onSurfaceCreated.
 */
package com.brivirel.coloring_book.gl;

import android.opengl.GLSurfaceView;

import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class CommandRenderer implements GLSurfaceView.Renderer, BaseGlSurfaceView.CommandDispatcher {

    public static final int CMD_CALLBACK = 3001;
    /**
     * Guards commandQueue, which is a plain LinkedList, so any caller of getCommandQueue must hold
     * this lock too.
     */
    private final Object commandQueueLock = new Object();
    private final Queue<RenderCommand> commandQueue = new LinkedList<>();
    protected GlStateCache glContext;

    private void processCallbackCommand(CallbackCommand cmd) {
        cmd.onCommandFinished(cmd);
    }

    public Object getCommandQueueLock() {
        return commandQueueLock;
    }

    public Queue<RenderCommand> getCommandQueue() {
        return commandQueue;
    }

    private void processCommands() {
        // get first command in queue and process it

        RenderCommand cmd;
        synchronized (commandQueueLock) {
            cmd = commandQueue.poll();
        }

        if (cmd != null) {
            switch (cmd.getProcessMode()) {
                case OneByFrame:
                    processCommand(cmd);
                    break;

                // Of a run of same-type commands at the head, only the last is processed. With A1,
                // A2, A3, B queued and A set to ReplaceByLast, only A3 runs and B waits for the
                // next frame.
                case ReplaceByLast:    // replace all commands and process only one last
                    RenderCommand nextCommand;
                    synchronized (commandQueueLock) {
                        nextCommand = commandQueue.peek();
                        while (nextCommand != null && nextCommand.getCommandType() == cmd.getCommandType()) {
                            commandQueue.poll();
                            cmd = nextCommand;
                            nextCommand = commandQueue.peek();
                        }
                    }
                    processCommand(cmd);
                    break;

                // Processes the head and every directly following command of the same type in this
                // frame. Only the type is compared, not each follower's own ProcessMode.
                case AllInFrame:        // process all commands
                    processCommand(cmd);
                    while (true) {
                        RenderCommand followingCommand;
                        synchronized (commandQueueLock) {
                            followingCommand = commandQueue.peek();
                            if (followingCommand != null && followingCommand.getCommandType() == cmd.getCommandType()) {
                                commandQueue.poll();
                            } else {
                                break;
                            }
                        }

                        processCommand(followingCommand);
                    }
                    break;

                case AllInFrameWithTimeout:    // process all commands in timeout
                    processCommand(cmd);

                    while (true) {
                        RenderCommand followingCommand;
                        synchronized (commandQueueLock) {
                            followingCommand = commandQueue.peek();
                            // Stops at the first command whose timestamp is timeout or more after
                            // the head's. With the head at 100 and a timeout of 16, a command at
                            // 115 runs now and one at 116 stays for the next frame.
                            if (followingCommand != null && followingCommand.getCommandType() == cmd.getCommandType() && followingCommand.getTimestamp() - cmd.getTimestamp() < cmd.getTimeout()) {
                                commandQueue.poll();
                            } else {
                                break;
                            }
                        }
                        processCommand(followingCommand);
                    }
                    break;
            }
        }

        // A non-empty queue asks for another frame so the remaining commands are processed.
        boolean requestRender = false;
        synchronized (commandQueueLock) {
            if (!commandQueue.isEmpty()) {
                requestRender = true;
            }
        }
        if (requestRender) {
            requestRender();
        }
    }

    /**
     * The base class handles only CMD_CALLBACK; other types are ignored unless a subclass
     * overrides this.
     */
    protected void processCommand(RenderCommand cmd) {
        switch (cmd.getCommandType()) {
            case CMD_CALLBACK:
                processCallbackCommand((CallbackCommand) cmd);
                break;
        }
    }

    /**
     * Runs processCommands rounds on the calling thread until the queue is empty, so commands sent
     * during the flush are processed too.
     */
    protected void flushCommands() {
        while (true) {
            int size;
            synchronized (commandQueueLock) {
                size = commandQueue.size();
            }
            if (size <= 0) {
                break;
            }
            processCommands();
        }
    }

    public void sendCommand(RenderCommand cmd) {
        sendCommand(cmd, true);
    }

    public void sendCommand(RenderCommand cmd, boolean requestRender) {
        synchronized (commandQueueLock) {
            commandQueue.add(cmd);
        }
        if (requestRender) {
            requestRender();
        }
    }

    protected abstract void requestRender();

    public GlStateCache getGlContext() {
        return glContext;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A new surface means a new GL context, so the cache starts from zeroed state rather than
        // ids tracked in the old one.
        glContext = new GlStateCache();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Any exception is logged and swallowed, and the render request at the end of
        // processCommands is skipped for that frame.
        try {
            processCommands();
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }
    }

}
