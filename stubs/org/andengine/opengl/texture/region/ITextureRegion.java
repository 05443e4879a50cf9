// Stand-in for AndEngine's ITextureRegion: a rectangle of a texture, in texture pixels, and its UVs.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
    ITexture getTexture();
    float getTextureX();
    float getTextureY();
    void setTextureX(float pTextureX);
    void setTextureY(float pTextureY);
    void setTextureWidth(float pTextureWidth);
    void setTextureHeight(float pTextureHeight);
    float getWidth();
    float getHeight();
    float getU();
    float getU2();
    float getV();
    float getV2();
}
