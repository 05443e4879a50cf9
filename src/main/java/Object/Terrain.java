/*
 * Builds the level's ground and water as AndEngine meshes and Box2D bodies, in two ways. Bodies
 * loaded from a RUBE scene are redrawn: terrain chains become filled triangle meshes, road chains
 * are trimmed, corner-smoothed and drawn as a textured strip, and water polygons become LiquidFun
 * particle groups drawn by a WaterMesh. calculateSegment generates the ground procedurally. Each
 * call adds one cosine-curved segment as a hidden bottom mesh, a hidden top strip and an inactive
 * static chain body, stored at the same index of three parallel arrays. cull, enablePhysics and
 * disablePhysics then switch those bodies and meshes on or off by their distance from a target x.
 * All meshes go into terrainLayer or waterLayer, which getLayer and getWaterLayer return.
 */
package Object;

import Manager.ResourcesManager;

import Scene.BaseScene;

import android.graphics.Bitmap;

import com.DalveBex.pizzabikerun.MainActivity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.liquidfun.ParticleDef;
import com.badlogic.gdx.physics.box2d.liquidfun.ParticleGroupDef;
import com.badlogic.gdx.physics.box2d.liquidfun.ParticleSystem;
import com.badlogic.gdx.physics.box2d.liquidfun.ParticleSystemDef;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.TexturedMesh;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.triangulation.EarClippingTriangulator;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.ui.activity.BaseGameActivity;

public class Terrain {
    //collision
    public static IColission terrainicollision = new IColission() {
        // All three callbacks have empty bodies, so contacts reported to this handler change
        // nothing.
        @Override
        public void collidedWith(Object data, Contact contact, ContactImpulse impulse) {

        }

        @Override
        public void beginContact(Object data, Contact contact) {

        }

        @Override
        public void endContact(Object data, Contact contact) {

        }

    };
    //static
    public static Terrain lastINSTANCE;
    /**
     * Scratch vectors used only by smoothShape; being static, they are shared by every Terrain
     * instance.
     */
    private static final Vector2 TMP = new Vector2();
    private static final Vector2 TMP2 = new Vector2();
    //constants
    private final int SEGMENTDENSITY = 24;
    private final int DETAIL = 3;
    /**
     * Working range for cull: a segment counts as near when its x lies less than this far ahead of
     * the target and more than half of it behind. For a camera width of 800 this is 2000, so the
     * near range around target 5000 is x in (4000, 7000).
     */
    private final float physDistFromSprite = MainActivity.CAMERA_WIDTH * 5f / 2f;
    private final int CAMERA_WIDTH = MainActivity.CAMERA_WIDTH;
    private final int CAMERA_HEIGHT = MainActivity.CAMERA_HEIGHT;

    //var
    int segmentBuilded = 0;
    private int minimumI = 0;
    /**
     * Flipped by calculateSegment; once true, it flips back on the next call even when
     * additionalTop is false.
     */
    private boolean coinSecondSegment = false;
    private int poolID = 0;
    private boolean disabledPhys = false;
    /**
     * Index at which cull starts scanning. cull moves it to the first segment in range, and
     * enablePhysics resets it to 0.
     */
    private int currentFirstSegment_i = 0;
    /**
     * True while the current cull scan has not yet reached an in-range segment; after that, the
     * first out-of-range segment ends the scan.
     */
    private boolean firstFalses = true;
    private boolean firstFalsesPool = true;
    private float maxX, minX;

    // meshes
    private TexturedMesh topMeshes[], bottomMeshes[];
    /**
     * Parallel arrays: index i in all three refers to the same segment, and calculateSegment grows
     * them together by one slot. cull and the physics toggles loop over the body array's length
     * and index the mesh arrays with it, so the three arrays must keep equal length.
     */
    private Body[] box2DChainShapeSegments = new Body[0];
    private TexturedMesh[] texturedMeshTopSegments = new TexturedMesh[0], texturedMeshBottomSegments = new TexturedMesh[0];

    //drawable
    private Bitmap bitmap;
    private Sprite sprite;

    //object link
    private ResourcesManager resManager = ResourcesManager.getInstance();
    Engine engine;
    BaseGameActivity activity;
    BaseScene gameScene;
    PhysicsWorld physicsWorld;

    private Entity terrainLayer, waterLayer;

    private final int maxParticleCount = 10000;
    /**
     * Radius in pixels; the constructor divides it by the pixel-to-meter ratio before handing it
     * to the particle system.
     */
    private final int particleRadius  = 8; //physicParticleRadius
    private final ParticleSystem liquidFunParticleSystem;

