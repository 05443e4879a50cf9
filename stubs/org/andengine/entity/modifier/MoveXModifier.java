// Stand-in for AndEngine's MoveXModifier: moves the entity's x from -> to.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveXModifier extends SingleValueSpanEntityModifier {
    public MoveXModifier(float pDuration, float pFromX, float pToX) { super(pDuration, pFromX, pToX); }

    @Override
    protected void onSetValue(IEntity pItem, float pValue) { pItem.setX(pValue); }
}
