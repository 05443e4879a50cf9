// Stand-in for AndEngine's SpriteBatch: an entity that collects sprites of one texture (region, size,
// transformation, packed colour) into up to capacity slots; submit() makes the collected slots the ones
// it shows and starts a new batch. Nothing is drawn.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.adt.transformation.Transformation;

public class SpriteBatch extends Shape {
    protected final ITexture mTexture;
    protected final int mCapacity;
    /** The next slot to fill. */
    protected int mIndex;
    private final ITextureRegion[] mRegions;
    private final float[] mSizes, mTransformations, mPackedColors;
    private int mSubmittedCount;

    public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(0, 0, 0, 0, pVertexBufferObjectManager);
        mTexture = pTexture;
        mCapacity = pCapacity;
        mRegions = new ITextureRegion[pCapacity];
        mSizes = new float[2 * pCapacity];
        mTransformations = new float[6 * pCapacity];
        mPackedColors = new float[pCapacity];
    }

    public void draw(Sprite pSprite) {
        draw(pSprite.getTextureRegion(), pSprite, packABGR(pSprite.getColor()));
    }

    /** Adds the entity (with its local-to-parent transformation) into the next slot. */
    public void draw(ITextureRegion pTextureRegion, IEntity pEntity, float pPackedColor) {
        addWithPackedColor(pTextureRegion, pEntity.getWidth(), pEntity.getHeight(), pEntity.getLocalToParentTransformation(), pPackedColor);
        mIndex++;
    }

    /** Writes slot mIndex (the caller advances mIndex). */
    protected void addWithPackedColor(ITextureRegion pTextureRegion, float pWidth, float pHeight, Transformation pTransformation, float pPackedColor) {
        if (pTextureRegion.getTexture() != mTexture) throw new IllegalArgumentException("The region is not of this batch's texture");
        if (mIndex >= mCapacity) throw new IllegalStateException("SpriteBatch is full (capacity " + mCapacity + ")");
        mRegions[mIndex] = pTextureRegion;
        mSizes[2 * mIndex] = pWidth;
        mSizes[2 * mIndex + 1] = pHeight;
        int t = 6 * mIndex;
        mTransformations[t] = pTransformation.a; mTransformations[t + 1] = pTransformation.b; mTransformations[t + 2] = pTransformation.c;
        mTransformations[t + 3] = pTransformation.d; mTransformations[t + 4] = pTransformation.tx; mTransformations[t + 5] = pTransformation.ty;
        mPackedColors[mIndex] = pPackedColor;
    }

    public void submit() {
        mSubmittedCount = mIndex;
        mIndex = 0;
    }

    private static float packABGR(Color pColor) {
        int bits = ((int) (255 * pColor.getAlpha()) << 24) | ((int) (255 * pColor.getBlue()) << 16)
                | ((int) (255 * pColor.getGreen()) << 8) | (int) (255 * pColor.getRed());
        return Float.intBitsToFloat(bits & 0xFEFFFFFF);
    }
}
