/*
 * Feeds the streaming SDK's camera frames through a TuSDK filter engine. When a surface is
 * created, it resets a frame counter, enables the device-orientation listener and sets the
 * engine's input and output rotations from the camera display orientation and facing. From the
 * third frame on, each GL frame goes to the engine with an angle built from the device angle and
 * the activity's requested orientation, and the processed texture is returned in place of the
 * camera one. onPreviewFrame then copies the buffer from the last engine result into the preview
 * bytes, so it has data only after onDrawFrame has processed at least one frame.
 */
package com.example.flutter_qiniu_tu.listener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.StreamingPreviewCallback;
import com.qiniu.pili.droid.streaming.SurfaceTextureCallback;
import com.qiniu.pili.droid.streaming.av.common.PLFourCC;

import org.lasque.tusdk.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdk.core.utils.image.ImageOrientation;
import org.lasque.tusdk.cx.api.TuFilterEngine;

public class QNTuListener implements SurfaceTextureCallback, StreamingPreviewCallback {

    private final static String TAG = QNTuListener.class.getName();
    /**
     * Static, so every instance shares it, and each constructor call replaces the activity that
     * all instances read in onDrawFrame.
     */
    private static Activity activity = null;
    private TuFilterEngine mFilterEngine;
    private CameraStreamingSetting mCameraStreamingSetting;
    private boolean mEnableProcess = true;
    /**
     * Counts the frames drawn since the last onSurfaceCreated, so the first frames can be skipped.
     */
    private int mCount = 0;
    private int mCurrentCamFacingIndex;
    TuSdkOrientationEventListener mOrientationListener;
    /**
     * Holds the result of the last processed frame. onDrawFrame writes it and onPreviewFrame reads
     * its buffer.
     */
    private TuFilterEngine.EngineResult mResult;

    public QNTuListener(Activity activity,Context context, TuFilterEngine tuFilterEngine, CameraStreamingSetting cameraStreamingSetting, int currentCamFacingIndex) {
        QNTuListener.activity = activity;
        this.mFilterEngine = tuFilterEngine;
        this.mCameraStreamingSetting = cameraStreamingSetting;
        this.mCurrentCamFacingIndex = currentCamFacingIndex;
        mOrientationListener = new TuSdkOrientationEventListener(context);
        // The listener is enabled again in onSurfaceCreated and disabled in onSurfaceDestroyed, so
        // the device angle is tracked only while a surface exists.
        mOrientationListener.enable();
    }

    /**
     * Picks the rotations from the display orientation and the facing. At 90 a back camera gets
     * input Right and output Left, while a front camera gets LeftMirrored for both. At 270 a back
     * camera gets Up for both and a front camera gets RightMirrored for both. Any other value,
     * such as 0, gives Up for both whatever the facing.
     */
    private void updateFilterEngineCameraDisplayOrientation(CameraConfigs.CameraFacing facing) {
        int orientation = this.mCameraStreamingSetting.getCameraDisplayOrientation();
        switch(orientation){
            case 90:{
                this.mFilterEngine.inputEngine().setRotation(facing == CameraConfigs.CameraFacing.Back?
                        ImageOrientation.Right: ImageOrientation.LeftMirrored);
                this.mFilterEngine.outputEngine().setRotation(facing == CameraConfigs.CameraFacing.Back?
                        ImageOrientation.Left: ImageOrientation.LeftMirrored);
                break;
            }case 270:{
                this.mFilterEngine.inputEngine().setRotation(facing == CameraConfigs.CameraFacing.Back?
                        ImageOrientation.Up: ImageOrientation.RightMirrored);
                this.mFilterEngine.outputEngine().setRotation(facing == CameraConfigs.CameraFacing.Back?
                        ImageOrientation.Up: ImageOrientation.RightMirrored);
                break;
            }default:{
                this.mFilterEngine.inputEngine().setRotation(ImageOrientation.Up);
                this.mFilterEngine.outputEngine().setRotation(ImageOrientation.Up);
                break;
            }
        }

    }
    @Override
    public void onSurfaceCreated() {
        Log.i(TAG, "onSurfaceCreated");
        TLog.e("onSurfaceCreated");
        // Resetting the counter makes the first two frames on each new surface pass through
        // unfiltered again.
        this.mCount = 0;
        this.mEnableProcess = true;
        mOrientationListener.enable();
        // Only an index equal to the FRONT ordinal counts as the front camera; any other index is
        // treated as the back camera.
        CameraConfigs.CameraFacing facing = this.mCurrentCamFacingIndex == CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT.ordinal()? CameraConfigs.CameraFacing.Front: CameraConfigs.CameraFacing.Back;
        this.updateFilterEngineCameraDisplayOrientation(facing);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.i(TAG, "onSurfaceChanged width:" + width + ",height:" + height);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i(TAG, "onSurfaceDestroyed");
        TLog.e("onSurfaceDestroyed");
        mOrientationListener.disable();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] floats) {
        this.mCount++;
        // The first frames are passed through unprocessed
        if (this.mFilterEngine != null && this.mEnableProcess && this.mCount >= 3) {
            // An unspecified or portrait request adds the Portrait degree to the device angle; any
            // other requested orientation adds the LandscapeRight degree instead.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.mFilterEngine.controller().setAngle(this.mOrientationListener.getDeviceAngle() + InterfaceOrientation.Portrait.getDegree());
            } else {
                this.mFilterEngine.controller().setAngle(this.mOrientationListener.getDeviceAngle() + InterfaceOrientation.LandscapeRight.getDegree());
            }
            // The result is kept so that onPreviewFrame can copy its buffer into the preview data.
            this.mResult = this.mFilterEngine.frameProcess(texId, texWidth, texHeight, System.nanoTime());
            return this.mResult.textureId;
        }
        return texId;
    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height, int rotationDegree, int fmt, long tsInNanoTime) {
        // Any fmt other than I420 is logged as NV21.
        Log.i(TAG, "onPreviewFrame " + width + "x" + height + ",fmt:" + (fmt == PLFourCC.FOURCC_I420 ? "I420" : "NV21") + ",ts:" + tsInNanoTime + ",rotation:" + rotationDegree);
        if((this.mFilterEngine != null) && (this.mEnableProcess) && (this.mResult != null) && (this.mResult.buffer != null)){
            // Rewinding first makes the copy start at the beginning of the buffer, whatever an
            // earlier read left the position at.
            this.mResult.buffer.position(0);
            // The bytes are overwritten only when the buffer limit equals the array length, and
            // only then does the method return true; otherwise the preview bytes are left as they
            // came and false is returned.
            if(this.mResult.buffer.limit() == bytes.length  ){
                this.mResult.buffer.get(bytes);
                return true;
            }
        }
        return false;
    }


}
