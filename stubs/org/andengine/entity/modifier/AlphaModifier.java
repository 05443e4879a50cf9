// Stand-in for AndEngine's AlphaModifier: fades the entity's alpha from -> to.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class AlphaModifier extends SingleValueSpanEntityModifier {
    public AlphaModifier(float pDuration, float pFromAlpha, float pToAlpha) { super(pDuration, pFromAlpha, pToAlpha); }

    @Override
    protected void onSetValue(IEntity pItem, float pValue) { pItem.setAlpha(pValue); }
}
