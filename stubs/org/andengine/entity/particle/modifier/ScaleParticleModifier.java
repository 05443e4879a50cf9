// Stand-in for AndEngine's ScaleParticleModifier: (fromTime, toTime, fromScale, toScale) over the
// particle's life.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public class ScaleParticleModifier<T extends IEntity> extends SpanParticleModifier<T> {
    public ScaleParticleModifier(float pFromTime, float pToTime, float pFromScale, float pToScale) { super(pFromTime, pToTime, pFromScale, pToScale); }

    @Override
    protected void onSetValues(T pEntity, float pPercent) { pEntity.setScale(value(0, pPercent)); }
}
