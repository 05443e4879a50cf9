// Stand-in for AndEngine's IFont: a typeface at a size, with the Paint that Text measures with.
package org.andengine.opengl.font;

import android.graphics.Paint;

public interface IFont {
    void load();
    /** A paint set to the font's typeface and size (text size = font size). */
    Paint getPaint();
    /** Height of one line of text. */
    float getLineHeight();
}
