// Stand-in for the RUBE loader extension's ITextureProvider: hands out a texture region by bare file name.
package org.andengine.extension.rubeloader;

import org.andengine.opengl.texture.region.ITextureRegion;

public interface ITextureProvider {
    ITextureRegion get(String pFileName);
}
