// Stand-in for the filter SDK (a GPU renderer: not rebuilt): camera facings.
package org.lasque.tusdk.core.utils.hardware;

public class CameraConfigs {
    public enum CameraFacing { Back, Front }
}
