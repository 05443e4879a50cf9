/*
 * Keeps the state and the tile in step through setState, which the constructor calls with ON, so a
 * new button shows tile 0. mPressed carries a press across touch events, so only an up that
 * follows a down on this sprite and lands inside it counts as a click.
 */
package Utils;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Two-state button whose tile shows its state (ON tile 0, OFF tile 1). A click, a touch that goes
 * down and comes up on it, calls the listener for the current state and then flips the state.
 */
public class ToggleButtonSprite extends TiledSprite {

	public enum ToggleState {
		ON, OFF
	}

	private ToggleState mState;
	private ToggleButtonSpriteInterface mOnToggleClickListener;
	/**
	 * Set by a down and cleared by a cancel or an up. An up with no earlier down, such as a finger
	 * dragged in from elsewhere, does nothing.
	 */
	private boolean mPressed = false;

	public ToggleButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setState(ToggleState.ON);
	}

	public void setState(final ToggleState pState) {
		mState = pState;
		setCurrentTileIndex(pState == ToggleState.ON ? 0 : 1);
	}

	public void setOnToggleClickListener(final ToggleButtonSpriteInterface pOnToggleClickListener) {
		mOnToggleClickListener = pOnToggleClickListener;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			mPressed = true;
		} else if (pSceneTouchEvent.isActionCancel()) {
			mPressed = false;
		} else if (pSceneTouchEvent.isActionUp() && mPressed) {
			mPressed = false;
			// An up outside the sprite's bounds, after dragging off it, has already cleared the
			// press above but calls no listener and keeps the state.
			if (contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				// The state is read before the listener runs, and the flip is set from this copy.
				// A listener that calls setState therefore has its change overwritten: a button
				// clicked while ON always ends OFF.
				final ToggleState clickedState = mState;
				if (mOnToggleClickListener != null) {
					if (clickedState == ToggleState.ON) {
						mOnToggleClickListener.onOnClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
					} else {
						mOnToggleClickListener.onOffClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
					}
				}
				setState(clickedState == ToggleState.ON ? ToggleState.OFF : ToggleState.ON);
			}
		}
		// Every event is reported as handled, moves included, so the touch never falls through to
		// areas below.
		return true;
	}
}
