// Stand-in for the RUBE loader extension's IPhysicsWorldProvider: the world a file is loaded into.
package org.andengine.extension.rubeloader.factory;

import org.andengine.extension.physics.box2d.PhysicsWorld;

public interface IPhysicsWorldProvider {
    PhysicsWorld getWorld();

    void dispose();
}
