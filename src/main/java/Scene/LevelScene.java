/*
 * Builds and runs one playable level: createScene creates a physics world and its contact routing,
 * a parallax background, the HUD controls and menus, then loads a level file and a vehicle file
 * into that same world through RubeLoader. Loaded sprites on the shared atlas are kept out of the
 * scene graph, split into three lists (terrain under the water, terrain over the water, vehicle),
 * and redrawn every physics step through three SpriteBatch objects sized from those lists. Pedals,
 * the analog stick and D-pad keys feed xInput/yInput and vehicle calls, while the dead and
 * finished flags decide whether the vehicle still responds. Death, spoiled pizzas, finishing, the
 * back key and activity pause all lead into doPause/doResume, which switch the camera between
 * physics-driven manual updates and a plain chase.
 */
package Scene;

import HUD.AchievementCompletedText;
import HUD.AirTimeText;
import HUD.AngryClient;
import HUD.CoolScreenGrabber;
import HUD.EndLevel;
import HUD.FlipText;
import HUD.GameProgress;
import HUD.HappinessBar;
import HUD.LevelCompleted;
import HUD.MoneyText;

import Manager.AchievementsManager;
import Manager.AdsManager;
import Manager.DatabaseManager;
import Manager.FacebookManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Object.AreaListeners;
import Object.Boat;
import Object.Clients;
import Object.IColission;
import Object.ParallaxLayerBackground;
import Object.Terrain;

import Particles.ExhaustParticles;
import Particles.PizzaParticles;
import Particles.WheelParticles;

import Utils.ListSorterByZIndex;

