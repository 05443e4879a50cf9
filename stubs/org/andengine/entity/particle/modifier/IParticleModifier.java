// Stand-in for AndEngine's IParticleModifier: initializes each new particle (after the
// initializers) and then changes it on every update.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public interface IParticleModifier<T extends IEntity> extends IParticleInitializer<T> {
    void onUpdateParticle(Particle<T> pParticle);
}
