// Stand-in for AndEngine's BitmapTextureFormat: the pixel format a bitmap texture is made in.
package org.andengine.opengl.texture.bitmap;

import android.graphics.Bitmap;

public enum BitmapTextureFormat {
    RGBA_8888(Bitmap.Config.ARGB_8888), RGB_565(Bitmap.Config.RGB_565);

    private final Bitmap.Config mBitmapConfig;

    BitmapTextureFormat(Bitmap.Config pBitmapConfig) { mBitmapConfig = pBitmapConfig; }

    public Bitmap.Config getBitmapConfig() { return mBitmapConfig; }
}
