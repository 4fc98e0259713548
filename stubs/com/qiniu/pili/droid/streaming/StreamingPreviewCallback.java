// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the preview frame callback.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int fmt, long tsInNanoTime);
}
