/*
 * Tests the stream view end to end over channel id 1: camera preparation on attach, streaming
 * start and stop, pause and resume, camera controls and face beauty settings, and the mapping of
 * each streaming callback to an onQNPushListener message. Views are created with a face beauty
 * setting, an empty streaming profile and an empty filter key. Most checks compare the state
 * messages recorded in toDart, whose params are JSON text inside JSON.
 */
package com.example.flutter_qiniu_tu.view;

import static com.example.flutter_qiniu_tu.TestHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import com.example.flutter_qiniu_tu.TestHost;
import com.example.flutter_qiniu_tu.listener.QNStreamListener;
import com.example.flutter_qiniu_tu.widget.CameraPreviewFrameView;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QNStreamViewTest {
    /**
     * Channel of view id 1; each create() in a test reuses this id.
     */
    private static final String CHANNEL = "plugins.example.flutter/QNStreamView_1";
    private final TestHost host = new TestHost();

    /**
     * The empty filter key and the empty streaming profile let the view be built without a filter
     * engine.
     */
    private PlatformView create(String cameraFacingId) {
        return host.create("plugins.zhixiang.flutter/QNStreamView", 1, Map.of(
                "cameraStreamingSetting", "{\"cameraFacingId\":\"" + cameraFacingId + "\",\"faceBeauty\":{}}",
                "streamingProfile", "{}", "tuFilterEngineKey", ""));
    }

    /**
     * Builds a StateChanged message: state("READY", "null") gives onQNPushListener
     * {"type":"StateChanged","params":"[\"READY\",\"null\"]"}, the list being encoded once more
     * inside the outer JSON.
     */
    private static String state(String state, String extra) {
        return "onQNPushListener {\"type\":\"StateChanged\",\"params\":\"[\\\"" + state + "\\\",\\\"" + extra + "\\\"]\"}";
    }

    private Object call(String method, Map<String, Object> args) {
        return host.call(CHANNEL, method, args);
    }

    @Test
    public void createdViewPreparesTheCameraOnAttach() {
        PlatformView view = create("CAMERA_FACING_BACK");
        assertTrue(view.getView() instanceof CameraPreviewFrameView);
        // Attaching alone prepares the camera: PREPARING, then READY.
        assertEquals(Arrays.asList(state("PREPARING", "null"), state("READY", "null")), host.toDart);
        view.dispose();
        assertEquals("not implemented", call("resume", null));
        // Disposing sends DESTROYED and removes the handler, which is why resume is not
        // implemented.
        assertEquals(state("DESTROYED", "null"), host.toDart.get(2));
    }

    @Test
    public void startStreamingNeedsAGoodPublishUrlAndStopStreamingEndsTheManager() {
        create("CAMERA_FACING_BACK");
        host.toDart.clear();
        // Without a publishUrl the call answers false.
        assertEquals(false, call("startStreaming", null));
        // A URL that cannot be parsed answers an error with code 0 whose message starts with the
        // exception name.
        assertTrue(((String) call("startStreaming", Map.of("publishUrl", "not a url"))).startsWith("error 0: java.net.URISyntaxException"));
        assertEquals(true, call("startStreaming", Map.of("publishUrl", "rtmp://127.0.0.1/live/test")));
        assertEquals(true, call("stopStreaming", null));
        // The STREAMING state carries the publish URL as its extra; stopStreaming is followed by
        // SHUTDOWN and then DESTROYED.
        assertEquals(Arrays.asList(state("STREAMING", "rtmp://127.0.0.1/live/test"), state("SHUTDOWN", "null"),
                state("DESTROYED", "null")), host.toDart);
    }

    @Test
    public void pauseClosesTheCameraUntilResumeAndDestroyEndsIt() {
        create("CAMERA_FACING_BACK");
        host.toDart.clear();
        assertEquals(null, call("pause", null));
        // While paused the camera is closed, so streaming cannot start.
        assertEquals(false, call("startStreaming", Map.of("publishUrl", "rtmp://127.0.0.1/live/test")));
        assertEquals(true, call("resume", null));
        assertEquals(null, call("destroy", null));
        // Resume reopens the camera with PREPARING and READY; destroy ends with DESTROYED.
        assertEquals(Arrays.asList(state("PREPARING", "null"), state("READY", "null"), state("DESTROYED", "null")), host.toDart);
    }

    @Test
    public void cameraControlsFlipAndSwitchCameraGoesToTheOtherFacing() throws Exception {
        // Both directions are tried: each row is the starting facing and the facing expected after
        // switchCamera.
        for (String[] facing : new String[][]{{"CAMERA_FACING_BACK", "CAMERA_FACING_FRONT"}, {"CAMERA_FACING_FRONT", "CAMERA_FACING_BACK"}}) {
            PlatformView view = create(facing[0]);
            Object manager = field(view, "mMediaStreamingManager");
            host.toDart.clear();
            assertEquals(true, call("switchCamera", null));
            // The CAMERA_SWITCHED extra names the facing switched to.
            assertEquals(Collections.singletonList(state("CAMERA_SWITCHED", facing[1])), host.toDart);
            // Mute answers "ok" rather than a boolean, unlike the mirror calls.
            assertEquals("ok", call("mute", null));
            assertEquals(true, call("setPreviewMirror", null));
            assertEquals(true, call("setEncodingMirror", null));
            for (String flag : new String[]{"muted", "previewMirror", "encodingMirror"}) {
                assertEquals(true, field(manager, flag));
            }
            // A second mute toggles muted back to false.
            call("mute", null);
            assertEquals(false, field(manager, "muted"));
        }
    }

    @Test
    public void updateFaceBeautySettingHandsTheValuesToTheManager() throws Exception {
        PlatformView view = create("CAMERA_FACING_BACK");
        // The values arrive as doubles and an int and end up as floats on the manager's setting.
        assertEquals(null, call("updateFaceBeautySetting", Map.of("beautyLevel", 0.5, "whiten", 0.3, "redden", 1)));
        CameraStreamingSetting.FaceBeautySetting setting = (CameraStreamingSetting.FaceBeautySetting)
                field(field(view, "mMediaStreamingManager"), "faceBeautySetting");
        assertEquals(0.5f, setting.beautyLevel, 0);
        assertEquals(0.3f, setting.whiten, 0);
        assertEquals(1f, setting.redden, 0);
    }

    @Test
    public void everyStreamingCallbackReachesDart() {
        // The listener is built on its own, outside any view, so each callback can be fired
        // directly.
        QNStreamListener listener = new QNStreamListener(host.activity, new MethodChannel(host.engine.getDartExecutor(), CHANNEL));
        listener.onStateChanged(StreamingState.READY, null);
        listener.notifyStreamStatusChanged(new StreamingProfile.StreamStatus());
        listener.onAudioSourceAvailable(null, 2048, 7L, false);
        assertEquals(false, listener.onRecordAudioFailedHandled(3));
        assertEquals(false, listener.onRestartStreamingHandled(4));
        // Camera.Size is an inner class, so a camera instance is needed to build one.
        List<Camera.Size> sizes = Collections.singletonList(Camera.open().new Size(640, 480));
        assertEquals(null, listener.onPreviewSizeSelected(sizes));
        assertEquals(-1, listener.onPreviewFpsSelected(Collections.singletonList(new int[]{15, 30})));
        // Each callback posted its message, so the looper is run once before checking all seven.
        TestHost.idle();
        assertEquals(Arrays.asList(state("READY", "null"),
                "onQNPushListener {\"type\":\"StreamStatusChanged\",\"params\":\"{\\\"audioFps\\\":0,\\\"totalAVBitrate\\\":0,\\\"videoFps\\\":0}\"}",
                "onQNPushListener {\"type\":\"AudioSourceAvailable\",\"params\":\"[2048,7,false]\"}",
                "onQNPushListener {\"type\":\"RecordAudioFailedHandled\",\"params\":\"[3]\"}",
                "onQNPushListener {\"type\":\"RestartStreamingHandled\",\"params\":\"[4]\"}",
                "onQNPushListener {\"type\":\"PreviewSizeSelected\",\"params\":\"[{\\\"height\\\":480,\\\"width\\\":640}]\"}",
                "onQNPushListener {\"type\":\"PreviewFpsSelected\",\"params\":\"[[15,30]]\"}"), host.toDart);
    }
}
