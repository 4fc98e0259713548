/*
 * Drives a player view built with a url through its channel and through the VideoView's listeners,
 * which are fired by hand via Robolectric's shadow. It checks the VideoView state after each
 * command, the onQNPlayerListener messages in order, and the state after dispose.
 */
package com.example.flutter_qiniu_tu.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.example.flutter_qiniu_tu.TestHost;

import io.flutter.plugin.platform.PlatformView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class QNPlayerViewTest {
    /**
     * Channel of view id 2, built from QNPlayerView.SIGN.
     */
    private static final String CHANNEL = "plugins.example.flutter/QNPlayerView_2";
    private final TestHost host = new TestHost();
    private final PlatformView view = host.create("plugins.zhixiang.flutter/QNPlayerView", 2, Map.of("url", "http://127.0.0.1/a.mp4"));
    private final VideoView videoView = (VideoView) view.getView();

    @Test
    public void playsTheUrlAndSendsThePlayerEventsToDart() throws Exception {
        assertEquals("http://127.0.0.1/a.mp4", shadowOf(videoView).getVideoPath());
        assertEquals(null, host.call(CHANNEL, "start", null));
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        host.call(CHANNEL, "pause", null);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(videoView).getCurrentVideoState());

        // The fake player fires the size listener as soon as it is set, so the size message
        // follows Prepared at once.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
                listener.onVideoSizeChanged(this, 640, 360);
            }
        });
        ((MediaPlayer.OnInfoListener) TestHost.field(videoView, "mOnInfoListener")).onInfo(null, 3, 0);
        // Completion carries no params, so its message has only a type field.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        host.call(CHANNEL, "stop", null);
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
        assertEquals(Arrays.asList("onQNPlayerListener {\"type\":\"Prepared\"}",
                "onQNPlayerListener {\"type\":\"VideoSizeChanged\",\"params\":\"[640,360]\"}",
                "onQNPlayerListener {\"type\":\"Info\",\"params\":\"[3,0]\"}",
                "onQNPlayerListener {\"type\":\"Completion\"}"), host.toDart);
        // Playback is started again so the STOP checked after dispose comes from dispose itself.
        host.call(CHANNEL, "start", null);
        view.dispose();
        assertEquals(ShadowVideoView.STOP, shadowOf(videoView).getCurrentVideoState());
        // The channel handler was removed by dispose, so the call gets "not implemented".
        assertEquals("not implemented", host.call(CHANNEL, "start", null));
    }

    @Test
    public void errorsReachDartWithTheirValuesAndAreHandled() {
        // The error listener answers true, marking the error as handled.
        assertTrue(shadowOf(videoView).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        // The listener was fired directly rather than through host.call, so the posted message has
        // to be run here; the two values appear as [1,-1004].
        TestHost.idle();
        assertEquals(Arrays.asList("onQNPlayerListener {\"type\":\"Error\",\"params\":\"[1,-1004]\"}"), host.toDart);
    }
}
