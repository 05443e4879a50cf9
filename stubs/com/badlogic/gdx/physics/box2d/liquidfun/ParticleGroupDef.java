// Stand-in for LiquidFun's ParticleGroupDef: the shape to fill with particles, placed at position and angle (radians).
package com.badlogic.gdx.physics.box2d.liquidfun;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;

public class ParticleGroupDef {
    public final ArrayList<ParticleDef.ParticleType> flags = new ArrayList<>();
    public final Vector2 position = new Vector2();
    public float angle;
    public Shape shape;
}
