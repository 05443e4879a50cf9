// Stand-in for AndEngine's ZoomCamera: a camera whose shown scene size is its size over the zoom.
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
    protected float mZoomFactor = 1;

    public ZoomCamera(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
    }

    public float getZoomFactor() { return mZoomFactor; }

    public void setZoomFactor(float pZoomFactor) { mZoomFactor = pZoomFactor; }

    @Override
    public float getWidth() { return (mXMax - mXMin) / mZoomFactor; }

    @Override
    public float getHeight() { return (mYMax - mYMin) / mZoomFactor; }

    @Override
    protected float getCameraSceneScale() { return mZoomFactor; }
}
