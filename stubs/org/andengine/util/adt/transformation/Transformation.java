// Stand-in for AndEngine's Transformation: a 2D affine matrix (x' = a*x + c*y + tx, y' = b*x + d*y + ty).
package org.andengine.util.adt.transformation;

public class Transformation {
    public float a = 1, b, c, d = 1, tx, ty;

    public Transformation setToIdentity() {
        a = 1; b = 0; c = 0; d = 1; tx = 0; ty = 0;
        return this;
    }

    public Transformation setTo(Transformation t) {
        a = t.a; b = t.b; c = t.c; d = t.d; tx = t.tx; ty = t.ty;
        return this;
    }

    /** this = this followed by t. */
    public Transformation postConcat(Transformation t) {
        return postConcat(t.a, t.b, t.c, t.d, t.tx, t.ty);
    }

    public Transformation postConcat(float a2, float b2, float c2, float d2, float tx2, float ty2) {
        float na = a * a2 + b * c2, nb = a * b2 + b * d2, nc = c * a2 + d * c2, nd = c * b2 + d * d2;
        float ntx = tx * a2 + ty * c2 + tx2, nty = tx * b2 + ty * d2 + ty2;
        a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty;
        return this;
    }

    public Transformation postTranslate(float x, float y) { return postConcat(1, 0, 0, 1, x, y); }

    public Transformation postScale(float sx, float sy) { return postConcat(sx, 0, 0, sy, 0, 0); }

    /** Clockwise-positive degrees, y up. */
    public Transformation postRotate(float degrees) {
        double r = Math.toRadians(-degrees);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        return postConcat(cos, sin, -sin, cos, 0, 0);
    }

    public Transformation invert() {
        float det = a * d - b * c;
        float na = d / det, nb = -b / det, nc = -c / det, nd = a / det;
        float ntx = -(tx * na + ty * nc), nty = -(tx * nb + ty * nd);
        a = na; b = nb; c = nc; d = nd; tx = ntx; ty = nty;
        return this;
    }

    public void transform(float[] v) {
        for (int i = 0; i + 1 < v.length; i += 2) {
            float x = v[i], y = v[i + 1];
            v[i] = a * x + c * y + tx;
            v[i + 1] = b * x + d * y + ty;
        }
    }
}
