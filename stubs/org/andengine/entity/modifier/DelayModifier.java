// Stand-in for AndEngine's DelayModifier: changes nothing, just lasts its duration (e.g. as a pause in a sequence).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;

public class DelayModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
    public DelayModifier(float pDuration) { this(pDuration, null); }

    public DelayModifier(float pDuration, IEntityModifierListener pEntityModifierListener) { super(pDuration, pEntityModifierListener, null); }

    @Override
    protected void onSetValues(IEntity pItem, float pPercentageDone) { }
}
