/*
 * Embeds a Qiniu camera streaming preview in Flutter and drives it over a method channel for each
 * view. The registered instance serves only as the factory. Its create method builds a fresh
 * instance per view id, opens a channel named SIGN plus "_" plus that id, and calls init. init
 * parses the JSON camera and profile settings from the creation arguments and builds the preview
 * view, the streaming manager, its listener and, when a key is given, the TuSDK filter manager.
 * onFlutterViewAttached then finds the host Activity and calls prepare, so init has to run before
 * attachment; onMethodCall routes streaming commands to private methods and beauty, filter and
 * sticker commands to QNTuManager.
 */
package com.example.flutter_qiniu_tu.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.flutter_qiniu_tu.listener.QNStreamListener;
import com.example.flutter_qiniu_tu.listener.QNTuListener;
import com.example.flutter_qiniu_tu.widget.CameraPreviewFrameView;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.MicrophoneStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.WatermarkSetting;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.net.URISyntaxException;
import java.util.Map;

import org.lasque.tusdk.cx.seles.view.TuEGLContextFactory;

public class QNStreamView extends PlatformViewFactory implements PlatformView, MethodChannel.MethodCallHandler {
    /**
     * Prefix of each view's channel name; create appends "_" and the view id, so view 3 listens on
     * plugins.example.flutter/QNStreamView_3.
     */
    public final static String SIGN = "plugins.example.flutter/QNStreamView";
    private static final String TAG = QNStreamView.class.getName();

    private MediaStreamingManager mMediaStreamingManager;
    private CameraPreviewFrameView mCameraPreviewFrameView;
    private CameraStreamingSetting cameraStreamingSetting;
    private StreamingProfile streamingProfile;
    private MicrophoneStreamingSetting microphoneStreamingSetting;
    private WatermarkSetting watermarkSetting;
    /**
     * Ordinal of the current CAMERA_FACING_ID; init sets it from cameraFacingId and switchCamera
     * advances it modulo the camera count.
     */
    private int mCurrentCamFacingIndex;
    private QNStreamListener streamListener;
    /**
     * The three flags start false and are flipped by setPreviewMirror, setEncodingMirror and mute
     * respectively.
     */
    private boolean mIsPreviewMirror = false;
    private boolean mIsEncodingMirror = false;
    private boolean mIsMute = false;

    private BinaryMessenger messenger;
    /**
     * Static, so every instance shares it; each constructor overwrites it with the context it was
     * given, and the Activity found on attachment is likewise kept in a static field.
     */
    private static Context context;
    private static Activity activity;
    private MethodChannel mMethodChannel;

    private QNTuManager mQNTuManager;
    /**
     * Taken from the creation arguments; a non-empty value turns on the TuSDK path in both init
     * and onFlutterViewAttached.
     */
    private String strTuFilterEngineKey;
    private QNTuListener mQNTuListener;

    /**
     * Used by create for each view; the channel is built by the factory and handed to init, so
     * this instance keeps no messenger.
     */
    private QNStreamView(Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
    }

