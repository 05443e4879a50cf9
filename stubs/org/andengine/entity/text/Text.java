// Stand-in for AndEngine's Text: a shape showing a string in a font; its size is the text's measured
// size (widest line by the font's Paint, lines x line height) and follows setText. Nothing is drawn.
package org.andengine.entity.text;

import android.graphics.Paint;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class Text extends Shape {
    protected final IFont mFont;
    protected CharSequence mText;
    protected HorizontalAlign mHorizontalAlign = HorizontalAlign.LEFT;

    public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0, pVertexBufferObjectManager);
        mFont = pFont;
        setText(pText);
    }

    public CharSequence getText() { return mText; }

    public void setText(CharSequence pText) {
        mText = pText;
        Paint paint = mFont.getPaint();
        String[] lines = pText.toString().split("\n", -1);
        float width = 0;
        for (String line : lines) width = Math.max(width, paint.measureText(line));
        setSize(width, lines.length * mFont.getLineHeight());
    }

    public void setHorizontalAlign(HorizontalAlign pHorizontalAlign) { mHorizontalAlign = pHorizontalAlign; }
}
