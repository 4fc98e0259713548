package com.example.flutter_qiniu_tu.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface that the streaming manager draws the camera preview on.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public CameraPreviewFrameView(Context context) {
        super(context);
    }
}
