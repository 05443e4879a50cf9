package com.DalveBex.pizzabikerun;

import com.badlogic.gdx.math.Vector2;

import org.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * PhysicsWorld that steps once per update by the elapsed time, but never by more than
 * 1 / stepsPerSecond: a long frame slows the simulation down instead of making it jump. The
 * connected entities then follow their bodies. While paused the world does not step.
 */
public class MaxStepPhysicsWorld extends PhysicsWorld {
    private final float mMaxTimeStep;
    private float mLastTimeStep;
    private boolean mPaused = false;

    public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
        this.mMaxTimeStep = 1.0f / pStepsPerSecond;
        this.mLastTimeStep = mMaxTimeStep;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (!mPaused && pSecondsElapsed > 0) {
            mLastTimeStep = Math.min(pSecondsElapsed, mMaxTimeStep);
            mWorld.step(mLastTimeStep, mVelocityIterations, mPositionIterations);
        }
        onUpdatePhysicsConnectors(pSecondsElapsed);
    }

    public void setPause(final boolean pPaused) {
        this.mPaused = pPaused;
    }

    /**
     * Length in seconds of the last step the world took.
     */
    public float getLastTimeStep() {
        return mLastTimeStep;
    }
}
