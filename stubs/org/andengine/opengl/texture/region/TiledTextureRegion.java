// Stand-in for AndEngine's TiledTextureRegion: a region of columns x rows tiles; width/height/UVs are the first tile's.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mTileColumns, mTileRows;

    /** pTextureWidth/pTextureHeight cover all tiles. */
    public TiledTextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pTextureWidth, float pTextureHeight, int pTileColumns, int pTileRows) {
        super(pTexture, pTextureX, pTextureY, pTextureWidth, pTextureHeight);
        if (pTileColumns < 1 || pTileRows < 1) throw new IllegalArgumentException("A tiled region needs at least one column and one row");
        mTileColumns = pTileColumns;
        mTileRows = pTileRows;
    }

    /** A one-tile region over the same rectangle as pTextureRegion. */
    public static TiledTextureRegion create(ITextureRegion pTextureRegion) {
        return new TiledTextureRegion(pTextureRegion.getTexture(), pTextureRegion.getTextureX(), pTextureRegion.getTextureY(),
                pTextureRegion.getWidth(), pTextureRegion.getHeight(), 1, 1);
    }

    public int getTileCount() { return mTileColumns * mTileRows; }
    @Override public float getWidth() { return mTextureWidth / mTileColumns; }
    @Override public float getHeight() { return mTextureHeight / mTileRows; }
}
