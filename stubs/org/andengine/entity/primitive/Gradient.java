// Stand-in for AndEngine's Gradient: a rectangle blending from one colour to another along a vector.
package org.andengine.entity.primitive;

import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class Gradient extends Rectangle {
    protected final Color mFromColor = new Color(1, 1, 1, 1), mToColor = new Color(1, 1, 1, 1);
    protected float mGradientVectorX, mGradientVectorY = -1;

    public Gradient(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    /**
     * The setters only store these values, whereas AndEngine's Gradient also recomputes its vertex
     * colours from them.
     */
    public void setFromColor(Color pColor) { mFromColor.set(pColor); }
    public void setFromColor(float pRed, float pGreen, float pBlue, float pAlpha) { mFromColor.set(pRed, pGreen, pBlue, pAlpha); }
    public void setToColor(Color pColor) { mToColor.set(pColor); }
    public void setToColor(float pRed, float pGreen, float pBlue, float pAlpha) { mToColor.set(pRed, pGreen, pBlue, pAlpha); }

    public void setGradientVector(float pGradientVectorX, float pGradientVectorY) {
        mGradientVectorX = pGradientVectorX;
        mGradientVectorY = pGradientVectorY;
    }
}
