// Stand-in for AndEngine's Line: a line shape from (x1, y1) to (x2, y2); its size is the span between them.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
    public Line(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
        super((pX1 + pX2) * 0.5f, (pY1 + pY2) * 0.5f, Math.abs(pX2 - pX1), Math.abs(pY2 - pY1), pVertexBufferObjectManager);
    }
}
