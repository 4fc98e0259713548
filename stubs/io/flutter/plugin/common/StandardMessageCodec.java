// Stand-in for the Flutter engine's standard codec (host program, not rebuilt): messages pass unencoded.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
