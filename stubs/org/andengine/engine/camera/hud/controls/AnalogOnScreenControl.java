// Stand-in for AndEngine's AnalogOnScreenControl: a BaseOnScreenControl that also reports a click, a
// down and up on the base within pOnControlClickMaximumMilliseconds.
package org.andengine.engine.camera.hud.controls;

import android.os.SystemClock;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnalogOnScreenControl extends BaseOnScreenControl {
    public interface IAnalogOnScreenControlListener extends IOnScreenControlListener {
        void onControlClick(AnalogOnScreenControl pAnalogOnScreenControl);
    }

    private final long mOnControlClickMaximumMilliseconds;
    private long mDownTime;

    public AnalogOnScreenControl(float pX, float pY, Camera pCamera, ITextureRegion pControlBaseTextureRegion, ITextureRegion pControlKnobTextureRegion,
            float pTimeBetweenUpdates, long pOnControlClickMaximumMilliseconds, VertexBufferObjectManager pVertexBufferObjectManager,
            IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
        super(pX, pY, pCamera, pControlBaseTextureRegion, pControlKnobTextureRegion, pTimeBetweenUpdates, pVertexBufferObjectManager, pAnalogOnScreenControlListener);
        mOnControlClickMaximumMilliseconds = pOnControlClickMaximumMilliseconds;
    }

    @Override
    protected void onControlTouched() { mDownTime = SystemClock.uptimeMillis(); }

    @Override
    protected void onControlReleased(boolean pUp) {
        if (pUp && SystemClock.uptimeMillis() - mDownTime <= mOnControlClickMaximumMilliseconds)
            ((IAnalogOnScreenControlListener) mOnScreenControlListener).onControlClick(this);
    }
}
