// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, handing the time
// left over when one finishes on to the next; finished when the last one is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(IEntityModifier... pModifiers) { this(null, pModifiers); }

    public SequenceEntityModifier(IEntityModifierListener pEntityModifierListener, IEntityModifier... pModifiers) {
        super(pEntityModifierListener);
        mModifiers = pModifiers;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) start(pItem);
        float used = 0;
        while (true) {
            IEntityModifier current = mModifiers[mCurrentIndex];
            used += current.onUpdate(pSecondsElapsed - used, pItem);
            if (!current.isFinished()) return used;
            if (++mCurrentIndex == mModifiers.length) { finish(pItem); return used; }
            if (pSecondsElapsed - used <= 0) return used;
        }
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
        for (IEntityModifier modifier : mModifiers) modifier.reset();
    }
}
