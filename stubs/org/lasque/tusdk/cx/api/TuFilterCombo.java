// Stand-in for the filter SDK (a GPU renderer: not rebuilt): skin modes.
package org.lasque.tusdk.cx.api;

public class TuFilterCombo {
    public enum TuComboSkinMode { Sleek, Vein }
}
