// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the device angle, from Android's orientation events.
package org.lasque.tusdk.core.listener;

import android.content.Context;
import android.view.OrientationEventListener;

public class TuSdkOrientationEventListener extends OrientationEventListener {
    private int deviceAngle;

    public TuSdkOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            deviceAngle = (orientation + 45) / 90 % 4 * 90;
        }
    }

    public int getDeviceAngle() {
        return deviceAngle;
    }
}
