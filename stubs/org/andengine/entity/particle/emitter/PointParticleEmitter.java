// Stand-in for AndEngine's PointParticleEmitter: every particle starts at the centre.
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter extends BaseParticleEmitter {
    public PointParticleEmitter(float pCenterX, float pCenterY) { super(pCenterX, pCenterY); }

    @Override
    public void getPositionOffset(float[] pOffset) { pOffset[0] = mCenterX; pOffset[1] = mCenterY; }
}
