// Stand-in for AndEngine's RotationParticleInitializer: gives each new particle a rotation (degrees)
// picked between the minimum and maximum.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

public class RotationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final float mMinRotation, mMaxRotation;

    public RotationParticleInitializer(float pMinRotation, float pMaxRotation) { mMinRotation = pMinRotation; mMaxRotation = pMaxRotation; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) { pParticle.getEntity().setRotation(MathUtils.random(mMinRotation, mMaxRotation)); }
}
