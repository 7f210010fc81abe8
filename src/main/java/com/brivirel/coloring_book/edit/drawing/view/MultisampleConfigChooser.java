/*
 * chooseConfig first asks EGL for one config with 4 samples. If the call fails or nothing matches,
 * it asks again with the same base attributes and no sample buffers.
 */
package com.brivirel.coloring_book.edit.drawing.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an ES 2 config with the given channel and depth sizes and 4x multisampling, or the
 * same config without multisampling where the device has none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL's bit for an ES 2 renderable type; EGL10 defines no constant for it.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * The attribute and value pairs shared by both requests, without the EGL_NONE terminator.
     */
    private final int[] base;

    public MultisampleConfigChooser(int red, int green, int blue, int alpha, int depth) {
        base = new int[]{EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
                EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT};
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = choose(egl, display, true);
        return config != null ? config : choose(egl, display, false);
    }

    private EGLConfig choose(EGL10 egl, EGLDisplay display, boolean multisample) {
        // Room for the base pairs, plus two more pairs with multisampling, plus the terminator: 12
        // + 5 = 17 or 12 + 1 = 13.
        int[] spec = new int[base.length + (multisample ? 5 : 1)];
        System.arraycopy(base, 0, spec, 0, base.length);
        if (multisample) {
            System.arraycopy(new int[]{EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4}, 0, spec, base.length, 4);
        }
        spec[spec.length - 1] = EGL10.EGL_NONE;
        int[] count = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        // Only one config is requested; a count of 0 means no config matched.
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) return null;
        return configs[0];
    }
}
