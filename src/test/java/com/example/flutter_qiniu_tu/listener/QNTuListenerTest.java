/*
 * Tests how the camera preview listener created by the stream view feeds frames through the filter
 * engine. Each test builds a stream view with a non-empty filter key, pulls the listener and the
 * engine out of private fields, and drives the listener's surface and frame callbacks by hand.
 */
package com.example.flutter_qiniu_tu.listener;

import static com.example.flutter_qiniu_tu.TestHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.example.flutter_qiniu_tu.TestHost;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import io.flutter.plugin.platform.PlatformView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.cx.api.TuFilterEngine;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QNTuListenerTest {
    private final TestHost host = new TestHost();
    private PlatformView view;

    /**
     * The key is not empty, so the view builds a filter engine; view id 6 keeps this view's
     * channel apart from the other tests.
     */
    private QNTuListener create(String cameraFacingId) throws Exception {
        view = host.create("plugins.zhixiang.flutter/QNStreamView", 6, Map.of("tuFilterEngineKey", "any-key",
                "cameraStreamingSetting", "{\"cameraFacingId\":\"" + cameraFacingId + "\"}"));
        return (QNTuListener) field(view, "mQNTuListener");
    }

    private TuFilterEngine engine() throws Exception {
        return (TuFilterEngine) field(field(view, "mQNTuManager"), "mFilterEngine");
    }

    @Test
    public void surfaceCreatedRotatesTheEngineForTheCameraOrientationAndFacing() throws Exception {
        // Back camera (90 degrees in TestHost): input rotated Right, output Left.
        create("CAMERA_FACING_BACK").onSurfaceCreated();
        assertEquals(ImageOrientation.Right, engine().inputEngine().rotation);
        assertEquals(ImageOrientation.Left, engine().outputEngine().rotation);

        // Front camera (270 degrees): input and output both RightMirrored.
        create("CAMERA_FACING_FRONT").onSurfaceCreated();
        assertEquals(ImageOrientation.RightMirrored, engine().inputEngine().rotation);
        assertEquals(ImageOrientation.RightMirrored, engine().outputEngine().rotation);
    }

    @Test
    public void framesFromTheThirdGoThroughTheEngineAndOnlyAMatchingBufferIsCopied() throws Exception {
        QNTuListener listener = create("CAMERA_FACING_BACK");
        listener.onSurfaceCreated();
        // One I420 frame of 4 by 2: 8 luma bytes plus 2 + 2 chroma bytes, 4 * 2 * 3 / 2 = 12
        // bytes.
        byte[] frame = new byte[4 * 2 * 3 / 2];
        // For the first two frames, onDrawFrame returns the input texture 7 as is and
        // onPreviewFrame returns false, leaving the ones in the buffer.
        for (int i = 0; i < 2; i++) {
            assertEquals(7, listener.onDrawFrame(7, 4, 2, null));
            Arrays.fill(frame, (byte) 1);
            assertFalse(listener.onPreviewFrame(frame, 4, 2, 90, PLFourCC.FOURCC_I420, 0));
        }
        // The landscape request takes effect on the third frame, where the controller angle
        // becomes 90.
        host.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(7, listener.onDrawFrame(7, 4, 2, null));
        assertEquals(90, engine().controller().angle);
        // A 13-byte buffer does not match the 12 bytes a 4 by 2 I420 frame needs, so nothing is
        // copied.
        assertFalse(listener.onPreviewFrame(new byte[frame.length + 1], 4, 2, 90, PLFourCC.FOURCC_I420, 0));
        // The matching buffer is overwritten with the engine's output, all zeros in this test,
        // which replaces the ones.
        assertTrue(listener.onPreviewFrame(frame, 4, 2, 90, PLFourCC.FOURCC_I420, 0));
        assertArrayEquals(new byte[frame.length], frame);
    }
}
