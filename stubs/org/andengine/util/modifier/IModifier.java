// Stand-in for AndEngine's IModifier: something that changes an item over time, with start/finish listeners.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances by up to pSecondsElapsed and returns the seconds it used (less once it finishes). */
    float onUpdate(float pSecondsElapsed, T pItem);
    boolean isFinished();
    boolean isAutoUnregisterWhenFinished();
    /** Rewinds to the start; the next update starts it again. */
    void reset();

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);
        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }

    class DeepCopyNotSupportedException extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }
}
