// Stand-in for AndEngine's ColorParticleModifier: (fromTime, toTime, fromRed, toRed, fromGreen,
// toGreen, fromBlue, toBlue) over the particle's life.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class ColorParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {
    public ColorParticleModifier(float pFromTime, float pToTime, float pFromRed, float pToRed, float pFromGreen, float pToGreen, float pFromBlue, float pToBlue) {
        super(pFromTime, pToTime, pFromRed, pToRed, pFromGreen, pToGreen, pFromBlue, pToBlue);
    }

    @Override
    protected void onSetValues(T pEntity, float pPercent) { pEntity.setColor(value(0, pPercent), value(1, pPercent), value(2, pPercent)); }
}
