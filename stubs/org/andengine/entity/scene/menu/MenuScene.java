// Stand-in for AndEngine's MenuScene: a scene whose menu items are touch areas. A down on an item
// selects it; moving off, cancelling or lifting unselects it; lifting on the selected item tells the
// IOnMenuItemClickListener (item-local coordinates). Items take touches before the other touch areas.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
    public interface IOnMenuItemClickListener {
        boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
    }

    private static final float MENU_ITEM_SPACING = 1;

    protected final Camera mCamera;
    protected final ArrayList<IMenuItem> mMenuItems = new ArrayList<>();
    private IOnMenuItemClickListener mOnMenuItemClickListener;
    private IMenuItem mSelectedMenuItem;

    public MenuScene(Camera pCamera) { mCamera = pCamera; }

    public void addMenuItem(IMenuItem pMenuItem) {
        mMenuItems.add(pMenuItem);
        attachChild(pMenuItem);
        registerTouchArea(pMenuItem);
    }

    public void setOnMenuItemClickListener(IOnMenuItemClickListener pListener) { mOnMenuItemClickListener = pListener; }

    /** Lays the items out in a column, centred on the camera, in the order they were added. */
    public void buildAnimations() {
        float total = 0;
        for (IMenuItem item : mMenuItems) total += item.getHeightScaled() + MENU_ITEM_SPACING;
        float top = (mCamera.getHeight() + total - MENU_ITEM_SPACING) * 0.5f;
        for (IMenuItem item : mMenuItems) {
            item.setPosition(mCamera.getWidth() * 0.5f, top - item.getHeightScaled() * 0.5f);
            top -= item.getHeightScaled() + MENU_ITEM_SPACING;
        }
    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        IMenuItem hit = null;
        for (int i = mMenuItems.size() - 1; i >= 0 && hit == null; i--) {
            IMenuItem item = mMenuItems.get(i);
            if (item.isVisible() && mTouchAreas.contains(item) && item.contains(x, y)) hit = item;
        }
        IMenuItem selected = mSelectedMenuItem;
        if (selected != null && (hit != selected || pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel())) {
            mSelectedMenuItem = null;
            selected.onUnselected();
        }
        if (hit != null) {
            if (pSceneTouchEvent.isActionDown() || (pSceneTouchEvent.isActionMove() && hit == selected)) {
                if (mSelectedMenuItem == null) {
                    mSelectedMenuItem = hit;
                    hit.onSelected();
                }
                return true;
            }
            if (pSceneTouchEvent.isActionUp() && hit == selected && mOnMenuItemClickListener != null) {
                float[] local = hit.convertSceneCoordinatesToLocalCoordinates(x, y);
                if (mOnMenuItemClickListener.onMenuItemClicked(this, hit, local[0], local[1])) return true;
            }
        }
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }
}
