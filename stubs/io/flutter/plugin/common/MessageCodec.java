// Stand-in for the Flutter engine's message codec type (host program, not rebuilt): messages pass unencoded.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
