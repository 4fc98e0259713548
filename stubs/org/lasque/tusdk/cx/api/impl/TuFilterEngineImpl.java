// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the engine; frames keep their texture and get an NV21-sized buffer.
package org.lasque.tusdk.cx.api.impl;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.cx.api.TuFilterEngine;
import org.lasque.tusdk.cx.seles.extend.TuSelesFormat;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLContext;

public class TuFilterEngineImpl implements TuFilterEngine {
    private final InputEngine inputEngine = new InputEngine();
    private final OutputEngine outputEngine = new OutputEngine();
    private Controller controller = new Controller();

    /** Succeeds once TuSdk is initialised. */
    @Override
    public boolean requestInit(TuSelesFormat format) {
        return TuSdkContext.context() != null;
    }

    @Override
    public InputEngine inputEngine() {
        return inputEngine;
    }

    @Override
    public OutputEngine outputEngine() {
        return outputEngine;
    }

    @Override
    public Controller controller() {
        return controller;
    }

    @Override
    public EngineResult frameProcess(int texId, int width, int height, long nanoTime) {
        EngineResult result = new EngineResult();
        result.textureId = texId;
        result.buffer = ByteBuffer.allocate(width * height * 3 / 2);
        return result;
    }

    /** No GL renderer runs, so there is no context to share: null. */
    @Override
    public EGLContext getSharedEGLContext2() {
        return null;
    }

    @Override
    public void destroy() {
        controller = null;
    }
}
