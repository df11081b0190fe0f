/*
 * Builds a triangle path in a width-by-height box and hands it to PathShape, which scales it to
 * the drawable's bounds.
 */
package com.teltenia.launcher.graphics;

import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;

/**
 * A triangle filling a width x height box, its tip at the middle of the top edge or of the bottom edge.
 */
public final class TriangleShape extends PathShape {

    private TriangleShape(Path path, float width, float height) {
        super(path, width, height);
    }

    public static TriangleShape create(float width, float height, boolean isPointingUp) {
        Path path = new Path();
        // base is the y of the flat side; for example, pointing up with width 10 and height 6
        // gives corners at (0,6), (5,0) and (10,6).
        float base = isPointingUp ? height : 0;
        path.moveTo(0, base);
        path.lineTo(width / 2, height - base);
        path.lineTo(width, base);
        path.close();
        return new TriangleShape(path, width, height);
    }
}
