// Stand-in for the filter SDK (a GPU renderer: not rebuilt): its memory helper.
package org.lasque.tusdk.core.utils;

public class JVMUtils {
    public static void runGC() {
        System.gc();
    }
}
