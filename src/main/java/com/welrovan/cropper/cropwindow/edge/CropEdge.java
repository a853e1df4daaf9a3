package com.welrovan.cropper.cropwindow.edge;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each holding its current coordinate.
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /** The shortest side the crop window may have, in pixels. */
    static final float MIN_LENGTH = 40f;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    /**
     * Moves this edge to the touch point (x, y), kept inside the image rectangle, snapped to the image's
     * side when within snapRadius of it, and kept MIN_LENGTH wide (MIN_LENGTH / aspectRatio high) from the
     * opposite edge.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        float minHeight = MIN_LENGTH / aspectRatio;
        switch (this) {
            case LEFT:
                coordinate = Math.min(snap(Math.max(x, imageRect.left), imageRect.left, snapRadius), RIGHT.coordinate - MIN_LENGTH);
                break;
            case TOP:
                coordinate = Math.min(snap(Math.max(y, imageRect.top), imageRect.top, snapRadius), BOTTOM.coordinate - minHeight);
                break;
            case RIGHT:
                coordinate = Math.max(snap(Math.min(x, imageRect.right), imageRect.right, snapRadius), LEFT.coordinate + MIN_LENGTH);
                break;
            default:
                coordinate = Math.max(snap(Math.min(y, imageRect.bottom), imageRect.bottom, snapRadius), TOP.coordinate + minHeight);
                break;
        }
    }

    private static float snap(float value, float side, float snapRadius) {
        return Math.abs(value - side) < snapRadius ? side : value;
    }
}
