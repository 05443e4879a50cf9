// Stand-in for AndEngine's TexturedMesh: vertices (x, y, colour, u, v per vertex) in the mesh's local
// space, drawn as triangles or a strip with a texture region. With pUseBufferUVs false the UVs are made
// from the vertex positions over the region's size (see scaleTexture). Its own size is 0 x 0.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TexturedMesh extends Shape {
    public enum DrawMode { TRIANGLES, TRIANGLE_STRIP }

    public static final int VERTEX_SIZE = 5;

    protected final float[] mBufferData;
    protected final int mVertexCount;
    protected final DrawMode mDrawMode;
    protected final ITextureRegion mTextureRegion;
    protected final boolean mUseBufferUVs;

    public TexturedMesh(float pX, float pY, float[] pBufferData, int pVertexCount, DrawMode pDrawMode, ITextureRegion pTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, boolean pUseBufferUVs) {
        super(pX, pY, 0, 0, pVertexBufferObjectManager);
        if (pBufferData.length < pVertexCount * VERTEX_SIZE) throw new IllegalArgumentException("Buffer holds fewer than " + pVertexCount + " vertices");
        mBufferData = pBufferData; mVertexCount = pVertexCount; mDrawMode = pDrawMode;
        mTextureRegion = pTextureRegion; mUseBufferUVs = pUseBufferUVs;
        if (!pUseBufferUVs) scaleTexture(1);
    }

    /** Maps the texture over the positions so that one region size spans pScale of its pixels. */
    public void scaleTexture(float pScale) {
        float width = mTextureRegion.getWidth() * pScale, height = mTextureRegion.getHeight() * pScale;
        for (int i = 0; i < mVertexCount; i++) {
            int v = i * VERTEX_SIZE;
            mBufferData[v + 3] = mBufferData[v] / width;
            mBufferData[v + 4] = -mBufferData[v + 1] / height;
        }
    }
}
