// Stand-in for AndEngine's RotationModifier: turns the entity from -> to degrees.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends SingleValueSpanEntityModifier {
    public RotationModifier(float pDuration, float pFromRotation, float pToRotation) { super(pDuration, pFromRotation, pToRotation); }

    @Override
    protected void onSetValue(IEntity pItem, float pValue) { pItem.setRotation(pValue); }
}
