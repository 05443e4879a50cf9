// Stand-in for AndEngine's TouchEvent: a touch in scene (or camera) coordinates.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN, ACTION_UP = MotionEvent.ACTION_UP,
            ACTION_MOVE = MotionEvent.ACTION_MOVE, ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

    private float mX, mY;
    private int mAction, mPointerID;
    private MotionEvent mMotionEvent;

    /**
     * Makes a new event on each call, whereas AndEngine takes one from a shared pool that its
     * recycle() refills; recycle() here does nothing.
     */
    public static TouchEvent obtain(float pX, float pY, int pAction, int pPointerID, MotionEvent pMotionEvent) {
        TouchEvent event = new TouchEvent();
        event.set(pX, pY, pAction, pPointerID, pMotionEvent);
        return event;
    }

    public void set(float pX, float pY, int pAction, int pPointerID, MotionEvent pMotionEvent) {
        mX = pX; mY = pY; mAction = pAction; mPointerID = pPointerID; mMotionEvent = pMotionEvent;
    }

    public void recycle() { }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public void set(float pX, float pY) { mX = pX; mY = pY; }
    public int getPointerID() { return mPointerID; }
    public MotionEvent getMotionEvent() { return mMotionEvent; }
    public boolean isActionDown() { return mAction == ACTION_DOWN; }
    public boolean isActionUp() { return mAction == ACTION_UP; }
    public boolean isActionMove() { return mAction == ACTION_MOVE; }
    public boolean isActionCancel() { return mAction == ACTION_CANCEL; }
}
