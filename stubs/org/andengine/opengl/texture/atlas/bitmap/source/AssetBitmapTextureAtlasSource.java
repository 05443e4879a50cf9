// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: an image asset, sized by decoding its bounds.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource extends EmptyBitmapTextureAtlasSource {
    private final AssetManager mAssetManager;
    private final String mAssetPath;

    private AssetBitmapTextureAtlasSource(AssetManager pAssetManager, String pAssetPath, int pTextureWidth, int pTextureHeight) {
        super(pTextureWidth, pTextureHeight);
        mAssetManager = pAssetManager;
        mAssetPath = pAssetPath;
    }

    /** Throws IllegalArgumentException when the asset is missing or is no image. */
    public static AssetBitmapTextureAtlasSource create(AssetManager pAssetManager, String pAssetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // AndEngine's source logs a failure to open the asset instead of throwing.
            throw new IllegalArgumentException("Failed loading asset '" + pAssetPath + "'", e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IllegalArgumentException("Asset '" + pAssetPath + "' is no image");
        return new AssetBitmapTextureAtlasSource(pAssetManager, pAssetPath, options.outWidth, options.outHeight);
    }

    @Override
    public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = pBitmapConfig;
        try (InputStream in = mAssetManager.open(mAssetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // AndEngine's source logs a read failure and returns null instead of throwing.
            throw new IllegalArgumentException("Failed loading asset '" + mAssetPath + "'", e);
        }
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "(" + mAssetPath + ")"; }
}
