// Stand-in for AndEngine's FPSLogger: an update handler that logs the frames per second about once a second.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.debug.Debug;

public class FPSLogger implements IUpdateHandler {
    private float mSecondsElapsed;
    private int mFrames;

    public FPSLogger() { }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        mSecondsElapsed += pSecondsElapsed;
        mFrames++;
        if (mSecondsElapsed >= 1) {
            Debug.d(String.format("FPS: %.2f", mFrames / mSecondsElapsed));
            reset();
        }
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mFrames = 0;
    }
}