import Vehicle.Bike;
import Vehicle.Copter;
import Vehicle.IVehicle;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.DalveBex.pizzabikerun.IKeyListener;
import com.DalveBex.pizzabikerun.MainActivity;
import com.DalveBex.pizzabikerun.MaxStepPhysicsWorld;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import java.util.ArrayList;
import java.util.Collections;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.GameButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.rubeloader.RubeLoader;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.extension.rubeloader.factory.BatchedEntityFactory;
import org.andengine.extension.rubeloader.factory.IPhysicsWorldProvider;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class LevelScene extends BaseScene implements IKeyListener {
	/**
	 * Static handle to the live level, set at the start of createScene and cleared in
	 * disposeScene; tipTimer, onFinnish and the loader factory all go through it, so they need a
	 * created scene.
	 */
	public static LevelScene scene = null;
    private MaxStepPhysicsWorld physicsWorld;
    private int mWorldID;
    private Terrain terrain;
    private HUD hud;
    private SpriteBatch worldEntities1;
    private SpriteBatch worldEntities2;
    private SpriteBatch bikeEntities;
    /**
     * Shared singleton: reset to full in createScene and in each startTipTimer, then driven by
     * tipTimer as calculatedTip/initialTip.
     */
    final HappinessBar happinessBar = HappinessBar.getInstance();
    /**
     * Atlas sprites from the level file with z-index below 399; drawn by worldEntities1, under the
     * water layer.
     */
    final ArrayList<Sprite> terrainSpriteList1 = new ArrayList<Sprite>();
    /**
     * Atlas sprites from the level file with z-index 399 or more; drawn by worldEntities2, over
     * the water layer.
     */
    final ArrayList<Sprite> terrainSpriteList2 = new ArrayList<Sprite>();
    /**
     * Atlas sprites produced while weAreLoadingBike is true, i.e. from the vehicle file.
     */
    final ArrayList<Sprite> bikeSpriteList = new ArrayList<Sprite>();
    private float zoom = 1;
    private float zoom2 = 1;
    /**
     * Steering input from the stick (about -1 to 1) or the D-pad (exactly -1, 0 or 1); stored here
     * and only passed to the vehicle on the next physics step while not dead.
     */
    private float xInput = 0;
    private float yInput = 0;
    private Text scoreText;
    private Clients clients;
    public boolean applyForce = false;
    /**
     * dead blocks pedal presses and steering; finished is only set in onFinnish, together with
     * dead, so finished implies dead and also keeps pedal releases from cancelling the end
     * braking.
     */
    public boolean dead = false;
    public boolean finished = false;
    private GameButtonSprite gasPedal;
    private GameButtonSprite brakePedal;
    private float maxBikeTorque;
    private CoolScreenGrabber coolScreenGrabber;
    private EndLevel endLevelMenu;
    private LevelCompleted levelCompletedMenu;
    private Sprite bikeShadow;
    private float timePassedBy;
    /**
     * Tip at the start of a delivery and its current value; calculatedTip shrinks by 2 each second
     * while tipTimer is registered.
     */
    public int initialTip;
    public int calculatedTip;
    private float initialDistance;
    public String levelFName;
    /**
     * Flipped to true before the vehicle file is loaded so onProducedEntity sends atlas sprites to
     * bikeSpriteList instead of the terrain lists.
     */
    private boolean weAreLoadingBike;
    private String facebookString;
    private Bitmap screenshotBitmap;
    public AngryClient angryClient;
    private IVehicle vehicle;
    /**
     * Set as the last step of createScene; onKeyUp checks it before touching the pedals.
     */
    private boolean created = false;

    final LevelScene thisScene = this;

    boolean toggleZoom = false;
    /**
     * Fires every second while registered: shows the current tip ratio first, then counts the
     * second and lowers the tip, so the bar lags one step. Example: initialTip 80, after 10 ticks
     * calculatedTip is 60, and tick 11 shows 60/80 = 0.75.
     */
    private TimerHandler tipTimer = new TimerHandler(1f, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler) {
        	happinessBar.setHappiness((float)calculatedTip/initialTip);
        	timePassedBy+=1;
        	// Only subtracts while the tip is 52 or more, so it settles at 50 or 51 depending on
        	// parity (53 goes to 51 and stops there).
        	if (calculatedTip>=52) {
        		calculatedTip-=2; // decrease money
        	}
        }
    });
	/**
	 * Registered by onFinish and removes itself at the end of its first run, so the 100 coin
	 * reward, the vehicle stop, the screenshot and the completed menu happen on the next scene
	 * update and are not repeated each frame.
	 */
	private IUpdateHandler onFinnish = new IUpdateHandler() {
		
		@Override
		public void onUpdate(float secondsElapsed) {
			// Converts a point 30 units above the chase entity into camera-screen coordinates so
			// the sell text shows over the vehicle on the HUD.
			float[] pTD = ResourcesManager.getInstance().camera.getCameraSceneCoordinatesFromSceneCoordinates(vehicle.getChaseIEntity().getX(), vehicle.getChaseIEntity().getY() + 30);
			MoneyText.lastInstance.showSellText(pTD[0], pTD[1], "100$");
			GameManager.getInstance().addCoins(100);
			vehicle.openLid();
			vehicle.brakeForEnd();
			vehicle.stopAllTrickTimers();
			// Preview goes 220 left of and 50 above the screen centre at scale 1, unlike the
			// centred, 1.4 scale preview used by doPause.
			coolScreenGrabber.getScreenshotIEntity().setPosition(MainActivity.CAMERA_WIDTH *0.5f - 220, MainActivity.CAMERA_HEIGHT *0.5f + 50);
			facebookString = " is successfully delivering pizzas, how about you ?";
			coolScreenGrabber.setScale(1);
			coolScreenGrabber.grab();
			levelCompletedMenu.showMe(vehicle.getSoldPizzas(),vehicle.getInitialPizzas());
			finished = true;
			// Setting dead too stops steering and pedal presses; since finished is also set, the
			// physics step no longer calls checkForceOnPlayerLimbs.
			dead = true;
			
			
			AchievementsManager.getInstance().achievementSucceed(0);

			scene.unregisterUpdateHandler(onFinnish);
		}
		
		@Override
		public void reset() {
		}
		
	};
   
    /**
     * Score pulse: 0.1 s from 1x to 1.5x, then 0.1 s back to 1x; the same sequence object is reset
     * and re-registered by every updateCoins call.
     */
    ScaleModifier moneyScaleModifier1 = new ScaleModifier(0.1f,1,1.5f);
    ScaleModifier moneyScaleModifier2 = new ScaleModifier(0.1f,1.5f,1);
    SequenceEntityModifier moneySequence  = new SequenceEntityModifier(moneyScaleModifier1,moneyScaleModifier2);
    @Override
	public void createScene() {
    	// Default entry: world 0 with a level file chosen at random.
    	createScene(0, null);
    }
    
    /**
     * Step order matters: the physics world and contact listener exist before RubeLoader adds
     * bodies, both loader passes fill the sprite lists before the SpriteBatches are sized from
     * them, and the camera is pointed at the vehicle last. A null fname picks a random file in
     * gfx/world<worldid>/levels.
     */
    public void createScene(int worldid, String fname) {
    	scene = this;
    	
    	// reset global game progress
    	GameProgress.getInstance().initialize();
    	
        this.mWorldID = worldid;
        camera.setManualUpdate(true); // We will manually update this in Physics world;
        // Gravity is standard Earth gravity pointing down. The onUpdate override also steps the
        // camera and redraws all batched sprites, so those sprites are only redrawn when this
        // update runs.
        physicsWorld = new MaxStepPhysicsWorld(20, new Vector2(0, -9.80665f), true, 8, 3) {
            @Override
            public void onUpdate(final float SecondsElapsedRaw) {
                // Camera advances here, before the physics step, because manual camera updates
                // were enabled just above.
                camera.onManualUpdate(SecondsElapsedRaw);
                super.onUpdate(SecondsElapsedRaw);

                // update shadow
                vehicle.updateShadow();
                // After death the vehicle is no longer steered and progress is frozen; limb forces
                // are still checked unless the level was finished.
                if (dead) {
                	if (! finished) {
                		vehicle.checkForceOnPlayerLimbs(SecondsElapsedRaw);
                	}
                } else {
                	
                        // handle rotation - angle
                        vehicle.onPhysicsUpdate(xInput, yInput);
                        // setProgress
                        GameProgress.getInstance().setProgress((vehicle.getBikeBodyIEntity().getX() / terrain.getWidth()));
                }
                // submit the visible terrain sprites of the first layer
                int end = terrainSpriteList1.size();
                // Culling: only sprites inside the camera view are added; batch capacity equals
                // the list size, so even a fully visible layer fits.
                for (int i = 0; i < end; ++i) {
                	Sprite iEntity = terrainSpriteList1.get(i);
                	if (camera.isEntityVisible(iEntity)) {
                		worldEntities1.draw(iEntity);
                	}
                } 
              
       
                // Layer 1 is flushed before layer 2 is filled; the two batches sit at z 0 and 6,
                // either side of the water at z 5.
                worldEntities1.submit();
                // second layer after water
                int end2 = terrainSpriteList2.size();
                for (int j = 0; j < end2; ++j) {
                	final Sprite ee = terrainSpriteList2.get(j);
					if (camera.isEntityVisible(ee)) {
                			worldEntities2.draw(ee);
                	}
                    
                } 
                worldEntities2.submit();
                
                // submit all bike sprites
                int end3 = bikeSpriteList.size();
                // Vehicle sprites are drawn without a visibility test.
                for (int k = 0; k < end3; ++k) {
                    bikeEntities.draw(bikeSpriteList.get(k));
                }
                bikeEntities.submit();
            }
            
        };
        // Continuous collision detection keeps fast bodies from passing through thin fixtures
        // between steps.
        physicsWorld.setContinuousPhysics(true);
        registerUpdateHandler(physicsWorld);
        // Routes each contact to whichever body's user data implements IColission, in both
        // directions, so each side receives the other side's user data, which may be null or a
        // non-IColission object.
        physicsWorld.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                final Object aa = contact.getFixtureA().getBody().getUserData();
                final Object bb = contact.getFixtureB().getBody().getUserData();
                if (aa instanceof IColission) {
                    ((IColission) aa).beginContact(bb, contact);
                }
                if (bb instanceof IColission) {
                    ((IColission) bb).beginContact(aa, contact);
                }
            }
            
            @Override
            public void endContact(Contact contact) {
                final Object aa = contact.getFixtureA().getBody().getUserData();
                final Object bb = contact.getFixtureB().getBody().getUserData();
                if (aa instanceof IColission) {
                    ((IColission) aa).endContact(bb, contact);
                }
                if (bb instanceof IColission) {
                    ((IColission) bb).endContact(aa, contact);
                }
            }
            
            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {
        
            }
            
            // Only postSolve hands over the ContactImpulse, so impact strength reaches the objects
            // through collidedWith after the solver has resolved the contact.
            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {
                final Object aa = contact.getFixtureA().getBody().getUserData();
                final Object bb = contact.getFixtureB().getBody().getUserData();
                if (aa instanceof IColission) {
                    ((IColission) aa).collidedWith(bb, contact, impulse);
                }
                if (bb instanceof  IColission) {
                    ((IColission) bb).collidedWith(aa, contact, impulse);
                }
            }
            
        });
        
        // setbackground
        final ParallaxLayerBackground cb = new ParallaxLayerBackground(camera, true, 194 / 255f, 229 / 255f, 255 / 255f);
        cb.setParallaxScrollFactor(1);
        // Level width of two camera widths; the backdrops scroll at -0.2 and -0.4, so bg moves
        // half as fast as bg2.
        cb.setLevelWidth(camera.getWidth() * 2);

        final Sprite bg = new Sprite(0, camera.getHeight() * (0.5f), resourcesManager.bgTR2, engine.getVertexBufferObjectManager());
        cb.attachParallaxEntity(new ParallaxLayerBackground.ParallaxEntity(-0.2f, bg, true, 1));
        final Sprite bg2 = new Sprite(0,   camera.getHeight() * (0.5f) - 2, resourcesManager.bgTR, engine.getVertexBufferObjectManager());
        cb.attachParallaxEntity(new ParallaxLayerBackground.ParallaxEntity(-0.4f, bg2, true, 1));
        this.setBackground(cb);
        // create terrain to connect bodies
        terrain = new Terrain(this, physicsWorld);
        // z -1000 puts the terrain layer behind every other child once sortChildren runs; the
        // vehicle shadow is attached to it later.
        terrain.getLayer().setZIndex(-1000);
        attachChild((terrain.getLayer()));
        GameManager.getInstance().resetGame();
        // DrawHUD
        hud = new HUD();
        // The initial string fixes the text's capacity at 11 characters, so later "$"+coins values
        // must stay within that length.
        scoreText = new Text(10, 450, resourcesManager.mFont, "0123456789$", engine.getVertexBufferObjectManager());
        scoreText.setAnchorCenterX(0);
        scoreText.setText("$0");
        hud.attachChild(scoreText);
        hud.attachChild(GameProgress.getInstance());
        
		// HUD helpers are published through static lastInstance fields for other classes to reach;
		// each createScene replaces them with new ones.
		MoneyText.lastInstance = new MoneyText();
		hud.attachChild(MoneyText.lastInstance);
		
		AirTimeText.lastInstance = new AirTimeText(camera.getWidth() * 0.75f , camera.getHeight() - 50);
		hud.attachChild(AirTimeText.lastInstance);
		
		FlipText.lastInstance = new FlipText(camera.getWidth() * 0.75f , camera.getHeight() - 150);
		hud.attachChild(FlipText.lastInstance);
	
        // Right edge minus 94 width minus 20 margin. Press applies the vehicle's maximum torque
        // unless dead; release drops torque unless finished.
        gasPedal = new GameButtonSprite(camera.getWidth() - 94 - 20, 50, ResourcesManager.getInstance().gasPedalTR, vbom, new GameButtonSprite.onSoftKeyListener() {
            @Override
            public void onPress(GameButtonSprite obj, float x, float y) {
            	if (!dead) { // extra safety
            		vehicle.accelerate(maxBikeTorque);
            	}
            }
            
            @Override
            public void onRelease(GameButtonSprite obj, float x, float y) {
            	if (!finished) {
            		vehicle.accelerate(0);
            	}
            }
        });
        gasPedal.setWidth(94);
        gasPedal.setHeight(130);
        gasPedal.setAnchorCenter(0, 0);
        gasPedal.setAlpha(0.8f);

        // Saved vehicle index (default 0) selects the type, maximum torque and rube file from
        // parallel lists in ResourcesManager.
        int bikeID = DatabaseManager.getInstance().getSetting("bike", 0);
        ResourcesManager.VehicleType type = ResourcesManager.getInstance().typeList.get(bikeID);
        // A COPTER vehicle gets neither pedal sprite nor pedal touch area here.
        if (type != ResourcesManager.VehicleType.COPTER) {
        	hud.attachChild(gasPedal);
        	hud.registerTouchArea(gasPedal);
        }

        // Sits 20 units left of the gas pedal (width - 94 - 40 - 94). Press brakes while the
        // vehicle moves and reverses once notMoving reports it stopped; release clears brake and
        // torque together.
        brakePedal = new GameButtonSprite(camera.getWidth() - 94 - 40 - gasPedal.getWidthScaled(), 50, ResourcesManager.getInstance().brakePedalTR, vbom, new GameButtonSprite.onSoftKeyListener() {
            @Override
            public void onPress(GameButtonSprite obj, float x, float y) {
            	if (!dead) { // extra safety
            		if (!vehicle.notMoving()) {
            			vehicle.brake(true);
            		} else {
            			vehicle.reverse();
            		}
            	}
            }
            
            @Override
            public void onRelease(GameButtonSprite obj, float x, float y) {
            	if (!finished) {
            		vehicle.brake(false);
            		vehicle.accelerate(0);
            	}
            }
        });
        brakePedal.setWidth(94);
        brakePedal.setHeight(130);
        brakePedal.setAnchorCenter(0, 0);
        brakePedal.setAlpha(0.8f);

        if (type != ResourcesManager.VehicleType.COPTER) {
        	hud.attachChild(brakePedal);
        	hud.registerTouchArea(brakePedal);        	
        }

        // Touch Control
        final AnalogOnScreenControl analogOnScreenControl = new AnalogOnScreenControl(0, 0, this.camera, resourcesManager.onscreen_control_baseTR, resourcesManager.onscreen_control_knobTR, 0.1f, 200, vbom, new AnalogOnScreenControl.IAnalogOnScreenControlListener() {
            @Override
            public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl, final float pValueX, final float pValueY) {
                xInput = pValueX;
                yInput = pValueY;
            }
            
            @Override
            public void onControlClick(final AnalogOnScreenControl pAnalogOnScreenControl) {
            }
        });
        analogOnScreenControl.getControlBase().setOffsetCenter(0, 0);
        analogOnScreenControl.setPosition(50, 50);
        // As child scene the stick receives touches before this scene does.
        this.setChildScene(analogOnScreenControl);


        
        // bar 
        happinessBar.setHappinessDirect(1);
        happinessBar.setScale(0.6f);
        // Half the scaled width is used as the inset from both the right and the top edge, plus 5
        // and 15 units of margin.
        happinessBar.setX(camera.getWidth() - happinessBar.getWidthScaled()*0.5f - 5);
        happinessBar.setY(camera.getHeight() - happinessBar.getWidthScaled()*0.5f - 15);

       
        happinessBar.setVisible(true);

        hud.attachChild(happinessBar);
        
        
        // setup end level menu
        
        endLevelMenu = new EndLevel(this, hud);
        hud.attachChild(endLevelMenu);
        
       
        
        // setup Completed Menu
        
        levelCompletedMenu = new LevelCompleted(this, hud);
        hud.attachChild(levelCompletedMenu);
        
		AchievementCompletedText.lastInstance = new AchievementCompletedText(camera.getWidth()*0.5f , 60);
		hud.attachChild(AchievementCompletedText.lastInstance);
        
        Text nextAchievementText = new Text(camera.getWidth() * 0.5f , camera.getHeight() - 30, resourcesManager.mFont, AchievementsManager.getInstance().getFirstLockedAchievementText(), vbom);
		hud.attachChild(nextAchievementText);
		
		// After a 3 s delay the two hint texts rise by 120 and 150 over 2 s, past the top edge;
		// the revenue text's listener hides both when its sequence ends.
		final MoveByModifier nant2 = new MoveByModifier(2f, 0,+120);			
		DelayModifier dma2 = new DelayModifier(3);
		nextAchievementText.registerEntityModifier(new SequenceEntityModifier(dma2,
				nant2));	
    
		Text nextAchievementRevenueText = new Text(camera.getWidth() * 0.5f , camera.getHeight() - 65, resourcesManager.mFont, "it will gain you extra " + AchievementsManager.getInstance().getFirstLockedAchievementRevenue() + "$", vbom);
		hud.attachChild(nextAchievementRevenueText);
		
		final MoveByModifier nant = new MoveByModifier(2f, 0,+150);			
		DelayModifier dma = new DelayModifier(3);
		nextAchievementRevenueText.registerEntityModifier(new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				nextAchievementRevenueText.setVisible(false);
				nextAchievementText.setVisible(false);
			}
		} ,
				dma, 
				nant));
      
        
        
        camera.setHUD(hud);    
        
        // create custom entity imp
        weAreLoadingBike = false;
        // Atlas sprites are collected for batching and never attached; any non-Sprite entity is
        // attached to the scene; Sprites on any other texture are neither listed nor attached.
        final BatchedEntityFactory bef = new BatchedEntityFactory(this,ResourcesManager.getInstance(), vbom) {
        	@Override
            public void onProducedEntity(IEntity iEntity) {
            	if (iEntity instanceof Sprite) {
            		final Sprite s = (Sprite) iEntity;
            		
            		// only sprites from the shared texture atlas are batched
            		if (s.getTextureRegion().getTexture() == (ResourcesManager.getInstance().rubeWorldTextureAtlas8)) {
            			if (weAreLoadingBike) {
		            		bikeSpriteList.add(s);
		            	} else {
		            		// z-index 399 is the split: below it the sprite draws under the water,
		            		// from 399 up over it.
		            		if (s.getZIndex() < 399) {
			            		terrainSpriteList1.add(s);
		            		} else {
		            			terrainSpriteList2.add(s);
		            		}
		            	}
            		
            		}
            	}
            	else
            	{
            		scene.attachChild(iEntity);
            	}
            }
        };

        
        final RubeLoader ruberLoader = new RubeLoader(bef);
        
        if (fname == null) {
        	levelFName = ResourcesManager.getInstance().getRandomRUBEFileNameInPath("gfx/world"+worldid+"/levels");
        } else {
        	levelFName = fname;
        }
        
        final String file = "gfx/world" + worldid + "/levels/" + levelFName;

        // Bodies go into the existing physicsWorld so the contact listener above applies to them;
        // dispose does nothing, leaving the world's lifetime to disposeScene.
        final RubeDef levelDef = ruberLoader.loadMoreToExistingWorld(activity.getResources(), this, ResourcesManager.getInstance(), vbom, file, new IPhysicsWorldProvider() {
            @Override
            public PhysicsWorld getWorld() {
                return physicsWorld;
            }
            
            @Override
            public void dispose() {
                
            }
        });
       
        // check for border entities
        terrain.setBorders(levelDef);
        
        // Draw world       
        terrain.drawTerrainBodies(levelDef);
        
        terrain.drawRoadBodies(levelDef.getBodiesByName("road"));

        // Add Bike items
        weAreLoadingBike = true;
        
        bikeShadow = new Sprite(0, 0, resourcesManager.get("shadow.png"), engine.getVertexBufferObjectManager());
        
        // Torque applied by the gas pedal, from the same index as the vehicle type.
        maxBikeTorque = resourcesManager.bikeMaxTorqueList.get(bikeID);
        
        final String file2 = "gfx/bike/" + ResourcesManager.getInstance().bikeList.get(bikeID) + "/rube.json";
        final RubeDef bikeDef = ruberLoader.loadMoreToExistingWorld(activity.getResources(), this, ResourcesManager.getInstance(), vbom, file2, new IPhysicsWorldProvider() {
            @Override
            public PhysicsWorld getWorld() {
                return physicsWorld;
            }
            
            @Override
            public void dispose() {
                
            }
        });
        
        switch (type) {
			case BIKE:
				// The loaded vehicle bodies are wrapped in the class for the selected type.
				vehicle = new Bike(bikeDef);
				break;
			case COPTER:
				vehicle = new Copter(bikeDef);
				break;
        }
        vehicle.setShadow(bikeShadow);
        
        // Clients is built on the vehicle and the level's listener bodies, shows its first client,
        // and is then handed back to the vehicle.
        clients = new Clients(vehicle);
    	clients.initializeClientListeners(levelDef);
        AreaListeners.registerWorldAreaListeners(levelDef);
        
        clients.popUpNextClosestClientOnProgress();
        
        vehicle.setClientsObj(clients);
        PizzaParticles.instance = new PizzaParticles();

        
        // Capacity is the list size at this moment, so the lists must not grow after this point.
        // The draw override skips invisible entities, adds each one with its own local transform
        // and advances mIndex itself.
        worldEntities2 = new SpriteBatch(resourcesManager.rubeWorldTextureAtlas8, terrainSpriteList2.size(), vbom){@Override public void draw(ITextureRegion pTextureRegion, IEntity pEntity, float pPackedColor){
			if (pEntity.isVisible()) {
				addWithPackedColor(pTextureRegion, pEntity.getWidth(), pEntity.getHeight(), pEntity.getLocalToParentTransformation(), pPackedColor);
				mIndex++;
			}
        }};
        
        worldEntities1 = new SpriteBatch(resourcesManager.rubeWorldTextureAtlas8, terrainSpriteList1.size(), vbom){@Override public void draw(ITextureRegion pTextureRegion, IEntity pEntity, float pPackedColor){
			if (pEntity.isVisible()) {
				addWithPackedColor(pTextureRegion, pEntity.getWidth(), pEntity.getHeight(), pEntity.getLocalToParentTransformation(), pPackedColor);
				mIndex++;
			}
        }};
        bikeEntities = new SpriteBatch(resourcesManager.rubeWorldTextureAtlas8, bikeSpriteList.size(), vbom){@Override public void draw(ITextureRegion pTextureRegion, IEntity pEntity, float pPackedColor){
			if (pEntity.isVisible()) {
				addWithPackedColor(pTextureRegion, pEntity.getWidth(), pEntity.getHeight(), pEntity.getLocalToParentTransformation(), pPackedColor);
				mIndex++;
			}
        }};
        // Back to front: terrain layer (-1000), batch 1 (0), pizza particles (1), vehicle batch
        // (2), wheel particles (3), exhaust if present (4), water (5), batch 2 (6), angry client
        // (1000), screen grabber (1000000).
        worldEntities1.setZIndex(0);
        
        PizzaParticles.instance.setZIndex(1);
        bikeEntities.setZIndex(2);
        WheelParticles.instance.setZIndex(3);
        if (ExhaustParticles.instance != null) {
        	ExhaustParticles.instance.setZIndex(4);
        }
        terrain.getWaterLayer().setZIndex(5);
        worldEntities2.setZIndex(6);
        
        

		// Sorting each list by z-index sets the draw order inside its batch, since a batch draws
		// in list order.
		final ListSorterByZIndex sorter = new ListSorterByZIndex();
		Collections.sort(terrainSpriteList1, sorter);
		Collections.sort(terrainSpriteList2, sorter);
		Collections.sort(bikeSpriteList, sorter);
		// On the terrain layer the shadow draws behind all batched sprites.
		terrain.getLayer().attachChild(bikeShadow);
        attachChild(PizzaParticles.instance);
        attachChild(worldEntities1);
        attachChild(bikeEntities);
        if (ExhaustParticles.instance != null) {
            attachChild(ExhaustParticles.instance);
        }
        attachChild(WheelParticles.instance);
        attachChild(terrain.getWaterLayer());
        attachChild(worldEntities2);
        
    	angryClient = new AngryClient(vbom);
        angryClient.setZIndex(1000);
        attachChild(angryClient);
       
        
		// Touch-up on the visible preview posts screenshotBitmap with facebookString through
		// FacebookManager and sends the preview away; screenshotBitmap stays null until
		// onScreenGrabbed has run once.
		coolScreenGrabber = new CoolScreenGrabber(new CoolScreenGrabber.OnScreenshotGrabber() {
			@Override
			public boolean onScreenshotTouchEvent(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// post facebook
				if (pSceneTouchEvent.isActionUp() && coolScreenGrabber.getScreenshotIEntity().isVisible()) {
					Debug.e("screenshout touch");
					FacebookManager.getInstance().postImage(facebookString, screenshotBitmap , 100);
					coolScreenGrabber.flyAway();
					
					
					return true;
				} else {
					return false;
				}
				
			}
			
			@Override
			public void onScreenGrabbed(Bitmap bitmap) {
				screenshotBitmap = bitmap;
				
			}
		}, vehicle);

		coolScreenGrabber.setZIndex(1000000);
		thisScene.attachChild(coolScreenGrabber);
		hud.attachChild(coolScreenGrabber.getScreenshotIEntity());
		hud.registerTouchArea(coolScreenGrabber.getScreenshotIEntity());
		coolScreenGrabber.getScreenshotIEntity().setVisible(false);
        
        
        // Applies the z-indices set above to every child attached so far.
        sortChildren();
        
       
        terrain.drawWater(levelDef.getBodiesByName("water"));
        Boat.lastinstance = new Boat(levelDef, vehicle); // pass vehicle as the player

		// Horizontal bounds follow the terrain; the vertical bounds of ±500000 leave the height
		// effectively unlimited.
		camera.setBounds(terrain.getMinX(), -500000, terrain.getMaxX(), 500000);
		camera.setBoundsEnabled(true);

		// reset camera position
		vehicle.getBikeCameraIEntity().onUpdate(0);
        // One manual update positions the camera entity so the view can snap to it directly, with
        // no pan at level start.
        camera.setCenterDirect((vehicle.getBikeCameraIEntity().getX()), (vehicle.getBikeCameraIEntity().getY()));
        camera.setZoomFactorDirect(1f);
		camera.setChaseEntity(vehicle.getBikeCameraIEntity());
		created = true;
    }
    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {

            // A frame of one second or more is skipped entirely, so a long stall never feeds one
            // huge step into the scene. The batched sprites are updated by hand because they were
            // never attached as children.
            if (pSecondsElapsed < 1) {

                    super.onManagedUpdate(pSecondsElapsed);
                    int end = terrainSpriteList1.size();
                    for (int i = 0; i < end; ++i) {
                            terrainSpriteList1.get(i).onUpdate(pSecondsElapsed);
                    }  
                    int end2 = terrainSpriteList2.size();
                    for (int j = 0; j < end2; ++j) {
						terrainSpriteList2.get(j).onUpdate(pSecondsElapsed);
                    } 
                    int end3 = bikeSpriteList.size();
                    for (int k = 0; k < end3; ++k) {
                            bikeSpriteList.get(k).onUpdate(pSecondsElapsed);
                    } 
            }
    }
    
    /**
     * grabscreenshot takes a centred preview, setpause freezes scene updates and physics,
     * showendmenu and text go to endLevelMenu, mindblow calls stimulateAd. Death and spoiled
     * pizzas pass setpause false, so physics keeps running while the menu shows; back key and
     * activity pause freeze everything. Pedal touch areas are removed in every case.
     */
    private void doPause(boolean grabscreenshot, boolean setpause, boolean showendmenu, boolean mindblow, String text) {
        // let the camera follow the chase entity with a zoom-out
        camera.setManualUpdate(false);

 
        camera.setChaseEntity(vehicle.getChaseIEntity());
        // Zoom factor 2 while paused; doResume sets it back to 1.
        camera.setZoomFactor(2f);
        setIgnoreUpdate(setpause);// stop engine
        physicsWorld.setPause(setpause);

        endLevelMenu.showMe(showendmenu, text);
        
        // screengrab on pause
        if (grabscreenshot) {
        	coolScreenGrabber.getScreenshotIEntity().setPosition(MainActivity.CAMERA_WIDTH *0.5f, MainActivity.CAMERA_HEIGHT *0.5f + 50);
        	facebookString = " is having fun while delivering pizzas, how about you ?";
        	coolScreenGrabber.setScale(1.4f);
        	coolScreenGrabber.grab();
        }

        hud.unregisterTouchArea(brakePedal);
        hud.unregisterTouchArea(gasPedal);

        // Display Ad
        AdsManager.getInstance().revealBanner();
        
        // mindblow ad button
        if (mindblow) {
            AdsManager.getInstance().stimulateAd(0.5d, 1000);
        }

     }
    
    private void doResume() {
        // When hideMe reports true, the method returns at once and leaves camera, physics and
        // pedals as doPause set them.
        boolean wasvisible = endLevelMenu.hideMe();
        if (wasvisible) {
        	return;
        }

        // Restores the physics-driven camera stepping that doPause turned off.
        camera.setManualUpdate(true);
              
        camera.setChaseEntity(vehicle.getBikeCameraIEntity());
        camera.setZoomFactor((1f));
        
        
        setIgnoreUpdate(false);
        physicsWorld.setPause(false);
        
      
        coolScreenGrabber.getScreenshotIEntity().setVisible(false);
        hud.registerTouchArea(brakePedal);
        hud.registerTouchArea(gasPedal);
        // Hide Ad
        AdsManager.getInstance().hideBanner();

     }
    
	@Override
    public void onBackKeyPressed() {
		// The completed menu takes priority; otherwise the key toggles between pause (with preview
		// and ad) and resume, decided by endLevelMenu visibility.
		if (levelCompletedMenu.isVisible()) {
			levelCompletedMenu.onMenuClick();
		} else {
        	if (!endLevelMenu.isVisible()) {
        		doPause(true, true, false, true, "Paused");
           } else {
        	   doResume();
           }
        }
		
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // D-pad up/down are turned into synthetic touches at (400, 0) on the pedals, so keys go
        // through the same onPress/onRelease listeners; the pooled event is recycled afterwards.
        TouchEvent te = TouchEvent.obtain(400, 0, TouchEvent.ACTION_DOWN, 0, null);

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (gasPedal != null) {
                gasPedal.onAreaTouched(te, 400, 0);
            }
        }

        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (brakePedal != null) {
                brakePedal.onAreaTouched(te, 400, 0);
            }
        }

        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            xInput = 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            xInput = -1;
        } else if (keyCode == KeyEvent.KEYCODE_M) {
        	// M key sets zoom factor 0.2; nothing in this scene restores it until doPause or
        	// doResume.
        	camera.setZoomFactor(0.2f);
        }
       
        te.recycle();
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        TouchEvent te = TouchEvent.obtain(400, 0, TouchEvent.ACTION_UP, 0, null);
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Before createScene finishes the pedals may not exist, so releases are ignored until
            // created is set.
            if (created) {
                gasPedal.onAreaTouched(te, 400, 0);
            }
        }

        else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (created) {
                brakePedal.onAreaTouched(te, 400, 0);
            }
        }
        
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        	// Releasing either horizontal key zeroes xInput, even if the opposite key is still
        	// held.
        	xInput = 0;
        }
        
       

        te.recycle();
        return false;
    }

    
    @Override
    public void disposeScene() {
        // Handlers are cleared before physicsWorld.dispose so its onUpdate no longer runs on a
        // disposed world; the camera's HUD, chase entity and zoom are reset so the next scene
        // starts from a neutral camera.
        resourcesManager.stopGameAudio();
        camera.setManualUpdate(false);

        clearUpdateHandlers();
        detachChildren();
        physicsWorld.dispose();
        hud.setIgnoreUpdate(true);
        hud.detachChildren();
        hud.detachSelf();
        hud.dispose();
        camera.setHUD(null);
        camera.setChaseEntity(null);
        camera.setZoomFactor(1f);
        scene = null;
        System.gc();
    }

