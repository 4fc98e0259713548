/*
 * Forwards each streaming SDK callback to Flutter through one method channel as an
 * onQNPushListener message, tagged with a PushCallBackNoticeEnum type. Each callback packs its
 * values into a list or passes the SDK object as is, and CommonUtil turns it into JSON and posts
 * the send to the main looper. Messages therefore reach Flutter only after the callback has
 * returned, which is why the tests idle the looper before checking them.
 */
package com.example.flutter_qiniu_tu.listener;

import android.content.Context;
import android.hardware.Camera;

import com.example.flutter_qiniu_tu.enums.PushCallBackNoticeEnum;
import com.example.flutter_qiniu_tu.util.CommonUtil;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Sends every streaming SDK callback to the Flutter side as onQNPushListener. Callbacks that
 * answer the SDK leave the choice to it.
 */
public class QNStreamListener implements StreamingSessionListener, StreamingStateChangedListener, StreamStatusCallback, AudioSourceCallback {
    /**
     * Method name on the Flutter side; every callback of this class uses it, and only the type
     * field tells them apart.
     */
    private static final String LISTENER_FUNC_NAME = "onQNPushListener";
    private final MethodChannel channel;

    /**
     * The context is accepted but not kept; the channel is the only state of the listener.
     */
    public QNStreamListener(Context context, MethodChannel channel) {
        this.channel = channel;
    }

    /**
     * The send is posted, not made here, so SDK threads never call the channel directly; the
     * answer each callback returns to the SDK is not affected by what Flutter does.
     */
    private void invokeListener(PushCallBackNoticeEnum type, Object params) {
        CommonUtil.invokeListener(channel, LISTENER_FUNC_NAME, type, params);
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        // String.valueOf turns a null extra into the text "null", so Flutter receives
        // ["READY","null"] rather than a JSON null.
        invokeListener(PushCallBackNoticeEnum.StateChanged, Arrays.asList(String.valueOf(state), String.valueOf(extra)));
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus status) {
        // The status object goes whole to fastjson, which writes its getters, e.g.
        // {"audioFps":0,"totalAVBitrate":0,"videoFps":0} for a fresh status.
        invokeListener(PushCallBackNoticeEnum.StreamStatusChanged, status);
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer buffer, int size, long tsInNanoTime, boolean isEof) {
        // The audio buffer itself is not sent; only its size, timestamp and end-of-stream flag,
        // e.g. [2048,7,false].
        invokeListener(PushCallBackNoticeEnum.AudioSourceAvailable, Arrays.asList(size, tsInNanoTime, isEof));
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        invokeListener(PushCallBackNoticeEnum.RecordAudioFailedHandled, Arrays.asList(code));
        return false;
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        invokeListener(PushCallBackNoticeEnum.RestartStreamingHandled, Arrays.asList(code));
        return false;
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes) {
        // Fastjson writes each candidate size as an object, e.g. [{"height":480,"width":640}], so
        // Flutter can see the choices but cannot pick one.
        invokeListener(PushCallBackNoticeEnum.PreviewSizeSelected, sizes);
        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> fpsRanges) {
        // Each range is an int array and is written as a nested list, e.g. [[15,30]].
        invokeListener(PushCallBackNoticeEnum.PreviewFpsSelected, fpsRanges);
        return -1;
    }
}
