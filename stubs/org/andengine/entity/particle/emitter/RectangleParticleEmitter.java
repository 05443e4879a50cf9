// Stand-in for AndEngine's RectangleParticleEmitter: particles start at a random point of a
// rectangle of the given size around the centre.
package org.andengine.entity.particle.emitter;

import org.andengine.util.math.MathUtils;

public class RectangleParticleEmitter extends BaseParticleEmitter {
    private final float mWidth, mHeight;

    public RectangleParticleEmitter(float pCenterX, float pCenterY, float pWidth, float pHeight) {
        super(pCenterX, pCenterY);
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public void getPositionOffset(float[] pOffset) {
        pOffset[0] = mCenterX + MathUtils.random(-0.5f, 0.5f) * mWidth;
        pOffset[1] = mCenterY + MathUtils.random(-0.5f, 0.5f) * mHeight;
    }
}
