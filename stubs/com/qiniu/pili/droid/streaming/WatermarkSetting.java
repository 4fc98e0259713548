// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the watermark setting (none is drawn).
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