    /**
     * Records itself in the static lastINSTANCE, so that field always holds the most recently
     * built Terrain. The LiquidFun particle system is created in the given physics world, so water
     * particles collide with that world's bodies.
     */
    public Terrain(BaseScene gameScene, PhysicsWorld physicsWorld) {
        this.lastINSTANCE = this;
        this.engine = resManager.engine;
        this.activity = resManager.activity;
        this.gameScene = gameScene;
        this.terrainLayer = new Entity();
        this.waterLayer = new Entity();
        this.physicsWorld = physicsWorld;

        liquidFunParticleSystem = new ParticleSystem(physicsWorld, new ParticleSystemDef());
        liquidFunParticleSystem.setParticleMaxCount(maxParticleCount);
        liquidFunParticleSystem.setParticleRadius(particleRadius / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
    }

    /**
     * minX and maxX are only set by setBorders; before that call both are 0, and the width is 0.
     */
    public float getWidth() {
        return maxX - minX;
    }

    public float getMinX() {
        return minX;
    }

    public float getMaxX() {
        return maxX;
    }

    public Entity getLayer() {
        return terrainLayer;
    }

    public Entity getWaterLayer() {
        return waterLayer;
    }

    /**
     * Set start and end positions from parsed rube file.
     *
     * @param rubeDef defenition of scene
     */
    public void setBorders(RubeDef rubeDef) {
        // The start and end body positions are in meters, so they are scaled to pixels to match
        // the mesh coordinates.
        minX = rubeDef.getBodyByName("start").getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        maxX = rubeDef.getBodyByName("end").getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
    }

    /**
     * Each polygon fixture is turned into water particles, and then the body is destroyed, so
     * afterwards the water exists only as particles.
     */
    public void drawWater(Body bodyIn[]) {
        //water
        for (int i = 0; i < bodyIn.length; i++) {
            bodyIn[i].setUserData(this);
            for (Fixture fixture : bodyIn[i].getFixtureList()) {
                if (fixture.getShape() instanceof PolygonShape) {
                    createWaterFromShape((PolygonShape) fixture.getShape(), bodyIn[i].getPosition());
                }
            }
            physicsWorld.destroyBody(bodyIn[i]);
        }
    }

    /**
     * position is the body's position in meters, and the shape's vertices are body-local, so the
     * particle group is filled with the shape at that spot. Each call attaches another WaterMesh
     * built over the whole shared particle system.
     */
    public void createWaterFromShape(PolygonShape shape,Vector2 position) {
        ParticleGroupDef pd = new ParticleGroupDef();
        pd.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        pd.position.set(position);
        pd.shape = shape;
        liquidFunParticleSystem.createParticleGroup(pd);

        WaterMesh  waterMesh = new WaterMesh(liquidFunParticleSystem,
                ResourcesManager.getInstance().vbom,
                ResourcesManager.getInstance().engine.getTextureManager(),
                ResourcesManager.getInstance().camera.getSurfaceWidth(),
                ResourcesManager.getInstance().camera.getSurfaceHeight());

        waterLayer.attachChild(waterMesh);
    }




    /**
     * Chain fixtures are only drawn, and then the body is destroyed in the RUBE world, so terrain
     * bodies give visuals and no collision. Roads, by contrast, keep their bodies.
     */
    public void drawTerrainBodies(RubeDef rubeDef) {
        //draw terrain bodies
        Body terrainBodies[] =
                rubeDef.getBodiesByName("terrain");
        for (int i = 0; i < terrainBodies.length; i++) {
            for (Fixture fixture : terrainBodies[i].getFixtureList()) {
                if (fixture.getShape() instanceof ChainShape) {
                    drawChainShape((ChainShape) fixture.getShape(), terrainBodies[i].getPosition());
                }
            }
            rubeDef.worldProvider.getWorld().destroyBody(terrainBodies[i]);
        }
    }


    /**
     * Bodies stay in the world and carry this Terrain as user data, so road chains still collide
     * while being drawn.
     */
    public void drawRoadBodies(Body bodyIn[]) {
        //road
        for (int i = 0; i < bodyIn.length; i++) {
            bodyIn[i].setUserData(this);
            for (Fixture fixture : bodyIn[i].getFixtureList()) {
                if (fixture.getShape() instanceof ChainShape) {
                    drawRoad((ChainShape) fixture.getShape(), bodyIn[i].getPosition());
                }
            }
        }
    }

    /**
     * Draws a triangulated textured mesh filling the chainshape.
     *
     * @param chainShape chainshape to draw
     * @param position   world position of the shape
     */
    public void drawChainShape(ChainShape chainShape, Vector2 position) {
        // Scales the passed vector in place, so the caller's position vector is in pixels after
        // this call.
        position.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
        ArrayList<Vector2> vertices = new ArrayList<Vector2>();
        EarClippingTriangulator triangulator = new EarClippingTriangulator();
        for (int i = 0; i < chainShape.getVertexCount(); i++) {
            Vector2 vertex = new Vector2();
            chainShape.getVertex(i, vertex);
            vertex.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
            vertices.add(vertex);
        }
        // The triangulator returns a flat list in which every three consecutive vertices form one
        // triangle, which matches DrawMode.TRIANGLES below.
        vertices = (ArrayList<Vector2>) triangulator.computeTriangles(vertices);
        // Five floats per vertex; only x and y are written here, so the remaining three slots of
        // each vertex stay 0.
        float[] VertexMesh = new float[vertices.size() * 5];
        for (int i = 0; i < vertices.size(); i++) {
            VertexMesh[i * 5 + 0] = vertices.get(i).x;
            VertexMesh[i * 5 + 1] = vertices.get(i).y;
        }
        TexturedMesh texturedMesh;
        texturedMesh = new TexturedMesh(position.x, position.y,
                VertexMesh, vertices.size(), TexturedMesh.DrawMode.TRIANGLES,
                ResourcesManager.getInstance().terrainTR, engine.getVertexBufferObjectManager(), false);
        texturedMesh.setCullingEnabled(false);
        texturedMesh.scaleTexture(0.75f);
        terrainLayer.attachChild(texturedMesh);
    }

    /**
     * Draws road body using top-texture from the Resources Manager.
     *
     * @param chainShape chainshape to draw
     * @param position   world position of the shape
     */
    public void drawRoad(ChainShape chainShape, Vector2 position) {
        // Scales the caller's position vector in place to pixels, as drawChainShape does.
        position.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
        ArrayList<Vector2> vertices = new ArrayList<Vector2>();

        for (int i = 0; i < chainShape.getVertexCount(); i++) {
            Vector2 vertex = new Vector2();
            chainShape.getVertex(i, vertex);
            vertex.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
            vertices.add(vertex);
        }

        //remove artifacts, that wasn't parsed correctly
        vertices.remove(0);
        // Three removals in total, so the chain needs at least three vertices; with fewer, a
        // remove call throws IndexOutOfBoundsException.
        vertices.remove(0);
        vertices.remove(vertices.size()-1);

        //Smooth vertices for rounded shape.
        smoothShape(vertices, 15);

        //Draw fixed (not rotated) top mesh.
        drawTop(vertices, position);
    }

    /**
     * Builds a TRIANGLE_STRIP band of fixed vertical thickness, 84 above and 84 below each vertex,
     * without rotating it to follow the slope. Vertex 2i is the top point and vertex 2i+1 the
     * bottom point of the same column, so the strip zig-zags along the road.
     */
    public void drawTop(ArrayList<Vector2> vs, Vector2 position) {
        Vector2 offsetTop = Vector2Pool.obtain();
        Vector2 currentV = Vector2Pool.obtain();
        Vector2 offsetBot = Vector2Pool.obtain();

        ITextureRegion topTextureRegion = ResourcesManager.getInstance().terrainTopTR;
        float[] vertexData = new float[5 * 2 * vs.size()];
        float xOffset = 0;
        float topTextureSize = topTextureRegion.getWidth();
        // Ratio of the band's 168 height to the texture height. Dividing u by it keeps the
        // texture's aspect ratio when it is stretched to the band: for a texture 256 wide and 84
        // tall the ratio is 2, so 512 px of horizontal run gives xOffset 2 and u 1.
        float scaleTextureY = 168 / topTextureRegion.getHeight();

        for (int i = 0; i < vs.size(); i++) {
            currentV.set(vs.get(i));
            if (i > 0) {
                // Only horizontal distance advances u, so on steep stretches the texture is
                // stretched vertically.
                xOffset += (currentV.x - vs.get(i - 1).x) / topTextureSize;
            }
            offsetTop.set(currentV.x, currentV.y + 84);
            offsetBot.set(currentV.x, currentV.y - 84);
            // Set vertex
            vertexData[(i * 2 + 0) * 5 + 0] = offsetTop.x;
            vertexData[(i * 2 + 0) * 5 + 1] = offsetTop.y;
            // Set uv
            vertexData[(i * 2 + 0) * 5 + 3] = (xOffset) / scaleTextureY;
            vertexData[(i * 2 + 0) * 5 + 4] = 0;

            // Set vertex
            vertexData[(i * 2 + 1) * 5 + 0] = offsetBot.x;
            vertexData[(i * 2 + 1) * 5 + 1] = offsetBot.y;
            // Set uv
            vertexData[(i * 2 + 1) * 5 + 3] = (xOffset) / scaleTextureY;
            vertexData[(i * 2 + 1) * 5 + 4] = 1;
        }

        TexturedMesh roadMesh = new TexturedMesh(position.x, position.y,
                vertexData, vs.size() * 2, TexturedMesh.DrawMode.TRIANGLE_STRIP,
                topTextureRegion, engine.getVertexBufferObjectManager(), true);
        roadMesh.setIgnoreUpdate(true); //makes drawing faster


        terrainLayer.attachChild(roadMesh);

        Vector2Pool.recycle(offsetTop);
        Vector2Pool.recycle(currentV);
        Vector2Pool.recycle(offsetBot);
    }

    /**
     * Builds a road strip that follows the curve: each interior vertex is offset 64 one way and 32
     * the other along a normal estimated from both neighbours. The two end vertices are offset
     * vertically instead. The list needs at least two vertices for the final lookup of vs.get(size
     * - 2).
     */
    public void drawTopRotation(ArrayList<Vector2> vs, Vector2 position) {

        ITextureRegion topTextureRegion = ResourcesManager.getInstance().terrainTopTR;
        float topTextureSize = topTextureRegion.getWidth();
        float[] vertexData = new float[5 * 2 * vs.size()];
        Vector2 normal = Vector2Pool.obtain();
        Vector2 currentV = Vector2Pool.obtain();
        Vector2 vUp = Vector2Pool.obtain();
        Vector2 vLeft = Vector2Pool.obtain();
        Vector2 vRight = Vector2Pool.obtain();
        float offsetLength = 0f;


        final float UP_SHIFT = 64;
        final float DOWN_SHIFT = 32;

        //first vertex
        vertexData[(0) * 5 + 0] = vs.get(0).x;
        vertexData[(0) * 5 + 1] = (vs.get(0).y + UP_SHIFT);
        vertexData[(0) * 5 + 3] = 0;
        vertexData[(0) * 5 + 4] = 0;

        vertexData[(1) * 5 + 0] = vs.get(0).x;
        vertexData[(1) * 5 + 1] = vs.get(0).y - DOWN_SHIFT;

        vertexData[(1) * 5 + 3] = 0;
        vertexData[(1) * 5 + 4] = 1;

        for (int i = 1; i < vs.size() - 1; i++) {

            currentV.set(vs.get(i));
            vRight.set(vs.get(i + 1));
            vLeft.set(vs.get(i - 1));

            offsetLength += currentV.dst(vLeft) / topTextureRegion.getWidth();

            // Both neighbours are reduced to unit-length steps from the current point, so a long
            // and a short neighbour weigh the same. Their difference, rotated by 90 degrees, is
            // the normal.
            vRight.sub(currentV).nor().add(currentV);
            vLeft.sub(currentV).nor().add(currentV);

            vRight.sub(vLeft);
            vRight.nor();

            // Example: with neighbours at (-10,0) and (10,0) around (0,0), the difference is (1,0)
            // and rotates to (0,1), so vUp is (0,-64) and the down offset is (0,32).
            vRight.rotate(90);
            vUp.set(-vRight.x * UP_SHIFT, -vRight.y * UP_SHIFT);
            normal.set(vRight.x * DOWN_SHIFT, vRight.y * DOWN_SHIFT);
            // Set vertex
            vertexData[(i * 2 + 0) * 5 + 0] = (currentV.x + vUp.x);
            vertexData[(i * 2 + 0) * 5 + 1] = (currentV.y + vUp.y);
            // Set uv
            vertexData[(i * 2 + 0) * 5 + 3] = (offsetLength - vUp.x / topTextureSize) * 0.75f;
            vertexData[(i * 2 + 0) * 5 + 4] = 0;

            // Set vertex
            vertexData[(i * 2 + 1) * 5 + 0] = (currentV.x + normal.x);
            vertexData[(i * 2 + 1) * 5 + 1] = (currentV.y + normal.y);
            // Set uv
            vertexData[(i * 2 + 1) * 5 + 3] = (offsetLength - normal.x / topTextureSize) * 0.75f;
            vertexData[(i * 2 + 1) * 5 + 4] = 1;
        }

        //last vertex
        currentV.set(vs.get(vs.size() - 1));
        vLeft.set(vs.get(vs.size() - 2));

        offsetLength += currentV.dst(vLeft) / topTextureRegion.getWidth();

        vertexData[(vs.size() - 1) * 2 * 5 + 0] = vs.get(vs.size() - 1).x;
        vertexData[(vs.size() - 1) * 2 * 5 + 1] = vs.get(vs.size() - 1).y + UP_SHIFT;
        vertexData[(vs.size() - 1) * 2 * 5 + 3] = offsetLength * 0.75f;
        vertexData[(vs.size() - 1) * 2 * 5 + 4] = 0;

        vertexData[((vs.size() - 1) * 2 + 1) * 5 + 0] = vs.get(vs.size() - 1).x;
        vertexData[((vs.size() - 1) * 2 + 1) * 5 + 1] = vs.get(vs.size() - 1).y - DOWN_SHIFT;
        vertexData[((vs.size() - 1) * 2 + 1) * 5 + 3] = offsetLength * 0.75f;
        vertexData[((vs.size() - 1) * 2 + 1) * 5 + 4] = 1;

        TexturedMesh roadMesh = new TexturedMesh(position.x, position.y,
                vertexData, vs.size() * 2, TexturedMesh.DrawMode.TRIANGLE_STRIP,
                topTextureRegion, engine.getVertexBufferObjectManager(), true);
        roadMesh.setIgnoreUpdate(true); //makes drawing faster

        terrainLayer.attachChild(roadMesh);

        Vector2Pool.recycle(normal);
        Vector2Pool.recycle(currentV);
        Vector2Pool.recycle(vUp);
        Vector2Pool.recycle(vLeft);
        Vector2Pool.recycle(vRight);
    }

    /**
     * Change shape of the chainshape vertices to be more smooth.
     *
     * @param vs        array of vertices to smooth
     * @param minLength minimal distance to both neighbours for a corner to be cut
     */
    private void smoothShape(ArrayList<Vector2> vs, float minLength) {
        Vector2 offsetUp = Vector2Pool.obtain();
        Vector2 currentV = Vector2Pool.obtain();
        Vector2 vRight = Vector2Pool.obtain();
        Vector2 vLeft = Vector2Pool.obtain();
        Vector2 offsetTop = Vector2Pool.obtain();
        Vector2 offsetBot = Vector2Pool.obtain();
        float angleBetween;

        for (int i = 1; i < vs.size() - 1; i++) {
            //init vLeft,currentV,vRight
            vLeft.set(vs.get(i - 1));
            currentV.set(vs.get(i));
            vRight.set(vs.get(i + 1));

            if (currentV.dst(vLeft) >= minLength && currentV.dst(vRight) >= minLength) {
                //Find an angle (in degrees) between left and right vertexes
                TMP.set(vRight).sub(currentV);
                TMP2.set(vLeft).sub(currentV);
                // angle() gives degrees in [0, 360), so a straight line gives a difference of 180.
                // A difference such as 350 against 10 (340) still counts as a corner.
                angleBetween = Math.abs(TMP.angle() - TMP2.angle());

                //Cut the corner unless the vertexes are nearly on a straight line
                if (!(angleBetween < 190 && angleBetween > 170)) {
                    offsetTop.set(vRight).sub(currentV).nor().scl(minLength).add(currentV);
                    offsetBot.set(vLeft).sub(currentV).nor().scl(minLength).add(currentV);
                    // The middle point is the average of the chord midpoint and the corner.
                    // Example: corner (0,0), left neighbour (-30,0), right neighbour (0,30),
                    // minLength 15 give offsetBot (-15,0), offsetTop (0,15), midpoint (-7.5,7.5)
                    // and middle point (-3.75,3.75).
                    offsetUp.set(offsetTop).sub(offsetBot).scl(0.5f).add(offsetBot).add(currentV).scl(0.5f);

                    // After this insert the corner sits at i+1. The first i++ moves onto it, set()
                    // replaces it in place, and the second i++ lands on offsetTop, so the loop's
                    // own increment continues with the next original vertex.
                    vs.add(i, new Vector2(offsetBot));
                    i++;
                    vs.get(i).set(offsetUp);
                    vs.add(i + 1, new Vector2(offsetTop));
                    i++;
                }
            }
        }
        Vector2Pool.recycle(offsetUp);
        Vector2Pool.recycle(currentV);
        Vector2Pool.recycle(vRight);
        Vector2Pool.recycle(vLeft);
        Vector2Pool.recycle(offsetTop);
        Vector2Pool.recycle(offsetBot);
    }

    /**
     * Builds segment number segmentBuilded from (x,y) to (x1,y1). All point x values are relative
     * to x. Each of the three segment arrays grows by one slot for it.
     */
    public void calculateSegment(int x, int y, int x1, int y1, boolean additionalTop) {
        // Example: from y=300 to y1=200, height becomes 50 after the halving and negation below,
        // and each step's y is 50*cos(i*7.5 deg) - 50 + 300. This gives 300 at step 0 and would
        // reach 200 at step 24 (180 degrees).
        int height = y1 - y;
        int width = x1 - x;

        // Integer division: for a width of 1000, drawWidth is 41, so the sampled columns end at
        // x=943 and the final column at 1000 covers the remainder.
        int drawWidth = width / SEGMENTDENSITY;
        float radians = 0.1308997f; // 7.5 degrees per step
        float currentX;
        float currentY = y;
        int k = 0;

        height = -height / 2;
        // Four floats per column: top x, top y, bottom x and bottom y = 0. The 24 sampled columns
        // take angles 0 to 172.5 degrees, and one more column holds the exact end point.
        float[] points = new float[(SEGMENTDENSITY + 1) * 4];
        for (int i = 1; i <= SEGMENTDENSITY; i++) {
            currentX = (i - 1) * drawWidth;
            points[k++] = currentX;
            points[k++] = currentY;
            points[k++] = currentX;
            points[k++] = 0;
            // y of the next point on a cosine curve from y to y1
            currentY = (int) ((float) (height * Math.sin((i * radians) + Math.PI / 2)) - height + y);
        }
        // Add artifact for adding the coin on it.
        if (additionalTop || coinSecondSegment) {
            coinSecondSegment = !coinSecondSegment;
        }

        //add last point at the end of a segment as start in the next one
        points[k++] = width;
        points[k++] = y1;
        points[k++] = width;
        points[k++] = 0;

        //terrain texture
        ITextureRegion terrainTR = ResourcesManager.getInstance().terrainTR;

        //Initialise terrain texture constants:
        float ux = terrainTR.getU() + 1f / terrainTR.getWidth();
        float uy = terrainTR.getV() + 1f / terrainTR.getHeight();
        float uw = (terrainTR.getU2() - ux) - 2f / terrainTR.getWidth();
        float uh = (terrainTR.getV2() - uy) - 2f / terrainTR.getHeight();

        //calculate floats[] to transfer into mesh vertex
        float[] diffs = new float[(SEGMENTDENSITY + 1) * 2 * 5];
        for (int i = 0; i < SEGMENTDENSITY + 1; i++) {
            // Set vertex
            diffs[(i * 2 + 0) * 5 + 0] = points[(i * 2 + 0) * 2 + 0];
            diffs[(i * 2 + 0) * 5 + 1] = points[(i * 2 + 0) * 2 + 1];
            // Set uv
            diffs[(i * 2 + 0) * 5 + 3] = ux + points[(i * 2 + 0) * 2 + 0] * uw / (float) width;
            diffs[(i * 2 + 0) * 5 + 4] = uy + uh * 0;

            // Clamped to [0,1]. The bottom vertex's v is uy + uh*(1 - u^2/2): a top at half the
            // camera height gives u 0.5 and v = uy + 0.875*uh, while a top at 0 maps the full
            // height.
            float u = (points[(i * 2 + 0) * 2 + 1] / (float) CAMERA_HEIGHT);

            if (u < 0) {
                u = 0;
            } else if (u > 1) {
                u = 1;
            }

            // Set vertex
            diffs[(i * 2 + 1) * 5 + 0] = points[(i * 2 + 1) * 2 + 0];
            diffs[(i * 2 + 1) * 5 + 1] = points[(i * 2 + 1) * 2 + 1];

            // Set uv
            diffs[(i * 2 + 1) * 5 + 3] = ux + points[(i * 2 + 1) * 2 + 0] * uw / (float) width;
            diffs[(i * 2 + 1) * 5 + 4] = uy + uh * (1 - (u * u) / 2);

        }

        // Each copy appends one null slot at index segmentBuilded, which the lines below fill.
        box2DChainShapeSegments = Arrays.copyOf(box2DChainShapeSegments, segmentBuilded + 1);
        texturedMeshTopSegments = Arrays.copyOf(texturedMeshTopSegments, segmentBuilded + 1);
        texturedMeshBottomSegments = Arrays.copyOf(texturedMeshBottomSegments, segmentBuilded + 1);
    //create mesh
        texturedMeshBottomSegments[segmentBuilded] = new TexturedMesh(x, 0, diffs , (SEGMENTDENSITY + 1) * 2, TexturedMesh.DrawMode.TRIANGLE_STRIP,
                terrainTR, engine.getVertexBufferObjectManager(), true);

        //disable mesh
        texturedMeshBottomSegments[segmentBuilded].setVisible(false);
        texturedMeshBottomSegments[segmentBuilded].setIgnoreUpdate(true);

        //top mesh
        texturedMeshTopSegments[segmentBuilded] = calculateTopMesh(x, points);

        //attach meshes
        terrainLayer.attachChild(texturedMeshBottomSegments[segmentBuilded]);
        terrainLayer.attachChild(texturedMeshTopSegments[segmentBuilded]);

        //calculate fixture for terrain body
        calculateSegmentBox2D(x, y, points);

        // Incremented last, because calculateSegmentBox2D writes into slot segmentBuilded.
        segmentBuilded += 1;
    }

    /**
     * Builds a strip along the segment's top line, 30 above and 70 below along each point's
     * normal. Vertex positions are relative to x, like the points array. With 25 columns it has 50
     * vertices of 5 floats, which is points.length*5/2 floats.
     */
    private TexturedMesh calculateTopMesh(float x, float[] points) {
        float[] vertexesTopMeshes = new float[points.length * 5 / 2];

        ITextureRegion topTexture = ResourcesManager.getInstance().terrainTopTR;

        float ux = topTexture.getU() + 1f / topTexture.getWidth();
        float uy = topTexture.getV();
        float uw = topTexture.getU2() - ux;
        float uh = (topTexture.getV2() - topTexture.getV());

        float uvLenghts = 0;

        Vector2 currPoint = Vector2Pool.obtain();
        Vector2 nextPoint = Vector2Pool.obtain();
        Vector2 prevPoint = Vector2Pool.obtain();

        Vector2 vUp = Vector2Pool.obtain();
        Vector2 vDown = Vector2Pool.obtain();

        //total length of the top line, used for uv
        for (int i = 1; i < points.length / 4; i++) {
            // Total length of the top polyline. Each column's u is its running length divided by
            // this total, so the top texture spans the segment once, whatever its slope.
            uvLenghts += Math.sqrt(Math.pow(points[i * 4] - points[(i - 1) * 4], 2) + Math.pow(points[i * 4 + 1] - points[(i - 1) * 4 + 1], 2));
        }

        float uvHeight = 0;


        float DEFAULT_SHIFT_UP = 30;
        float DEFAULT_SHIFT_DOWN = -70;

        //first point
        // Set vertex
        vertexesTopMeshes[0] = points[0] - 1;               //x
        vertexesTopMeshes[1] = points[1] + DEFAULT_SHIFT_UP;           //y
        // Set uv
        vertexesTopMeshes[3] = ux + uw * 0;
        vertexesTopMeshes[4] = uy + uh * 0;

        // Set vertex
        vertexesTopMeshes[5] = points[0] - 1;                  //x
        vertexesTopMeshes[6] = points[1] + DEFAULT_SHIFT_DOWN;        //y

        // Set uv
        vertexesTopMeshes[8] = ux + uw * 0;
        vertexesTopMeshes[9] = uy + uh * 1;


        for (int i = 1; i < (points.length / 4) - 1; i++) {

            currPoint.set(points[i * 4], points[i * 4 + 1]);
            nextPoint.set(points[(i + 1) * 4], points[(i + 1) * 4 + 1]);
            prevPoint.set(points[(i - 1) * 4], points[(i - 1) * 4 + 1]);

            uvHeight += currPoint.dst(prevPoint);

            // The direction from the previous to the next point, rotated 90 degrees, is the
            // normal. For a line going right, (1,0) becomes (0,1), so vUp points +y like the end
            // columns.
            nextPoint.sub(prevPoint);
            nextPoint.nor();
            nextPoint.rotate(90);

            vUp.set(nextPoint.x * DEFAULT_SHIFT_UP, nextPoint.y * DEFAULT_SHIFT_UP);
            vDown.set(nextPoint.x * DEFAULT_SHIFT_DOWN, nextPoint.y * DEFAULT_SHIFT_DOWN);

            // Set vertex
            vertexesTopMeshes[(i * 2 + 0) * 5 + 0] = points[i * 4] + vUp.x;
            vertexesTopMeshes[(i * 2 + 0) * 5 + 1] = points[i * 4 + 1] + vUp.y;
            // Set uv
            vertexesTopMeshes[(i * 2 + 0) * 5 + 3] = ux + uw * uvHeight / uvLenghts;
            vertexesTopMeshes[(i * 2 + 0) * 5 + 4] = uy + uh * 0; //up

            // Set vertex
            vertexesTopMeshes[(i * 2 + 1) * 5 + 0] = points[i * 4] + vDown.x;
            vertexesTopMeshes[(i * 2 + 1) * 5 + 1] = points[i * 4 + 1] + vDown.y;

            // Set uv
            vertexesTopMeshes[(i * 2 + 1) * 5 + 3] = ux + uw * uvHeight / uvLenghts;
            vertexesTopMeshes[(i * 2 + 1) * 5 + 4] = uy + uh * 1;
        }

        //last point
        // Set vertex
        vertexesTopMeshes[((points.length / 4) - 1) * 2 * 5 + 0] = points[((points.length / 4) - 1) * 4] + 1;               //x
        vertexesTopMeshes[((points.length / 4) - 1) * 2 * 5 + 1] = points[((points.length / 4) - 1) * 4 + 1] + DEFAULT_SHIFT_UP;           //y
        // Set uv
        vertexesTopMeshes[((points.length / 4) - 1) * 2 * 5 + 3] = ux + uw * 1;
        vertexesTopMeshes[((points.length / 4) - 1) * 2 * 5 + 4] = uy + uh * 0;

        // Set vertex
        vertexesTopMeshes[(((points.length / 4) - 1) * 2 + 1) * 5 + 0] = points[((points.length / 4) - 1) * 4] + 1;                 //x
        vertexesTopMeshes[(((points.length / 4) - 1) * 2 + 1) * 5 + 1] = points[((points.length / 4) - 1) * 4 + 1] + DEFAULT_SHIFT_DOWN;        //y

        // Set uv
        vertexesTopMeshes[(((points.length / 4) - 1) * 2 + 1) * 5 + 3] = ux + uw * 1;
        vertexesTopMeshes[(((points.length / 4) - 1) * 2 + 1) * 5 + 4] = uy + uh * 1;


        TexturedMesh texturedMesh = new TexturedMesh(x, 0, vertexesTopMeshes, points.length / 2, TexturedMesh.DrawMode.TRIANGLE_STRIP, topTexture, engine.getVertexBufferObjectManager(), true);
        texturedMesh.setVisible(false);
        texturedMesh.setIgnoreUpdate(true);

        Vector2Pool.recycle(currPoint);
        Vector2Pool.recycle(nextPoint);
        Vector2Pool.recycle(prevPoint);

        Vector2Pool.recycle(vUp);
        Vector2Pool.recycle(vDown);

        return texturedMesh;
    }

    private void calculateSegmentBox2D(int x, int y, float[] points) {
        // Keeps only the top (x,y) of each column: 25 pairs, 50 floats.
        float[] xy = new float[points.length / 2];
        int k = 0;
        for (int i = 0; i < points.length; i += 4) {
            xy[k++] = points[i];
            xy[k++] = points[i + 1];
        }

        ArrayList<Vector2> vectors = new ArrayList<Vector2>();
        int i;
        // Step 6 takes every third pair (pairs 0, 3, ..., 24), giving 9 chain points. Because 48
        // is a multiple of 6, the final column (width, y1) is always included.
        for (i = 0; i < xy.length; i += 6) {
            vectors.add(new Vector2(xy[i] / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, xy[i + 1] / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT));
        }
        // Undoes the loop's last step, so i points at the final pair and xy[i+1] is y1.
        i -= 6;
        // Add artifical points from below the world
        float yBelow = xy[i + 1];
        if (yBelow  < xy[1])
            yBelow = yBelow / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        else yBelow = xy[1] / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        // The floor sits 1 meter below the lower of the two end heights. For y=300 and y1=200 it
        // is 200/ratio - 1.
        yBelow -=1;
        vectors.add(new Vector2(vectors.get(vectors.size() - 1).x, yBelow));
        // Using createChain rather than a loop gives an open chain: along the top curve, down
        // under the last x, then back under the first x. No edge closes the left side.
        vectors.add(new Vector2(vectors.get(0).x, yBelow));

        Vector2[] vArray = new Vector2[vectors.size()];
        for (int j = 0; j < vectors.size(); j++) {
            vArray[j] = vectors.get(j);
        }
        ChainShape chainShape = new ChainShape();
        chainShape.createChain(vArray);
        // Density 1, elasticity 0, friction 0.2.
        FixtureDef fixture = PhysicsFactory.createFixtureDef(1f, 0f, 0.2f);
        fixture.shape = chainShape;

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        box2DChainShapeSegments[segmentBuilded] = physicsWorld.createBody(bodyDef);
        box2DChainShapeSegments[segmentBuilded].createFixture(fixture);

        box2DChainShapeSegments[segmentBuilded].setUserData("segment");

        // Chain vertices are relative to the segment start, so the body is moved to x, in meters.
        box2DChainShapeSegments[segmentBuilded].setTransform(x / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, 0, 0);
        box2DChainShapeSegments[segmentBuilded].setActive(false);

        // Box2D clones the shape into the fixture, so the local ChainShape can be disposed here.
        chainShape.dispose();
        vectors.clear();
    }

    /**
     * Scans from currentFirstSegment_i. Segments before the first in-range one are deactivated and
     * hidden, and in-range ones are activated and shown. The scan stops at the first out-of-range
     * segment after that, which assumes segments were built in increasing x order. Because the
     * start index only moves forward, earlier segments are not brought back if the target moves
     * back, until enablePhysics resets it. If no segment is in range, every scanned segment is
     * hidden and the start index stays where it was.
     */
    public void cull(float target) {
        firstFalses = true;

        for (int i = currentFirstSegment_i; i < box2DChainShapeSegments.length; i++) {
            if (texturedMeshTopSegments[i].getX() - target >= physDistFromSprite || texturedMeshTopSegments[i].getX() - target <= -physDistFromSprite / 2) {
                if (!firstFalses) {
                    break;
                }
                //hide segments before the visible range
                box2DChainShapeSegments[i].setActive(false);
                texturedMeshTopSegments[i].setVisible(false);
                texturedMeshBottomSegments[i].setVisible(false);

            } else {
                //check if bodies still hidden
                if (!box2DChainShapeSegments[i].isActive()) {
                    box2DChainShapeSegments[i].setActive(true);
                    // Activated segments are put to sleep straight away.
                    box2DChainShapeSegments[i].setAwake(false);
                    texturedMeshTopSegments[i].setVisible(true);
                    texturedMeshBottomSegments[i].setVisible(true);
                }
                if (firstFalses) {
                    currentFirstSegment_i = i;
                }
                firstFalses = false;
            }
        }
    }

    /**
     * Bodies are deactivated but every mesh is made visible, so the whole ground is still drawn
     * without collisions.
     */
    public void disablePhysics() {
        disabledPhys = true;
        for (int i = 0; i < box2DChainShapeSegments.length; i++) {
            box2DChainShapeSegments[i].setActive(false);
            texturedMeshTopSegments[i].setVisible(true);
            texturedMeshBottomSegments[i].setVisible(true);
        }
    }

    /**
     * Resets the cull start index, so the next cull() scans from segment 0. Its range behind the
     * target is physDistFromSprite/8, narrower than cull()'s half distance.
     */
    public void enablePhysics(float target) {
        disabledPhys = false;
        currentFirstSegment_i = 0;
        // Unlike cull, this visits every segment and uses strict comparisons, so the kept range is
        // (target - physDistFromSprite/8, target + physDistFromSprite]. It also does not put
        // activated bodies to sleep.
        for (int i = 0; i < box2DChainShapeSegments.length; i++) {
            if (texturedMeshTopSegments[i].getX() - target > physDistFromSprite || texturedMeshTopSegments[i].getX() - target < -physDistFromSprite / 8) {
                box2DChainShapeSegments[i].setActive(false);
                texturedMeshTopSegments[i].setVisible(false);
                texturedMeshBottomSegments[i].setVisible(false);
            } else {
                if (!disabledPhys) {
                    box2DChainShapeSegments[i].setActive(true);
                    texturedMeshTopSegments[i].setVisible(true);
                    texturedMeshBottomSegments[i].setVisible(true);
                }
            }
        }
    }
}
