// Stand-in for LiquidFun's ParticleDef: only its particle type flags are used.
package com.badlogic.gdx.physics.box2d.liquidfun;

public class ParticleDef {
    public enum ParticleType { b2_waterParticle }
}
