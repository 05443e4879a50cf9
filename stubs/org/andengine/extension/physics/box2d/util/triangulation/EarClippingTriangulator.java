// Stand-in for AndEngine's EarClippingTriangulator: hands on to gdx's; returns a flat triangle list, 3 vertices each.
package org.andengine.extension.physics.box2d.util.triangulation;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;
import java.util.List;

public class EarClippingTriangulator {
    private final com.badlogic.gdx.math.EarClippingTriangulator mTriangulator = new com.badlogic.gdx.math.EarClippingTriangulator();

    public List<Vector2> computeTriangles(List<Vector2> pVertices) {
        float[] xy = new float[pVertices.size() * 2];
        for (int i = 0; i < pVertices.size(); i++) {
            xy[2 * i] = pVertices.get(i).x;
            xy[2 * i + 1] = pVertices.get(i).y;
        }
        ShortArray indices = mTriangulator.computeTriangles(xy);
        ArrayList<Vector2> triangles = new ArrayList<>(indices.size);
        for (int i = 0; i < indices.size; i++) triangles.add(new Vector2(pVertices.get(indices.get(i) & 0xFFFF)));
        return triangles;
    }
}
