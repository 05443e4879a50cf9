// Stand-in for AndEngine's BaseOnScreenControl: a HUD-like scene with a control base and a knob that
// works in camera coordinates (touches that reach it in scene coordinates are converted through the
// camera). A down on the base takes that pointer; its moves put the knob at the touch, limited to the
// base's radius; its up (or cancel) returns the knob to the centre. While a pointer holds the knob, every
// pTimeBetweenUpdates seconds the listener gets the knob's value, -1..1 on each axis from the base's
// centre; on release it gets 0, 0 once (so other inputs, e.g. keys, may steer while it is untouched).
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseOnScreenControl extends HUD {
    public interface IOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
    }

    private static final int INVALID_POINTER_ID = -1;

    protected final Camera mCamera;
    protected final Sprite mControlBase, mControlKnob;
    protected final IOnScreenControlListener mOnScreenControlListener;
    protected int mActivePointerID = INVALID_POINTER_ID;
    protected float mControlValueX, mControlValueY;

    public BaseOnScreenControl(float pX, float pY, Camera pCamera, ITextureRegion pControlBaseTextureRegion, ITextureRegion pControlKnobTextureRegion,
            float pTimeBetweenUpdates, VertexBufferObjectManager pVertexBufferObjectManager, IOnScreenControlListener pOnScreenControlListener) {
        mCamera = pCamera;
        mOnScreenControlListener = pOnScreenControlListener;
        mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager);
        mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion, pVertexBufferObjectManager);
        mControlBase.attachChild(mControlKnob);
        attachChild(mControlBase);
        placeKnob(0, 0);
        registerUpdateHandler(new TimerHandler(pTimeBetweenUpdates, true,
                pTimerHandler -> { if (mActivePointerID != INVALID_POINTER_ID) mOnScreenControlListener.onControlChange(this, mControlValueX, mControlValueY); }));
    }

    public Sprite getControlBase() { return mControlBase; }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        int pointer = pSceneTouchEvent.getPointerID();
        float[] cameraPoint = mCamera.getCameraSceneCoordinatesFromSceneCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
        if (mActivePointerID == INVALID_POINTER_ID) {
            if (!pSceneTouchEvent.isActionDown() || !mControlBase.contains(cameraPoint[0], cameraPoint[1])) return false;
            mActivePointerID = pointer;
            onControlTouched();
        } else if (pointer != mActivePointerID) {
            return false;
        }
        if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
            mActivePointerID = INVALID_POINTER_ID;
            placeKnob(0, 0);
            mOnScreenControlListener.onControlChange(this, 0, 0);
            onControlReleased(pSceneTouchEvent.isActionUp());
        } else {
            float[] local = mControlBase.convertSceneCoordinatesToLocalCoordinates(cameraPoint[0], cameraPoint[1]);
            float halfWidth = mControlBase.getWidth() * 0.5f, halfHeight = mControlBase.getHeight() * 0.5f;
            placeKnob((local[0] - halfWidth) / halfWidth, (local[1] - halfHeight) / halfHeight);
        }
        return true;
    }

    /** A pointer went down on the base. */
    protected void onControlTouched() { }

    /** The pointer went up (pUp) or was cancelled. */
    protected void onControlReleased(boolean pUp) { }

    private void placeKnob(float pValueX, float pValueY) {
        float length = (float) Math.sqrt(pValueX * pValueX + pValueY * pValueY);
        if (length > 1) { pValueX /= length; pValueY /= length; }
        mControlValueX = pValueX;
        mControlValueY = pValueY;
        float halfWidth = mControlBase.getWidth() * 0.5f, halfHeight = mControlBase.getHeight() * 0.5f;
        mControlKnob.setPosition(halfWidth + pValueX * halfWidth, halfHeight + pValueY * halfHeight);
    }
}
