// Stand-in for AndEngine's BaseParticleEmitter: an emitter with a movable centre that gives each new
// particle its position.
package org.andengine.entity.particle.emitter;

public abstract class BaseParticleEmitter {
    protected float mCenterX, mCenterY;

    public BaseParticleEmitter(float pCenterX, float pCenterY) { mCenterX = pCenterX; mCenterY = pCenterY; }

    public void setCenter(float pCenterX, float pCenterY) { mCenterX = pCenterX; mCenterY = pCenterY; }

    /** Writes a new particle's position (x, y) into pOffset. */
    public abstract void getPositionOffset(float[] pOffset);
}
