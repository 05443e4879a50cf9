// Stand-in for AndEngine's Vector2Pool: a shared pool of gdx Vector2s (obtained ones are zeroed).
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayDeque;

public final class Vector2Pool {
    private static final ArrayDeque<Vector2> POOL = new ArrayDeque<>();

    private Vector2Pool() { }

    public static synchronized Vector2 obtain() {
        Vector2 v = POOL.poll();
        return v == null ? new Vector2() : v.setZero();
    }

    public static synchronized void recycle(Vector2 pVector2) { POOL.push(pVector2); }
}
