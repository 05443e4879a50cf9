// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: packs sources, largest first, into the atlas
// by recursive rectangle splitting, keeping a border spacing around the atlas, a spacing between sources
// and a padding around each source.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends ITexture> implements ITextureAtlasBuilder<S, T> {
    private final int mBorderSpacing, mSourceSpacing, mSourcePadding;

    public BlackPawnTextureAtlasBuilder(int pTextureAtlasBorderSpacing, int pTextureAtlasSourceSpacing, int pTextureAtlasSourcePadding) {
        mBorderSpacing = pTextureAtlasBorderSpacing;
        mSourceSpacing = pTextureAtlasSourceSpacing;
        mSourcePadding = pTextureAtlasSourcePadding;
    }

    @Override
    public void build(T pTextureAtlas, List<S> pSources) throws TextureAtlasBuilderException {
        ArrayList<S> sources = new ArrayList<>(pSources);
        // Sources are ordered by their longer side here; AndEngine's builder sorts the given list
        // itself, by width and then height, both descending.
        sources.sort(Comparator.comparingInt((S s) -> Math.max(s.getTextureWidth(), s.getTextureHeight())).reversed());
        // The free area gets one extra spacing on the far sides, so the last source in a row or column needs none.
        Node root = new Node(mBorderSpacing, mBorderSpacing, pTextureAtlas.getWidth() - 2 * mBorderSpacing + mSourceSpacing,
                pTextureAtlas.getHeight() - 2 * mBorderSpacing + mSourceSpacing);
        for (S source : sources) {
            Node node = root.insert(source.getTextureWidth() + 2 * mSourcePadding + mSourceSpacing, source.getTextureHeight() + 2 * mSourcePadding + mSourceSpacing);
            if (node == null) throw new TextureAtlasBuilderException("Could not place " + source + " (" + source.getTextureWidth() + "x"
                    + source.getTextureHeight() + ") into the " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas");
            source.setTextureX(node.mX + mSourcePadding);
            source.setTextureY(node.mY + mSourcePadding);
        }
    }

    private static final class Node {
        final int mX, mY, mWidth, mHeight;
        Node mFirst, mSecond;
        boolean mTaken;

        Node(int pX, int pY, int pWidth, int pHeight) { mX = pX; mY = pY; mWidth = pWidth; mHeight = pHeight; }

        Node insert(int pWidth, int pHeight) {
            if (mFirst != null) {
                Node node = mFirst.insert(pWidth, pHeight);
                return node != null ? node : mSecond.insert(pWidth, pHeight);
            }
            if (mTaken || pWidth > mWidth || pHeight > mHeight) return null;
            if (pWidth == mWidth && pHeight == mHeight) { mTaken = true; return this; }
            if (mWidth - pWidth > mHeight - pHeight) {
                mFirst = new Node(mX, mY, pWidth, mHeight);
                mSecond = new Node(mX + pWidth, mY, mWidth - pWidth, mHeight);
            } else {
                mFirst = new Node(mX, mY, mWidth, pHeight);
                mSecond = new Node(mX, mY + pHeight, mWidth, mHeight - pHeight);
            }
            return mFirst.insert(pWidth, pHeight);
        }
    }
}
