// Stand-in for the streaming SDK (camera, encoder and push server: not rebuilt): the camera setting, filled through its setters.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

public class CameraStreamingSetting {
    public enum CAMERA_FACING_ID { CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD }

    public enum VIDEO_FILTER_TYPE { VIDEO_FILTER_NONE, VIDEO_FILTER_BEAUTY }

    public static class FaceBeautySetting {
        public float beautyLevel;
        public float whiten;
        public float redden;

        public FaceBeautySetting(float beautyLevel, float whiten, float redden) {
            this.beautyLevel = beautyLevel;
            this.whiten = whiten;
            this.redden = redden;
        }
    }

    private CAMERA_FACING_ID cameraFacingId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private VIDEO_FILTER_TYPE videoFilter = VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private boolean builtInFaceBeautyEnabled = true;
    private FaceBeautySetting faceBeautySetting;

    public static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public void setCameraFacingId(CAMERA_FACING_ID cameraFacingId) {
        this.cameraFacingId = cameraFacingId;
    }

    /** The mounting angle of the chosen camera. */
    public int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacingId.ordinal(), info);
        return info.orientation;
    }

    /**
     * The filter, beauty switch and beauty levels are only stored here, and nothing in this stub
     * reads the filter or switch back, whereas the SDK applies them to the camera preview.
     */
    public void setVideoFilter(VIDEO_FILTER_TYPE videoFilter) {
        this.videoFilter = videoFilter;
    }

    public void setBuiltInFaceBeautyEnabled(boolean enabled) {
        this.builtInFaceBeautyEnabled = enabled;
    }

    public void setFaceBeautySetting(FaceBeautySetting faceBeautySetting) {
        this.faceBeautySetting = faceBeautySetting;
    }

    public FaceBeautySetting getFaceBeautySetting() {
        return faceBeautySetting;
    }
}
