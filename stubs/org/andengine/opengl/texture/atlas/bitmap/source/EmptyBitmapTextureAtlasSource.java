// Stand-in for AndEngine's EmptyBitmapTextureAtlasSource: a blank bitmap of a given size.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public class EmptyBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private int mTextureX, mTextureY;
    private final int mTextureWidth, mTextureHeight;

    public EmptyBitmapTextureAtlasSource(int pTextureWidth, int pTextureHeight) {
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
    }

    public int getTextureX() { return mTextureX; }
    public int getTextureY() { return mTextureY; }
    public void setTextureX(int pTextureX) { mTextureX = pTextureX; }
    public void setTextureY(int pTextureY) { mTextureY = pTextureY; }
    public int getTextureWidth() { return mTextureWidth; }
    public int getTextureHeight() { return mTextureHeight; }

    public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
        return Bitmap.createBitmap(mTextureWidth, mTextureHeight, pBitmapConfig);
    }
}
