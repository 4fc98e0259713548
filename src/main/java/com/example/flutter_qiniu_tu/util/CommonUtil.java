package com.example.flutter_qiniu_tu.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the views and listeners.
 */
public class CommonUtil {

    /**
     * Returns the call's argument of that name, or null where it is absent.
     */
    public static Object getParam(MethodCall call, MethodChannel.Result result, String name) {
        return call.argument(name);
    }

    /** 调用flutter层call Handler: sends {"type": type, "params": JSON text of params} as method. */
    public static void invokeListener(final MethodChannel channel, final String method, final Enum<?> type, final Object params) {
        // MethodChannel.invokeMethod must run on the platform main thread, and download progress
        // can arrive on any thread, so the call is always posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Capacity 2 with load factor 1 holds exactly the two entries without resizing.
                Map callFlutterParams = new HashMap(2,1);
                callFlutterParams.put("type", type);
                // The params are encoded to a JSON string and then embedded in the outer JSON, so
                // the Flutter side has to decode "params" a second time after decoding the
                // message.
                callFlutterParams.put("params", null==params?null:JSON.toJSONString(params));
                channel.invokeMethod(method, JSON.toJSONString(callFlutterParams));
            }
        });
    }
}
