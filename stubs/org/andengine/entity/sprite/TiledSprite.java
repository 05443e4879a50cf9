// Stand-in for AndEngine's TiledSprite: a Sprite showing one tile of a tiled region (its own tile index).
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private int mCurrentTileIndex;

    public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    @Override
    public ITiledTextureRegion getTextureRegion() { return (ITiledTextureRegion) mTextureRegion; }

    public int getTileCount() { return getTextureRegion().getTileCount(); }
    public int getCurrentTileIndex() { return mCurrentTileIndex; }

    /**
     * An out-of-range index is rejected at once here, while AndEngine's TiledSprite stores it
     * without this check.
     */
    public void setCurrentTileIndex(int pCurrentTileIndex) {
        if (pCurrentTileIndex < 0 || pCurrentTileIndex >= getTileCount())
            throw new IndexOutOfBoundsException("Tile " + pCurrentTileIndex + " of " + getTileCount());
        mCurrentTileIndex = pCurrentTileIndex;
    }
}
