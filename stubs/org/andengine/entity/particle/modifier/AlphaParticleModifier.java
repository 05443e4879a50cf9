// Stand-in for AndEngine's AlphaParticleModifier: (fromTime, toTime, fromAlpha, toAlpha) over the
// particle's life; reset takes (fromAlpha, toAlpha, fromTime, toTime).
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class AlphaParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {
    public AlphaParticleModifier(float pFromTime, float pToTime, float pFromAlpha, float pToAlpha) { super(pFromTime, pToTime, pFromAlpha, pToAlpha); }

    public void reset(float pFromAlpha, float pToAlpha, float pFromTime, float pToTime) { resetSpan(pFromAlpha, pToAlpha, pFromTime, pToTime); }

    @Override
    protected void onSetValues(T pEntity, float pPercent) { pEntity.setAlpha(value(0, pPercent)); }
}
