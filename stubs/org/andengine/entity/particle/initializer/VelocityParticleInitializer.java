// Stand-in for AndEngine's VelocityParticleInitializer: gives each new particle a velocity picked
// between the minimum and maximum of each axis (the ranges can be changed between spawns).
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;
import org.andengine.util.math.MathUtils;

public class VelocityParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
    private float mMinX, mMaxX, mMinY, mMaxY;

    public VelocityParticleInitializer(float pMinX, float pMaxX, float pMinY, float pMaxY) { setVelocity(pMinX, pMaxX, pMinY, pMaxY); }

    public void setVelocity(float pMinX, float pMaxX, float pMinY, float pMaxY) { setVelocityX(pMinX, pMaxX); setVelocityY(pMinY, pMaxY); }
    public void setVelocityX(float pX) { setVelocityX(pX, pX); }
    public void setVelocityX(float pMinX, float pMaxX) { mMinX = pMinX; mMaxX = pMaxX; }
    public void setVelocityY(float pY) { setVelocityY(pY, pY); }
    public void setVelocityY(float pMinY, float pMaxY) { mMinY = pMinY; mMaxY = pMaxY; }

    @Override
    public void onInitializeParticle(Particle<T> pParticle) {
        pParticle.getPhysicsHandler().setVelocity(MathUtils.random(mMinX, mMaxX), MathUtils.random(mMinY, mMaxY));
    }
}
