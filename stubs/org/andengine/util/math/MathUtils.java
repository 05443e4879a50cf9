// Stand-in for AndEngine's MathUtils: the random helpers the game calls.
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {
    public static final Random RANDOM = new Random();

    private MathUtils() { }

    /** From 0 up to, not including, pMax. */
    public static int random(int pMax) { return RANDOM.nextInt(pMax); }

    public static float random(float pMin, float pMax) { return pMin + RANDOM.nextFloat() * (pMax - pMin); }
}