    /**
     * Builds the factory instance, whose messenger create uses to open each view's channel.
     */
    public QNStreamView(BinaryMessenger messenger, Context context) {
        super(StandardMessageCodec.INSTANCE);
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Each handler replies through result, and unknown method names answer notImplemented. The
        // beauty, filter and sticker cases call mQNTuManager, which init always creates, with or
        // without a key.
        switch (call.method) {
            case "startStreaming":
                startStreaming(call, result);
                break;
            case "resume":
                resume(call, result);
                break;
            case "pause":
                pause(call, result);
                break;
            case "destroy":
                onDestroy(call, result);
                break;
            case "setPreviewMirror":
                setPreviewMirror(call, result);
                break;
            case "stopStreaming":
                stopStreaming(call, result);
                break;
            case "switchCamera":
                switchCamera(call, result);
                break;
            case "mute":
                mute(call, result);
                break;
            case "setEncodingMirror":
                setEncodingMirror(call, result);
                break;
            case "updateFaceBeautySetting":
                updateFaceBeautySetting(call, result);
                break;
            case "clearBeautyPlastic":
                mQNTuManager.clearBeautyPlastic(call, result);
                break;
            case "getBeautyPlastic":
                mQNTuManager.getBeautyPlastic(call, result);
                break;
            case "setBeautyPlastic":
                mQNTuManager.setBeautyPlastic(call, result);
                break;
            case "switchBeautyConfigSkin":
                mQNTuManager.switchBeautyConfigSkin(call, result);
                break;
            case "setBeautySkin":
                mQNTuManager.setBeautySkin(call, result);
                break;
            case "getBeautySkin":
                mQNTuManager.getBeautySkin(call, result);
                break;
            case "clearFilterValue":
                mQNTuManager.clearFilterValue(call, result);
                break;
            case "setFilterValue":
                mQNTuManager.setFilterValue(call, result);
                break;
            case "getFilterValue":
                mQNTuManager.getFilterValue(call, result);
                break;
            case "getAllFilterNameList":
                mQNTuManager.getAllFilterNameList(call, result);
                break;
            case "clearSticker":
                mQNTuManager.clearSticker(call, result);
                break;
            case "getAllStickerNameList":
                mQNTuManager.getAllStickerNameList(call, result);
                break;
            case "downloadSticker":
                mQNTuManager.downloadSticker(call, result);
                break;
            case "setSticker":
                mQNTuManager.setSticker(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public View getView() {
        // create calls init before returning the instance, so by the time Flutter asks, this holds
        // the preview frame view built there.
        return mCameraPreviewFrameView;
    }

    /**
     * Flutter removes the view: the streaming manager is destroyed and the view's channel stops
     * answering.
     */
    @Override
    public void dispose() {
        mMediaStreamingManager.destroy();
        mMethodChannel.setMethodCallHandler(null);
    }


    @Override
    public void onFlutterViewAttached(View flutterView) {
        Context context = flutterView.getContext();
        // Unwraps ContextWrapper layers until an Activity turns up; if none is found, the static
        // activity keeps whatever value it already had.
        while (context instanceof ContextWrapper) {//防止不是直接的Activity
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        // The TuSDK callbacks are registered before prepare() is called. This happens only when a
        // filter key was given, matching init(), which sets up the filter engine under the same
        // condition.
        if (strTuFilterEngineKey.length() > 0) {
            // The camera setting and the facing index are passed as they stand now; the int index
            // is copied, so later switchCamera calls do not reach the listener through it.
            mQNTuListener = new QNTuListener(this.activity, this.context, this.mQNTuManager.mFilterEngine, this.cameraStreamingSetting, this.mCurrentCamFacingIndex);
            this.mMediaStreamingManager.setSurfaceTextureCallback(mQNTuListener);
            this.mMediaStreamingManager.setStreamingPreviewCallback(mQNTuListener);
        }

        // Uses the settings init built; cameraStreamingSetting is null here if its JSON failed to
        // parse.
        mMediaStreamingManager.prepare(this.cameraStreamingSetting, this.microphoneStreamingSetting, this.watermarkSetting, this.streamingProfile);
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // The creation map from Flutter; init reads cameraStreamingSetting, streamingProfile,
        // connectOptions and tuFilterEngineKey from it.
        Map<String, Object> params = (Map<String, Object>) args;
        QNStreamView qnStreamView = new QNStreamView(context);

        MethodChannel methodChannel = new MethodChannel(this.messenger, SIGN + "_" + id);
        // The new per-view instance, not the factory, handles the calls on this channel.
        methodChannel.setMethodCallHandler(qnStreamView);

        qnStreamView.init(params, methodChannel);
        return qnStreamView;
    }

    private void init(Map<String, Object> params, MethodChannel methodChannel) {
        String cameraStreamingSettingJson = (String) params.get("cameraStreamingSetting");
        String streamingProfileJson = (String) params.get("streamingProfile");
        // The camera JSON is parsed twice: here as a plain map to read cameraFacingId and
        // faceBeauty, and later as a CameraStreamingSetting.
        Map<String, Object> cameraSettingMap = JSON.parseObject(cameraStreamingSettingJson);
        String connectOptions = (String) params.get("connectOptions");

        String cameraFacingId = (String) cameraSettingMap.get("cameraFacingId");
        Log.i(TAG, "cameraFacingId:" + cameraFacingId);
        // Any value other than CAMERA_FACING_FRONT, including a missing one, selects the back
        // camera; only the enum ordinal is stored.
        this.mCurrentCamFacingIndex = ("CAMERA_FACING_FRONT".equals(cameraFacingId) ? CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK).ordinal();

// TuSDK
        this.strTuFilterEngineKey = (String) params.get("tuFilterEngineKey");
        this.mCameraPreviewFrameView = new CameraPreviewFrameView(context);

        // Every beauty, filter and sticker call dispatched in onMethodCall goes to mQNTuManager.
        // Its engine is set up only for a non-empty key, else those calls answer not initialised.
        this.mQNTuManager = new QNTuManager();
        if (this.strTuFilterEngineKey.length() > 0){
            // Runs before the EGL context factory is set below, because that factory reads its
            // shared EGL context from mQNTuManager.mFilterEngine.
            this.mQNTuManager.initTuManager(context, this.strTuFilterEngineKey, methodChannel);
            //TuSDK TuEGLContextFactory
            this.mCameraPreviewFrameView.setEGLContextFactory(new TuEGLContextFactory(3, this.mQNTuManager.mFilterEngine.getSharedEGLContext2()));
        }

// TuSDK

        this.mMethodChannel = methodChannel;
        this.streamListener = new QNStreamListener(context, methodChannel);
        // The manager renders camera frames into the preview view passed here; the four
        // registrations below all go to the one QNStreamListener, which was built with this view's
        // channel.
        mMediaStreamingManager = new MediaStreamingManager(context, mCameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_HW_AUDIO_CODEC);  // soft codec
        mMediaStreamingManager.setStreamingSessionListener(this.streamListener);
        mMediaStreamingManager.setStreamingStateListener(this.streamListener);
        mMediaStreamingManager.setStreamStatusCallback(this.streamListener);
        mMediaStreamingManager.setAudioSourceCallback(this.streamListener);

        // A null result is only logged, leaving cameraStreamingSetting null for prepare and for
        // updateFaceBeautySetting.
        cameraStreamingSetting = JSON.parseObject(cameraStreamingSettingJson, CameraStreamingSetting.class);
        if (cameraStreamingSetting == null) {
            Log.e(TAG, "init: 相机信息初始化失败!");
        } else {
            // The beauty video filter is selected in every case; with a TuSDK key the built-in
            // face beauty is then switched off.
            cameraStreamingSetting.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

            if (this.strTuFilterEngineKey.length() > 0){
                //TUSDK 不使用系统美颜
                cameraStreamingSetting.setBuiltInFaceBeautyEnabled(false);
            }

            // Only the presence of a faceBeauty object matters: its contents are never read, and
            // the fixed levels 1.0, 1.0 and 0.8 are applied.
            if (((Map<String, Object>) cameraSettingMap.get("faceBeauty")) != null) {
                cameraStreamingSetting.setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f));//磨皮,美白,红润
            }
        }

        // Without profile JSON a default StreamingProfile is used, and startStreaming can still
        // set its publish URL later.
        if (streamingProfileJson != null) {
            streamingProfile = JSON.parseObject(streamingProfileJson, StreamingProfile.class);
        } else {
            streamingProfile = new StreamingProfile();
        }
        // The microphone uses default settings apart from Bluetooth SCO, which is enabled.
        microphoneStreamingSetting = new MicrophoneStreamingSetting();
        microphoneStreamingSetting.setBluetoothSCOEnabled(true);
    }

    private void resume(MethodCall call, MethodChannel.Result result) {
        // Replies with whatever the manager's resume returns.
        result.success(mMediaStreamingManager.resume());
    }

    private void pause(MethodCall call, MethodChannel.Result result) {
        mMediaStreamingManager.pause();
        result.success(null);
    }

    private void startStreaming(MethodCall call, MethodChannel.Result result) {
        String publishUrl = call.argument("publishUrl");
        // Without publishUrl the profile is kept as it is and streaming starts with whatever URL
        // it already holds. With one, an invalid URI answers error code "0" and streaming is not
        // started.
        if (publishUrl != null) {
            try {
                streamingProfile.setPublishUrl(publishUrl);
            } catch (URISyntaxException e) {
                Log.e(TAG, "setStreamingProfile: setPublishUrl Error", e);
                result.error("0", e.toString(), e.getMessage());
                return;
            }
            // Hands the updated profile back to the manager so that the new URL is used by the
            // startStreaming call below.
            mMediaStreamingManager.setStreamingProfile(streamingProfile);
        }
        result.success(mMediaStreamingManager.startStreaming());
    }

    private void stopStreaming(MethodCall call, MethodChannel.Result result) {
        // The reply carries stopStreaming's result and is sent before pause and destroy run, so
        // once this call completes the manager has been destroyed.
        result.success(mMediaStreamingManager.stopStreaming());
        mMediaStreamingManager.pause();
        mMediaStreamingManager.destroy();
    }

    private void switchCamera(MethodCall call, MethodChannel.Result result) {
        // Cycles through the device's cameras: with 2 cameras, index 0 becomes 1 and then returns
        // to 0. An index equal to neither the back nor the front ordinal maps to
        // CAMERA_FACING_3RD.
        mCurrentCamFacingIndex = (mCurrentCamFacingIndex + 1) % CameraStreamingSetting.getNumberOfCameras();
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        } else if (mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        Log.i(TAG, "switchCamera:" + facingId);
        result.success(mMediaStreamingManager.switchCamera(facingId));
    }

    private void updateFaceBeautySetting(MethodCall call, MethodChannel.Result result) {
        // Edits the FaceBeautySetting held by cameraStreamingSetting in place, then pushes it to
        // the manager. Each argument is parsed from its toString form, so both 0.5 and "0.5" give
        // 0.5f.
        CameraStreamingSetting.FaceBeautySetting currentBeautySetting = cameraStreamingSetting.getFaceBeautySetting();
        currentBeautySetting.beautyLevel = Float.valueOf(call.argument("beautyLevel").toString());
        currentBeautySetting.whiten = Float.valueOf(call.argument("whiten").toString());
        currentBeautySetting.redden = Float.valueOf(call.argument("redden").toString());
        mMediaStreamingManager.updateFaceBeautySetting(currentBeautySetting);
        result.success(null);
    }


    protected void onDestroy(MethodCall call, MethodChannel.Result result) {
        // Destroys the manager but leaves this view's channel handler in place, unlike dispose.
        mMediaStreamingManager.destroy();
        result.success(null);
    }

    protected void setPreviewMirror(MethodCall call, MethodChannel.Result result) {
        // Each call flips the stored flag, starting from unmirrored, and replies with the
        // manager's result for the new value.
        mIsPreviewMirror = !mIsPreviewMirror;
        result.success(mMediaStreamingManager.setPreviewMirror(mIsPreviewMirror));
    }

    protected void setEncodingMirror(MethodCall call, MethodChannel.Result result) {
        // Works the same way as setPreviewMirror, but applies to the encoded stream instead of the
        // preview.
        mIsEncodingMirror = !mIsEncodingMirror;
        result.success(mMediaStreamingManager.setEncodingMirror(mIsEncodingMirror));
    }

    protected void mute(MethodCall call, MethodChannel.Result result) {
        // Each call flips the mute state, starting from unmuted.
        mIsMute = !mIsMute;
        mMediaStreamingManager.mute(mIsMute);
        // Replies with the fixed string "ok" instead of any result from the manager.
        result.success("ok");
    }
}
