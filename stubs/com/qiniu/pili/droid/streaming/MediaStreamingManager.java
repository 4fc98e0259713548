// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the manager keeps its
// settings and listeners and reports to the state listener the states that the calls lead to.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MediaStreamingManager {
    private final GLSurfaceView previewView;
    private final AVCodecType codecType;
    private StreamingSessionListener sessionListener;
    private StreamingStateChangedListener stateListener;
    /**
     * These status, audio, texture and preview callbacks are only stored and never called here,
     * unlike the SDK, which feeds them statuses and frames while capturing and pushing.
     */
    private StreamStatusCallback streamStatusCallback;
    private AudioSourceCallback audioSourceCallback;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingPreviewCallback previewCallback;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private WatermarkSetting watermarkSetting;
    private StreamingProfile profile;
    private CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId;
    private CameraStreamingSetting.FaceBeautySetting faceBeautySetting;
    private boolean ready;
    private boolean streaming;
    private boolean previewMirror;
    private boolean encodingMirror;
    private boolean muted;

    public MediaStreamingManager(Context context, GLSurfaceView previewView, AVCodecType codecType) {
        if (StreamingEnv.applicationContext == null) {
            throw new IllegalStateException("StreamingEnv.init has not been called");
        }
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        this.sessionListener = listener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        this.streamStatusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        this.audioSourceCallback = callback;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        this.surfaceTextureCallback = callback;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        this.previewCallback = callback;
    }

    private void report(StreamingState state, Object extra) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           WatermarkSetting watermarkSetting, StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.watermarkSetting = watermarkSetting;
        this.profile = profile;
        return resume();
    }

    /** Opens the camera of a prepared manager. */
    public boolean resume() {
        if (cameraSetting == null) {
            return false;
        }
        // No camera is opened here: PREPARING and READY are reported at once on the calling
        // thread, while the SDK reports them as the camera comes up.
        if (!ready) {
            report(StreamingState.PREPARING, null);
            ready = true;
            report(StreamingState.READY, null);
        }
        return true;
    }

    /** Stops streaming and closes the camera. */
    public void pause() {
        stopStreaming();
        ready = false;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public boolean startStreaming() {
        if (!ready || streaming || profile == null || profile.publishUrl == null) {
            return false;
        }
        // No connection to a push server is made; STREAMING is reported straight away, with the
        // publish URL as its extra.
        streaming = true;
        report(StreamingState.STREAMING, profile.publishUrl.toString());
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    public void destroy() {
        pause();
        cameraSetting = null;
        report(StreamingState.DESTROYED, null);
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID cameraFacingId) {
        this.cameraFacingId = cameraFacingId;
        report(StreamingState.CAMERA_SWITCHED, cameraFacingId.name());
        return true;
    }

    public void updateFaceBeautySetting(CameraStreamingSetting.FaceBeautySetting setting) {
        this.faceBeautySetting = setting;
    }

    public boolean setPreviewMirror(boolean mirror) {
        this.previewMirror = mirror;
        return true;
    }

    public boolean setEncodingMirror(boolean mirror) {
        this.encodingMirror = mirror;
        return true;
    }

    public void mute(boolean mute) {
        this.muted = mute;
    }
}
