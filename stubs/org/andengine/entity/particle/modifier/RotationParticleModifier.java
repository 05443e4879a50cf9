// Stand-in for AndEngine's RotationParticleModifier: (fromTime, toTime, fromRotation, toRotation) in
// degrees over the particle's life; reset takes (fromRotation, toRotation, fromTime, toTime).
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class RotationParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {
    public RotationParticleModifier(float pFromTime, float pToTime, float pFromRotation, float pToRotation) { super(pFromTime, pToTime, pFromRotation, pToRotation); }

    public void reset(float pFromRotation, float pToRotation, float pFromTime, float pToTime) { resetSpan(pFromRotation, pToRotation, pFromTime, pToTime); }

    @Override
    protected void onSetValues(T pEntity, float pPercent) { pEntity.setRotation(value(0, pPercent)); }
}
