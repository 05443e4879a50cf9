// Stand-in for AndEngine's EaseStrongOut: fast start, long slow finish (quintic out, 1 - (1-t)^5).
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static final EaseStrongOut INSTANCE = new EaseStrongOut();

    private EaseStrongOut() { }

    public static EaseStrongOut getInstance() { return INSTANCE; }

    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float u = 1 - pSecondsElapsed / pDuration;
        return 1 - u * u * u * u * u;
    }
}
