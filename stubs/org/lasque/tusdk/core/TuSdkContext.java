// Stand-in for the filter SDK (a GPU renderer: not rebuilt): the resources of the R class given to TuSdk.
package org.lasque.tusdk.core;

import android.content.Context;

public class TuSdkContext {
    public static Context context() {
        return TuSdk.applicationContext;
    }

    /** The id of a raw resource, 0 when there is none. */
    public static int getRawResId(String name) {
        try {
            return Class.forName(TuSdk.resourcePackageClazz.getName() + "$raw").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
