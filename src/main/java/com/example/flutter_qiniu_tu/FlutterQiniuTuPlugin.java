/*
 * Sets up the plugin when the Flutter engine attaches: it keeps the application context and opens
 * the "flutter_qiniu_tu" method channel with this object as the handler. It then registers a
 * streaming view factory and a player view factory under fixed view-type strings, and initialises
 * the streaming SDK with the context. Calls on the channel are answered by onMethodCall, and
 * detaching clears the handler.
 */
package com.example.flutter_qiniu_tu;

import android.content.Context;
import android.os.Build;

import com.example.flutter_qiniu_tu.view.QNPlayerView;
import com.example.flutter_qiniu_tu.view.QNStreamView;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

public class FlutterQiniuTuPlugin implements FlutterPlugin, MethodCallHandler {
  private MethodChannel channel;
  private Context context;
  
  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    this.context = flutterPluginBinding.getApplicationContext();
    // The channel name must match the name the Dart side uses, or calls never reach onMethodCall.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_qiniu_tu");
    channel.setMethodCallHandler(this);
    // 注册特定的原生UI #plugins.zhixiang.flutter/QNStreamView#
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
            "plugins.zhixiang.flutter/QNStreamView", new QNStreamView(flutterPluginBinding.getBinaryMessenger(),context));
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
            "plugins.zhixiang.flutter/QNPlayerView", new QNPlayerView(flutterPluginBinding.getBinaryMessenger(), this.context));
    // 初始化推流 SDK
    StreamingEnv.init(context);
  }

  // Registration for the older plugin API
  public static void registerWith(Registrar registrar) {
    // The older registration path only wires the method channel; it registers no view factories
    // and does not call StreamingEnv.init.
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter_qiniu_tu");
    channel.setMethodCallHandler(new FlutterQiniuTuPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // "getPlatformVersion" is the only method handled, and it replies with a string such as
    // "Android 13"; any other method name gets notImplemented.
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    // Clearing the handler stops further Dart calls from reaching this instance once the engine is
    // gone.
    channel.setMethodCallHandler(null);
  }
}
