// Stand-in for LiquidFun's ParticleSystemDef: no settings are used.
package com.badlogic.gdx.physics.box2d.liquidfun;

public class ParticleSystemDef {
}
