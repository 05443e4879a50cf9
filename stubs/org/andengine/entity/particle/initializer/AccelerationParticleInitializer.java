// Stand-in for AndEngine's AccelerationParticleInitializer: gives each new particle a constant
// acceleration.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

/**
 * Every new particle gets the same fixed acceleration on both axes.
 */
public class AccelerationParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final float mAccelerationX, mAccelerationY;

    public AccelerationParticleInitializer(float pAccelerationX, float pAccelerationY) { mAccelerationX = pAccelerationX; mAccelerationY = pAccelerationY; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) { pParticle.getPhysicsHandler().setAcceleration(mAccelerationX, mAccelerationY); }
}
