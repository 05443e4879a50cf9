// Stand-in for AndEngine's FontManager: keeps the fonts that are loaded.
package org.andengine.opengl.font;

import java.util.LinkedHashSet;

public class FontManager {
    private final LinkedHashSet<IFont> mFontsLoaded = new LinkedHashSet<>();

    public FontManager() { }

    public boolean loadFont(IFont pFont) { return mFontsLoaded.add(pFont); }
}
