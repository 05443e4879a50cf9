package com.DalveBex.pizzabikerun;

import com.badlogic.gdx.math.Vector2;

import org.andengine.extension.physics.box2d.PhysicsWorld;

/**
 * PhysicsWorld that always steps by the same amount, 1 / stepsPerSecond. Each update adds the
 * elapsed time and takes at most MAX_STEPS_PER_UPDATE steps of it, then moves the connected
 * entities onto their bodies. While paused the world does not step.
 */
public class MaxStepPhysicsWorld extends PhysicsWorld {
    private static final int MAX_STEPS_PER_UPDATE = 3;

    private final float mTimeStep;
    private float mSecondsElapsedAccumulator = 0;
    private boolean mPaused = false;

    public MaxStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
        this.mTimeStep = 1.0f / pStepsPerSecond;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (!mPaused) {
            mSecondsElapsedAccumulator += pSecondsElapsed;
            int steps = 0;
            while (mSecondsElapsedAccumulator >= mTimeStep && steps < MAX_STEPS_PER_UPDATE) {
                mWorld.step(mTimeStep, mVelocityIterations, mPositionIterations);
                mSecondsElapsedAccumulator -= mTimeStep;
                steps++;
            }
            // Time left over beyond the bound is dropped, so a long frame is not caught up later.
            if (mSecondsElapsedAccumulator >= mTimeStep) {
                mSecondsElapsedAccumulator %= mTimeStep;
            }
        }
        onUpdatePhysicsConnectors(pSecondsElapsed);
    }

    /**
     * Paused, updates take no steps and the elapsed time is not kept for later.
     */
    public void setPause(final boolean pPaused) {
        this.mPaused = pPaused;
    }

    /**
     * Length in seconds of each step the world takes.
     */
    public float getLastTimeStep() {
        return mTimeStep;
    }
}
