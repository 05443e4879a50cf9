// Stand-in base for AndEngine's span particle modifiers: from fromTime to toTime of a particle's life
// its values go linearly from their from to their to values; a new particle starts at the from
// values, and after toTime it keeps the to values. Values are held as (from, to) pairs.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public abstract class SpanParticleModifier<T extends IEntity> implements IParticleModifier<T> {
    protected float mFromTime, mToTime;
    protected final float[] mValues;

    protected SpanParticleModifier(float pFromTime, float pToTime, float... pFromToValues) {
        mFromTime = pFromTime;
        mToTime = pToTime;
        mValues = pFromToValues;
    }

    /** Sets the entity's values for the given fraction (0 to 1) of the span. */
    protected abstract void onSetValues(T pEntity, float pPercent);

    protected float value(int pIndex, float pPercent) { return mValues[2 * pIndex] + (mValues[2 * pIndex + 1] - mValues[2 * pIndex]) * pPercent; }

    protected void resetSpan(float pFromValue, float pToValue, float pFromTime, float pToTime) {
        mValues[0] = pFromValue; mValues[1] = pToValue; mFromTime = pFromTime; mToTime = pToTime;
    }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) { onSetValues(pParticle.getEntity(), 0); }

    @Override
    public void onUpdateParticle(Particle<T> pParticle) {
        float lifeTime = pParticle.getLifeTime(), duration = mToTime - mFromTime;
        if (lifeTime < mFromTime) return;
        onSetValues(pParticle.getEntity(), duration <= 0 || lifeTime >= mToTime ? 1 : (lifeTime - mFromTime) / duration);
    }
}
