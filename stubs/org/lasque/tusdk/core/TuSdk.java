// Stand-in for the filter SDK (a GPU renderer: not rebuilt): its set-up. The app key is taken as given.
package org.lasque.tusdk.core;

import android.content.Context;

import org.lasque.tusdk.core.utils.TLog;

public class TuSdk {
    static Class<?> resourcePackageClazz;
    static Context applicationContext;

    public static void setResourcePackageClazz(Class<?> clazz) {
        resourcePackageClazz = clazz;
    }

    public static void enableDebugLog(boolean enable) {
        TLog.enabled = enable;
    }

    public static void init(Context context, String appKey) {
        applicationContext = context.getApplicationContext();
    }
}
