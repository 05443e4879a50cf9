// Stand-in for AndEngine's SingleValueSpanEntityModifier: moves one value from -> to over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

/**
 * Spans one value from mFromValue to mToValue by the progress fraction and hands it to onSetValue.
 * The reset method replaces duration and both ends, then restarts.
 */
public abstract class SingleValueSpanEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
    protected float mFromValue, mToValue;

    protected SingleValueSpanEntityModifier(float pDuration, float pFromValue, float pToValue) {
        super(pDuration, null, null);
        mFromValue = pFromValue; mToValue = pToValue;
    }

    public void reset(float pDuration, float pFromValue, float pToValue) {
        mDuration = pDuration; mFromValue = pFromValue; mToValue = pToValue;
        reset();
    }

    @Override
    protected void onSetValues(IEntity pItem, float pPercentageDone) { onSetValue(pItem, span(mFromValue, mToValue, pPercentageDone)); }

    protected abstract void onSetValue(IEntity pItem, float pValue);
}
