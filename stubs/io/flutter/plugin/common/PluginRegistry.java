// Stand-in for the Flutter engine's older plug-in registry (host program, not rebuilt).
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }
}
