// Stand-in for the filter SDK (a GPU renderer: not rebuilt): image rotations.
package org.lasque.tusdk.core.utils.image;

public enum ImageOrientation { Up, Left, Right, LeftMirrored, RightMirrored }
