// Stand-in for AndEngine's MoveModifier: moves the entity from (fromX, fromY) to (toX, toY); the arguments
// come as (duration, fromX, toX, fromY, toY).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DoubleValueSpanEntityModifier {
    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY) { this(pDuration, pFromX, pToX, pFromY, pToY, null); }

    public MoveModifier(float pDuration, float pFromX, float pToX, float pFromY, float pToY, IEaseFunction pEaseFunction) {
        super(pDuration, pFromX, pToX, pFromY, pToY, pEaseFunction);
    }

    @Override
    protected void onSetValues(IEntity pItem, float pX, float pY) { pItem.setPosition(pX, pY); }
}
