// Stand-in for AndEngine's Camera: the visible rectangle of the scene (with optional bounds), a
// chase entity, a HUD in camera coordinates, and the surface size for touch conversion.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class Camera {
    protected float mXMin, mXMax, mYMin, mYMax;
    private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;
    private boolean mBoundsEnabled;
    private IEntity mChaseEntity;
    private HUD mHUD;
    private int mSurfaceWidth, mSurfaceHeight;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mXMin = pX; mXMax = pX + pWidth; mYMin = pY; mYMax = pY + pHeight;
    }

    /** Scene width that the camera shows. */
    public float getWidth() { return mXMax - mXMin; }
    public float getHeight() { return mYMax - mYMin; }
    /** Size of the camera's own space (the HUD's), whatever the zoom. */
    public float getCameraSceneWidth() { return mXMax - mXMin; }
    public float getCameraSceneHeight() { return mYMax - mYMin; }
    public float getCenterX() { return (mXMin + mXMax) * 0.5f; }
    public float getCenterY() { return (mYMin + mYMax) * 0.5f; }
    public float getXMin() { return getCenterX() - getWidth() * 0.5f; }
    public float getYMin() { return getCenterY() - getHeight() * 0.5f; }

    public void setCenter(float pCenterX, float pCenterY) {
        float dx = pCenterX - getCenterX(), dy = pCenterY - getCenterY();
        mXMin += dx; mXMax += dx; mYMin += dy; mYMax += dy;
        if (mBoundsEnabled) ensureInBounds();
    }

    private void ensureInBounds() {
        float halfW = getWidth() * 0.5f, halfH = getHeight() * 0.5f;
        float x = clamp(getCenterX(), mBoundsXMin + halfW, mBoundsXMax - halfW, (mBoundsXMin + mBoundsXMax) * 0.5f);
        float y = clamp(getCenterY(), mBoundsYMin + halfH, mBoundsYMax - halfH, (mBoundsYMin + mBoundsYMax) * 0.5f);
        float dx = x - getCenterX(), dy = y - getCenterY();
        mXMin += dx; mXMax += dx; mYMin += dy; mYMax += dy;
    }

    private static float clamp(float v, float min, float max, float middle) {
        return min > max ? middle : Math.max(min, Math.min(max, v));
    }

    /**
     * This stub keeps bounds on every Camera; AndEngine keeps them on BoundCamera. Here too, a
     * view wider or taller than the bounds is centred on the bounds' middle on that axis.
     */
    public void setBounds(float pXMin, float pYMin, float pXMax, float pYMax) {
        mBoundsXMin = pXMin; mBoundsYMin = pYMin; mBoundsXMax = pXMax; mBoundsYMax = pYMax;
    }

    public void setBoundsEnabled(boolean pEnabled) { mBoundsEnabled = pEnabled; }
    public float getBoundsWidth() { return mBoundsXMax - mBoundsXMin; }
    public float getBoundsHeight() { return mBoundsYMax - mBoundsYMin; }

    public void setChaseEntity(IEntity pChaseEntity) { mChaseEntity = pChaseEntity; }
    public HUD getHUD() { return mHUD; }
    public void setHUD(HUD pHUD) { mHUD = pHUD; }
    public int getSurfaceWidth() { return mSurfaceWidth; }
    public int getSurfaceHeight() { return mSurfaceHeight; }
    public void setSurfaceSize(int pWidth, int pHeight) { mSurfaceWidth = pWidth; mSurfaceHeight = pHeight; }

    /** Camera coordinates (0..camera size, the space the HUD lives in) of a scene point. */
    public float[] getCameraSceneCoordinatesFromSceneCoordinates(float pX, float pY) {
        return new float[] {(pX - getXMin()) * getCameraSceneScale(), (pY - getYMin()) * getCameraSceneScale()};
    }

    /** Scene point under a point in camera coordinates. */
    public float[] getSceneCoordinatesFromCameraSceneCoordinates(float pX, float pY) {
        return new float[] {getXMin() + pX / getCameraSceneScale(), getYMin() + pY / getCameraSceneScale()};
    }

    protected float getCameraSceneScale() { return 1; }

    public boolean isEntityVisible(IEntity pEntity) {
        float w = pEntity.getWidth(), h = pEntity.getHeight();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float[] p = pEntity.convertLocalCoordinatesToSceneCoordinates((i & 1) * w, (i >> 1) * h);
            minX = Math.min(minX, p[0]); maxX = Math.max(maxX, p[0]); minY = Math.min(minY, p[1]); maxY = Math.max(maxY, p[1]);
        }
        return maxX >= getXMin() && minX <= getXMin() + getWidth() && maxY >= getYMin() && minY <= getYMin() + getHeight();
    }

    public void onUpdate(float pSecondsElapsed) {
        if (mHUD != null) mHUD.onUpdate(pSecondsElapsed);
        if (mChaseEntity != null) {
            float[] center = mChaseEntity.getSceneCenterCoordinates();
            setCenter(center[0], center[1]);
        }
    }

    public void reset() { }
}
