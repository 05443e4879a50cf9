// Stand-in for AndEngine's BaseBitmapTextureAtlasSourceDecorator: a source whose bitmap is the wrapped
// source's, drawn over by onDecorateBitmap when the texture is (re)loaded.
package org.andengine.opengl.texture.atlas.bitmap.source.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.debug.Debug;

public abstract class BaseBitmapTextureAtlasSourceDecorator implements IBitmapTextureAtlasSource {
    protected final IBitmapTextureAtlasSource mBitmapTextureAtlasSource;
    protected Paint mPaint = new Paint();

    public BaseBitmapTextureAtlasSourceDecorator(IBitmapTextureAtlasSource pBitmapTextureAtlasSource) {
        mBitmapTextureAtlasSource = pBitmapTextureAtlasSource;
    }

    protected abstract void onDecorateBitmap(Canvas pCanvas) throws Exception;

    public abstract BaseBitmapTextureAtlasSourceDecorator deepCopy();

    public int getTextureX() { return mBitmapTextureAtlasSource.getTextureX(); }
    public int getTextureY() { return mBitmapTextureAtlasSource.getTextureY(); }
    public void setTextureX(int pTextureX) { mBitmapTextureAtlasSource.setTextureX(pTextureX); }
    public void setTextureY(int pTextureY) { mBitmapTextureAtlasSource.setTextureY(pTextureY); }
    public int getTextureWidth() { return mBitmapTextureAtlasSource.getTextureWidth(); }
    public int getTextureHeight() { return mBitmapTextureAtlasSource.getTextureHeight(); }

    public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
        Bitmap bitmap = mBitmapTextureAtlasSource.onLoadBitmap(pBitmapConfig);
        // A null bitmap from the wrapped source is returned here undecorated; AndEngine's
        // decorator makes no such check.
        if (bitmap == null) return null;
        if (!bitmap.isMutable()) {
            Bitmap mutable = bitmap.copy(pBitmapConfig, true);
            bitmap.recycle();
            bitmap = mutable;
        }
        try {
            onDecorateBitmap(new Canvas(bitmap));
        } catch (Exception e) {
            Debug.e(e);
        }
        return bitmap;
    }
}
