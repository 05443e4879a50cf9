// Stand-in for AndEngine's IBitmapTextureAtlasSource: a bitmap of a given size placed at (x, y) in an atlas.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
    int getTextureX();
    int getTextureY();
    void setTextureX(int pTextureX);
    void setTextureY(int pTextureY);
    int getTextureWidth();
    int getTextureHeight();
    /** The source's pixels, made when its texture is (re)loaded. */
    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
