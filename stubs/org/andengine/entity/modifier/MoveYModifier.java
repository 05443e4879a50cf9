// Stand-in for AndEngine's MoveYModifier: moves the entity's y from -> to.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveYModifier extends SingleValueSpanEntityModifier {
    public MoveYModifier(float pDuration, float pFromY, float pToY) { super(pDuration, pFromY, pToY); }

    @Override
    protected void onSetValue(IEntity pItem, float pValue) { pItem.setY(pValue); }
}
