/*
 * Shows a video in a Flutter platform view and lets Flutter drive it. The instance built with a
 * messenger only acts as the factory; create() makes a fresh instance through the private
 * constructor, binds it to a channel named SIGN plus the view id, and init() builds the VideoView.
 * The VideoView's completion, error, info, prepared and size events are sent to Flutter as
 * onQNPlayerListener messages via CommonUtil, while start, pause and stop arrive on the channel.
 * dispose() stops playback and detaches the handler.
 */
package com.example.flutter_qiniu_tu.view;

import android.content.Context;
import android.view.View;
import android.widget.VideoView;

import com.example.flutter_qiniu_tu.enums.PlayerCallBackNoticeEnum;
import com.example.flutter_qiniu_tu.util.CommonUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Arrays;
import java.util.Map;

/**
 * Plays the video at the creation param "url". As in QNStreamView, the instance built with a
 * messenger is the factory, and create() builds one instance for each platform view, each with its
 * own channel.
 */
public class QNPlayerView extends PlatformViewFactory implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Base of each view's channel name: view id 2 gets "plugins.example.flutter/QNPlayerView_2".
     */
    public final static String SIGN = "plugins.example.flutter/QNPlayerView";
    private static final String LISTENER_FUNC_NAME = "onQNPlayerListener";

    /**
     * Set only on the factory instance; views built by the private constructor leave it null and
     * never need it.
     */
    private BinaryMessenger messenger;
    private Context context;
    private VideoView mVideoView;
    private MethodChannel mMethodChannel;

    /**
     * Used only by create(); the view is unusable until init() has run.
     */
    private QNPlayerView(Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
    }

    public QNPlayerView(BinaryMessenger messenger, Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each known command acts on the VideoView and then replies success(null); an unknown one
        // replies notImplemented and returns so the reply is not sent twice.
        switch (call.method) {
            case "start":
                mVideoView.start();
                break;
            case "pause":
                mVideoView.pause();
                break;
            case "stop":
                mVideoView.stopPlayback();
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    @Override
    public View getView() {
        // Null on the factory instance, since only views made by create() run init().
        return mVideoView;
    }

    /**
     * Flutter removes the view: playback ends and the view's channel stops answering.
     */
    @Override
    public void dispose() {
        mVideoView.stopPlayback();
        mMethodChannel.setMethodCallHandler(null);
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Unchecked cast of the creation params; a null args leaves params null and init() fails
        // on the url lookup.
        Map<String, Object> params = (Map<String, Object>) args;
        QNPlayerView qnPlayerView = new QNPlayerView(context);

        // Uses the factory's messenger, because the new view has none of its own.
        MethodChannel methodChannel = new MethodChannel(this.messenger, SIGN + "_" + id);
        methodChannel.setMethodCallHandler(qnPlayerView);

        // The handler is set before init(), but calls are dispatched on the main thread, so init()
        // finishes before any command can reach mVideoView.
        qnPlayerView.init(params, methodChannel);
        return qnPlayerView;
    }

    private void init(Map<String, Object> params, MethodChannel methodChannel) {
        this.mMethodChannel = methodChannel;
        mVideoView = new VideoView(context);
        // Null params make CommonUtil leave out the params field, so Flutter receives just
        // {"type":"Completion"}.
        mVideoView.setOnCompletionListener(mp -> invokeListener(PlayerCallBackNoticeEnum.Completion, null));
        // The error is handled by the Flutter side, so the VideoView shows no dialog of its own.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            invokeListener(PlayerCallBackNoticeEnum.Error, Arrays.asList(what, extra));
            return true;
        });
        // Returning false reports the info event as not handled, so the VideoView still does its
        // own handling.
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            invokeListener(PlayerCallBackNoticeEnum.Info, Arrays.asList(what, extra));
            return false;
        });
        mVideoView.setOnPreparedListener(mp -> {
            invokeListener(PlayerCallBackNoticeEnum.Prepared, null);
            // The size listener is added only once the player is prepared, so size changes are
            // reported after the Prepared message.
            mp.setOnVideoSizeChangedListener((player, width, height) ->
                    invokeListener(PlayerCallBackNoticeEnum.VideoSizeChanged, Arrays.asList(width, height)));
        });
        // A missing "url" passes null as the path.
        mVideoView.setVideoPath((String) params.get("url"));
    }

    private void invokeListener(PlayerCallBackNoticeEnum type, Object params) {
        CommonUtil.invokeListener(mMethodChannel, LISTENER_FUNC_NAME, type, params);
    }
}
