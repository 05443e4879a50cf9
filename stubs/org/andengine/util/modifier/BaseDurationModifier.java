// Stand-in for AndEngine's duration-based modifiers: runs for a duration, handing the (eased) share done
// to onSetValues each update; the last update hands exactly 1.
package org.andengine.util.modifier;

import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
    protected float mDuration, mSecondsElapsed;
    protected final IEaseFunction mEaseFunction;

    protected BaseDurationModifier(float pDuration, IModifierListener<T> pModifierListener, IEaseFunction pEaseFunction) {
        super(pModifierListener);
        mDuration = pDuration;
        mEaseFunction = pEaseFunction;
    }

    public float onUpdate(float pSecondsElapsed, T pItem) {
        if (mFinished) return 0;
        if (!mStarted) start(pItem);
        float remaining = mDuration - mSecondsElapsed, used;
        boolean done = pSecondsElapsed >= remaining;
        if (done) { used = Math.max(0, remaining); mSecondsElapsed = mDuration; }
        else { used = pSecondsElapsed; mSecondsElapsed += pSecondsElapsed; }
        float percentage = done ? 1 : mEaseFunction != null ? mEaseFunction.getPercentage(mSecondsElapsed, mDuration) : mSecondsElapsed / mDuration;
        onSetValues(pItem, percentage);
        if (done) finish(pItem);
        return used;
    }

    @Override
    public void reset() { super.reset(); mSecondsElapsed = 0; }

    /** Applies the state at pPercentageDone (exactly 1 at the end; ease functions may overshoot before). */
    protected abstract void onSetValues(T pItem, float pPercentageDone);

    protected static float span(float pFrom, float pTo, float pPercentageDone) {
        return pPercentageDone == 1 ? pTo : pFrom + (pTo - pFrom) * pPercentageDone;
    }
}
