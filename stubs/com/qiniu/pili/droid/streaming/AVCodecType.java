// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the codec choice.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_HW_AUDIO_CODEC
}
