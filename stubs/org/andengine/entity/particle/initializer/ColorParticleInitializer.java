// Stand-in for AndEngine's ColorParticleInitializer: gives each new particle a colour, each channel
// picked between its minimum and maximum.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

/**
 * Sets each new particle's red, green and blue independently, each picked within its own range.
 * Alpha is left unchanged.
 */
public class ColorParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final float mMinRed, mMaxRed, mMinGreen, mMaxGreen, mMinBlue, mMaxBlue;

    public ColorParticleInitializer(float pMinRed, float pMaxRed, float pMinGreen, float pMaxGreen, float pMinBlue, float pMaxBlue) {
        mMinRed = pMinRed; mMaxRed = pMaxRed; mMinGreen = pMinGreen; mMaxGreen = pMaxGreen; mMinBlue = pMinBlue; mMaxBlue = pMaxBlue;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        pParticle.getEntity().setColor(MathUtils.random(mMinRed, mMaxRed), MathUtils.random(mMinGreen, mMaxGreen), MathUtils.random(mMinBlue, mMaxBlue));
    }
}
