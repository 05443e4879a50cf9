// Stand-in for AndEngine's FontFactory: fonts from typeface assets (the path is the full asset path).
package org.andengine.opengl.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public final class FontFactory {
    private FontFactory() { }

    /** Throws IllegalArgumentException when the asset is missing. */
    public static StrokeFont createStrokeFromAsset(FontManager pFontManager, ITexture pTexture, AssetManager pAssetManager, String pAssetPath,
            float pSize, boolean pAntiAlias, int pColor, float pStrokeWidth, int pStrokeColor) {
        try {
            pAssetManager.open(pAssetPath).close(); // only checks that the asset is there
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed loading font asset '" + pAssetPath + "'", e);
        }
        Typeface typeface = Typeface.createFromAsset(pAssetManager, pAssetPath);
        return new StrokeFont(pFontManager, pTexture, typeface, pSize, pAntiAlias, pColor, pStrokeWidth, pStrokeColor);
    }
}
