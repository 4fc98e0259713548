// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the states reported to the state listener.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, STREAMING, SHUTDOWN, CAMERA_SWITCHED, DESTROYED
}
