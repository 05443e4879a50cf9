/*
 * Drives a physics motorbike loaded from a RUBE scene. The constructor looks up the named bodies,
 * joints and images, stores a collision callback as each body's user data, and registers the
 * timers and update handlers behind air-time, wheelie and stoppie tracking, camera following,
 * exhaust particles and engine sound. Player input arrives through accelerate, brake, reverse and
 * onPhysicsUpdate, which set joint motor speeds and torques or push the rider's head and foot.
 * Pizzas are kept as physics connectors in pizzasList, and crushing or selling one queues a
 * removal that runs on a later engine update. The trick timers share airTime and the two wheel
 * times, which ground contacts reset.
 */
package Vehicle;

import HUD.AirTimeText;
import HUD.FlipText;
import HUD.GameProgress;
import HUD.HappinessBar;
import HUD.MoneyText;

import Manager.AchievementsManager;
import Manager.DatabaseManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Object.Clients;
import Object.IColission;
import Object.Terrain;

import Particles.ExhaustParticles;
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
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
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
import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class Bike implements IVehicle {
	public final static String TAG = "Bike";

	// ===========================================================
	// Fields
	// ===========================================================
	private AccelerationCamera camera = ResourcesManager.getInstance().camera;

	/**
	 * Set through setInsideClientArea; while true, a crushed pizza or a fatal head hit also
	 * reports achievements.
	 */
	public boolean insideClientArea = false;

	/**
	 * Set through setNewClientArea and cleared by the first pizza crushed afterwards, so
	 * pizzaSpoilPerClient rises at most once per area.
	 */
	public boolean newClientArea = false;

	/**
	 * Counts client areas in which a pizza was crushed; reaching initialPizzasCount reports
	 * achievement 16.
	 */
	private int pizzaSpoilPerClient = 0;

	/**
	 * Incremented when a sale animation is started, before the pizza itself is removed.
	 */
	public int soldPizzaCount = 0;

	/**
	 * Pizza count left after setPizzas trims the list; stays 0 until setPizzas is called.
	 */
	public int initialPizzasCount = 0;

	/**
	 * Connector handled by the current run of removePizzaHandler.
	 */
	private PhysicsConnector toRemovePizzaPhysicsConnector;

	/**
	 * FIFO of connectors awaiting removal, kept index-aligned with killIEntities so both entries
	 * for one pizza are taken together.
	 */
	private final ArrayList<PhysicsConnector> toRemovePizzaPhysicsConnectors = new ArrayList<PhysicsConnector>();

	private final ArrayList<Boolean> killIEntities = new ArrayList<Boolean>();

	/**
	 * mEngineRateTarget is the throttle pressure; mEngineRate ramps toward it in the engine sound
	 * timer and feeds the back motor's torque.
	 */
	private float mEngineRate = 0, mEngineRateTarget = 0;

	/**
	 * Must be set through setShadow before updateShadow runs, because the ray callback writes to
	 * it.
	 */
	private Sprite mShadowSprite;

	private Vector2 rotationVector = Vector2Pool.obtain();

	private Line line;

	// raycast objects, for determining
	// the good rotation for the shadow sprite
	private Vector2 rayStart = new Vector2(0, 0);
	private Vector2 rayEnd = new Vector2(0, 0);
	/**
	 * Static scratch vector for turning a pizza contact point into pixels; as a static it is
	 * shared by every Bike instance.
	 */
	private static final Vector2 TMP = new Vector2();
	private RayCastCallback shadowRaycast = new RayCastCallback() {
		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point,
				Vector2 normal, float fraction) {
			// Returning 1 lets the ray pass fixtures whose category bits are not -0x8000, so only
			// those fixtures can place the shadow.
			if (fixture.getFilterData().categoryBits != -0x8000) {
				return 1;
			}

			// The reported point is in metres; scaling by the pixel ratio gives scene coordinates
			// for the sprite.
			point.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
			mShadowSprite.setPosition(point.x, point.y - 5);
			// normal.angle() is in degrees; flat ground with an upward normal at 90 degrees gives
			// -45 + 45 = 0, so the shadow lies level.
			mShadowSprite.setRotation((-normal.angle()) / 2 + 45);
			// Alpha fades with distance along the ray: fraction 0 gives 1.1, clamped to 1;
			// fraction 0.1 (2 m down the 20 m ray) gives 0.6; fraction 0.22 or more gives 0,
			// hiding the shadow.
			float a = 1.1f - (fraction * 5);
			if (a < 0) {
				mShadowSprite.setAlpha(0);
			} else if (a > 1) {
				mShadowSprite.setAlpha(1);
			} else {
				mShadowSprite.setAlpha(a);
			}
			// Returning 0 ends the ray cast at this fixture, so the shadow uses the first matching
			// hit reported.
			return 0;
		}
	};

	/**
	 * Copy of the killIEntities flag for the pizza being removed in the current handler run.
	 */
	private boolean mKillIEntity;

	/**
	 * Stored as the player head body's user data by the constructor.
	 */
	public IColission headicollision = new IColission() {
		/**
		 * determines if the players head collided with something hard enough to
		 * kill him
		 */
		@Override
		public void collidedWith(Object obj, Contact contact,
				ContactImpulse impulse) {
			// Any terrain contact kills, other objects only above a normal impulse of 10; the dead
			// check stops the sound and onDie from repeating on later head contacts.
			if (obj instanceof Terrain || impulse.getNormalImpulses()[0] > 10) {
				if (LevelScene.scene.dead == false) {
					ResourcesManager.getInstance().neck.play();
					// do a few actions to make the player die
					disconnectPlayerFromVehicle();
					LevelScene.scene.onDie();
					if(insideClientArea)
						AchievementsManager.getInstance().achievementSucceed(7);
				}
			}
			// A jump longer than 1 s takes priority over a wheelie or stoppie; (int)(t * 10) / 10f
			// truncates to one decimal, so 1.37 s is shown as 1.3.
			if (airTime > 1) {
				AirTimeText.lastInstance
						.stopAirTime((int) (airTime * 10) / (float) 10);
				backWheelAirTime = 0;
			} else if (frontWheelAirTime > 1 && backWheelAirTime < 1) {
				AirTimeText.lastInstance
						.stopWhillie((int) (frontWheelAirTime * 10) / (float) 10);
				backWheelAirTime = 0;
			} else if (backWheelAirTime > 1 && frontWheelAirTime < 1) {
				AirTimeText.lastInstance
						.stopStoppie((int) (backWheelAirTime * 10) / (float) 10);
				frontWheelAirTime = 0;
			}
			// Every head contact, fatal or not, restarts all three trick timers and clears both
			// wheel times.
			airTimer.reset();
			frontWheelAirTimer.reset();
			backWheelAirTimer.reset();
			frontWheelAirTime = 0;
			backWheelAirTime = 0;
		}

		@Override
		public void beginContact(Object obj, Contact contact) {
		}

		@Override
		public void endContact(Object obj, Contact contact) {
		}
	};

	/**
	 * destroys the joints that join the player to the bike, then unregisters
	 * itself
	 */
	private IUpdateHandler playerDisconnection = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Registered by disconnectPlayerFromVehicle, so these joints are destroyed during a
			// scene update rather than inside the contact callback that reported the fatal hit;
			// Box2D does not allow destroying joints while the world is stepping.
			for (int i = 0; i < playerJoints.length; i++) {
				mPhysicsWorld.destroyJoint(playerJoints[i]);
			}
			// disable body joint motors
			for (int i = 0; i < playerBodyJoints.length; i++)
				if (playerBodyJoints[i] instanceof RevoluteJoint)
					((RevoluteJoint) playerBodyJoints[i]).enableMotor(false);
			// Unregistering itself makes this a one-shot handler.
			LevelScene.scene.unregisterUpdateHandler(this);
			// this is how we will show the player's fail animation, by
			// locking the camera
			mBikeCameraEntity
					.unregisterUpdateHandler(mBikeCameraUpdateHandler);
			// The replacement camera handler follows the head at an offset of (200, 100) instead
			// of following the bike body at (200, 50).
			mBikeCameraEntity.registerUpdateHandler(new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					mBikeCameraEntity.setPosition(
							mHeadEntity.getX() + 200,
							mHeadEntity.getY() + 100);
				}
			});
		}

		@Override
		public void reset() {
		}
	};

	/**
	 * Back wheel motor; its scene speed is saved in defaultBackRevSpeed and restored by accelerate
	 * and by releasing the brake.
	 */
	private RevoluteJoint mBackRevJoint;
	private float defaultBackRevSpeed;
	private RevoluteJoint mFrontRevJoint;
	/**
	 * Lid motor; openLid and closeLid only flip the sign of its speed.
	 */
	private RevoluteJoint mLidRevJoint;

	private RubeDef mRubeDef;
	private MaxStepPhysicsWorld mPhysicsWorld;
	private IEntity mBikeBodyEntity;

	/**
	 * the step length of the physics world. we need this value to cancel it out
	 * when getting the motor forces (which are already multiplied by the
	 * timestep length)
	 */
	private float mReactionForceTimeStep;

	/**
	 * Smoothed vertical velocity: each camera update keeps 95% of the old value and adds 5% of the
	 * body's current y velocity.
	 */
	private float cameraYOffset;

	/**
	 * checks if the player's body parts are "pulling" on the bike too hard, and
	 * if so, destroys that body part's joint.
	 */
	private IUpdateHandler playerLimbBreak = new IUpdateHandler() {
		@Override
		public void onUpdate(float ignore) {
			for (int i = 0; i < playerBodyJoints.length; i++) {
				if (playerBodyJoints[i] != null) {
					// getReactionForce takes the inverse time step; with a 1/60 s step this passes
					// 60.
					Vector2 force = playerBodyJoints[i].getReactionForce(1 / mReactionForceTimeStep);
					// Comparing the squared length avoids a square root; the threshold is a force
					// of about 155 (the square root of 24000).
					if (force.len2() > 24000) {
						mPhysicsWorld.destroyJoint(playerBodyJoints[i]);
						// Nulling the slot makes later updates skip it, so a joint is never
						// destroyed twice.
						playerBodyJoints[i] = null;
					}
				}
			}
		}

		@Override
		public void reset() {
		}
	};
	private IEntity mHeadEntity;

	/**
	 * the colission detection callback for the pizzas
	 */
	public IColission pizzaicollision = new IColission() {
		@Override
		public void beginContact(Object obj, Contact contact) {
		}

		@Override
		public void endContact(Object obj, Contact contact) {}

		@Override
		public void collidedWith(Object obj, Contact contact,
				ContactImpulse impulse) {
			// The pizza is whichever fixture's body carries this callback as user data; the other
			// fixture is what it hit.
			Body body = null;
			float nimp0 = impulse.getNormalImpulses()[0];
			if (contact.getFixtureA().getBody().getUserData() == Bike.this.pizzaicollision)
				body = contact.getFixtureA().getBody();
			else
				body = contact.getFixtureB().getBody();
			// Terrain always crushes a pizza; other objects only with a normal impulse above 2.5.
			if (obj instanceof Terrain || nimp0 > 2.5f) {
				PhysicsConnector pc = mPhysicsWorld
						.getPhysicsConnectorManager()
						.findPhysicsConnectorByBody(body);
				// The removal is deferred, so the list still holds the crushed pizza and those
				// pending removal here. One more than those means it is the last one.
				if(pizzasList.size() - toRemovePizzaPhysicsConnectors.size() == 1) LevelScene.scene.onNoMorePizza(insideClientArea);
				// Clearing user data means the body no longer identifies as a pizza while its
				// removal is pending.
				body.setUserData(null);
				
				removePizza(pc, true);
				// The contact point is copied into TMP, so the scaling to pixels leaves the
				// manifold's vector unchanged.
				TMP.set(contact.getWorldManifold().getPoints()[0]);
				TMP.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
				PizzaParticles.instance.startParticles(TMP.x,
						TMP.y, body.getLinearVelocity().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
				ResourcesManager.getInstance().squish.play();
				if(insideClientArea) {
					AchievementsManager.getInstance().achievementSucceed(2);
					// Removal is deferred, so the list still holds this pizza; equal to
					// initialPizzasCount means none has been removed since setPizzas, making this
					// the first loss.
					if(pizzasList.size() == initialPizzasCount)
						AchievementsManager.getInstance().achievementSucceed(10);
					if(newClientArea) {
						newClientArea = false;
						pizzaSpoilPerClient++;
						if(pizzaSpoilPerClient == initialPizzasCount)
							AchievementsManager.getInstance().achievementSucceed(16);
					}
				}
			}
		}
	};

	/**
	 * Stored as the bike body's user data; unlike the head callback, it ends tricks only on
	 * terrain contacts.
	 */
	public IColission bikebodyicollision = new IColission() {

		@Override
		public void beginContact(Object obj, Contact contact) {
		}

		@Override
		public void endContact(Object obj, Contact contact) {
		}

		@Override
		public void collidedWith(Object obj, Contact contact,
				ContactImpulse impulse) {
			// Either fixture may be the terrain, so both bodies' user data are checked.
			if (contact.getFixtureA().getBody().getUserData() instanceof Terrain
					|| contact.getFixtureB().getBody().getUserData() instanceof Terrain) {
				if (airTime > 1) {
					AirTimeText.lastInstance.stopAirTime((int) (airTime * 10)
							/ (float) 10);
					backWheelAirTime = 0;
				} else if (frontWheelAirTime > 1 && backWheelAirTime < 1) {
					AirTimeText.lastInstance
							.stopWhillie((int) (frontWheelAirTime * 10)
									/ (float) 10);
					backWheelAirTime = 0;
				} else if (backWheelAirTime > 1 && frontWheelAirTime < 1) {
					AirTimeText.lastInstance
							.stopStoppie((int) (backWheelAirTime * 10)
									/ (float) 10);
					frontWheelAirTime = 0;
				}
				airTimer.reset();
				frontWheelAirTimer.reset();
				backWheelAirTimer.reset();
				frontWheelAirTime = 0;
				backWheelAirTime = 0;
			}
		}
	};

	/**
	 * Time of the last front wheel contact with a normal impulse above 3, used to space out hit
	 * sounds.
	 */
	private long lastfrontcollision = System.currentTimeMillis();
	public IColission frontwheelicollission = new IColission() {

		@Override
		public void beginContact(Object obj, Contact contact) {
		}

		@Override
		public void endContact(Object obj, Contact contact) {
		}

		@Override
		public void collidedWith(Object obj, Contact contact,
				ContactImpulse impulse) {
			// A tangential impulse above 0.6 spawns wheel particles at the contact point, passing
			// the signed impulse and the wheel's velocity.
			float ntimp0 = impulse.getTangentImpulses()[0];
			if (Math.abs(ntimp0) > 0.6f) {
				Body body = null;
				if (contact.getFixtureA().getBody().getUserData() == Bike.this.frontwheelicollission)
					body = contact.getFixtureA().getBody();
				else
					body = contact.getFixtureB().getBody();
				// Here the manifold's own point is scaled into pixels in place.
				Vector2 point = contact.getWorldManifold().getPoints()[0];
				point.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
				WheelParticles.instance.startParticles(point.x, point.y,
						body.getLinearVelocity(), ntimp0);
			}
			float normalImpulse = Math.abs(impulse.getNormalImpulses()[0]);
			// Contacts above 3 move the timestamp, but the sound needs above 5 and more than 1000
			// ms since the previous contact above 3; bumps of 4 every 0.5 s therefore keep it
			// silent.
			if (normalImpulse > 3) {
				long time = System.currentTimeMillis();
				if (time - lastfrontcollision > 1000 && normalImpulse > 5) {
					ResourcesManager.getInstance().hitSound.play();
				}
				lastfrontcollision = time;

			}
			// Front wheel contact ends a jump or a wheelie but not a stoppie; only airTimer and
			// the front wheel's timer restart, so backWheelAirTimer keeps counting.
			if (airTime > 1) {
				AirTimeText.lastInstance.stopAirTime((int) (airTime * 10)
						/ (float) 10);
				backWheelAirTime = 0;
			} else if (frontWheelAirTime > 1 && backWheelAirTime < 1) {
				AirTimeText.lastInstance.stopWhillie((int) (frontWheelAirTime
						* 10) / (float) 10);
				backWheelAirTime = 0;
			}
			airTimer.reset();
			frontWheelAirTimer.reset();
			frontWheelAirTime = 0;
		}
	};
	private long lastbackcollision = System.currentTimeMillis();
	public IColission backwheelicollission = new IColission() {
		@Override
		public void beginContact(Object obj, Contact contact) {
		}

		@Override
		public void endContact(Object obj, Contact contact) {
		}

		@Override
		public void collidedWith(Object obj, Contact contact,
				ContactImpulse impulse) {
			// Mirrors the front wheel callback for the back wheel, with the same particle
			// threshold and hit-sound spacing.
			float ntimp0 = impulse.getTangentImpulses()[0];
			if (Math.abs(ntimp0) > 0.6f) {
				Body body = null;
				if (contact.getFixtureA().getBody().getUserData() == Bike.this.backwheelicollission)
					body = contact.getFixtureA().getBody();
				else
					body = contact.getFixtureB().getBody();
				Vector2 point = contact.getWorldManifold().getPoints()[0];
				point.scl(PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);
				WheelParticles.instance.startParticles(point.x, point.y,
						body.getLinearVelocity(), ntimp0);
			}
			float normalImpulse = Math.abs(impulse.getNormalImpulses()[0]);
			if (normalImpulse > 3) {
				long time = System.currentTimeMillis();
				if (time - lastbackcollision > 1000 && normalImpulse > 5) {
					ResourcesManager.getInstance().hitSound.play();
				}
				lastbackcollision = time;
			}
			// Back wheel contact ends a jump or a stoppie; backWheelAirTime is zeroed but
			// backWheelAirTimer itself is not reset here.
			if (airTime > 1) {
				AirTimeText.lastInstance.stopAirTime((int) (airTime * 10)
						/ (float) 10);
				frontWheelAirTime = 0;
			} else if (backWheelAirTime > 1 && frontWheelAirTime < 1) {
				AirTimeText.lastInstance.stopStoppie((int) (backWheelAirTime
						* 10) / (float) 10);
				frontWheelAirTime = 0;
			}
			airTimer.reset();
			backWheelAirTime = 0;
		}
	};

	/**
	 * rotation is the total angle turned since airTimer's last reset; rotationStep is the angle
	 * since the last counted flip.
	 */
	private float rotation = 0, rotationStep = 0;

	/**
	 * Fires every 0.1 s while registered on the bike sprite; ground contacts reset it, so airTime
	 * grows only between contacts.
	 */
	private TimerHandler airTimer = new TimerHandler(0.1f, true,
			new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler handler) {
					final float rotationDelta = mBikeBody.getAngle()
							- lastRotation;
					rotation += rotationDelta;
					rotationStep += rotationDelta;
					// 4.72 rad is about 270 degrees, so a flip counts after three quarters of a
					// turn; subtracting 2π means the next one needs a further full turn, e.g. 4.8
					// becomes about -1.48.
					if (rotationStep > 4.72f) {
						rotationStep -= 6.2831855f;
						FlipText.lastInstance.updateBackFlip(rotation);
					} else if (rotationStep < -4.72f) {
						rotationStep += 6.2831855f;
						FlipText.lastInstance.updateFrontFlip(-rotation);
					}
					lastRotation = mBikeBody.getAngle();
					// Each tick adds 0.1 s plus the timer's current elapsed seconds.
					airTime += handler.getTimerSecondsElapsed() + 0.1f;
					if (airTime > 1)
						AirTimeText.lastInstance.updateAirTime((int) (airTime * 10)
								/ (float) 10);
				}
			}) {
		// Resetting clears airTime and rotation, and first ends the flip text if more than 4.72
		// rad was turned; rotationStep is kept.
		@Override
		public void reset() {
			super.reset();
			airTime = 0;
			if (Math.abs(rotation) > 4.72f)
				FlipText.lastInstance.stopFlipText();
			rotation = 0;
		}
	};

	private float backWheelAirTime;

	private float airTime;

	private float frontWheelAirTime;

	private Body mBackWheelBody;

	private Body mFrontWheelBody;

	private Joint[] playerJoints, playerBodyJoints;
	private IUpdateHandler mBikeEntityUpdateHandler;
	private IEntity[] pizzas;

	public ArrayList<PhysicsConnector> pizzasList;

	private IEntity mBikeCameraEntity;

	private IUpdateHandler mBikeCameraUpdateHandler;

	private Body mBikeBody;

	private float lastRotation;

	private Body mPlayerHeadBody;

	private Body mPlayerFootBody;

	/**
	 * The wheelie display updates only while airTime is under 1 s, so a jump in progress
	 * suppresses it.
	 */
	private TimerHandler frontWheelAirTimer = new TimerHandler(0.1f, true,
			new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler handler) {
					frontWheelAirTime += handler.getTimerSecondsElapsed() + 0.1f;
					if (airTime < 1 && frontWheelAirTime > 1) {
						AirTimeText.lastInstance.updateWhillie((int) (frontWheelAirTime * 10)
								/ (float) 10);
					}
				}
			});

	/**
	 * Stoppie counterpart of frontWheelAirTimer, likewise suppressed while airTime is 1 s or more.
	 */
	private TimerHandler backWheelAirTimer = new TimerHandler(0.1f, true,
			new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler handler) {
					backWheelAirTime += handler.getTimerSecondsElapsed() + 0.1f;
					if (airTime < 1 && backWheelAirTime > 1)
						AirTimeText.lastInstance.updateStoppie((int) (backWheelAirTime * 10)
								/ (float) 10);
				}
			});

	// ===========================================================
	// Constructors
	// ===========================================================
	public Bike(RubeDef rubedef) {
		mRubeDef = rubedef;
		// The RUBE world must be a MaxStepPhysicsWorld; its getLastTimeStep is used by
		// disconnectPlayerFromVehicle.
		mPhysicsWorld = (MaxStepPhysicsWorld) rubedef.worldProvider.getWorld();
		mBackRevJoint = (RevoluteJoint) mRubeDef
				.getJointByName("backrevolutive");
		defaultBackRevSpeed = mBackRevJoint.getMotorSpeed();

		RevoluteJoint pedals = (RevoluteJoint) mRubeDef
				.getJointByName("pedalrevolutive");
		// Pedals are optional; when present, a gear joint ties the pedal to the back wheel, and
		// under Box2D's gear constraint a ratio of 1/2 turns the pedal half as far as the wheel.
		if (pedals != null) {
			GearJointDef pedalsDef = new GearJointDef();
			pedalsDef.bodyA = mRubeDef.getBodyByName("pedal");
			pedalsDef.bodyB = mRubeDef.getBodyByName("backwheel");
			pedalsDef.joint1 = pedals;
			pedalsDef.joint2 = mBackRevJoint;
			pedalsDef.ratio = 1f / 2f;
			mPhysicsWorld.createJoint(pedalsDef);
		}
		mFrontRevJoint = (RevoluteJoint) mRubeDef
				.getJointByName("frontrevolutive");
		mLidRevJoint = (RevoluteJoint) mRubeDef.getJointByName("lidJoint");
		mHeadEntity = mRubeDef.getImageByName("headSprite");

		mBikeBodyEntity = mRubeDef.getImageByName("bikeSprite");

		IEntity particleImage = mRubeDef.getImageByName("particle");
		if (particleImage != null) {
			ExhaustParticles.instance = new ExhaustParticles();
			// Running the connector once with 0 elapsed syncs the sprite to its body, so the
			// emitter's local offset is taken against the current pose.
			mPhysicsWorld
					.getPhysicsConnectorManager()
					.findPhysicsConnectorByShape((IShape) mBikeBodyEntity).onUpdate(0);
			// The particle image is only a marker: its position is stored in bike-local
			// coordinates and the image is detached, then each update converts it back to follow
			// the bike.
			final float[] relPos = mBikeBodyEntity
					.convertParentCoordinatesToLocalCoordinates(
							particleImage.getX(), particleImage.getY());
			final float relX = relPos[0];
			final float relY = relPos[1];
			particleImage.detachSelf();
			mBikeEntityUpdateHandler = new IUpdateHandler() {
				@Override
				public void reset() {
				}

				@Override
				public void onUpdate(float pSecondsElapsed) {
					float[] pos = mBikeBodyEntity
							.convertLocalCoordinatesToParentCoordinates(relX,
									relY);
					// Emission scales with throttle: a target of 40 passes 1.
					ExhaustParticles.instance
							.update(pos[0], pos[1], mEngineRateTarget / 40f,
									mBikeBody.getLinearVelocity());
				}
			};
			mBikeBodyEntity.registerUpdateHandler(mBikeEntityUpdateHandler);
		}
		// The three trick timers run as update handlers of the bike sprite and are reset at once
		// so they start from zero.
		mBikeBodyEntity.registerUpdateHandler(airTimer);
		mBikeBodyEntity.registerUpdateHandler(backWheelAirTimer);
		mBikeBodyEntity.registerUpdateHandler(frontWheelAirTimer);
		backWheelAirTime = 0;
		airTime = 0;
		frontWheelAirTime = 0;
		airTimer.reset();
		backWheelAirTimer.reset();
		frontWheelAirTimer.reset();

		mBackWheelBody = mRubeDef.getBodyByName("backwheel");
		mFrontWheelBody = mRubeDef.getBodyByName("frontwheel");
		// Each body's user data is the callback for its contacts; the callbacks compare user data
		// against themselves to find their own body.
		mBackWheelBody.setUserData(backwheelicollission);
		mFrontWheelBody.setUserData(frontwheelicollission);
		WheelParticles.instance = new WheelParticles();

		// Arrays of every joint with these names, used by playerDisconnection and playerLimbBreak.
		playerJoints = mRubeDef.getJointsByName("playerjoint");
		playerBodyJoints = mRubeDef.getJointsByName("bodyjoint");
		pizzas = mRubeDef.getImagesByName("pizza");

		mBikeCameraEntity = new Entity();
		mBikeCameraUpdateHandler = new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				cameraYOffset = cameraYOffset * 0.95f
						+ mBikeBody.getLinearVelocity().y * 0.05f;
				mBikeCameraEntity.setPosition(mBikeBodyEntity.getX() + 200,
						mBikeBodyEntity.getY() + 50);
			}
		};
		mBikeCameraEntity.registerUpdateHandler(mBikeCameraUpdateHandler);
		LevelScene.scene.attachChild(mBikeCameraEntity);

		mBikeBody = mRubeDef.getBodyByName("bikeBody");
		MassData mass = mBikeBody.getMassData();
		// Moving the centre of mass to the body origin changes the point the bike rotates and
		// balances around.
		mass.center.set(0, 0);
		mBikeBody.setMassData(mass);
		lastRotation = mBikeBody.getAngle();
		pizzasList = new ArrayList<PhysicsConnector>();
		// Every pizza image must have a physics connector; each pizza body is marked with
		// pizzaicollision.
		for (int i = 0; i < pizzas.length; i++) {
			PhysicsConnector pc = mPhysicsWorld.getPhysicsConnectorManager()
					.findPhysicsConnectorByShape((IShape) pizzas[i]);
			pizzasList.add(pc);
			pc.getBody().setUserData(pizzaicollision);
		}
		mBikeBody.setUserData(bikebodyicollision);

		// "body"
		mPlayerHeadBody = mRubeDef.getBodyByName("playerhead");
		mPlayerHeadBody.setUserData(headicollision);
		mPlayerFootBody = mRubeDef.getBodyByName("playerfoot");

		ResourcesManager.getInstance().bikeStart.play();
		DatabaseManager.getInstance().getSetting("bike", 0);
		ResourcesManager.getInstance().bikeEngine.play();
		ResourcesManager.getInstance().bikeEngine.setRate(0.4f);
		// Engine sound timer, every 0.01 s; while reversing the rate is held at 0.4 and the torque
		// ramp pauses.
		SceneManager.getInstance().getCurrentScene()
				.registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						if (reverse) {
							ResourcesManager.getInstance().bikeEngine
									.setRate(0.4f);
						} else {
							// update mEngineRate
							if (mEngineRate < mEngineRateTarget) {
								// The rate rises 0.21 per tick and falls 1 per tick, so reaching a
								// throttle of 45 from 0 takes 215 ticks (about 2.15 s); torque
								// follows only when not braking, leaving brake torque untouched.
								mEngineRate += 0.21;
								if (!braking)
									mBackRevJoint.setMaxMotorTorque(mEngineRate);
							} else if (mEngineRate > mEngineRateTarget) {
								mEngineRate -= 1f;
							}

							// apply mEngineRate
							float rate = mEngineRate * 0.5f / 45f;
							// raise the engine sound while the back wheel
							// turns backwards
							if (mBackRevJoint.getJointSpeed() < 0)
								rate -= mBackRevJoint.getJointSpeed() * 0.5f
										/ Math.abs(defaultBackRevSpeed);
							if (rate < 0)
								ResourcesManager.getInstance().bikeEngine
										.setRate(0.4f);
							else
								ResourcesManager.getInstance().bikeEngine
										.setRate(0.4f + 1.5f * rate);
						}
					}
				}));
		// Starts at zero throttle with the back motor at its default speed.
		accelerate(0);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/**
	 * apply force to the bike (accelerate,brack,etc...)
	 * 
	 * @param pressure
	 *            the level of throttle for the motor. this value is directly
	 *            controled by the pressure from the player.
	 */
	@Override
	public void accelerate(float pressure) {
		// Torque drops at once only when the new target is below the current rate; raising it is
		// left to the ramp in the sound timer, so throttle builds gradually.
		mEngineRateTarget = pressure;
		mBackRevJoint.setMotorSpeed(defaultBackRevSpeed);
		if (mEngineRate > mEngineRateTarget)
			mBackRevJoint.setMaxMotorTorque(mEngineRateTarget);
		reverse = false;
	}

	@Override
	public void reverse() {
		// Drives the back wheel at speed 5 with torque 100 whatever the throttle, with the front
		// motor off.
		reverse = true;
		mFrontRevJoint.enableMotor(false);
		mBackRevJoint.setMotorSpeed(5);
		mBackRevJoint.setMaxMotorTorque(100);
	}
	private boolean braking= false,reverse = false;

	/**
	 * applies the force of braking on the bike
	 */
	@Override
	public void brake(boolean pressed) {
		braking = pressed;
		if(pressed) {
			// Pressing enables the front motor with its scene settings and holds the back wheel at
			// speed 0 with torque 500; releasing sets torque 0 so the back wheel freewheels until
			// the ramp raises it again.
			mFrontRevJoint.enableMotor(true);
			mBackRevJoint.setMotorSpeed(0);
			mBackRevJoint.setMaxMotorTorque(500);
		} else {
			mFrontRevJoint.enableMotor(false);
			mBackRevJoint.setMotorSpeed(defaultBackRevSpeed);
			mBackRevJoint.setMaxMotorTorque(0);
		}
		reverse = false;
	}

	/**
	 * applies a soft braking force on the bike for the end of a level
	 */
	@Override
	public void brakeForEnd() {
		// A much lower torque than brake(true) (5 front, 20 back) slows the bike gently; the
		// reverse flag is left as it was.
		braking = true;
		mFrontRevJoint.setMaxMotorTorque(5);
		mFrontRevJoint.enableMotor(true);
		mBackRevJoint.setMotorSpeed(0);
		mBackRevJoint.setMaxMotorTorque(20);
	}

	/**
	 * sets the sprite that the bike uses as shadow
	 * 
	 * @param sprite
	 *            the shadow sprite
	 */
	@Override
	public void setShadow(Sprite sprite) {
		mShadowSprite = sprite;
	}

	/**
	 * updates the rotation (and visibility) of the shadow sprite according to
	 * the terrain below the bike, using raycasting
	 */
	@Override
	public void updateShadow() {
		// Casts in metres from 1.5 m above the body's origin straight down for 20 m, so a ray
		// fraction of 0.1 is 2 m below the start.
		rayStart.set(mBikeBody.getPosition()).y += 1.5f;
		rayEnd.set(rayStart).y -= 20;
		mPhysicsWorld.rayCast(shadowRaycast, rayStart, rayEnd);
	}

	/**
	 * call this method to signal that the player has died from hitting a
	 * obstacle or by falling from the bike
	 */
	@Override
	public void disconnectPlayerFromVehicle() {
		LevelScene.scene.registerUpdateHandler(playerDisconnection);
		// The step length is taken before playerLimbBreak starts, so reaction forces are scaled by
		// the last step's length.
		mReactionForceTimeStep = mPhysicsWorld.getLastTimeStep();
		LevelScene.scene.registerUpdateHandler(playerLimbBreak);
	}

	@Override
	public void checkForceOnPlayerLimbs(float timeStep) {
		// Same limb check as after death, but with a time step supplied by the caller and the
		// rider left attached.
		mReactionForceTimeStep = timeStep;
		LevelScene.scene.registerUpdateHandler(playerLimbBreak);
	}

	@Override
	public void stopAllTrickTimers() {
		// Unregistering stops further ticks; the current trick is then shown as ended, checking
		// stoppie before wheelie, and all counters are cleared.
		mBikeBodyEntity.unregisterUpdateHandler(airTimer);
		mBikeBodyEntity.unregisterUpdateHandler(backWheelAirTimer);
		mBikeBodyEntity.unregisterUpdateHandler(frontWheelAirTimer);
		if (airTime > 1) {
			AirTimeText.lastInstance.stopAirTime((int) (airTime * 10)
					/ (float) 10);
		} else if (backWheelAirTime > 1 && frontWheelAirTime < 1) {
			AirTimeText.lastInstance.stopStoppie((int) (backWheelAirTime * 10)
					/ (float) 10);
		} else if (frontWheelAirTime > 1 && backWheelAirTime < 1) {
			AirTimeText.lastInstance.stopWhillie((int) (frontWheelAirTime * 10)
					/ (float) 10);
		}
		airTimer.reset();
		backWheelAirTimer.reset();
		frontWheelAirTimer.reset();
		frontWheelAirTime = 0;
		backWheelAirTime = 0;
	}

	@Override
	public void setPizzas(int count) {
		// Trims from the front of the list by deactivating the body and hiding the sprite; a count
		// at or above the list size changes nothing but initialPizzasCount.
		while (pizzasList.size() > count) {
			PhysicsConnector pc = pizzasList.get(0);
			// remove pizza from bike body
			pc.getBody().setActive(false);
			pc.getEntity().setVisible(false);
			pc.getEntity().setIgnoreUpdate(true);
			pizzasList.remove(0);
		}
		initialPizzasCount = pizzasList.size();
	}

	@Override
	public IEntity getBikeBodyIEntity() {
		return mBikeBodyEntity;
	}

	@Override
	public IEntity getBikeCameraIEntity() {
		return mBikeCameraEntity;
	}

	@Override
	public IEntity getChaseIEntity() {
		return mHeadEntity;
	}

	/**
	 * determines if the bike is standing still (or pretty much standing still)
	 */
	@Override
	public boolean notMoving() {
		// Only horizontal speed is checked, against 0.25 m/s.
		return Math.abs(mBikeBody.getLinearVelocity().x) < 0.25f;
	}

	/**
	 * opens the pizza compartment lid, allowing the player to unload pizzas
	 */
	@Override
	public void openLid() {
		// Negative motor speed opens the lid and positive closes it; how far it travels comes from
		// the scene's joint settings.
		mLidRevJoint.setMotorSpeed(-240);
	}

	/**
	 * closes the pizza compartment lid, preventing the player to unload pizzas
	 */
	@Override
	public void closeLid() {
		mLidRevJoint.setMotorSpeed(240);
	}

	/**
	 * Sale animation shared by every sellPizza call: a 1 s delay, then a 1 s spin and Bézier
	 * flight run in parallel.
	 */
	final DelayModifier delayModifier = new DelayModifier(1);

	final RotationModifier sellPizzaRotationModifier = new RotationModifier(1,
			0, 0);
	final CubicBezierCurveMoveModifier sellPizzaBezierModifier = new CubicBezierCurveMoveModifier(
			1, 0, 0, 0, 0, 0, 0, 0, 0);
	final ParallelEntityModifier sellParallelModifier = new ParallelEntityModifier(
			new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(
						IModifier<IEntity> pModifier, IEntity pItem) {
					// When the flight starts, the tip text is shown at the destination in camera
					// coordinates, coins are added, the front pizza's removal is queued without
					// hiding it, and another client is popped up.
					float[] pos = ResourcesManager
							.getInstance()
							.camera
							.getCameraSceneCoordinatesFromSceneCoordinates(
									sellPizzaBezierModifier.getToX(),
									sellPizzaBezierModifier.getToY());
					MoneyText.lastInstance.showSellText(pos[0], pos[1],
							LevelScene.scene.calculatedTip + "$");
					// adding money:
					GameManager.getInstance().addCoins(
							LevelScene.scene.calculatedTip);
					// remove the sold pizza(also, obviously, from pizza visual
					// presentation)
					removePizza(pizzasList.get(0), false);
					// pop up some more clients if needed
					clients.popUpNextClosestClientOnProgress();
				}

				@Override
				public void onModifierFinished(
						IModifier<IEntity> pModifier, IEntity pItem) {
				}
			}, sellPizzaRotationModifier, sellPizzaBezierModifier);

	final SequenceEntityModifier sellSequenceModifier = new SequenceEntityModifier(
			delayModifier, sellParallelModifier);
	/**
	 * Set through setClientsObj; it must be set before a sale's flight starts because the modifier
	 * listener calls it.
	 */
	private Clients clients;

	/**
	 * removes a single pizza slice from the bike, and giving the relevant
	 * amount money to the player's score.
	 * 
	 * @param x
	 *            the x position of the customer to give the pizza to
	 * @param y
	 *            the y position of the customer to give the pizza to
	 */
	@Override
	public void sellPizza(float x, float y, boolean popUpNextClient) {
		// Closing the lid comes first, whether or not a pizza is left to sell.
		closeLid();
		if (pizzasList.size() > 0) {
			if(pizzasList.size()==1) // this was the last pizza
				HappinessBar.getInstance().setVisible(false);
			IEntity pizzaEntity = pizzasList.get(0).getEntity();
			// The flag is read by removePizzaHandler to decide whether the sold sprite is moved
			// onto the scene.
			pizzaEntity.setUserData(popUpNextClient);
			sellSequenceModifier.reset();
			// Control points sit 100 px above the start and above the target, giving an arc from
			// the pizza to (x, y).
			sellPizzaBezierModifier.reset(1, pizzaEntity.getX(),
					pizzaEntity.getY(), pizzaEntity.getX(),
					pizzaEntity.getY() + 100, x, y + 100, x, y);
			// Spins from the current rotation to 720 degrees over 1 s.
			sellPizzaRotationModifier.reset(1, pizzaEntity.getRotation(), 360*2);
			soldPizzaCount++;
			pizzaEntity.registerEntityModifier(sellSequenceModifier);
		} else {
			// With no pizzas the client gets angry and achievement 17 is reported.
			ResourcesManager.getInstance().fxnopizza.play();
			LevelScene.scene.angryClient.getTheAngerOut(x, 50+y);
			AchievementsManager.getInstance().achievementSucceed(17);
			Debug.e("FUCK YOU !! YOU DONT HAVE PIZZAS AT ALL !! WHERE IS MY PIZZA MAN !?!?");
		}
	}

	/**
	 * Queues the pending removals in toRemovePizzaPhysicsConnectors and killIEntities; each one
	 * registered this handler once, so each call takes the oldest. Body deactivation and connector
	 * removal run on the next engine update, outside the physics step that reported the contact.
	 */
	private IUpdateHandler removePizzaHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			mKillIEntity = killIEntities.remove(0);
			toRemovePizzaPhysicsConnector = toRemovePizzaPhysicsConnectors.remove(0);
			toRemovePizzaPhysicsConnector.getBody().setActive(false);
			IEntity e = toRemovePizzaPhysicsConnector.getEntity();
			// Crushed pizzas are just hidden; sold pizzas flagged with popUpNextClient are moved
			// from the bike to the scene at z-index 201 and the children re-sorted, so they stay
			// drawn on top.
			if (mKillIEntity) {
				e.setVisible(false);
				e.setIgnoreUpdate(true);
			} else if ((Boolean) toRemovePizzaPhysicsConnector.getEntity().getUserData()) {
				e.detachSelf();
				e.setZIndex(201);
				LevelScene.scene.attachChild(e);
				LevelScene.scene.sortChildren();
			}
			mPhysicsWorld
					.unregisterPhysicsConnector(toRemovePizzaPhysicsConnector);
			// Once no pizzas remain, GameProgress is notified.
			pizzasList.remove(toRemovePizzaPhysicsConnector);
			if (pizzasList.size() == 0)
				GameProgress.getInstance().setNoMoreClientsOrPizzas();
			// Unregisters itself once for each registration made by removePizza.
			ResourcesManager.getInstance().engine.unregisterUpdateHandler(this);
		}

		@Override
		public void reset() {
		}
	};

	private void removePizza(PhysicsConnector pizzaPhysicsConnector,
			boolean killIEntity) {
		// Both queues are appended together so their indices stay aligned.
		killIEntities.add(killIEntity);
		toRemovePizzaPhysicsConnectors.add(pizzaPhysicsConnector);
		ResourcesManager.getInstance().engine
				.registerUpdateHandler(removePizzaHandler);
	}

	public void destroy() {
		// Stops the trick timers, camera following and limb checks registered by this bike.
		stopAllTrickTimers();
		mBikeCameraEntity.unregisterUpdateHandler(mBikeCameraUpdateHandler);
		LevelScene.scene.unregisterUpdateHandler(playerLimbBreak);
	}

	@Override
	public void onPhysicsUpdate(float xComponent, float yComponent) {
		// Horizontal input pushes the head along its local frame and the foot the opposite way,
		// leaning the rider; x = 0.5 gives the local force (8, 0.8).
		if (xComponent != 0) {
			rotationVector.set(
					xComponent*16,
					xComponent*1.6f);
			mPlayerHeadBody.applyForceToCenter(
					mPlayerHeadBody.getWorldVector(rotationVector), true);
			mPlayerFootBody.applyForceToCenter(
					mPlayerHeadBody.getWorldVector(rotationVector).scl(-1),
					true);
		}
		if (yComponent != 0) {
			// Vertical input applies a local force of (0, 16 * y), again opposite on head and
			// foot.
			rotationVector.set(
					0,
					yComponent*16);
			mPlayerHeadBody.applyForceToCenter(
					mPlayerHeadBody.getWorldVector(rotationVector), true);
			mPlayerFootBody.applyForceToCenter(
					mPlayerHeadBody.getWorldVector(rotationVector).scl(-1),
					true);
		}
	}

	@Override
	public void setInsideClientArea(boolean b) {
		insideClientArea = b;
	}

	@Override
	public void setNewClientArea(boolean b) {
		newClientArea = b;
	}

	@Override
	public void setClientsObj(Clients clients) {
		this.clients = clients;
	}

	@Override
	public IColission getBodyIColission() {
		return bikebodyicollision;
	}

	@Override
	public int getInitialPizzas() {
		return initialPizzasCount;
	}

	@Override
	public int getSoldPizzas() {
		return soldPizzaCount;
	}
}
