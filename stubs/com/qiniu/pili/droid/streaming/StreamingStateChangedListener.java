// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the state listener.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
