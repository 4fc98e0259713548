// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the session listener; each answer may leave the choice to the SDK.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {
    /** True when the app handled it. */
    boolean onRecordAudioFailedHandled(int code);

    /** True when the app handled it. */
    boolean onRestartStreamingHandled(int code);

    /** Null leaves the size to the SDK. */
    Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);

    /** -1 leaves the range to the SDK. */
    int onPreviewFpsSelected(List<int[]> fpsRanges);
}
