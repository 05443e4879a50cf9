// Stand-in for AndEngine's ParallelEntityModifier: updates all its modifiers together; finished when all are.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

/**
 * Steps every unfinished child with the same elapsed time. While any child still runs, it reports
 * the whole elapsed time as used. Once all are done, it finishes and returns the most time any
 * child used.
 */
public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier[] mModifiers;

    public ParallelEntityModifier(IEntityModifier... pModifiers) { this(null, pModifiers); }

    public ParallelEntityModifier(IEntityModifierListener pEntityModifierListener, IEntityModifier... pModifiers) {
        super(pEntityModifierListener);
        mModifiers = pModifiers;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) start(pItem);
        float used = 0;
        boolean allFinished = true;
        for (IEntityModifier modifier : mModifiers) {
            if (!modifier.isFinished()) used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
            allFinished &= modifier.isFinished();
        }
        if (!allFinished) return pSecondsElapsed;
        finish(pItem);
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        for (IEntityModifier modifier : mModifiers) modifier.reset();
    }
}
