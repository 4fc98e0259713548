// Stand-in for the filter SDK (a GPU renderer: not rebuilt): makes the preview's GL context share the engine's.
package org.lasque.tusdk.cx.seles.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class TuEGLContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private final int version;
    private final EGLContext sharedContext;

    public TuEGLContextFactory(int version, EGLContext sharedContext) {
        this.version = version;
        this.sharedContext = sharedContext;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        return egl.eglCreateContext(display, config, sharedContext, new int[]{EGL_CONTEXT_CLIENT_VERSION, version, EGL10.EGL_NONE});
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
