// Stand-in for AndEngine's ParticleSystem: spawns particles at the emitter at a random rate between
// min and max per second (up to the cap) while spawning is enabled, runs the initializers once per
// particle and the modifiers each update, moves them and drops them when expired. Particles are
// kept by the system, not attached as children; nothing is drawn.
package org.andengine.entity.particle;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.util.math.MathUtils;

public abstract class ParticleSystem<T extends IEntity> extends Entity {
    private final BaseParticleEmitter mParticleEmitter;
    private final float mRateMinimum, mRateMaximum;
    private final int mParticlesMaximum;
    private final ArrayList<Particle<T>> mParticles = new ArrayList<>();
    private final ArrayList<IParticleInitializer<T>> mParticleInitializers = new ArrayList<>();
    private final ArrayList<IParticleModifier<T>> mParticleModifiers = new ArrayList<>();
    private final float[] mPosition = new float[2];
    private boolean mParticlesSpawnEnabled = true;
    private float mParticlesDueToSpawn;

    public ParticleSystem(BaseParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum) {
        mParticleEmitter = pParticleEmitter;
        mRateMinimum = pRateMinimum;
        mRateMaximum = pRateMaximum;
        mParticlesMaximum = pParticlesMaximum;
    }

    /** A new particle entity centred on (pX, pY) in this system's local space. */
    protected abstract T onCreateParticleEntity(float pX, float pY);

    public BaseParticleEmitter getParticleEmitter() { return mParticleEmitter; }
    public void setParticlesSpawnEnabled(boolean pEnabled) { mParticlesSpawnEnabled = pEnabled; }
    public void addParticleInitializer(IParticleInitializer<T> pInitializer) { mParticleInitializers.add(pInitializer); }
    public void addParticleModifier(IParticleModifier<T> pModifier) { mParticleModifiers.add(pModifier); }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        for (int i = mParticles.size() - 1; i >= 0; i--) {
            Particle<T> particle = mParticles.get(i);
            particle.onUpdate(pSecondsElapsed);
            for (IParticleModifier<T> modifier : mParticleModifiers) modifier.onUpdateParticle(particle);
            if (particle.isExpired()) mParticles.remove(i);
        }
        if (!mParticlesSpawnEnabled) { mParticlesDueToSpawn = 0; return; }
        mParticlesDueToSpawn += MathUtils.random(mRateMinimum, mRateMaximum) * pSecondsElapsed;
        while (mParticlesDueToSpawn >= 1 && mParticles.size() < mParticlesMaximum) {
            mParticlesDueToSpawn -= 1;
            spawnParticle();
        }
        if (mParticles.size() >= mParticlesMaximum) mParticlesDueToSpawn = Math.min(mParticlesDueToSpawn, 1);
    }

    private void spawnParticle() {
        mParticleEmitter.getPositionOffset(mPosition);
        Particle<T> particle = new Particle<>(onCreateParticleEntity(mPosition[0], mPosition[1]));
        for (IParticleInitializer<T> initializer : mParticleInitializers) initializer.onInitializeParticle(particle);
        for (IParticleModifier<T> modifier : mParticleModifiers) modifier.onInitializeParticle(particle);
        mParticles.add(particle);
    }
}
