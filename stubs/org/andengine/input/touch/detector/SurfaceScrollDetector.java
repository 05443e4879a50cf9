// Stand-in for AndEngine's SurfaceScrollDetector: a ScrollDetector measuring in surface pixels (the
// touch's MotionEvent, when it carries one; else the event's own coordinates), with y turned to point up
// like the scene's.
package org.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
    public SurfaceScrollDetector(IScrollDetectorListener pScrollDetectorListener) {
        super(pScrollDetectorListener);
    }

    private static int pointerIndex(TouchEvent pTouchEvent) {
        MotionEvent motionEvent = pTouchEvent.getMotionEvent();
        return motionEvent == null ? -1 : motionEvent.findPointerIndex(pTouchEvent.getPointerID());
    }

    @Override
    protected float getX(TouchEvent pTouchEvent) {
        int index = pointerIndex(pTouchEvent);
        return index < 0 ? pTouchEvent.getX() : pTouchEvent.getMotionEvent().getX(index);
    }

    @Override
    protected float getY(TouchEvent pTouchEvent) {
        int index = pointerIndex(pTouchEvent);
        return index < 0 ? pTouchEvent.getY() : -pTouchEvent.getMotionEvent().getY(index);
    }
}
