// Stand-in for AndEngine's Particle: one particle's entity, its physics (velocity, acceleration,
// spin) and its age.
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
    private final T mEntity;
    private final PhysicsHandler mPhysicsHandler = new PhysicsHandler();
    private float mLifeTime, mExpireTime = -1;
    private boolean mExpired;

    Particle(T pEntity) { mEntity = pEntity; }

    public T getEntity() { return mEntity; }
    public PhysicsHandler getPhysicsHandler() { return mPhysicsHandler; }
    /** Seconds since the particle was spawned. */
    public float getLifeTime() { return mLifeTime; }
    /** Age at which the particle expires; negative (the default) for never. */
    public void setExpireTime(float pExpireTime) { mExpireTime = pExpireTime; }
    public boolean isExpired() { return mExpired; }

    /** Ages the particle and moves its entity; expires it once its life time is reached. */
    void onUpdate(float pSecondsElapsed) {
        mLifeTime += pSecondsElapsed;
        mPhysicsHandler.onUpdate(pSecondsElapsed, mEntity);
        mEntity.onUpdate(pSecondsElapsed);
        if (mExpireTime >= 0 && mLifeTime >= mExpireTime) mExpired = true;
    }

    /** Constant-acceleration motion (units and degrees per second, per second squared). */
    public static class PhysicsHandler {
        private float mVelocityX, mVelocityY, mAccelerationX, mAccelerationY, mAngularVelocity;

        public float getVelocityY() { return mVelocityY; }
        public void setVelocity(float pVelocityX, float pVelocityY) { mVelocityX = pVelocityX; mVelocityY = pVelocityY; }
        public void setVelocityX(float pVelocityX) { mVelocityX = pVelocityX; }
        public void setVelocityY(float pVelocityY) { mVelocityY = pVelocityY; }
        public float getAccelerationY() { return mAccelerationY; }
        public void setAcceleration(float pAccelerationX, float pAccelerationY) { mAccelerationX = pAccelerationX; mAccelerationY = pAccelerationY; }
        public void setAccelerationY(float pAccelerationY) { mAccelerationY = pAccelerationY; }
        public void setAngularVelocity(float pAngularVelocity) { mAngularVelocity = pAngularVelocity; }

        void onUpdate(float pSecondsElapsed, IEntity pEntity) {
            float t = pSecondsElapsed, halfT2 = 0.5f * t * t;
            pEntity.setPosition(pEntity.getX() + mVelocityX * t + mAccelerationX * halfT2,
                    pEntity.getY() + mVelocityY * t + mAccelerationY * halfT2);
            mVelocityX += mAccelerationX * t;
            mVelocityY += mAccelerationY * t;
            if (mAngularVelocity != 0) pEntity.setRotation(pEntity.getRotation() + mAngularVelocity * t);
        }
    }
}
