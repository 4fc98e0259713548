// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the microphone setting.
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public void setBluetoothSCOEnabled(boolean enabled) {
        this.bluetoothSCOEnabled = enabled;
    }
}