/**
 * Tip is sqrt(initDist) rounded, plus 50, then raised by worldID/5 of that. Example: initDist 400
 * gives 20 + 50 = 70; in world 2, 70*2/5 = 28, so initialTip is 98.
 */
public void startTipTimer(float initDist) {
	happinessBar.setHappinessDirect(1);
	timePassedBy = 0;
    initialDistance = initDist;
    int startValue = (int) (Math.round(Math.sqrt(initDist)) + 50);
    initialTip = startValue +(int)((startValue * mWorldID)/5f); // worlds that are deeper in pay better
    calculatedTip = initialTip;
    scene.registerUpdateHandler(tipTimer);

}

public void stopTipTimer() {
	// Only stops the countdown; calculatedTip and the bar keep their last values.
	scene.unregisterUpdateHandler(tipTimer);
}

@Override
public SceneManager.AllScenes getSceneType() {
	return SceneManager.AllScenes.GAME;
}




public void onDie() {
	// dead makes only the first terminal event count. setpause false lets the crash play out in
	// physics while the menu shows.
	if (!dead) {
		dead = true;
    	doPause(true, false, true, true, "Be careful there buddy!");
	}
}


public void onNoMorePizza(boolean concreate) {
	
	// If the completed menu is already visible, dead is still set but no pause or menu follows.
	if (!dead) {
		dead = true;
		
		// check pizza concrete achievements
		
		if (!levelCompletedMenu.isVisible()) {
			boolean achievementSucceeded = false;
			// Only the message changes: a concrete spoil while achievement 2 or 10 is current
			// shows the congratulation text, and nothing is recorded here.
			if (concreate) {
				int id = AchievementsManager.getInstance().getCurrentAchievement();
				if (id == 2 || id == 10) {
					achievementSucceeded = true;
				}
			}
			doPause(true, false, true, true, achievementSucceeded == true ? "Congrats! Achievement succeed!" :  "Do not spoil the pizzas!");
		}

		
	}
}



public void onFinish() {
	if (!dead) {
		// Finish work is deferred to onFinnish on the next update; a call while dead does nothing.
		scene.registerUpdateHandler(onFinnish);
	}
}

public void updateCoins(int coins) {
	// Resetting first lets the shared pulse replay from the start on every coin change.
	moneySequence.reset();
    scoreText.registerEntityModifier(moneySequence);
    scoreText.setText("$" + coins);
}

public int getWorldID() {
	return mWorldID;
}

@Override
public void onActivityPause() {
	// Full freeze without a preview or ad prompt, skipped when either menu is already on screen.
	if (!endLevelMenu.isVisible() && !levelCompletedMenu.isVisible())  {
		doPause(false,true,false,false, "Paused");
	}
	
}
}
