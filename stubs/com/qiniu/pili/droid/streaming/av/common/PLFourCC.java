// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the frame formats.
package com.qiniu.pili.droid.streaming.av.common;

public class PLFourCC {
    public static final int FOURCC_I420 = 1;
}
