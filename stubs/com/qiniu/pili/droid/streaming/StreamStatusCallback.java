// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the stream status callback.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
