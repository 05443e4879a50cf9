// Stand-in for AndEngine's ExpireParticleInitializer: each new particle expires after the given
// life time in seconds.
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private final float mLifeTime;

    public ExpireParticleInitializer(float pLifeTime) { mLifeTime = pLifeTime; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) { pParticle.setExpireTime(mLifeTime); }
}
