// Stand-in for the filter SDK (a GPU renderer: not rebuilt): interface orientations with their angles.
package org.lasque.tusdk.core.utils.hardware;

public enum InterfaceOrientation {
    Portrait(0), LandscapeRight(90);

    private final int degree;

    InterfaceOrientation(int degree) {
        this.degree = degree;
    }

    public int getDegree() {
        return degree;
    }
}
