// Stand-in for the Flutter engine's Dart executor (host program, not rebuilt): the messenger between
// Java and the Dart side. Messages pass as objects; nothing is encoded.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BiConsumer<String, MethodCall> dartSide = (channel, call) -> { };

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A call from Java reaches the Dart side. */
    @Override
    public void send(String channel, MethodCall call) {
        dartSide.accept(channel, call);
    }

    /** Sets what the Dart side does with the calls it receives from Java. */
    public void setDartSide(BiConsumer<String, MethodCall> dartSide) {
        this.dartSide = dartSide;
    }

    /** A call from the Dart side: like Flutter, no handler answers not implemented and a throwing handler an error. */
    public void call(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            reply.error("error", e.getMessage(), null);
        }
    }
}
