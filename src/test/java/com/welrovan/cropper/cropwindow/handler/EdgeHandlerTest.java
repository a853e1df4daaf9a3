/*
 * Tests EdgeHandler for the top-left corner through a subclass whose applyDrag does nothing,
 * against a 400 x 400 image. The CropEdge constants keep their coordinates as shared state, so
 * resetWindow puts them at (0, 0, 200, 200) before each test.
 */
package com.welrovan.cropper.cropwindow.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.edge.CropEdge;
import com.welrovan.cropper.cropwindow.edge.EdgePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeHandlerTest {

    private final Rect image = new Rect(0, 0, 400, 400);
    private final EdgeHandler topLeft = new EdgeHandler(CropEdge.TOP, CropEdge.LEFT) {
        @Override
        void applyDrag(float x, float y, float dx, Rect imageRect, float minSideLength) {
        }
    };

    /** Puts the crop window at (0, 0, 200, 200). */
    @Before
    public void resetWindow() {
        // Right and bottom move out to 400 first, so moving left and top to 0 is not held back by
        // where an earlier test left them. Right and bottom then come back to 200.
        CropEdge.RIGHT.adjustCoordinate(400, 0, image, 0, 1);
        CropEdge.BOTTOM.adjustCoordinate(0, 400, image, 0, 1);
        CropEdge.LEFT.adjustCoordinate(0, 0, image, 0, 1);
        CropEdge.TOP.adjustCoordinate(0, 0, image, 0, 1);
        CropEdge.RIGHT.adjustCoordinate(200, 0, image, 0, 1);
        CropEdge.BOTTOM.adjustCoordinate(0, 200, image, 0, 1);
    }

    @Test
    public void selectEdgePairPutsTheEdgeThatKeepsTheRatioFirst() {
        // With equal ratio 1, the point (100, 150) puts LEFT first and (150, 100) puts TOP first.
        EdgePair wide = topLeft.selectEdgePair(100, 150, 1f);
        assertSame(CropEdge.LEFT, wide.primary);
        assertSame(CropEdge.TOP, wide.secondary);
        EdgePair tall = topLeft.selectEdgePair(150, 100, 1f);
        assertSame(CropEdge.TOP, tall.primary);
        assertSame(CropEdge.LEFT, tall.secondary);
    }

    @Test
    public void moveEdgesStaysInsideImageSnapsAndKeepsMinimumSize() {
        topLeft.selectEdgePair(100, 150, 1f);
        // x = -20 lies outside the image and y = 5 lies close to its top, and both edges end at 0.
        topLeft.moveEdges(-20, 5, image, 10);
        assertEquals(0f, CropEdge.LEFT.getCoordinate(), 0f);
        assertEquals(0f, CropEdge.TOP.getCoordinate(), 0f);

        topLeft.moveEdges(190, 50, image, 10);
        // Left asked for 190 but stops at 160, 40 short of the right edge at 200. Top moves freely
        // to 50, and right stays where it was.
        assertEquals(160f, CropEdge.LEFT.getCoordinate(), 0f);
        assertEquals(50f, CropEdge.TOP.getCoordinate(), 0f);
        assertEquals(200f, CropEdge.RIGHT.getCoordinate(), 0f);
    }
}
