// Stand-in for AndEngine's Font: a typeface at a size and colour, its glyph texture, and the Paint
// that measures its text (no glyphs are rendered).
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
    protected final FontManager mFontManager;
    protected final ITexture mTexture;
    protected final Paint mPaint = new Paint();

    public Font(FontManager pFontManager, ITexture pTexture, Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
        mFontManager = pFontManager;
        mTexture = pTexture;
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
        mPaint.setAntiAlias(pAntiAlias);
        mPaint.setColor(pColor);
    }

    public void load() {
        mTexture.load();
        mFontManager.loadFont(this);
    }

    public Paint getPaint() { return mPaint; }

    public float getLineHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        return height > 0 ? height : mPaint.getTextSize();
    }
}
