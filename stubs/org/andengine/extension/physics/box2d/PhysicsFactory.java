// Stand-in for AndEngine's PhysicsFactory: fixture definitions (elasticity is Box2D's restitution).
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public final class PhysicsFactory {
    private PhysicsFactory() { }

    public static FixtureDef createFixtureDef(float pDensity, float pElasticity, float pFriction) {
        FixtureDef def = new FixtureDef();
        def.density = pDensity;
        def.restitution = pElasticity;
        def.friction = pFriction;
        return def;
    }
}
