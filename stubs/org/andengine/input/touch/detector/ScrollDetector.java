// Stand-in for AndEngine's ScrollDetector: follows one pointer (each down starts over); once it has
// moved beyond the trigger distance from its down it reports onScrollStarted (distance so far), then
// onScroll with each move's distance, and onScrollFinished (last distance) on up or cancel. Distances
// are in the touch events' coordinates (getX/getY).
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector {
    public interface IScrollDetectorListener {
        void onScrollStarted(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScroll(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);

        void onScrollFinished(ScrollDetector pScrollDetector, int pPointerID, float pDistanceX, float pDistanceY);
    }

    private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT = 10;
    private static final int INVALID_POINTER_ID = -1;

    protected final IScrollDetectorListener mScrollDetectorListener;
    private final float mTriggerScrollMinimumDistance;
    private boolean mEnabled = true, mTriggering;
    private int mPointerID = INVALID_POINTER_ID;
    private float mDownX, mDownY, mLastX, mLastY;

    public ScrollDetector(IScrollDetectorListener pScrollDetectorListener) {
        mScrollDetectorListener = pScrollDetectorListener;
        // The trigger distance is fixed at this default here; AndEngine's ScrollDetector also has
        // a constructor that takes it.
        mTriggerScrollMinimumDistance = TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT;
    }

    public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

    public boolean onTouchEvent(TouchEvent pTouchEvent) {
        return mEnabled && onManagedTouchEvent(pTouchEvent);
    }

    protected float getX(TouchEvent pTouchEvent) { return pTouchEvent.getX(); }
    protected float getY(TouchEvent pTouchEvent) { return pTouchEvent.getY(); }

    protected boolean onManagedTouchEvent(TouchEvent pTouchEvent) {
        int pointer = pTouchEvent.getPointerID();
        float x = getX(pTouchEvent), y = getY(pTouchEvent);
        if (pTouchEvent.isActionDown()) {
            mPointerID = pointer;
            mDownX = mLastX = x; mDownY = mLastY = y;
            mTriggering = false;
            return true;
        }
        if (pointer != mPointerID) return false;
        float dx = x - mLastX, dy = y - mLastY;
        if (pTouchEvent.isActionMove()) {
            if (!mTriggering) {
                if (Math.abs(x - mDownX) <= mTriggerScrollMinimumDistance && Math.abs(y - mDownY) <= mTriggerScrollMinimumDistance) return true;
                mTriggering = true;
                mScrollDetectorListener.onScrollStarted(this, pointer, dx, dy);
            } else {
                mScrollDetectorListener.onScroll(this, pointer, dx, dy);
            }
            mLastX = x; mLastY = y;
            return true;
        }
        if (pTouchEvent.isActionUp() || pTouchEvent.isActionCancel()) {
            if (mTriggering) mScrollDetectorListener.onScrollFinished(this, pointer, dx, dy);
            mTriggering = false;
            mPointerID = INVALID_POINTER_ID;
            return true;
        }
        return false;
    }
}
