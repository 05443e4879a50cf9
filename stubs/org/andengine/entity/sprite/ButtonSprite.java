// Stand-in for AndEngine's ButtonSprite: a TiledSprite whose tile follows its state (NORMAL 0,
// PRESSED 1, DISABLED 2, clamped to the tile count). Touch: down -> pressed; up inside while pressed
// -> normal and onClick; cancel or leaving it -> normal. It takes touches while enabled.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    public enum State {
        NORMAL(0), PRESSED(1), DISABLED(2);

        private final int mTiledTextureRegionIndex;

        State(int pTiledTextureRegionIndex) { mTiledTextureRegionIndex = pTiledTextureRegionIndex; }

        public int getTiledTextureRegionIndex() { return mTiledTextureRegionIndex; }
    }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    protected OnClickListener mOnClickListener;
    private boolean mEnabled = true;
    private State mState;

    public ButtonSprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
        this(pX, pY, TiledTextureRegion.create(pTextureRegion), pVertexBufferObjectManager, pOnClickListener);
    }

    public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mOnClickListener = pOnClickListener;
        changeState(State.NORMAL);
    }

    public void setOnClickListener(OnClickListener pOnClickListener) { mOnClickListener = pOnClickListener; }
    public boolean isEnabled() { return mEnabled; }
    public State getState() { return mState; }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (!pEnabled) changeState(State.DISABLED);
        else if (mState == State.DISABLED) changeState(State.NORMAL);
    }

    protected void changeState(State pState) {
        mState = pState;
        // A state without its own tile shows the last tile here, so DISABLED on a two-tile button
        // shows tile 1, while AndEngine's ButtonSprite falls back to tile 0.
        setCurrentTileIndex(Math.min(pState.getTiledTextureRegionIndex(), getTileCount() - 1));
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!isEnabled()) {
            changeState(State.DISABLED);
        } else if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            changeState(State.NORMAL);
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            changeState(State.NORMAL);
            if (mOnClickListener != null) mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
        }
        return isEnabled();
    }
}
