// Stand-in for AndEngine's PhysicsWorld: a real gdx-box2d World stepped once per update, then its
// PhysicsConnectors move their entities onto their bodies.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {
    static { Box2D.init(); }

    protected final World mWorld;
    protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
    protected int mVelocityIterations, mPositionIterations;
    private final Array<Body> mTmpBodies = new Array<>();
    private final Array<Joint> mTmpJoints = new Array<>();
    private boolean mDisposed;

    public PhysicsWorld(Vector2 pGravity, boolean pAllowSleep, int pVelocityIterations, int pPositionIterations) {
        mWorld = new World(pGravity, pAllowSleep);
        mVelocityIterations = pVelocityIterations;
        mPositionIterations = pPositionIterations;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        mWorld.step(pSecondsElapsed, mVelocityIterations, mPositionIterations);
        onUpdatePhysicsConnectors(pSecondsElapsed);
    }

    /** Moves every registered connector's entity onto its body; subclasses call it after their own steps. */
    protected void onUpdatePhysicsConnectors(float pSecondsElapsed) { mPhysicsConnectorManager.onUpdate(pSecondsElapsed); }

    @Override
    public void reset() { }

    public PhysicsConnectorManager getPhysicsConnectorManager() { return mPhysicsConnectorManager; }
    public void registerPhysicsConnector(PhysicsConnector pPhysicsConnector) { mPhysicsConnectorManager.add(pPhysicsConnector); }
    public void unregisterPhysicsConnector(PhysicsConnector pPhysicsConnector) { mPhysicsConnectorManager.remove(pPhysicsConnector); }

    public Body createBody(BodyDef pDef) { return mWorld.createBody(pDef); }
    public Joint createJoint(JointDef pDef) { return mWorld.createJoint(pDef); }

    /** Destroys a body still in the world (with its joints) and drops the connectors that followed it. */
    public void destroyBody(Body pBody) {
        mWorld.getBodies(mTmpBodies);
        boolean alive = mTmpBodies.contains(pBody, true);
        mTmpBodies.clear();
        if (!alive) return;
        for (int i = mPhysicsConnectorManager.size() - 1; i >= 0; i--)
            if (mPhysicsConnectorManager.get(i).getBody() == pBody) mPhysicsConnectorManager.remove(i);
        mWorld.destroyBody(pBody);
    }

    /** Destroys a joint still in the world; one already gone (destroyed, or with its body) is skipped. */
    public void destroyJoint(Joint pJoint) {
        mWorld.getJoints(mTmpJoints);
        boolean alive = mTmpJoints.contains(pJoint, true);
        mTmpJoints.clear();
        if (alive) mWorld.destroyJoint(pJoint);
    }

    public void setContactListener(ContactListener pListener) { mWorld.setContactListener(pListener); }
    public void rayCast(RayCastCallback pCallback, Vector2 pPoint1, Vector2 pPoint2) { mWorld.rayCast(pCallback, pPoint1, pPoint2); }
    public Vector2 getGravity() { return mWorld.getGravity(); }
    public void setContinuousPhysics(boolean pEnabled) { mWorld.setContinuousPhysics(pEnabled); }

    public void dispose() {
        if (mDisposed) return;
        mDisposed = true;
        mPhysicsConnectorManager.clear();
        mWorld.dispose();
    }
}
