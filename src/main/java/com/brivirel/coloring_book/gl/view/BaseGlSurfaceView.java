/*
 * Runs an OpenGL ES renderer on its own thread, drawing into this TextureView's SurfaceTexture
 * with GLSurfaceView-style controls. When the texture becomes available, a GlThread builds an EGL
 * display, config, context and window surface, calls the dispatcher's onSurfaceCreated, then
 * loops: it runs queued events and draws frames until the texture is destroyed. The view and the
 * thread share the event list and the thread's size, dirty, paused and exit flags only under lock,
 * and changes that must wake the loop call notifyAll. The client version and config spec are read
 * once when a thread starts, so changing them affects only the next surface.
 */
package com.brivirel.coloring_book.gl.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A TextureView that renders with OpenGL ES on its own thread, with GLSurfaceView's API: the
 * dispatcher gets onSurfaceCreated, onSurfaceChanged and onDrawFrame on that thread, queued events
 * run there before the next frame, and frames are drawn continuously or on requestRender.
 */
public class BaseGlSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

    /** The renderer side: GLSurfaceView.Renderer's callbacks. */
    public interface CommandDispatcher {
        /**
         * Every callback gets null for its GL10 and EGLConfig arguments, so implementations must
         * not use those parameters.
         */
        void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

        void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height);

        void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl);
    }

    /**
     * Guards events and the current GlThread's fields; the render loop waits on it.
     */
    private final Object lock = new Object();
    private final List<Runnable> events = new ArrayList<>();
    /**
     * Bit sizes in the order red, green, blue, alpha, depth, stencil, as indexed when the EGL
     * attribute list is built.
     */
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private int clientVersion = 2;
    private boolean preserveContextOnPause;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private CommandDispatcher dispatcher;
    private GlThread thread;

    public BaseGlSurfaceView(Context context) {
        this(context, null);
    }

    public BaseGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void chooseEglConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveContextOnPause = preserve;
    }

    public void setRenderer(CommandDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // Wakes a waiting loop so a switch to continuous mode starts drawing at once.
        requestRender();
    }

    public void requestRender() {
        synchronized (lock) {
            // Before any thread exists, nothing needs marking because a new GlThread starts dirty.
            if (thread != null) thread.dirty = true;
            lock.notifyAll();
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (lock) {
            // Events queued while no thread runs stay in the list and run on the next thread's
            // first pass.
            events.add(event);
            lock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (lock) {
            // No notify is needed, because the loop checks paused before its next frame and then
            // waits.
            if (thread != null) thread.paused = true;
        }
    }

    public void onResume() {
        synchronized (lock) {
            if (thread != null) thread.paused = false;
            lock.notifyAll();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            // Assigned under lock so that requestRender and the other callbacks see the thread
            // before it starts.
            thread = new GlThread(surface, width, height);
        }
        thread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        synchronized (lock) {
            if (thread != null) {
                thread.width = width;
                thread.height = height;
                thread.sizeChanged = true;
                thread.dirty = true;
            }
            lock.notifyAll();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GlThread stopped;
        synchronized (lock) {
            // The exit flag is set and the field cleared under lock, but the join happens outside
            // it, since the thread needs the lock to see exit.
            stopped = thread;
            if (thread != null) thread.exit = true;
            thread = null;
            lock.notifyAll();
        }
        if (stopped != null) {
            try {
                // Blocks the UI thread until the GL thread has released its EGL surface, so the
                // SurfaceTexture is no longer drawn into once true is returned.
                stopped.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private final class GlThread extends Thread {
        private final SurfaceTexture surface;
        int width, height;
        /**
         * sizeChanged and dirty start true so that the first unpaused pass calls onSurfaceChanged
         * with the initial size and draws once.
         */
        boolean sizeChanged = true, dirty = true, paused, exit;

        GlThread(SurfaceTexture surface, int width, int height) {
            super("BaseGlSurfaceView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            EGLDisplay display = EGL14.EGL_NO_DISPLAY;
            try {
                display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                int[] version = new int[2];
                EGL14.eglInitialize(display, version, 0, version, 1);
                int[] attributes = {EGL14.EGL_RED_SIZE, configSpec[0], EGL14.EGL_GREEN_SIZE, configSpec[1],
                        EGL14.EGL_BLUE_SIZE, configSpec[2], EGL14.EGL_ALPHA_SIZE, configSpec[3],
                        EGL14.EGL_DEPTH_SIZE, configSpec[4], EGL14.EGL_STENCIL_SIZE, configSpec[5],
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] count = new int[1];
                // Asks for at most one matching config and uses the first.
                EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
                EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                        new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE}, 0);
                EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
                EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
                if (dispatcher != null) dispatcher.onSurfaceCreated(null, null);
                loop(display, eglSurface);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
            } catch (Throwable t) {
                Timber.e(t);
            } finally {
                // Terminates the display even when setup or the loop threw, as long as a display
                // was obtained.
                if (display != EGL14.EGL_NO_DISPLAY) EGL14.eglTerminate(display);
            }
        }

        private void loop(EGLDisplay display, EGLSurface eglSurface) throws InterruptedException {
            while (true) {
                List<Runnable> pending;
                boolean resize;
                boolean skip;
                synchronized (lock) {
                    // Sleeps only when there is nothing to do: for example, in
                    // RENDERMODE_WHEN_DIRTY, not paused, with dirty false and no events, it waits
                    // until requestRender sets dirty and notifies. In continuous mode it waits
                    // only while paused with no events.
                    while (!exit && events.isEmpty() && (paused || (!dirty && renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY))) {
                        lock.wait();
                    }
                    // On exit, events still queued are left in the shared list rather than run.
                    if (exit) return;
                    // Events are copied and cleared under lock but run outside it, so other
                    // threads can keep queuing without blocking on a running event.
                    pending = new ArrayList<>(events);
                    events.clear();
                    skip = paused;
                    resize = sizeChanged && !skip;
                    // While paused, sizeChanged and dirty are kept, so the resize and the frame
                    // happen after resume.
                    if (!skip) {
                        sizeChanged = false;
                        dirty = false;
                    }
                }
                for (Runnable event : pending) event.run();
                // Events still run while paused or without a dispatcher; only the resize, the draw
                // and the swap are skipped.
                if (dispatcher == null || skip) continue;
                if (resize) dispatcher.onSurfaceChanged(null, width, height);
                dispatcher.onDrawFrame(null);
                EGL14.eglSwapBuffers(display, eglSurface);
            }
        }
    }
}
