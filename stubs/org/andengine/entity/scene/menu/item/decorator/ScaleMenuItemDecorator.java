// Stand-in for AndEngine's ScaleMenuItemDecorator: wraps a menu item (as its only child, filling it)
// and is scaled to the selected scale while selected, the unselected scale otherwise. Children attached
// to it sit in the item's space; its id is the item's.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class ScaleMenuItemDecorator extends Entity implements IMenuItem {
    protected final IMenuItem mMenuItem;
    private final float mSelectedScale, mUnselectedScale;

    public ScaleMenuItemDecorator(IMenuItem pMenuItem, float pSelectedScale, float pUnselectedScale) {
        super(0, 0, pMenuItem.getWidth(), pMenuItem.getHeight());
        mMenuItem = pMenuItem;
        mSelectedScale = pSelectedScale;
        mUnselectedScale = pUnselectedScale;
        pMenuItem.setAnchorCenter(0.5f, 0.5f);
        pMenuItem.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        attachChild(pMenuItem);
        setScale(pUnselectedScale);
    }

    public int getID() { return mMenuItem.getID(); }

    public void onSelected() {
        setScale(mSelectedScale);
        mMenuItem.onSelected();
    }

    public void onUnselected() {
        setScale(mUnselectedScale);
        mMenuItem.onUnselected();
    }

    @Override
    public void reset() {
        super.reset();
        setScale(mUnselectedScale);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return false; }
}
