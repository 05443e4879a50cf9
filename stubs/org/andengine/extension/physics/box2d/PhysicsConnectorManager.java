// Stand-in for AndEngine's PhysicsConnectorManager: the world's connectors, updated in order, found by shape or body.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IShape;

public class PhysicsConnectorManager extends ArrayList<PhysicsConnector> implements IUpdateHandler {
    @Override
    public void onUpdate(float pSecondsElapsed) {
        // Runs the connectors first to last, while AndEngine's loop runs from the last connector
        // to the first.
        for (int i = 0; i < size(); i++) get(i).onUpdate(pSecondsElapsed);
    }

    @Override
    public void reset() { }

    public PhysicsConnector findPhysicsConnectorByShape(IShape pShape) {
        for (PhysicsConnector c : this) if (c.getEntity() == pShape) return c;
        return null;
    }

    public PhysicsConnector findPhysicsConnectorByBody(Body pBody) {
        for (PhysicsConnector c : this) if (c.getBody() == pBody) return c;
        return null;
    }
}
