/*
 * Flies a helicopter-like vehicle that is built from a loaded scene definition. The constructor
 * looks up the body, pizza box, lid, lid joint and pizza images by name, tags the bodies with
 * collision handlers and starts an engine-sound easing timer. On each physics tick,
 * onPhysicsUpdate turns the two input values into force and torque, then limits tilt, altitude and
 * horizontal range. Pizzas sit in pizzasList, with the front entry sold next. Both sales and
 * crashes go through removePizza, which defers body changes to a later engine update through two
 * parallel queues. A downward raycast places and fades the shadow sprite.
 */
package Vehicle;

import HUD.GameProgress;
import HUD.HappinessBar;
import HUD.MoneyText;

import Manager.AchievementsManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Object.Clients;
import Object.IColission;
import Object.Terrain;

import Particles.PizzaParticles;
import Particles.WheelParticles;

import Scene.LevelScene;

import Utils.AccelerationCamera;

import com.DalveBex.pizzabikerun.MaxStepPhysicsWorld;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.CubicBezierCurveMoveModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class Copter implements IVehicle {

    /**
     * Set through setInsideClientArea. It decides whether pizza losses and crashes count toward
     * the area-specific achievements.
     */
    public boolean insideClientArea = false;
    /**
     * Cleared by the first pizza lost after it is set, so pizzaSpoilPerClient grows by at most one
     * per client area.
     */
    public boolean newClientArea = false;
    private Sprite mShadowSprite;


    /**
     * Counts client areas in which a pizza was lost. Reaching initialPizzasCount triggers an
     * achievement.
     */
    private int pizzaSpoilPerClient = 0;
    /**
     * Incremented when the sell animation starts, one second before the pizza actually leaves
     * pizzasList.
     */
    public int soldPizzaCount = 0;
    /**
     * Size of pizzasList after setPizzas trims it. It is the baseline for the first-loss
     * achievement check.
     */
    public int initialPizzasCount = 0;

    private RubeDef mRubeDef;
    private RevoluteJoint mLidRevJoint;

    private Body mCopterBody;
    private Body mPizzaBox;
    private Body mPizzaLid;
    private IEntity mCopterBodyEntity;

    /**
     * Index 0 is the next pizza to sell. Entries leave the list only in removePizzaHandler or
     * setPizzas.
     */
    public ArrayList<PhysicsConnector> pizzasList;
    private IEntity[] pizzas;

    private MaxStepPhysicsWorld mPhysicsWorld;
    private IEntity mCopterCameraEntity;
    private IUpdateHandler mBikeCameraUpdateHandler;
    private IUpdateHandler mBikeEntityUpdateHandler;
    private boolean mKillIEntity;

    private AccelerationCamera camera = ResourcesManager.getInstance().camera;

    private Clients clients;

    /**
     * The current pitch eases toward mEngineRateTarget in the 0.01 s timer. The target is
     * rewritten on every physics tick.
     */
    private float mEngineRate = 0.7f;
    private float mEngineRateTarget = 0.7f;
    private float cameraYOffset;

    /**
     * One vector reused on every tick instead of allocating a new force vector each time.
     */
    private Vector2 propForceVector = Vector2Pool.obtain();
    /**
     * Set in the constructor so that it cancels the body's weight. For example, mass 2 with
     * gravity y of -10 gives an upward force of 20.
     */
    private float hoverForce = 0;
    /**
     * Written by the shadow raycast in metres. It keeps its last value on any tick where the ray
     * hits no ground fixture.
     */
    private float altitude = 0;
    private final float MAX_ALTITUDE = 15;

    /**
     * Ray endpoints reused by updateShadow.
     */
    private Vector2 p1 = new Vector2(0, 0);
    private Vector2 p2 = new Vector2(0, 0);
    /**
     * Shared scratch vector for converting contact points to pixels before starting pizza
     * particles.
     */
    private static final Vector2 TMP = new Vector2();
    /**
     * In a Box2D raycast, returning 0 ends the cast at this fixture, and returning 1 skips the
     * fixture and keeps going. The result is that only the nearest ground fixture places the
     * shadow.
     */
    private RayCastCallback shadowRaycast = new RayCastCallback() {
        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point,
                                      Vector2 normal, float fraction) {
            // Only fixtures in category 0x8000 stop the ray and receive the shadow
            if (fixture.getFilterData().categoryBits == (short) 0x8000) {
                altitude = mCopterBody.getPosition().y - point.y;
                // Alpha falls linearly with height: altitude 0 gives 1, altitude 5 gives 0.5, and
                // altitude 10 or more hides the shadow. The ray starts 1.5 m above the body, so a
                // hit above the body's centre gives a negative altitude, and alpha is clamped to
                // 1.
                float alpha = 1 - altitude / 10;
                if (alpha < 0) {
                    mShadowSprite.setAlpha(0f);
                    // When hidden, the shadow is left where it was. Only its alpha changes.
                    return 0f;
                } else if (alpha > 1) {
                    mShadowSprite.setAlpha(1f);
                } else {
                    mShadowSprite.setAlpha(alpha);
                }
                // Converts the hit point from metres to pixels in place, because sprite positions
                // are in scene pixels.
                point.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                mShadowSprite.setPosition(point.x, point.y - 5);
                // Mixes the surface normal's angle in degrees, halved, with the body angle in
                // radians scaled by 10.
                mShadowSprite.setRotation(-normal.angle() / 2 + 45
                        - mCopterBody.getAngle() * 10);
                return 0;
            }
            return 1;
        }
    };


    public Copter(RubeDef rubeDef) {

        mRubeDef = rubeDef;
        mPhysicsWorld = (MaxStepPhysicsWorld) rubeDef.worldProvider
                .getWorld();

        mLidRevJoint = (RevoluteJoint) mRubeDef
                .getJointByName("lidJoint");

        mCopterBodyEntity = mRubeDef.getImageByName("copterSprite");
        // Replaces the shared wheel particle instance each time a copter is built, so
        // bodyicollision always emits through a fresh one.
        WheelParticles.instance = new WheelParticles();




        // Setup Pizzas
        pizzas = mRubeDef.getImagesByName("pizza");
        pizzasList = new ArrayList<>();
        // Each pizza image is expected to have a physics connector. Tagging the body with
        // pizzaicollision lets the contact handler pick out the pizza side of a contact. The field
        // initializer has already run, so the handler is non-null here.
        for (int i = 0; i < pizzas.length; i++) {

            PhysicsConnector pc = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape((IShape) pizzas[i]);
            pizzasList.add(pc);
            pc.getBody().setUserData(pizzaicollision);

        }

        // Setup camera
        mCopterCameraEntity = new Entity();
        mBikeCameraUpdateHandler = new IUpdateHandler() {

            @Override
            public void onUpdate(float pSecondsElapsed) {
                // Exponential smoothing that keeps 95% of the old value. For example, a steady
                // vertical velocity of 2 starting from 0 gives 0.1 after one update.
                cameraYOffset = cameraYOffset * 0.95f + mCopterBody.getLinearVelocity().y * 0.05f;
                mCopterCameraEntity.setPosition(mCopterBodyEntity.getX(), mCopterBodyEntity.getY());
            }

            @Override
            public void reset() {
            }
        };
        mCopterCameraEntity.registerUpdateHandler(mBikeCameraUpdateHandler);
        // Attaching the entity to the level scene is what makes its update handler run every
        // frame.
        LevelScene.scene.attachChild(mCopterCameraEntity);

        mCopterBody = mRubeDef.getBodyByName("body");
        mPizzaBox = mRubeDef.getBodyByName("pizzabox");
        mPizzaLid = mRubeDef.getBodyByName("pizzalid");


        // All three bodies share one handler, so a hard terrain hit on the box or lid kills the
        // player just like a hit on the body.
        mCopterBody.setUserData(bodyicollision);
        mPizzaBox.setUserData(bodyicollision);
        mPizzaLid.setUserData(bodyicollision);


        hoverForce = -mCopterBody.getMass() * mPhysicsWorld.getGravity().y * 1.0f;


        // Stored so that playerDisconnection can destroy every joint of the vehicle at once.
        joints = mRubeDef.getAllJoints();

        // Start bike sounds
        ResourcesManager.getInstance().bikeStart.play();
        ResourcesManager.getInstance().bikeEngine.play();
        ResourcesManager.getInstance().bikeEngine.setRate(0.7f);
        // A repeating 0.01 s timer moves the pitch 10% of the way toward the target. For example,
        // rate 0.7 with target 1.7 becomes 0.8 after one tick.
        SceneManager.getInstance().getCurrentScene().
                registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        mEngineRate = mEngineRate * 0.9f + mEngineRateTarget * 0.1f;
                        ResourcesManager.getInstance().bikeEngine.setRate(mEngineRate);
                    }
                }));

    }

    @Override
    public void setShadow(Sprite shadowSprite) {
        mShadowSprite = shadowSprite;
    }

    @Override
    public void updateShadow() {
        // The ray starts 1.5 m above the body and ends 20 m below that start, which is 18.5 m
        // under the body.
        p1.set(mCopterBody.getPosition()).y += 1.5f;
        p2.set(p1).y -= 20f;
        mPhysicsWorld.rayCast(shadowRaycast, p1, p2);
    }

    @Override
    public void setPizzas(int n) {
        // Trims from the front of the list. An n at or above the size keeps every pizza. Trimmed
        // pizzas are deactivated and hidden, but their connectors stay registered.
        while (pizzasList.size() > n) {

            final PhysicsConnector pc = pizzasList.get(0);
            pc.getBody().setActive(false);
            pc.getEntity().setVisible(false);
            pc.getEntity().setIgnoreUpdate(true);

            pizzasList.remove(0);
        }
        initialPizzasCount = pizzasList.size();

    }


    @Override
    public IEntity getBikeBodyIEntity() {
        return mCopterBodyEntity;
    }

    @Override
    public IEntity getBikeCameraIEntity() {
        return mCopterCameraEntity;
    }

    @Override
    public IEntity getChaseIEntity() {
        return mCopterCameraEntity;
    }

    @Override
    public boolean notMoving() {
        // Both velocity components must be under 0.35 m/s.
        return Math.abs(mCopterBody.getLinearVelocity().x) < 0.35f &&
                Math.abs(mCopterBody.getLinearVelocity().y) < 0.35;
    }

    @Override
    public void openLid() {
        // The sign of the motor speed picks the direction the lid swings. closeLid uses the same
        // magnitude with the opposite sign.
        mLidRevJoint.setMotorSpeed(-240);
    }

    @Override
    public void closeLid() {
        mLidRevJoint.setMotorSpeed(240);
    }


    @Override
    public void sellPizza(float toSceneX, float toSceneY, final boolean popUpNextClient) {
        // The lid closes on every call, including the no-pizza branch.
        closeLid();

        // The front pizza is only animated here. It stays in pizzasList until sellParallelModifier
        // starts after the 1 s delay, and that step reads the tip and removes index 0.
        if (pizzasList.size() > 0) {
            if (pizzasList.size() == 1) {
                HappinessBar.getInstance().setVisible(false);
            }
            IEntity toSell = pizzasList.get(0).getEntity();
            // The Boolean stored here is read by removePizzaHandler to decide whether the
            // delivered pizza is moved onto the scene.
            toSell.setUserData(popUpNextClient);
            // A single set of modifiers is shared by every sale, so each one is reset with new
            // values before it is registered on the entity.
            sellSequenceModifier.reset();
            // Over one second, the pizza moves along a cubic curve from its position to the client
            // point. Its two control points are each offset by 100 on y, which bends the path into
            // an arc.
            sellPizzaBezierModifier.reset(1.0f,
                    toSell.getX(), toSell.getY(),
                    toSell.getX(), toSell.getY() + 100,
                    toSceneX, toSceneY + 100,
                    toSceneX, toSceneY);
            // Spins from the current rotation to 720 degrees over the same second.
            sellPizzaRotationModifier.reset(1.0f,
                    toSell.getRotation(), 720);
            soldPizzaCount++;
            toSell.registerEntityModifier(sellSequenceModifier);
        } else {
            ResourcesManager.getInstance().fxnopizza.play();
            LevelScene.scene.angryClient.getTheAngerOut(toSceneX, toSceneY + 50);
            AchievementsManager.getInstance().achievementSucceed(17);
            Debug.e("FUCK YOU !! YOU DONT HAVE PIZZAS AT ALL !! WHERE IS MY PIZZA MAN !?!?");
        }

    }

    /**
     * These are built with zero values. sellPizza resets them with real values before every use.
     */
    final DelayModifier delayModifier = new DelayModifier(1);
    final RotationModifier sellPizzaRotationModifier = new RotationModifier(1, 0, 0);
    final CubicBezierCurveMoveModifier sellPizzaBezierModifier = new CubicBezierCurveMoveModifier(1,
            0, 0,
            0, 0,
            0, 0,
            0, 0);

    /**
     * Runs after the 1 s delay. It pays the calculated tip, removes the front pizza (the entity
     * sold while the list front is unchanged) and shows the next client.
     */
    final ParallelEntityModifier sellParallelModifier = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
            // Converts the curve's end point to camera coordinates so the HUD tip text appears
            // where the pizza lands.
            float[] coords = ResourcesManager.getInstance().camera.getCameraSceneCoordinatesFromSceneCoordinates(
                    sellPizzaBezierModifier.getToX(), sellPizzaBezierModifier.getToY());
            MoneyText.lastInstance.showSellText(coords[0], coords[1],
                    LevelScene.scene.calculatedTip + "$");

            GameManager.getInstance().addCoins(LevelScene.scene.calculatedTip);

            // Passes false so the delivered pizza stays visible and can be moved onto the scene,
            // unlike a crashed pizza.
            removePizza(pizzasList.get(0),false);
            clients.popUpNextClosestClientOnProgress();
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

        }
    }, sellPizzaRotationModifier, sellPizzaBezierModifier);

    /**
     * A 1 s pause, then rotation and curved movement together.
     */
    final SequenceEntityModifier sellSequenceModifier = new SequenceEntityModifier(delayModifier, sellParallelModifier);

    /**
     * Body changes wait for the next engine update, because Box2D locks the world during a step
     * and its contact callbacks, where this is called from. Each call queues its connector and
     * flag and registers the handler once, so each handler call takes the oldest.
     */
    private void removePizza(final PhysicsConnector pc, final boolean killIEntity) {

        // Both queues grow and shrink together, so the same index pairs a connector with its flag.
        killIEntities.add(killIEntity);
        toRemovePizzaPhysicsConnectors.add(pc);
        ResourcesManager.getInstance().engine.registerUpdateHandler(removePizzaHandler);

    }

    private IUpdateHandler removePizzaHandler = new IUpdateHandler() {

        @Override
        public void onUpdate(float pSecondsElapsed) {

            // Takes the oldest queued pair, which matches the order in which removePizza was
            // called.
            mKillIEntity = killIEntities.remove(0);
            toRemovePizzaPhysicsConnector = toRemovePizzaPhysicsConnectors.remove(0);
            toRemovePizzaPhysicsConnector.getBody().setActive(false);
            IEntity pizzaIEntity = toRemovePizzaPhysicsConnector.getEntity();

            if (mKillIEntity) {
                pizzaIEntity.setVisible(false);
                pizzaIEntity.setIgnoreUpdate(true);
            } else {
                // Reads the Boolean that sellPizza stored. Crashed pizzas take the branch above,
                // so their user data is never cast here.
                if ((boolean) toRemovePizzaPhysicsConnector.getEntity().getUserData()) {
                    pizzaIEntity.detachSelf();
                    // Moves the entity from the vehicle onto the scene at z-index 201. Sorting
                    // makes the new order take effect.
                    pizzaIEntity.setZIndex(201);
                    LevelScene.scene.attachChild(pizzaIEntity);
                    LevelScene.scene.sortChildren();
                }
            }
            // Once unregistered, the entity no longer follows its deactivated body.
            mPhysicsWorld.unregisterPhysicsConnector(toRemovePizzaPhysicsConnector);
            // Removes the entry by identity rather than by index, because crashed pizzas need not
            // be at the front.
            pizzasList.remove(toRemovePizzaPhysicsConnector);


            if (pizzasList.size() == 0) {
                GameProgress.getInstance().setNoMoreClientsOrPizzas();
            }

            // The handler removes itself after processing one queued entry.
            ResourcesManager.getInstance().engine.unregisterUpdateHandler(this);
        }

        @Override
        public void reset() {
        }


    };
    private PhysicsConnector toRemovePizzaPhysicsConnector;
    private final ArrayList<PhysicsConnector> toRemovePizzaPhysicsConnectors = new ArrayList<>();
    private final ArrayList<Boolean> killIEntities = new ArrayList<>();

    public void destroy() {

        // Detaching the camera handler stops it from reading the body after teardown.
        this.stopAllTrickTimers();
        mCopterCameraEntity.unregisterUpdateHandler(mBikeCameraUpdateHandler);
    }

    @Override
    public void accelerate(float acceleration) {


    }

    @Override
    public void onPhysicsUpdate(float bikeAngularVel, float bikeLinearVel) {
        // Engine pitch tracks both inputs. For example, angular input 0 and linear input 1 give 1
        // + 1.2 / 6 = 1.2.
        mEngineRateTarget = 1 + (Math.abs(bikeAngularVel) + bikeLinearVel * 1.2f) / 6;
        // Angular input pushes sideways at 50 per unit. Linear input adds 30 per unit to the hover
        // force.
        propForceVector.set(xInputMul * bikeAngularVel, hoverForce + bikeLinearVel * yInputMul);
        // Climbing while falling doubles the lift and the pitch target. For example, linear input
        // 1 gives a lift of 2 × (hover + 30) and a target of 2.4.
        if (bikeLinearVel > 0.8f && mCopterBody.getLinearVelocity().y < 0) {
            propForceVector.y *= 2;
            mEngineRateTarget *= 2;
        }
        mCopterBody.applyForceToCenter(propForceVector, true);
        // The input torque opposes the sign of the angular input.
        mCopterBody.applyTorque(-bikeAngularVel * torqueMul, true);

        // Keep angle to +/- 60 degrees
        if (mCopterBody.getAngle() > 1.0471976f) {
            mCopterBody.setAngularVelocity(0f);
            mCopterBody.setTransform(mCopterBody.getPosition().x, mCopterBody.getPosition().y, 1.0471976f);

        } else if (mCopterBody.getAngle() < -1.0471976f) {
            mCopterBody.setAngularVelocity(0f);
            mCopterBody.setTransform(mCopterBody.getPosition().x, mCopterBody.getPosition().y, -1.0471976f);
        } else if (mCopterBody.getAngle() > 0.1f) {
            mCopterBody.applyTorque(mCopterBody.getAngle() * -gyroTorque, true);
        } else if (mCopterBody.getAngle() < -0.1f) {
            mCopterBody.applyTorque(mCopterBody.getAngle() * -gyroTorque, true);
        }
        // Above 15 m, upward velocity is cancelled and a small downward force of 1.5 is added, so
        // the copter settles back down.
        if (altitude > MAX_ALTITUDE) {
            if (mCopterBody.getLinearVelocity().y > 0) {
                mCopterBody.setLinearVelocity(mCopterBody.getLinearVelocity().x, 0);
            }
            mCopterBody.applyForceToCenter(0, -1.5f, true);
        }

        // The terrain bounds are in pixels, so they are divided into metres. Outside the bounds,
        // outward velocity is zeroed and a force of 2 pushes the copter back in.
        if (mCopterBody.getPosition().x < (Terrain.lastINSTANCE.getMinX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT)) {
            if (mCopterBody.getLinearVelocity().x < 0) {
                mCopterBody.setLinearVelocity(0, mCopterBody.getLinearVelocity().y);
            }
            mCopterBody.applyForceToCenter(2, 0, true);
        } else if (mCopterBody.getPosition().x > (Terrain.lastINSTANCE.getMaxX() / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT)) {
            if (mCopterBody.getLinearVelocity().x > 0) {
                mCopterBody.setLinearVelocity(0, mCopterBody.getLinearVelocity().y);
            }
            mCopterBody.applyForceToCenter(-2, 0, true);
        }

    }

    @Override
    public void reverse() {


    }

    @Override
    public void checkForceOnPlayerLimbs(float timeStep) {


    }

    @Override
    public void brake(boolean holding) {
    }


    /**
     * Gains used by onPhysicsUpdate for input torque, lift, sideways force and tilt correction.
     */
    final float torqueMul = 30;
    final float yInputMul = 30;
    final float xInputMul = 50;
    final float gyroTorque = 50;

    /**
     * Shared by every pizza body. A pizza is destroyed when it touches terrain or takes a normal
     * impulse above 2.5.
     */
    public IColission pizzaicollision = new IColission() {
        @Override
        public void collidedWith(Object o, Contact contact,
                                 ContactImpulse impulse) {
            Body pizzaBody;
            // Only the first contact point's impulse is checked.
            float pizzaImpulse = impulse.getNormalImpulses()[0];

            // The pizza side is found by comparing body user data with this handler. Any other
            // value, including null, falls through to fixture B.
            if (contact.getFixtureA().getBody().getUserData() == pizzaicollision) {
                pizzaBody = contact.getFixtureA().getBody();
            } else {
                pizzaBody = contact.getFixtureB().getBody();
            }
            if (o instanceof Terrain || pizzaImpulse > 2.5f) {
                final PhysicsConnector pc = mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByBody(pizzaBody);
                // Removal is deferred, so the list still holds this pizza and those pending
                // removal, and one more than those means it is the last one.
                if (pizzasList.size() - toRemovePizzaPhysicsConnectors.size() == 1) {
                    LevelScene.scene.onNoMorePizza(insideClientArea);
                }
                // Clears the marker that the check relies on, so contacts arriving before
                // the deferred removal no longer pick this body as the pizza.
                pizzaBody.setUserData(null);
                removePizza(pc, true);
                // Converts the contact point and the pizza's x velocity to pixels for the particle
                // effect.
                TMP.set(contact.getWorldManifold().getPoints()[0]);
                TMP.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                PizzaParticles.instance.startParticles(
                        TMP.x, TMP.y,
                        pizzaBody.getLinearVelocity().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                ResourcesManager.getInstance().squish.play();


                if (insideClientArea) {
                    AchievementsManager.getInstance().achievementSucceed(2);
                    // Removal is deferred, so the size still equals initialPizzasCount only when
                    // no earlier pizza has left the list.
                    if (pizzasList.size() == initialPizzasCount) {
                        AchievementsManager.getInstance().achievementSucceed(10);
                    }
                    if (newClientArea) {
                        newClientArea = false;
                        pizzaSpoilPerClient++;
                        if (pizzaSpoilPerClient == initialPizzasCount) {
                            AchievementsManager.getInstance().achievementSucceed(16);
                        }
                    }
                }


            }
        }

        @Override
        public void beginContact(Object o, Contact contact) {

        }

        @Override
        public void endContact(Object o, Contact contact) {

        }
    };
    /**
     * Time of the last hard impact in milliseconds. It throttles hit sounds and deaths.
     */
    long lastCollition = 0;
    /**
     * Reacts only to contacts where either body carries a Terrain user data.
     */
    public IColission bodyicollision = new IColission() {
        @Override
        public void collidedWith(Object o, Contact contact,
                                 ContactImpulse impulse) {
            if (contact.getFixtureA().getBody().getUserData() instanceof Terrain
                    || contact.getFixtureB().getBody().getUserData() instanceof Terrain) {
                float wheelImpulse = impulse.getTangentImpulses()[0];
                if (Math.abs(wheelImpulse) > 0.05f) {
                    // Scales the manifold's first point to pixels in place before it is used as
                    // the particle origin.
                    Vector2 collPoint = contact.getWorldManifold().getPoints()[0].scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
                    WheelParticles.instance.startParticles(
                            collPoint.x, collPoint.y,
                            mCopterBody.getLinearVelocity(), wheelImpulse);
                }
                float impactImpulse = Math.abs(impulse.getNormalImpulses()[0]);
                // Impacts above 9 play a hit sound, and impacts above 20 also kill the player, but
                // only when more than 1000 ms have passed since the previous hard impact. The
                // timestamp is updated even when throttled. For example, an impulse of 25 arriving
                // 500 ms after the last hard impact does nothing but restart the wait.
                if (impactImpulse > 9f && !LevelScene.scene.dead) {
                    long time = System.currentTimeMillis();
                    if (time - lastCollition > 1000) {
                        if (impactImpulse > 20f) {
                            ResourcesManager.getInstance().neck.play();
                            disconnectPlayerFromVehicle();
                            ResourcesManager.getInstance().bikeEngine.stop();
                            LevelScene.scene.onDie();
                            if (insideClientArea) {
                                AchievementsManager.getInstance().achievementSucceed(7);
                            }
                        }
                        ResourcesManager.getInstance().hitSound.play();
                    }
                    lastCollition = time;
                }
            }

        }

        @Override
        public void beginContact(Object o, Contact contact) {

        }

        @Override
        public void endContact(Object o, Contact contact) {

        }
    };

    @Override
    public void stopAllTrickTimers() {

    }


    /**
     * Destroys every joint during a scene update instead of inside a contact callback, then
     * removes itself after one run.
     */
    private IUpdateHandler playerDisconnection = new IUpdateHandler() {
        @Override
        public void onUpdate(float v) {
            for (int i = 0; i < joints.length; i++)
                mPhysicsWorld.destroyJoint(joints[i]);

            LevelScene.scene.unregisterUpdateHandler(this);
        }


        @Override
        public void reset() {
        }
    };
    private Joint[] joints;

    @Override
    public void setInsideClientArea(boolean inside) {
        this.insideClientArea = inside;

    }

    @Override
    public void setNewClientArea(boolean inside) {
        this.newClientArea = inside;

    }

    @Override
    public void setClientsObj(Clients clientsObj) {
        clients = clientsObj;

    }

    @Override
    public IColission getBodyIColission() {
        return bodyicollision;
    }

    @Override
    public int getInitialPizzas() {
        return initialPizzasCount;
    }

    @Override
    public int getSoldPizzas() {
        return soldPizzaCount;
    }


    @Override
    public void disconnectPlayerFromVehicle() {
        LevelScene.scene.registerUpdateHandler(playerDisconnection);
    }

    @Override
    public void brakeForEnd() {
        mEngineRateTarget = 0.6f;
        // Divides forward speed by 3, sets a slow descent of 0.5, and levels the body for the end
        // of the level.
        mCopterBody.setLinearVelocity(mCopterBody.getLinearVelocity().x / 3, -0.5f);
        mCopterBody.setAngularVelocity(0);
        mCopterBody.setTransform(mCopterBody.getPosition(), 0);
    }

}
