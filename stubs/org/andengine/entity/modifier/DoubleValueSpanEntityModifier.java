// Stand-in for AndEngine's DoubleValueSpanEntityModifier: moves two values (fromA -> toA, fromB -> toB) over
// the duration, optionally through an ease function.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Turns one progress fraction into two values, each spanned from its own from to its own to. The
 * subclass applies the pair. The reset method replaces the duration and all four ends, then
 * restarts.
 */
public abstract class DoubleValueSpanEntityModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
    protected float mFromValueA, mToValueA, mFromValueB, mToValueB;

    protected DoubleValueSpanEntityModifier(float pDuration, float pFromValueA, float pToValueA, float pFromValueB, float pToValueB, IEaseFunction pEaseFunction) {
        super(pDuration, null, pEaseFunction);
        mFromValueA = pFromValueA; mToValueA = pToValueA; mFromValueB = pFromValueB; mToValueB = pToValueB;
    }

    public float getToValueA() { return mToValueA; }
    public float getToValueB() { return mToValueB; }

    public void reset(float pDuration, float pFromValueA, float pToValueA, float pFromValueB, float pToValueB) {
        mDuration = pDuration;
        mFromValueA = pFromValueA; mToValueA = pToValueA; mFromValueB = pFromValueB; mToValueB = pToValueB;
        reset();
    }

    @Override
    protected void onSetValues(IEntity pItem, float pPercentageDone) {
        onSetValues(pItem, span(mFromValueA, mToValueA, pPercentageDone), span(mFromValueB, mToValueB, pPercentageDone));
    }

    protected abstract void onSetValues(IEntity pItem, float pValueA, float pValueB);
}
