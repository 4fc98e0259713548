// Stand-in for the filter SDK (a GPU renderer: not rebuilt): frame formats.
package org.lasque.tusdk.cx.seles.extend;

public class TuSelesFormat {
    public enum FormatMode { yuv420_NV21, TextureDroidOes }

    public final FormatMode mode;

    private TuSelesFormat(FormatMode mode) {
        this.mode = mode;
    }

    public static TuSelesFormat make(FormatMode mode) {
        return new TuSelesFormat(mode);
    }
}
