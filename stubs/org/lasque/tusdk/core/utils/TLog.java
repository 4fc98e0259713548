// Stand-in for the filter SDK (a GPU renderer: not rebuilt): its log.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {
    public static boolean enabled = true;

    public static void e(String message) {
        if (enabled) {
            Log.e("TuSdk", message);
        }
    }
}
