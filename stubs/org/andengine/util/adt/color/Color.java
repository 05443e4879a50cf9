// Stand-in for AndEngine's Color: RGBA floats from 0 to 1.
package org.andengine.util.adt.color;

public class Color {
    public static final Color BLACK = new Color(0, 0, 0);

    private float mRed, mGreen, mBlue, mAlpha;

    public Color(float pRed, float pGreen, float pBlue) { this(pRed, pGreen, pBlue, 1); }

    public Color(float pRed, float pGreen, float pBlue, float pAlpha) { set(pRed, pGreen, pBlue, pAlpha); }

    public float getRed() { return mRed; }
    public float getGreen() { return mGreen; }
    public float getBlue() { return mBlue; }
    public float getAlpha() { return mAlpha; }
    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    public void set(float pRed, float pGreen, float pBlue, float pAlpha) {
        mRed = pRed; mGreen = pGreen; mBlue = pBlue; mAlpha = pAlpha;
    }

    public void set(Color pColor) { set(pColor.mRed, pColor.mGreen, pColor.mBlue, pColor.mAlpha); }

    /** This colour becomes pColorA * pRatioA + pColorB * pRatioB. */
    public void mix(Color pColorA, float pRatioA, Color pColorB, float pRatioB) {
        set(pColorA.mRed * pRatioA + pColorB.mRed * pRatioB, pColorA.mGreen * pRatioA + pColorB.mGreen * pRatioB,
                pColorA.mBlue * pRatioA + pColorB.mBlue * pRatioB, pColorA.mAlpha * pRatioA + pColorB.mAlpha * pRatioB);
    }
}
