// Stand-in for LiquidFun's ParticleSystem: keeps the particles a group creates inside its shape (centres of a world-aligned grid
// whose cells are one particle diameter wide), up to the maximum count. No fluid simulation: particles never move.
package com.badlogic.gdx.physics.box2d.liquidfun;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import com.badlogic.gdx.utils.Array;

public class ParticleSystem {
    private final Array<Vector2> positions = new Array<>();
    private int maxCount = Integer.MAX_VALUE;
    private float radius = 1f;

    public ParticleSystem(PhysicsWorld world, ParticleSystemDef def) {
    }

    public void setParticleMaxCount(int count) {
        maxCount = count;
    }

    public void setParticleRadius(float radius) {
        this.radius = radius;
    }

    public float getParticleRadius() {
        return radius;
    }

    public int getParticleCount() {
        return positions.size;
    }

    /** Particle centres in world coordinates (metres); the array is live, do not modify it. */
    public Array<Vector2> getParticlePositionBuffer() {
        return positions;
    }

    /** Fills the group's shape (a PolygonShape or CircleShape, in local coordinates) placed at def.position/angle. */
    public void createParticleGroup(ParticleGroupDef def) {
        Vector2[] local;
        if (def.shape instanceof PolygonShape) {
            PolygonShape polygon = (PolygonShape) def.shape;
            local = new Vector2[polygon.getVertexCount()];
            for (int i = 0; i < local.length; i++)
                polygon.getVertex(i, local[i] = new Vector2());
        } else if (def.shape instanceof CircleShape) {
            CircleShape circle = (CircleShape) def.shape;
            local = new Vector2[32];
            for (int i = 0; i < local.length; i++)
                local[i] = new Vector2(circle.getRadius(), 0).rotateRad(i * 2f * (float) Math.PI / local.length).add(circle.getPosition());
        } else
            return;
        if (local.length < 3)
            return;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Vector2 v : local) {
            v.rotateRad(def.angle).add(def.position);
            minX = Math.min(minX, v.x);
            minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x);
            maxY = Math.max(maxY, v.y);
        }
        float step = 2f * radius;
        for (int j = (int) Math.floor(minY / step); (j + .5f) * step <= maxY; j++)
            for (int i = (int) Math.floor(minX / step); (i + .5f) * step <= maxX; i++)
                if (positions.size < maxCount && inside(local, (i + .5f) * step, (j + .5f) * step))
                    positions.add(new Vector2((i + .5f) * step, (j + .5f) * step));
    }

    private static boolean inside(Vector2[] polygon, float x, float y) {
        boolean in = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            Vector2 a = polygon[i], b = polygon[j];
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x)
                in = !in;
        }
        return in;
    }
}
