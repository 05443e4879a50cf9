// Stand-in for AndEngine's TextureRegion: a rectangle of a texture; U/V are its edges over the texture size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
    protected final ITexture mTexture;
    protected float mTextureX, mTextureY, mTextureWidth, mTextureHeight;

    public TextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pTextureWidth, float pTextureHeight) {
        mTexture = pTexture;
        mTextureX = pTextureX; mTextureY = pTextureY; mTextureWidth = pTextureWidth; mTextureHeight = pTextureHeight;
    }

    public ITexture getTexture() { return mTexture; }
    public float getTextureX() { return mTextureX; }
    public float getTextureY() { return mTextureY; }
    public void setTextureX(float pTextureX) { mTextureX = pTextureX; }
    public void setTextureY(float pTextureY) { mTextureY = pTextureY; }
    public void setTextureWidth(float pTextureWidth) { mTextureWidth = pTextureWidth; }
    public void setTextureHeight(float pTextureHeight) { mTextureHeight = pTextureHeight; }
    /** Where an atlas placed this region's source. */
    public void setTexturePosition(float pTextureX, float pTextureY) { mTextureX = pTextureX; mTextureY = pTextureY; }
    /**
     * Width and height are the stored values here, while AndEngine's TextureRegion scales them and
     * swaps them for a rotated region.
     */
    public float getWidth() { return mTextureWidth; }
    public float getHeight() { return mTextureHeight; }
    public float getU() { return getTextureX() / mTexture.getWidth(); }
    public float getU2() { return (getTextureX() + getWidth()) / mTexture.getWidth(); }
    public float getV() { return getTextureY() / mTexture.getHeight(); }
    public float getV2() { return (getTextureY() + getHeight()) / mTexture.getHeight(); }
}
