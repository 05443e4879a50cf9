// Stand-in for AndEngine's MoveByModifier: moves the entity by (dx, dy) relative to wherever it is, adding
// only the part of the move made since the last update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

public class MoveByModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
    private final float mX, mY;
    private float mMovedX, mMovedY;

    public MoveByModifier(float pDuration, float pX, float pY) {
        super(pDuration, null, null);
        mX = pX; mY = pY;
    }

    @Override
    public void reset() { super.reset(); mMovedX = mMovedY = 0; }

    @Override
    protected void onSetValues(IEntity pItem, float pPercentageDone) {
        float x = mX * pPercentageDone, y = mY * pPercentageDone;
        pItem.setPosition(pItem.getX() + x - mMovedX, pItem.getY() + y - mMovedY);
        mMovedX = x; mMovedY = y;
    }
}
