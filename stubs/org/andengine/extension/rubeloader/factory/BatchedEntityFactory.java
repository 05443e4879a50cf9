// Stand-in for the RUBE loader extension's BatchedEntityFactory: receives each entity the loader makes from
// a RUBE image; unless overridden it attaches the entity to the scene it was given.
package org.andengine.extension.rubeloader.factory;

import org.andengine.entity.IEntity;
import org.andengine.extension.rubeloader.ITextureProvider;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BatchedEntityFactory {
    protected final IEntity mScene;
    protected final ITextureProvider mTextureProvider;
    protected final VertexBufferObjectManager mVertexBufferObjectManager;

    public BatchedEntityFactory(IEntity pScene, ITextureProvider pTextureProvider, VertexBufferObjectManager pVertexBufferObjectManager) {
        mScene = pScene;
        mTextureProvider = pTextureProvider;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }

    public void onProducedEntity(IEntity pEntity) { mScene.attachChild(pEntity); }
}
