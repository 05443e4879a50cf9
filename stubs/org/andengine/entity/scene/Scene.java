// Stand-in for AndEngine's Scene: the root of an entity tree, with a child scene, a background,
// touch areas and a scene touch listener. Touches reach the child scene first, then the touch
// areas (first registered first: the city selector's arrows lie over its full-screen thumbnails),
// then the listener.
package org.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class Scene extends Entity {
    protected Scene mChildScene;
    private boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;
    private Background mBackground = new Background(0, 0, 0);
    private boolean mBackgroundEnabled = true;
    protected final ArrayList<ITouchArea> mTouchAreas = new ArrayList<>();
    private IOnSceneTouchListener mOnSceneTouchListener;
    private boolean mTouchAreaBindingOnActionDownEnabled, mTouchAreaBindingOnActionMoveEnabled, mListenerBindingOnActionDownEnabled;
    private final SparseArray<ITouchArea> mBoundTouchAreas = new SparseArray<>();
    private final SparseArray<Boolean> mBoundListener = new SparseArray<>();

    public Scene() { }

    public void setBackground(Background pBackground) { mBackground = pBackground; }
    public void setBackgroundEnabled(boolean pEnabled) { mBackgroundEnabled = pEnabled; }

    public Scene getChildScene() { return mChildScene; }

    public void setChildScene(Scene pChildScene) { setChildScene(pChildScene, false, false, false); }

    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        mChildScene = pChildScene;
        mChildSceneModalDraw = pModalDraw;
        mChildSceneModalUpdate = pModalUpdate;
        mChildSceneModalTouch = pModalTouch;
    }

    public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }
    public boolean unregisterTouchArea(ITouchArea pTouchArea) { return mTouchAreas.remove(pTouchArea); }
    public ArrayList<ITouchArea> getTouchAreas() { return mTouchAreas; }
    public void setOnSceneTouchListener(IOnSceneTouchListener pListener) { mOnSceneTouchListener = pListener; }
    public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mTouchAreaBindingOnActionDownEnabled = pEnabled; }
    public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) { mTouchAreaBindingOnActionMoveEnabled = pEnabled; }
    public void setOnSceneTouchListenerBindingOnActionDownEnabled(boolean pEnabled) { mListenerBindingOnActionDownEnabled = pEnabled; }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mChildScene == null || !mChildSceneModalUpdate) {
            mBackground.onUpdate(pSecondsElapsed);
            super.onManagedUpdate(pSecondsElapsed);
        }
        if (mChildScene != null) mChildScene.onUpdate(pSecondsElapsed);
    }

    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        // Unlike AndEngine's Scene, which sets up the camera's projection before drawing the
        // background and again before drawing the children, this stub applies no camera matrix
        // here.
        if (mChildScene == null || !mChildSceneModalDraw) {
            if (mBackgroundEnabled) mBackground.onDraw(pGLState, pCamera);
            super.onManagedDraw(pGLState, pCamera);
        }
        if (mChildScene != null) mChildScene.onDraw(pGLState, pCamera);
    }

    /** Hands a touch, in this scene's coordinates, on as described at the top. */
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        int pointer = pSceneTouchEvent.getPointerID();
        boolean ends = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        if (mBoundListener.get(pointer) != null && !pSceneTouchEvent.isActionDown()) {
            if (ends) mBoundListener.remove(pointer);
            return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
        }
        ITouchArea bound = mBoundTouchAreas.get(pointer);
        if (bound != null && !pSceneTouchEvent.isActionDown()) {
            if (ends) mBoundTouchAreas.remove(pointer);
            float[] local = bound.convertSceneCoordinatesToLocalCoordinates(x, y);
            if (bound.onAreaTouched(pSceneTouchEvent, local[0], local[1])) return true;
        }
        if (mChildScene != null) {
            if (mChildScene.onSceneTouchEvent(pSceneTouchEvent)) return true;
            if (mChildSceneModalTouch) return false;
        }
        ArrayList<ITouchArea> areas = new ArrayList<>(mTouchAreas);
        for (int i = 0; i < areas.size(); i++) {
            ITouchArea area = areas.get(i);
            if (area == bound || !area.contains(x, y)) continue;
            float[] local = area.convertSceneCoordinatesToLocalCoordinates(x, y);
            if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                if (pSceneTouchEvent.isActionDown() && mTouchAreaBindingOnActionDownEnabled) mBoundTouchAreas.put(pointer, area);
                else if (pSceneTouchEvent.isActionMove() && mTouchAreaBindingOnActionMoveEnabled) mBoundTouchAreas.put(pointer, area);
                return true;
            }
        }
        if (mOnSceneTouchListener != null) {
            if (pSceneTouchEvent.isActionDown() && mListenerBindingOnActionDownEnabled) mBoundListener.put(pointer, true);
            return mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
        }
        return false;
    }
}
