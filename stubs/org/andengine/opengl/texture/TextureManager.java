// Stand-in for AndEngine's TextureManager: keeps the textures that are loaded.
package org.andengine.opengl.texture;

import java.util.LinkedHashSet;

public class TextureManager {
    private final LinkedHashSet<ITexture> mTexturesLoaded = new LinkedHashSet<>();

    public TextureManager() { }

    public boolean loadTexture(ITexture pTexture) { return mTexturesLoaded.add(pTexture); }
    public boolean unloadTexture(ITexture pTexture) { return mTexturesLoaded.remove(pTexture); }
}
