// Stand-in for AndEngine's CubicBezierCurveMoveModifier: moves the entity along the cubic Bezier curve from
// (x1, y1) to (x4, y4) with control points (x2, y2) and (x3, y3).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

/**
 * Sets the position each update from the cubic Bezier weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³.
 * When t is exactly 1 it places the entity at (x4, y4) directly.
 */
public class CubicBezierCurveMoveModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
    private float mX1, mY1, mX2, mY2, mX3, mY3, mX4, mY4;

    public CubicBezierCurveMoveModifier(float pDuration, float pX1, float pY1, float pX2, float pY2, float pX3, float pY3, float pX4, float pY4) {
        super(pDuration, null, null);
        set(pX1, pY1, pX2, pY2, pX3, pY3, pX4, pY4);
    }

    public void reset(float pDuration, float pX1, float pY1, float pX2, float pY2, float pX3, float pY3, float pX4, float pY4) {
        mDuration = pDuration;
        set(pX1, pY1, pX2, pY2, pX3, pY3, pX4, pY4);
        reset();
    }

    private void set(float pX1, float pY1, float pX2, float pY2, float pX3, float pY3, float pX4, float pY4) {
        mX1 = pX1; mY1 = pY1; mX2 = pX2; mY2 = pY2; mX3 = pX3; mY3 = pY3; mX4 = pX4; mY4 = pY4;
    }

    public float getToX() { return mX4; }
    public float getToY() { return mY4; }

    @Override
    protected void onSetValues(IEntity pItem, float t) {
        if (t == 1) { pItem.setPosition(mX4, mY4); return; }
        float u = 1 - t, a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
        pItem.setPosition(a * mX1 + b * mX2 + c * mX3 + d * mX4, a * mY1 + b * mY2 + c * mY3 + d * mY4);
    }
}
