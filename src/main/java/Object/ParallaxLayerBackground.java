package Object;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.util.GLState;

/**
 * Coloured background whose entities scroll sideways with the camera, each by its own factor.
 * The parallax value is the camera's centre x times the scroll factor; an entity sits, in camera
 * coordinates, at its own x plus value * factor, wrapped by its width when it repeats. A repeating
 * entity is drawn again every width until the level width (at least the camera's) is covered.
 */
public class ParallaxLayerBackground extends Background {

	private final Camera mCamera;
	private final boolean mScrollWithCamera;
	private final ArrayList<ParallaxEntity> mParallaxEntities = new ArrayList<ParallaxEntity>();
	private float mParallaxScrollFactor = 1;
	private float mLevelWidth;
	private float mParallaxValue = 0;

	/**
	 * @param pScrollWithCamera true to take the parallax value from the camera on each update
	 */
	public ParallaxLayerBackground(final Camera pCamera, final boolean pScrollWithCamera, final float pRed, final float pGreen, final float pBlue) {
		super(pRed, pGreen, pBlue);
		this.mCamera = pCamera;
		this.mScrollWithCamera = pScrollWithCamera;
		this.mLevelWidth = pCamera.getWidth();
	}

	public void setParallaxScrollFactor(final float pParallaxScrollFactor) {
		this.mParallaxScrollFactor = pParallaxScrollFactor;
	}

	/**
	 * Width, in camera coordinates, that repeating entities cover.
	 */
	public void setLevelWidth(final float pLevelWidth) {
		this.mLevelWidth = pLevelWidth;
	}

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		mParallaxEntities.add(pParallaxEntity);
		pParallaxEntity.place(mParallaxValue);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (mScrollWithCamera) {
			mParallaxValue = mCamera.getCenterX() * mParallaxScrollFactor;
		}
		for (int i = 0; i < mParallaxEntities.size(); i++) {
			final ParallaxEntity parallaxEntity = mParallaxEntities.get(i);
			parallaxEntity.mEntity.onUpdate(pSecondsElapsed);
			parallaxEntity.place(mParallaxValue);
		}
	}

	@Override
	public void onDraw(final GLState pGLState, final Camera pCamera) {
		super.onDraw(pGLState, pCamera);
		final float coveredWidth = Math.max(mLevelWidth, pCamera.getCameraSceneWidth());
		for (int i = 0; i < mParallaxEntities.size(); i++) {
			mParallaxEntities.get(i).draw(pGLState, pCamera, coveredWidth);
		}
	}

	/**
	 * An entity of the background. Its x at parallax value 0 is the x it has when it is made.
	 */
	public static class ParallaxEntity {
		final float mParallaxFactor;
		final IEntity mEntity;
		final boolean mRepeat;
		final float mRepeatSpan;
		private final float mX;

		/**
		 * @param pRepeatSpan distance between repeated copies, in entity widths (1: edge to edge)
		 */
		public ParallaxEntity(final float pParallaxFactor, final IEntity pEntity, final boolean pRepeat, final float pRepeatSpan) {
			this.mParallaxFactor = pParallaxFactor;
			this.mEntity = pEntity;
			this.mRepeat = pRepeat;
			this.mRepeatSpan = pRepeatSpan;
			this.mX = pEntity.getX();
		}

		private float getPeriod() {
			return mEntity.getWidthScaled() * mRepeatSpan;
		}

		/**
		 * A repeating entity is moved by whole periods until its left edge lies in (-period, 0].
		 */
		void place(final float pParallaxValue) {
			float x = mX + pParallaxValue * mParallaxFactor;
			final float period = getPeriod();
			if (mRepeat && period > 0) {
				final float anchorOffset = mEntity.getAnchorCenterX() * mEntity.getWidthScaled();
				float left = x - anchorOffset;
				left -= (float) Math.floor(left / period) * period;
				if (left > 0) {
					left -= period;
				}
				x = left + anchorOffset;
			}
			mEntity.setX(x);
		}

		void draw(final GLState pGLState, final Camera pCamera, final float pCoveredWidth) {
			final float x = mEntity.getX();
			final float period = getPeriod();
			if (!mRepeat || period <= 0) {
				mEntity.onDraw(pGLState, pCamera);
				return;
			}
			final float left = x - mEntity.getAnchorCenterX() * mEntity.getWidthScaled();
			for (float shift = 0; left + shift < pCoveredWidth; shift += period) {
				mEntity.setX(x + shift);
				mEntity.onDraw(pGLState, pCamera);
			}
			mEntity.setX(x);
		}
	}
}
