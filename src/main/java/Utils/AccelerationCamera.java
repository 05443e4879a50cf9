/*
 * Makes a zoom camera glide toward a target center and zoom factor instead of jumping to them.
 * setCenter and setZoomFactor only record targets. Each frame onManualUpdate pulls the velocity
 * toward the target in proportion to the remaining distance, damps it by friction, and moves the
 * camera by it. When manual update is on, the engine's onUpdate does nothing, and the owner must
 * call onManualUpdate itself. The Direct setters jump at once and zero the velocity.
 * setCameraCenterTmp and resetCameraCenterFromTmp must be called as a pair, because the second
 * restores the values the first saved.
 */
package Utils;

import org.andengine.engine.camera.ZoomCamera;

public class AccelerationCamera extends ZoomCamera {
	/**
	 * When true, the engine-driven onUpdate skips all movement, and only explicit onManualUpdate
	 * calls advance the camera.
	 */
	private boolean mManualUpdate = false;
	final float mCameraMass = 1.0f;
	private float mVelocityX, mVelocityY, mZoomVelocity;
	private float mTargetCenterX, mTargetCenterY;
	private float mTargetZoomFactor;
	//
	private float mConstantX, mConstantY, mConstantZoom;
	/**
	 * Velocity multiplier per 1/60 s step. Values below 1 slow the camera, and 1 means no damping
	 * at all.
	 */
	private float mFriction;

	public AccelerationCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			float aConstantX, float aConstantY, float aConstantZoom, float aFriction) {
		super(pX, pY, pWidth, pHeight);
		mVelocityX = mVelocityY = mZoomVelocity = 0;
		mConstantX = aConstantX;
		mConstantY = aConstantY;
		mConstantZoom = aConstantZoom;
		mFriction = aFriction;
		mTargetCenterX = getCenterX();
		mTargetCenterY = getCenterY();
		// The zoom target starts at 1 regardless of the camera's actual zoom until setZoomFactor
		// or setZoomFactorDirect is called.
		mTargetZoomFactor = 1;
	}

	public float getTargetCenterX() {
		return mTargetCenterX;
	}

	public float getTargetCenterY() {
		return mTargetCenterY;
	}

	public float getTargetZoomFactor() {
		return mTargetZoomFactor;
	}

	/**
	 * Only stores the target. The visible center changes gradually in onManualUpdate.
	 */
	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
	}

	// moves the camera straight to the given position and stops its movement
	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		mTargetCenterX = pCenterX;
		mTargetCenterY = pCenterY;
		mVelocityX = mVelocityY = 0;
	}

	@Override
	public void setZoomFactor(float pZoomFactor) {
		// Only the target is stored here. The real zoom moves toward it in onManualUpdate.
		if (mTargetZoomFactor != pZoomFactor) {
			if (mTargetZoomFactor == mZoomFactor) {
				mTargetZoomFactor = pZoomFactor;
			} else {
				mTargetZoomFactor = pZoomFactor;
			}
		}
	}

	// sets the zoom straight to the given factor and stops the zoom movement
	public void setZoomFactorDirect(final float pZoomFactor) {
		if (mTargetZoomFactor != mZoomFactor) {
			mTargetZoomFactor = pZoomFactor;
			super.setZoomFactor(pZoomFactor);
		} else {
			mTargetZoomFactor = pZoomFactor;
			super.setZoomFactor(pZoomFactor);
		}
		mZoomVelocity = 0;
	}

	protected void onSmoothZoomFinished() {
	}

	protected void onSmoothZoomStarted() {
	}

	public float getAccelerationX() {
		return mConstantX;
	}

	public void setAccelerationX(float aConstantX) {
		mConstantX = aConstantX;
	}

	public float getAccelerationY() {
		return mConstantY;
	}

	public void setAccelerationY(float aConstantY) {
		mConstantY = aConstantY;
	}

	public void setAcceleration(float aConstantX, float aConstantY) {
		mConstantX = aConstantX;
		mConstantY = aConstantY;
	}

	public float getZoomAcceleration() {
		return mConstantZoom;
	}

	public void setZoomAcceleration(float aConstantZoom) {
		mConstantZoom = aConstantZoom;
	}

/**
 * Holds the center and zoom that setCameraCenterTmp saved, for resetCameraCenterFromTmp to
 * restore.
 */
private float tmpCenterX, tmpCenterY, tmpZoom;
	
	/**
	 * Saves the current center and zoom, then jumps to the given center at zoom 1 through the base
	 * class, bypassing the easing. The targets and velocities are left untouched.
	 */
	public void setCameraCenterTmp(float pCenterX, float pCenterY) {
		tmpCenterX=getCenterX();
		tmpCenterY=getCenterY();
		tmpZoom=getZoomFactor();
		super.setZoomFactor(1f);
		super.setCenter(pCenterX, pCenterY);
		// Runs the base update with zero elapsed time so the base camera applies the new center
		// and zoom at once.
		super.onUpdate(0);
	}
	
	public void resetCameraCenterFromTmp() {
		super.setCenter(tmpCenterX, tmpCenterY);
		super.setZoomFactor(tmpZoom);
		super.onUpdate(0);
	}
	
	public void setManualUpdate(boolean b) {
		mManualUpdate=b;
	}
	
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mManualUpdate)	onManualUpdate(pSecondsElapsed);
	}

	/**
	 * Velocity is (old velocity + distance × acceleration × dt / mass) × friction^(60·dt). For
	 * example, distance 100, acceleration 5, dt 1/60 and friction 0.9 give (0 + 100·5/60) × 0.9 =
	 * 7.5 per second, so the camera moves 0.125 this frame. Scaling the friction exponent by dt
	 * keeps the damping per second about the same at any frame rate: at dt 1/30 the factor is
	 * 0.81.
	 */
	public void onManualUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		final float oldX = this.getCenterX();
		final float oldY = this.getCenterY();
		final float targetX = mTargetCenterX;
		final float targetY = mTargetCenterY;

		// calculate the frictionFactor
		final float frictionFactor = (float) Math.pow(mFriction, 60 * pSecondsElapsed);

		// calculate the velocity of the camera
		float velocityX = (mVelocityX + (targetX - oldX) * mConstantX * pSecondsElapsed / mCameraMass) * frictionFactor;
		float velocityY = (mVelocityY + (targetY - oldY) * mConstantY * pSecondsElapsed / mCameraMass) * frictionFactor;
		mVelocityX = velocityX;
		mVelocityY = velocityY;

		float oldZoom = getZoomFactor();
		float accerationZoom = mConstantZoom * (mTargetZoomFactor - oldZoom) / mCameraMass;
		float velocityZoom = (mZoomVelocity + accerationZoom) * mFriction;
		mZoomVelocity = velocityZoom;
		// Writes the zoom field directly, because the overridden setZoomFactor would only change
		// the target.
		if (mZoomVelocity != 0)
			mZoomFactor = oldZoom + (velocityZoom * pSecondsElapsed);

		super.setCenter(oldX + velocityX * pSecondsElapsed, oldY + velocityY * pSecondsElapsed);
	}

	@Override
	public void reset() {
		mVelocityX = 0;
		mVelocityY = 0;
		mZoomVelocity = 0;
	}
}
