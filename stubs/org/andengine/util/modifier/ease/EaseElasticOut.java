// Stand-in for AndEngine's EaseElasticOut: overshoots the target and springs back, settling at 1
// (2^(-10t) * sin((t - p/4) * 2pi / p) + 1 with period p = 0.3).
package org.andengine.util.modifier.ease;

public class EaseElasticOut implements IEaseFunction {
    private static final EaseElasticOut INSTANCE = new EaseElasticOut();
    private static final float PERIOD = 0.3f;

    private EaseElasticOut() { }

    public static EaseElasticOut getInstance() { return INSTANCE; }

    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        if (t <= 0) return 0;
        if (t >= 1) return 1;
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - PERIOD / 4) * 2 * Math.PI / PERIOD) + 1);
    }
}
