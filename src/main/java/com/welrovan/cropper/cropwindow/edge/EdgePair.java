package com.welrovan.cropper.cropwindow.edge;

/**
 * The two crop window edges that a gesture moves, the one to adjust first being primary.
 */
public final class EdgePair {

    public CropEdge primary;
    public CropEdge secondary;

    public EdgePair(CropEdge primary, CropEdge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
