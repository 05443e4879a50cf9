// Stand-in for the RUBE loader extension's RubeLoader: reads a RUBE JSON asset (metres, radians) into an
// existing PhysicsWorld: bodies with their fixtures, revolute and weld joints, and images as Sprites (32 px
// to the metre) handed to the entity factory; an image on a body follows it through a PhysicsConnector,
// its anchor and offset centre set to the point of the sprite where the body's origin lies.
package org.andengine.extension.rubeloader;

import android.content.res.Resources;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.extension.rubeloader.factory.BatchedEntityFactory;
import org.andengine.extension.rubeloader.factory.IPhysicsWorldProvider;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RubeLoader {
    private static final float PX = 32f;
    private static final BodyDef.BodyType[] BODY_TYPES = {BodyDef.BodyType.StaticBody, BodyDef.BodyType.KinematicBody, BodyDef.BodyType.DynamicBody};
    private final BatchedEntityFactory mEntityFactory;

    public RubeLoader(BatchedEntityFactory pEntityFactory) { mEntityFactory = pEntityFactory; }

    /** Loads the asset into pWorldProvider's world (its gravity and settings stay as they are). */
    public RubeDef loadMoreToExistingWorld(Resources pResources, IEntity pScene, ITextureProvider pTextureProvider,
            VertexBufferObjectManager pVertexBufferObjectManager, String pAssetPath, IPhysicsWorldProvider pWorldProvider) {
        String json;
        try (InputStream in = pResources.getAssets().open(pAssetPath)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read RUBE file " + pAssetPath, e);
        }
        try {
            return load(new JSONObject(json), pTextureProvider, pVertexBufferObjectManager, pWorldProvider);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad RUBE file " + pAssetPath, e);
        }
    }

    RubeDef load(JSONObject pRoot, ITextureProvider pTextureProvider, VertexBufferObjectManager pVbom, IPhysicsWorldProvider pWorldProvider) throws JSONException {
        RubeDef def = new RubeDef(pWorldProvider);
        PhysicsWorld world = pWorldProvider.getWorld();
        ArrayList<Body> bodies = new ArrayList<>();
        JSONArray array = pRoot.optJSONArray("body");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject b = array.getJSONObject(i);
            BodyDef bd = new BodyDef();
            bd.type = BODY_TYPES[b.optInt("type", 0)];
            vec(b, "position", bd.position);
            bd.angle = num(b, "angle", 0);
            bd.linearDamping = num(b, "linearDamping", 0);
            bd.angularDamping = num(b, "angularDamping", 0);
            bd.gravityScale = num(b, "gravityScale", 1);
            bd.fixedRotation = b.optBoolean("fixedRotation");
            bd.bullet = b.optBoolean("bullet");
            bd.awake = b.optBoolean("awake", true);
            Body body = world.createBody(bd);
            JSONArray fixtures = b.optJSONArray("fixture");
            for (int f = 0; fixtures != null && f < fixtures.length(); f++) createFixture(body, fixtures.getJSONObject(f));
            bodies.add(body);
            def.addBody(b.optString("name", null), body);
        }
        array = pRoot.optJSONArray("joint");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject j = array.getJSONObject(i);
            JointDef jd;
            String type = j.getString("type");
            if (type.equals("revolute")) {
                RevoluteJointDef rd = new RevoluteJointDef();
                vec(j, "anchorA", rd.localAnchorA);
                vec(j, "anchorB", rd.localAnchorB);
                rd.referenceAngle = num(j, "refAngle", 0);
                rd.enableLimit = j.optBoolean("enableLimit");
                rd.lowerAngle = num(j, "lowerLimit", 0);
                rd.upperAngle = num(j, "upperLimit", 0);
                rd.enableMotor = j.optBoolean("enableMotor");
                rd.motorSpeed = num(j, "motorSpeed", 0);
                rd.maxMotorTorque = num(j, "maxMotorTorque", 0);
                jd = rd;
            } else if (type.equals("weld")) {
                WeldJointDef wd = new WeldJointDef();
                vec(j, "anchorA", wd.localAnchorA);
                vec(j, "anchorB", wd.localAnchorB);
                wd.referenceAngle = num(j, "refAngle", 0);
                wd.frequencyHz = num(j, "frequency", 0);
                wd.dampingRatio = num(j, "dampingRatio", 0);
                jd = wd;
            } else {
                throw new JSONException("RUBE joint type not supported: " + type);
            }
            jd.bodyA = bodies.get(j.getInt("bodyA"));
            jd.bodyB = bodies.get(j.getInt("bodyB"));
            jd.collideConnected = j.optBoolean("collideConnected");
            def.addJoint(j.optString("name", null), world.createJoint(jd));
        }
        array = pRoot.optJSONArray("image");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject im = array.getJSONObject(i);
            String name = im.optString("name", null), file = im.optString("file");
            file = file.substring(file.lastIndexOf('/') + 1);
            ITextureRegion region = pTextureProvider.get(file);
            if (region == null) throw new IllegalStateException("RUBE image " + name + ": no texture region for " + file);
            float h = num(im, "scale", 1) * PX, w = h * num(im, "aspectScale", 1) * region.getWidth() / region.getHeight();
            float angle = num(im, "angle", 0);
            boolean flip = im.optBoolean("flip");
            Vector2 c = vec(im, "center", new Vector2()).scl(PX);
            int bodyIndex = im.optInt("body", -1);
            Body body = bodyIndex < 0 ? null : bodies.get(bodyIndex);
            Sprite sprite;
            if (body == null) {
                sprite = new Sprite(c.x, c.y, w, h, region, pVbom);
                sprite.setRotation(-angle * MathUtils.radiansToDegrees);
            } else {
                // the body's origin, seen from the image centre in the sprite's own (unturned, unflipped) frame
                Vector2 v = c.rotateRad(-angle);
                float ax = (w / 2 + (flip ? v.x : -v.x)) / w, ay = (h / 2 - v.y) / h;
                Vector2 p = body.getPosition();
                sprite = new Sprite(p.x * PX, p.y * PX, w, h, region, pVbom);
                sprite.setAnchorCenter(ax, ay);
                sprite.setOffsetCenter(ax, ay);
                sprite.setRotation(-(body.getAngle() + angle) * MathUtils.radiansToDegrees);
            }
            if (flip) sprite.setScaleX(-1);
            sprite.setZIndex((int) num(im, "renderOrder", 0));
            sprite.setAlpha(num(im, "opacity", 1));
            def.addImage(name, sprite);
            if (body != null) world.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
            mEntityFactory.onProducedEntity(sprite);
        }
        return def;
    }

    private static void createFixture(Body pBody, JSONObject f) throws JSONException {
        FixtureDef fd = new FixtureDef();
        fd.density = num(f, "density", 0);
        fd.friction = num(f, "friction", 0.2f);
        fd.restitution = num(f, "restitution", 0);
        fd.isSensor = f.optBoolean("sensor");
        fd.filter.categoryBits = (short) f.optInt("filter-categoryBits", 1);
        fd.filter.maskBits = (short) f.optInt("filter-maskBits", 0xFFFF);
        fd.filter.groupIndex = (short) f.optInt("filter-groupIndex", 0);
        Shape shape;
        if (f.has("circle")) {
            JSONObject o = f.getJSONObject("circle");
            CircleShape circle = new CircleShape();
            circle.setRadius(num(o, "radius", 0));
            circle.setPosition(vec(o, "center", new Vector2()));
            shape = circle;
        } else if (f.has("polygon")) {
            Vector2[] vertices = vertices(f.getJSONObject("polygon"));
            if (vertices.length < 3 || vertices.length > 8) throw new JSONException("RUBE polygon needs 3 to 8 vertices, has " + vertices.length);
            PolygonShape polygon = new PolygonShape();
            polygon.set(vertices);
            shape = polygon;
        } else if (f.has("chain")) {
            ChainShape chain = new ChainShape();
            chain.createChain(vertices(f.getJSONObject("chain")));
            shape = chain;
        } else {
            throw new JSONException("RUBE fixture without circle, polygon or chain: " + f.optString("name"));
        }
        fd.shape = shape;
        pBody.createFixture(fd);
        shape.dispose();
    }

    private static Vector2[] vertices(JSONObject pShape) throws JSONException {
        JSONObject v = pShape.getJSONObject("vertices");
        JSONArray xs = v.getJSONArray("x"), ys = v.getJSONArray("y");
        Vector2[] out = new Vector2[xs.length()];
        for (int i = 0; i < out.length; i++) out[i] = new Vector2(num(xs.get(i)), num(ys.get(i)));
        return out;
    }

    /** A vector is {"x":..,"y":..}, or 0 for the zero vector; a missing one leaves pOut as it is. */
    private static Vector2 vec(JSONObject pObject, String pKey, Vector2 pOut) {
        Object v = pObject.opt(pKey);
        if (v instanceof JSONObject) pOut.set(num((JSONObject) v, "x", 0), num((JSONObject) v, "y", 0));
        else if (v != null) pOut.setZero();
        return pOut;
    }

    private static float num(JSONObject pObject, String pKey, float pDefault) {
        Object v = pObject.opt(pKey);
        return v == null ? pDefault : num(v);
    }

    /** A number, or RUBE's hex form of a float's bits ("3f800000"). */
    private static float num(Object pValue) {
        if (pValue instanceof Number) return ((Number) pValue).floatValue();
        return Float.intBitsToFloat((int) Long.parseLong(pValue.toString(), 16));
    }
}
