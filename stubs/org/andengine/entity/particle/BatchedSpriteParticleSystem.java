// Stand-in for AndEngine's BatchedSpriteParticleSystem: a particle system whose particles are
// UncoloredSprites of one texture region (batched drawing does nothing here).
package org.andengine.entity.particle;

import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Each spawned particle is a new UncoloredSprite at the emitter's position, built from the one
 * stored texture region and buffer manager.
 */
public class BatchedSpriteParticleSystem extends ParticleSystem<UncoloredSprite> {
    private final ITextureRegion mTextureRegion;
    private final VertexBufferObjectManager mVertexBufferObjectManager;

    public BatchedSpriteParticleSystem(BaseParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum, int pParticlesMaximum,
            ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pParticleEmitter, pRateMinimum, pRateMaximum, pParticlesMaximum);
        mTextureRegion = pTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    @Override
    protected UncoloredSprite onCreateParticleEntity(float pX, float pY) {
        return new UncoloredSprite(pX, pY, mTextureRegion, mVertexBufferObjectManager);
    }
}
