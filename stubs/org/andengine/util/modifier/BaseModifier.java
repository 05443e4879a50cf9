// Stand-in for AndEngine's BaseModifier: started/finished state, the onModifierStarted/onModifierFinished
// hooks for subclasses and one optional listener, called after the hook.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
    protected boolean mStarted, mFinished;
    private final IModifierListener<T> mModifierListener;

    protected BaseModifier(IModifierListener<T> pModifierListener) { mModifierListener = pModifierListener; }

    public boolean isFinished() { return mFinished; }
    public boolean isAutoUnregisterWhenFinished() { return true; }
    public void reset() { mStarted = false; mFinished = false; }

    /** Hook called once when the first update starts this modifier. */
    protected void onModifierStarted(T pItem) { }
    /** Hook called once when this modifier finishes. */
    protected void onModifierFinished(T pItem) { }

    protected void start(T pItem) {
        mStarted = true;
        onModifierStarted(pItem);
        if (mModifierListener != null) mModifierListener.onModifierStarted(this, pItem);
    }

    /** Marks finished, then the hook, then the listener; callers must not touch state afterwards (they may reset). */
    protected void finish(T pItem) {
        mFinished = true;
        onModifierFinished(pItem);
        if (mModifierListener != null) mModifierListener.onModifierFinished(this, pItem);
    }
}
