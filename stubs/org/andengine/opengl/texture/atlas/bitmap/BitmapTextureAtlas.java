// Stand-in for AndEngine's BitmapTextureAtlas: a texture of a fixed size holding bitmap sources at their
// positions. Loading registers it with the TextureManager; a hardware update (setUpdateOnHardwareNeeded
// while loaded) makes every source's bitmap again, which runs decorators; nothing goes to GL.
package org.andengine.opengl.texture.atlas.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

public class BitmapTextureAtlas implements ITexture {
    protected final TextureManager mTextureManager;
    protected final int mWidth, mHeight;
    protected final BitmapTextureFormat mBitmapTextureFormat;
    protected final TextureOptions mTextureOptions;
    protected final ArrayList<IBitmapTextureAtlasSource> mTextureAtlasSources = new ArrayList<>();
    private boolean mLoadedToHardware;

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
    }

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager; mWidth = pWidth; mHeight = pHeight;
        mBitmapTextureFormat = pBitmapTextureFormat; mTextureOptions = pTextureOptions;
    }

    public int getWidth() { return mWidth; }
    public int getHeight() { return mHeight; }

    /** Places a source at (x, y); it must lie inside the atlas. */
    public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, int pTextureX, int pTextureY) {
        if (pTextureX < 0 || pTextureY < 0 || pTextureX + pSource.getTextureWidth() > mWidth || pTextureY + pSource.getTextureHeight() > mHeight)
            throw new IllegalArgumentException("Source " + pSource + " (" + pSource.getTextureWidth() + "x" + pSource.getTextureHeight()
                    + " at " + pTextureX + "," + pTextureY + ") does not fit into the " + mWidth + "x" + mHeight + " atlas");
        pSource.setTextureX(pTextureX);
        pSource.setTextureY(pTextureY);
        mTextureAtlasSources.add(pSource);
    }

    public void load() {
        mTextureManager.loadTexture(this);
        // The atlas counts as loaded at once here; AndEngine uploads the texture later on the GL
        // thread and marks it loaded only then.
        mLoadedToHardware = true;
    }

    public void unload() {
        mTextureManager.unloadTexture(this);
        mLoadedToHardware = false;
    }

    public void setUpdateOnHardwareNeeded(boolean pUpdateOnHardwareNeeded) {
        // The update runs at once here, making and recycling each bitmap; AndEngine only sets a
        // flag that the texture manager acts on later.
        if (!pUpdateOnHardwareNeeded || !mLoadedToHardware) return;
        for (IBitmapTextureAtlasSource source : new ArrayList<>(mTextureAtlasSources)) {
            Bitmap bitmap = source.onLoadBitmap(mBitmapTextureFormat.getBitmapConfig());
            if (bitmap != null) bitmap.recycle();
        }
    }
}
