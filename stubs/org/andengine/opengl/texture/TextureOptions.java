// Stand-in for AndEngine's TextureOptions: filtering, wrapping and premultiplied alpha (no GL here).
package org.andengine.opengl.texture;

public class TextureOptions {
    public static final TextureOptions BILINEAR = new TextureOptions(), REPEATING_BILINEAR = new TextureOptions(),
            BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

    private TextureOptions() { }
}
