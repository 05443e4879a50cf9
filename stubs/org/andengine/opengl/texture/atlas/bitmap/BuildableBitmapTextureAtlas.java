// Stand-in for AndEngine's BuildableBitmapTextureAtlas: regions are added without a position and get
// one when build() packs their sources with the given builder.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
    private final ArrayList<IBitmapTextureAtlasSource> mSourcesToPlace = new ArrayList<>();
    private final ArrayList<TextureRegion> mRegionsToPlace = new ArrayList<>();

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, BitmapTextureFormat pBitmapTextureFormat, TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pBitmapTextureFormat, pTextureOptions);
    }

    /** pTextureRegion gets the source's position on build(). */
    void addTextureAtlasSource(IBitmapTextureAtlasSource pSource, TextureRegion pTextureRegion) {
        mSourcesToPlace.add(pSource);
        mRegionsToPlace.add(pTextureRegion);
    }

    public BuildableBitmapTextureAtlas build(ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder) throws TextureAtlasBuilderException {
        pTextureAtlasBuilder.build(this, mSourcesToPlace);
        for (int i = 0; i < mSourcesToPlace.size(); i++) {
            IBitmapTextureAtlasSource source = mSourcesToPlace.get(i);
            mRegionsToPlace.get(i).setTexturePosition(source.getTextureX(), source.getTextureY());
            mTextureAtlasSources.add(source);
        }
        // AndEngine's build also requests a hardware update of the atlas; this stub does not, so a
        // loaded atlas does not remake its bitmaps.
        mSourcesToPlace.clear();
        mRegionsToPlace.clear();
        return this;
    }
}
