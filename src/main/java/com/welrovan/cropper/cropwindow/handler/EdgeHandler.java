package com.welrovan.cropper.cropwindow.handler;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.CropEdge;
import com.welrovan.cropper.cropwindow.edge.EdgePair;

/**
 * Handler parent type for the move and resize gestures for the two crop window
 * edges meeting at one corner.
 */
abstract class EdgeHandler {

    private CropEdge horizontalEdge;
    private CropEdge verticalEdge;
    private EdgePair edgePair;

    /**
     * Constructs the EdgeHandler to have the following two edges meeting at a
     * corner.
     */
    EdgeHandler(CropEdge horizontalEdge, CropEdge verticalEdge) {

        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
        edgePair = new EdgePair(horizontalEdge, verticalEdge);

    }

    /**
     * Orders the two edges by comparing the aspect ratio at the provided x,y
     * value with the target aspect ratio.
     */
    final EdgePair selectEdgePair(float x, float y, float targetAspectRatio) {

        float currentAspectRatio;
        float left = verticalEdge == CropEdge.LEFT ? x : CropEdge.LEFT.getCoordinate();
        float top = horizontalEdge == CropEdge.TOP ? y : CropEdge.TOP.getCoordinate();
        float right = verticalEdge == CropEdge.RIGHT ? x : CropEdge.RIGHT.getCoordinate();
        float bottom = horizontalEdge == CropEdge.BOTTOM ? y : CropEdge.BOTTOM.getCoordinate();
        currentAspectRatio = (right - left) / (bottom - top);

        if (currentAspectRatio > targetAspectRatio) {
            // Current aspect ratio is larger than target: vertical edge first.
            edgePair.primary = verticalEdge;
            edgePair.secondary = horizontalEdge;

        } else { // currentAspectRatio <= targetAspectRatio
            // Current aspect ratio is not larger than target: horizontal edge first.
            edgePair.primary = horizontalEdge;
            edgePair.secondary = verticalEdge;
        }

        return edgePair;
    }

    /**
     * Computes the appropriate offset and updates the crop window edges.
     *
     * @param x
     *            the current touch x-coordinate
     * @param y
     *            the current touch y-coordinate
     */
    abstract void applyDrag(float x, float y, float dx, Rect imageRect, float minSideLength);

    /**
     * Updates the crop window by snapping to the given edge or two edges at the
     * provided (x,y) location.
     */
    void moveEdges(float x, float y, Rect imageRect, float snapRadius) {
        EdgePair edges = edgePair;
        CropEdge primaryEdge = edges.primary;
        CropEdge secondaryEdge = edges.secondary;
        if (primaryEdge != null) {
            primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, 1);
        }
        if (secondaryEdge != null) {
            secondaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, 1);
        }
    }
}
