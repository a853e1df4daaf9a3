package com.torrovex.launcher.setting;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

/**
 * Shape to draw a triangle.
 */
public final class TriangleShape extends PathShape {
    private Path mTriangularPath;

    /**
     * The path is kept so getOutline can reuse it.
     */
    private TriangleShape(Path path, float stdWidth, float stdHeight) {
        super(path, stdWidth, stdHeight);
        mTriangularPath = path;
    }

    /**
     * Returns a triangle shape.
     *
     * @param width       The width of the triangle's bounds.
     * @param height      The height of the triangle's bounds.
     * @param pointingDown If true then the triangle will have its point down,
     *                    otherwise the triangle will have its point up.
     */
    public static TriangleShape create(float width, float height, boolean pointingDown) {
        Path path = new Path();
        if (pointingDown) {
            // Pointing down, the top edge spans the width and the apex is bottom centre. E.g.
            // width 20, height 10 gives (0,0), (10,10), (20,0).
            path.moveTo(0, 0);
            path.lineTo(width / 2, height);
            path.lineTo(width, 0);
        } else {
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width / 2, 0);
        }
        path.close();
        return new TriangleShape(path, width, height);
    }

    @Override
    public final void getOutline(Outline outline) {
        // A three-point closed path is always convex, as setConvexPath requires.
        outline.setConvexPath(mTriangularPath);
    }
}
