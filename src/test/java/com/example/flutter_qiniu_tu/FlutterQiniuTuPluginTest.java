/*
 * Checks that attaching the plug-in registers both view factories and that the plug-in's own
 * channel answers getPlatformVersion only while attached. The second test repeats its checks after
 * re-registering through registerWith.
 */
package com.example.flutter_qiniu_tu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.example.flutter_qiniu_tu.view.QNPlayerView;
import com.example.flutter_qiniu_tu.view.QNStreamView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutterQiniuTuPluginTest {

    @Test
    public void attachRegistersBothViewFactoriesAndDetachClearsTheChannel() {
        TestHost host = new TestHost();
        // The factories are looked up by the view types the plug-in registers, which differ from
        // the channel names the views build from SIGN.
        assertTrue(host.registry.getFactory("plugins.zhixiang.flutter/QNStreamView") instanceof QNStreamView);
        assertTrue(host.registry.getFactory("plugins.zhixiang.flutter/QNPlayerView") instanceof QNPlayerView);

        host.plugin.onDetachedFromEngine(host.binding);
        // After detaching, the channel has no handler, so even a known method gets "not
        // implemented".
        assertEquals("not implemented", host.call("flutter_qiniu_tu", "getPlatformVersion", null));
    }

    @Test
    public void platformVersionAnswersAndOtherMethodsAreNotImplementedAttachedOrRegistered() {
        TestHost host = new TestHost();
        // Pass 0 checks the attach done by TestHost; pass 1 checks the registration done at the
        // end of pass 0.
        for (int registered = 0; registered < 2; registered++) {
            assertEquals("Android " + Build.VERSION.RELEASE, host.call("flutter_qiniu_tu", "getPlatformVersion", null));
            assertEquals("not implemented", host.call("flutter_qiniu_tu", "getPlatformVersions", null));
            host.plugin.onDetachedFromEngine(host.binding);
            // Re-registers on the same Dart executor, so the checks in the next pass reach the
            // newly registered handler.
            FlutterQiniuTuPlugin.registerWith(() -> host.engine.getDartExecutor());
        }
    }
}
