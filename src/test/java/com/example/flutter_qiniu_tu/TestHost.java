/*
 * Plays both the Flutter engine and the Dart app for the Robolectric tests. The constructor adds
 * two fake cameras and attaches the plug-in to a test engine and view registry, recording each
 * message sent to Dart in toDart. create() builds and attaches a platform view, and call() sends a
 * method call; both then run the main looper, since the plug-in posts its messages there.
 */
package com.example.flutter_qiniu_tu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

/** Attaches the plug-in as the engine does (two cameras: back at 90 degrees, front at 270) and plays the Dart side. */
public class TestHost {
    /**
     * A real, fully set-up activity, used as the context for the plug-in and for every created
     * view.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FlutterEngine engine = new FlutterEngine();
    public final PlatformViewRegistry registry = new PlatformViewRegistry();
    public final FlutterQiniuTuPlugin plugin = new FlutterQiniuTuPlugin();
    public final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(activity, engine, registry);
    /** The messages sent to Dart: "method arguments". */
    public final List<String> toDart = new ArrayList<>();

    /**
     * Camera id 0 is back-facing (facing 0) at 90 degrees, id 1 front-facing (facing 1) at 270;
     * the stream view tests rely on these orientations.
     */
    public TestHost() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Each message is stored as "method arguments", e.g. "onQNPlayerListener
        // {\"type\":\"Prepared\"}".
        engine.getDartExecutor().setDartSide((channel, call) -> toDart.add(call.method + " " + call.arguments));
        // Attached last, so the cameras and the Dart side are in place before the plug-in
        // registers its factories.
        plugin.onAttachedToEngine(binding);
    }

    public PlatformView create(String viewType, int id, Map<String, Object> params) {
        PlatformView view = registry.getFactory(viewType).create(activity, id, params);
        // Some views act only on attach, e.g. the stream view prepares the camera there; idle()
        // then delivers the state messages this posts.
        view.onFlutterViewAttached(new View(activity));
        idle();
        return view;
    }

    /** Calls as Dart would: the value, "error <code>: <message>", "not implemented", or "no reply". */
    public Object call(String channel, String method, Map<String, Object> args) {
        return reply(result -> engine.getDartExecutor().call(channel, new MethodCall(method, args), result));
    }

    public static Object reply(Consumer<MethodChannel.Result> call) {
        // A one-element array lets the anonymous Result write the reply; it stays "no reply" if
        // the handler never answers.
        Object[] reply = {"no reply"};
        call.accept(new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = result;
            }

            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + ": " + message;
            }

            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        // Runs the posted work, so messages a call sends to Dart are in toDart when the call
        // returns.
        idle();
        return reply[0];
    }

    public static void idle() {
        // Runs every task queued on Robolectric's paused main looper, including tasks those tasks
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at fields declared by the target's own runtime class, not its superclasses; it is
     * how the tests read private state of views and managers.
     */
    public static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
