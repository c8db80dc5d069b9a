/*
 * Each handle comes from one of four objects made once per instance, so every create or get call
 * returns the same display, config, surface or context. Configs report 8-bit RGBA with a 16-bit
 * depth buffer. The error query always gives EGL_SUCCESS. Out arrays are written at index 0, or at
 * indices 0 and 1 for the version, so callers must pass arrays at least that long.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL (native on a phone, absent here), on the test class path ahead of
 * android-all's: one display with one GLES 2 config; every call succeeds and nothing is drawn.
 */
public class EGLImpl implements EGL10 {

    private final EGLDisplay display = new EGLDisplay() { };
    private final EGLConfig config = new EGLConfig() { };
    private final EGLSurface surface = new EGLSurface() { };
    /**
     * getGL returns null, so anything fetching a GL object through this context receives null.
     */
    private final EGLContext context = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };

    /**
     * One config is reported whatever the attributes ask for. configs[0] is filled only when a
     * non-null array with positive size is given, but count must be non-null, or writing count[0]
     * throws.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) configs[0] = config;
        count[0] = 1;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        // The null attribute list is harmless because eglChooseConfig never reads its attributes.
        return eglChooseConfig(display, null, configs, size, count);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // Red, green, blue and alpha report 8, depth reports 16, and any other attribute reports
        // 0; for example, EGL_STENCIL_SIZE reads as 0.
        value[0] = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE
                || attribute == EGL_ALPHA_SIZE ? 8 : attribute == EGL_DEPTH_SIZE ? 16 : 0;
        return true;
    }

    /**
     * The share context and attributes are ignored; every call returns the same context object, so
     * two created contexts are one and the same.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return context;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return surface;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return surface;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return true;
    }

    /**
     * Destroying changes nothing, so later create calls return this same object again.
     */
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        return context;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return display;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return surface;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        // A null version array is accepted; otherwise the version is reported as 1.4 through
        // indices 0 and 1.
        if (version != null) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        // Every context attribute reads as 0.
        value[0] = 0;
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        // Every surface attribute reads as 0, including a surface's width and height.
        value[0] = 0;
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
