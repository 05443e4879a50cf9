// Stand-in for AndEngine's Entity: the entity tree with its transforms, update handlers,
// modifiers and draw pass (no GL: drawing only walks the tree).
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;
import org.andengine.util.adt.transformation.Transformation;

public class Entity implements IEntity {
    private static final Comparator<IEntity> Z_ORDER = (a, b) -> Integer.compare(a.getZIndex(), b.getZIndex());

    protected float mX, mY, mWidth, mHeight;
    protected float mRotation, mScaleX = 1, mScaleY = 1;
    protected float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f, mOffsetCenterX = 0.5f, mOffsetCenterY = 0.5f;
    protected final Color mColor = new Color(1, 1, 1, 1);
    protected boolean mVisible = true, mIgnoreUpdate, mCullingEnabled, mChildrenSortPending;
    protected int mTag, mZIndex;
    protected Object mUserData;
    protected IEntity mParent;
    protected final ArrayList<IEntity> mChildren = new ArrayList<>();
    protected final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    protected final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<>();
    private final Transformation mTransformation = new Transformation();

    public Entity() { this(0, 0); }

    public Entity(float pX, float pY) { this(pX, pY, 0, 0); }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX; mY = pY; mWidth = pWidth; mHeight = pHeight;
    }

    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean pVisible) { mVisible = pVisible; }
    public void setIgnoreUpdate(boolean pIgnoreUpdate) { mIgnoreUpdate = pIgnoreUpdate; }
    public void setCullingEnabled(boolean pCullingEnabled) { mCullingEnabled = pCullingEnabled; }
    public int getTag() { return mTag; }
    public void setTag(int pTag) { mTag = pTag; }
    public int getZIndex() { return mZIndex; }
    public void setZIndex(int pZIndex) { mZIndex = pZIndex; }
    public boolean hasParent() { return mParent != null; }
    public IEntity getParent() { return mParent; }
    public void setParent(IEntity pEntity) { mParent = pEntity; }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public void setX(float pX) { mX = pX; }
    public void setY(float pY) { mY = pY; }
    public void setPosition(float pX, float pY) { setX(pX); setY(pY); }
    public void setPosition(IEntity pOther) { setPosition(pOther.getX(), pOther.getY()); }
    public float getWidth() { return mWidth; }
    public float getHeight() { return mHeight; }
    public float getWidthScaled() { return mWidth * mScaleX; }
    public float getHeightScaled() { return mHeight * mScaleY; }
    public void setWidth(float pWidth) { mWidth = pWidth; }
    public void setHeight(float pHeight) { mHeight = pHeight; }
    public void setSize(float pWidth, float pHeight) { setWidth(pWidth); setHeight(pHeight); }
    public float getRotation() { return mRotation; }
    public void setRotation(float pRotation) { mRotation = pRotation; }
    public float getScaleX() { return mScaleX; }
    public float getScaleY() { return mScaleY; }
    public void setScale(float pScale) { setScale(pScale, pScale); }
    public void setScale(float pScaleX, float pScaleY) { setScaleX(pScaleX); setScaleY(pScaleY); }
    public void setScaleX(float pScaleX) { mScaleX = pScaleX; }
    public void setScaleY(float pScaleY) { mScaleY = pScaleY; }
    public float getAnchorCenterX() { return mAnchorCenterX; }
    public void setAnchorCenter(float pX, float pY) { mAnchorCenterX = pX; mAnchorCenterY = pY; }
    public void setAnchorCenterX(float pX) { mAnchorCenterX = pX; }
    public void setAnchorCenterY(float pY) { mAnchorCenterY = pY; }
    public float getOffsetCenterX() { return mOffsetCenterX; }
    public float getOffsetCenterY() { return mOffsetCenterY; }
    public void setOffsetCenter(float pX, float pY) { mOffsetCenterX = pX; mOffsetCenterY = pY; }

    public float getRed() { return mColor.getRed(); }
    public float getGreen() { return mColor.getGreen(); }
    public float getBlue() { return mColor.getBlue(); }
    public float getAlpha() { return mColor.getAlpha(); }
    public void setAlpha(float pAlpha) { mColor.setAlpha(pAlpha); }
    public void setColor(Color pColor) { mColor.set(pColor); }
    public void setColor(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue, mColor.getAlpha()); }
    public void setColor(float pRed, float pGreen, float pBlue, float pAlpha) { mColor.set(pRed, pGreen, pBlue, pAlpha); }
    public Color getColor() { return mColor; }
    public Object getUserData() { return mUserData; }
    public void setUserData(Object pUserData) { mUserData = pUserData; }

    public int getChildCount() { return mChildren.size(); }
    public IEntity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    public void attachChild(IEntity pEntity) {
        if (pEntity.hasParent()) throw new IllegalStateException("pEntity already has a parent: '" + pEntity.getClass().getSimpleName() + "'");
        mChildren.add(pEntity);
        pEntity.setParent(this);
        pEntity.onAttached();
    }

    public boolean detachChild(IEntity pEntity) {
        if (!mChildren.remove(pEntity)) return false;
        pEntity.setParent(null);
        pEntity.onDetached();
        return true;
    }

    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    public void detachChildren() {
        for (IEntity child : new ArrayList<>(mChildren)) detachChild(child);
    }

    public void sortChildren() { sortChildren(true); }

    public void sortChildren(boolean pImmediate) {
        if (pImmediate) Collections.sort(mChildren, Z_ORDER);
        else mChildrenSortPending = true;
    }

    public void onAttached() { }
    public void onDetached() { }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { return mUpdateHandlers.remove(pUpdateHandler); }
    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }
    public void registerEntityModifier(IEntityModifier pEntityModifier) { mEntityModifiers.add(pEntityModifier); }
    public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) { return mEntityModifiers.remove(pEntityModifier); }

    public Transformation getLocalToParentTransformation() {
        float ox = mOffsetCenterX * mWidth, oy = mOffsetCenterY * mHeight;
        // Scale and rotation both pivot on the offset centre here and no skew is applied;
        // AndEngine's Entity also applies skew in this transformation.
        return mTransformation.setToIdentity().postTranslate(-ox, -oy).postScale(mScaleX, mScaleY).postRotate(mRotation)
                .postTranslate(ox + mX - mAnchorCenterX * mWidth, oy + mY - mAnchorCenterY * mHeight);
    }

    public Transformation getParentToLocalTransformation() {
        return new Transformation().setTo(getLocalToParentTransformation()).invert();
    }

    public Transformation getLocalToSceneTransformation() {
        Transformation t = new Transformation().setTo(getLocalToParentTransformation());
        for (IEntity p = mParent; p != null; p = p.getParent()) t.postConcat(p.getLocalToParentTransformation());
        return t;
    }

    public Transformation getSceneToLocalTransformation() { return getLocalToSceneTransformation().invert(); }

    private static float[] apply(Transformation t, float pX, float pY) {
        float[] v = {pX, pY};
        t.transform(v);
        return v;
    }

    public float[] convertLocalCoordinatesToParentCoordinates(float pX, float pY) { return apply(getLocalToParentTransformation(), pX, pY); }
    public float[] convertParentCoordinatesToLocalCoordinates(float pX, float pY) { return apply(getParentToLocalTransformation(), pX, pY); }
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) { return apply(getLocalToSceneTransformation(), pX, pY); }
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) { return apply(getSceneToLocalTransformation(), pX, pY); }
    public float[] getSceneCenterCoordinates() { return convertLocalCoordinatesToSceneCoordinates(mWidth * 0.5f, mHeight * 0.5f); }

    /** Scene coordinates inside this entity's (transformed) rectangle. */
    public boolean contains(float pX, float pY) {
        // This stub's plain Entity hit-tests its own rectangle; in AndEngine, Entity.contains
        // returns false and shapes such as RectangularShape supply the real test.
        float[] l = convertSceneCoordinatesToLocalCoordinates(pX, pY);
        return l[0] >= 0 && l[0] <= mWidth && l[1] >= 0 && l[1] <= mHeight;
    }

    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) onManagedUpdate(pSecondsElapsed);
    }

    protected void onManagedUpdate(float pSecondsElapsed) {
        for (IEntityModifier modifier : new ArrayList<>(mEntityModifiers)) {
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) mEntityModifiers.remove(modifier);
        }
        for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) handler.onUpdate(pSecondsElapsed);
        for (IEntity child : new ArrayList<>(mChildren)) child.onUpdate(pSecondsElapsed);
    }

    public void reset() {
        mVisible = true; mIgnoreUpdate = false;
        mRotation = 0; mScaleX = mScaleY = 1; mColor.set(1, 1, 1, 1);
        for (IEntityModifier modifier : mEntityModifiers) modifier.reset();
        for (IEntity child : mChildren) child.reset();
    }

    public void onDraw(GLState pGLState, Camera pCamera) {
        if (mVisible && !(mCullingEnabled && pCamera != null && !pCamera.isEntityVisible(this))) onManagedDraw(pGLState, pCamera);
    }

    protected void preDraw(GLState pGLState, Camera pCamera) { }
    protected void draw(GLState pGLState, Camera pCamera) { }
    protected void postDraw(GLState pGLState, Camera pCamera) { }

    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        if (mChildrenSortPending) { sortChildren(true); mChildrenSortPending = false; }
        // This stub draws the entity itself before every child; AndEngine draws children with a
        // negative z-index before the entity and the rest after it.
        preDraw(pGLState, pCamera);
        draw(pGLState, pCamera);
        postDraw(pGLState, pCamera);
        for (IEntity child : new ArrayList<>(mChildren)) child.onDraw(pGLState, pCamera);
    }

    /** Nothing to free without GL. */
    public void dispose() { }
}
