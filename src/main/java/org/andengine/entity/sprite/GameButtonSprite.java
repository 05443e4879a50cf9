package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The game's soft-key button (not an AndEngine class): a tiled sprite that shows tile 1 while
 * pressed and tile 0 otherwise. A touch down presses it and calls onPress; a touch up or cancel
 * releases it and calls onRelease. Keys drive it with synthetic touch events.
 */
public class GameButtonSprite extends TiledSprite {

	public interface onSoftKeyListener {
		public void onPress(GameButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
		public void onRelease(GameButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final onSoftKeyListener mOnSoftKeyListener;

	public GameButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final onSoftKeyListener pOnSoftKeyListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mOnSoftKeyListener = pOnSoftKeyListener;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			setCurrentTileIndex(1);
			mOnSoftKeyListener.onPress(this, pTouchAreaLocalX, pTouchAreaLocalY);
		} else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
			setCurrentTileIndex(0);
			mOnSoftKeyListener.onRelease(this, pTouchAreaLocalX, pTouchAreaLocalY);
		}
		return true;
	}
}
