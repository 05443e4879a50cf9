/*
 * Owns the AndEngine scenes and switches between them. setCurrentScene puts an already built scene
 * on screen and sets up the camera, banner and music for it, then reapplies the stored volume
 * levels. Each load method first shows the loading scene. On short TimerHandler delays it then
 * disposes the previous scene, swaps resources, builds the target scene and calls setCurrentScene.
 * createSplashScene comes first, then createMenuScene, which builds the loading and menu scenes
 * the load methods depend on and disposes the splash.
 */
package Manager;

import Scene.BaseScene;
import Scene.IntroScene;
import Scene.LevelScene;
import Scene.LoadingScene;
import Scene.MainMenuScene;
import Scene.SplashScene;

import Utils.AccelerationCamera;

import com.DalveBex.pizzabikerun.MainActivity;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.util.debug.Debug;

public class SceneManager
{
    /**
     * Not referenced within this class; loadGameScene centres the camera using MainActivity's
     * constants instead.
     */
    public static final int CAMERA_HEIGHT = 480;
    public static final int CAMERA_WIDTH = 800;

    //---------------------------------------------
    // SCENES
    //---------------------------------------------
     
	public enum AllScenes {
		SPLASH,
		MENU,
		GAME,
		INTRO,
		LOADING,
		MULTIPLAYER
	};
	
	private BaseScene splashScene;
    private MainMenuScene menuScene;
	private LevelScene gameScene;
	private LoadingScene loadingScene;
	/**
	 * The last requested scene type; it is updated even for values that have no switch branch.
	 */
	private AllScenes currentScene;
	private IntroScene introScene;
	/**
	 * The scene object currently on screen; the load methods check its type to decide what to
	 * dispose and unload.
	 */
	private BaseScene currentSceneInstance;
	
	/**
	 * Read once at construction, so ResourcesManager must already hold the activity and engine
	 * before the first getInstance call.
	 */
	private MainActivity activity = ResourcesManager.getInstance().activity;
	private Engine engine = ResourcesManager.getInstance().engine;
	private AccelerationCamera camera;

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------
 
    public SceneManager() 
    {
    	// Without an engine, camera stays null, and every method that touches the camera would
    	// fail.
    	if (engine == null) {
    		INSTANCE = null;
    	}
    	else {
    		this.camera = (AccelerationCamera)engine.getCamera();	
    	}
    }
    
    private static SceneManager INSTANCE;

	public static SceneManager getInstance() { 
		if (INSTANCE == null) {
			INSTANCE = new SceneManager();
		}
		return INSTANCE;
	}

	public BaseScene getCurrentScene()
    {
        return currentSceneInstance;
    }
    
    public void setCurrentScene(AllScenes pNewScene)
    {
    	// Recorded before the switch, so SPLASH and MULTIPLAYER change only this field and the
    	// volumes.
    	currentScene = pNewScene;
    	
        switch(pNewScene)
        {
            case MENU:
            	ResourcesManager.getInstance().loadingfx.stop();
            	menuScene.resetMenu();
            	// The menu is shown unzoomed and centred on half the camera size, which is (400,
            	// 240) for an 800x480 camera.
            	camera.setZoomFactorDirect(1);
            	engine.setScene(menuScene);
				AdsManager.getInstance().setSmallBanner();
                currentSceneInstance = menuScene;
				ResourcesManager.getInstance().menuMusic.play();
				camera.setCenterDirect(camera.getWidth() * 0.5f,
                        camera.getHeight() * 0.5f);
                break; 
            case GAME:
            	ResourcesManager.getInstance().loadingfx.stop();
            	// No camera changes here; loadGameScene builds the level's content with
            	// createScene only after this switch.
            	engine.setScene(gameScene);
            	currentSceneInstance = gameScene;
            	AdsManager.getInstance().setGameBanner();
            	ResourcesManager.getInstance().gameMusic.play();
                break;
            case LOADING:
            	camera.setZoomFactorDirect(1);
            	camera.setCenterDirect(camera.getWidth() * 0.5f,
                        camera.getHeight() * 0.5f);
            	engine.setScene(loadingScene);
            	AdsManager.getInstance().setLoadingBanner();
                currentSceneInstance = loadingScene;
                break;
            case INTRO:
            	ResourcesManager.getInstance().loadingfx.stop();
            	engine.setScene(introScene);
            	currentSceneInstance = introScene;
            	break;
            default:
            	break;
        }

    	// Reapplied on every switch, so volume changes saved in the database take effect at the
    	// next scene change.
    	engine.getMusicManager().setMasterVolume(DatabaseManager.getInstance().getMusicVolume());
    	engine.getSoundManager().setMasterVolume(DatabaseManager.getInstance().getSoundVolume());
    }

	public BaseScene createSplashScene() {
		this.splashScene = new SplashScene();
		splashScene.createScene();	
		return splashScene;
	}
	
	/**
	 * Runs at the end of createMenuScene, after the menu is on screen.
	 */
	private void disposeSplashScene() {
		ResourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;
	}
	
	public void loadGameScene(final int worldID, final String levelID) {
		// Resets the chase, zoom and HUD so the loading scene is drawn with an unzoomed, centred
		// view.
		camera.setChaseEntity(null);
		camera.setZoomFactorDirect(1);
    	camera.setCenterDirect(MainActivity.CAMERA_WIDTH / 2f,
                MainActivity.CAMERA_HEIGHT / 2f);
		camera.setHUD(null);
    	engine.setScene(loadingScene);
    	loadingScene.updateMe(true);
    	final int bikeID = DatabaseManager.getInstance().getSetting("bike",0);
    	final String SUFIX_BIKE = ResourcesManager.getInstance().bikeList.get(bikeID);
    	final String worldName = ResourcesManager.getInstance().worldList.get(worldID);
    	
        // The 0.1 s delay lets the loading scene render before the heavy unload and load work; the
        // handler unregisters itself so it fires only once.
        engine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
			public void onTimePassed(final TimerHandler pTimerHandler)
            {
				engine.unregisterUpdateHandler(pTimerHandler);
				// A value of -1 means no previous level, so resources are always loaded when
				// coming from the menu or the intro.
				int prevWorldID = -1;
                
                if (currentSceneInstance instanceof LevelScene) {
                	prevWorldID = ((LevelScene)currentSceneInstance).getWorldID();
                	currentSceneInstance.disposeScene();
                	// Replaying a level in the same world keeps its resources: with a previous
                	// world of 2 and a new world of 2, neither the unload nor the load runs.
                	if (prevWorldID != worldID) {
                		ResourcesManager.getInstance().unloadGameResources();
                	}
                }
                if (currentSceneInstance instanceof MainMenuScene)
                	ResourcesManager.getInstance().unloadMenuAudio();
                else if (currentSceneInstance instanceof IntroScene) {
                	currentSceneInstance.disposeScene();
                	ResourcesManager.getInstance().unloadIntroResources();
                }
                	
                if (prevWorldID != worldID) {
                	ResourcesManager.getInstance().loadGameResources(worldID);
                }
                
                System.gc();
                engine.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback()
                {
        			public void onTimePassed(final TimerHandler pTimerHandler)
                    {
        				engine.unregisterUpdateHandler(pTimerHandler);
        				gameScene = new LevelScene();    		
        				// The scene is set on the engine before createScene fills it in.
        				setCurrentScene(AllScenes.GAME);
        				gameScene.createScene(worldID, levelID);
        				
        				AdsManager.getInstance().hideBanner();
                    }
                }));
            }
        }));
    }
	
	/**
	 * Shows only the loading scene; its timer unregisters itself and does nothing else.
	 */
	public void loadMultiplayerScene() {
		engine.setScene(loadingScene);
		loadingScene.updateMe(true);
		engine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
			public void onTimePassed(final TimerHandler pTimerHandler)
            {
                engine.unregisterUpdateHandler(pTimerHandler);
            }
        }));
	}
	
	public void createMenuScene() {
		// The loading scene is built first because every later load shows it.
		loadingScene = new LoadingScene();
		loadingScene.createScene();
		menuScene = new MainMenuScene();
    	menuScene.createScene();
    	setCurrentScene(AllScenes.MENU);
    	camera.setCenterDirect(camera.getWidth() * 0.5f,
                camera.getHeight() * 0.5f);
    	
    	disposeSplashScene();
	}
	
	public void loadMenuScene() {
		// The old scene stops updating at once, and is disposed on the update thread so the
		// disposal does not run in the middle of a frame.
		currentSceneInstance.setIgnoreUpdate(true);
		engine.runOnUpdateThread(new Runnable() {
		    @Override
		    public void run() {
		    	currentSceneInstance.disposeScene();
		    	camera.setChaseEntity(null);
    	    	camera.setBoundsEnabled(false);
    	    	camera.setZoomFactorDirect(1);
    	    	camera.setCenterDirect(MainActivity.CAMERA_WIDTH / 2f,
                        MainActivity.CAMERA_HEIGHT / 2f);
    	    	camera.reset();
    	    	camera.setHUD(null);
    	    	engine.setScene(loadingScene);
    	    	
    	    	// currentSceneInstance still refers to the just-disposed scene, which is why its
    	    	// type decides which resources to unload.
    	    	if (currentSceneInstance instanceof LevelScene) {
    	    		AdsManager.getInstance().setSmallBanner();
    	    		AdsManager.getInstance().revealBanner();
    	    		ResourcesManager.getInstance().unloadGameResources();
    	    	}
    	    	else if (currentSceneInstance instanceof IntroScene)
                    ResourcesManager.getInstance().unloadIntroResources();

            	ResourcesManager.getInstance().loadMenuAudio();
            	// Switches to the menu one second after the menu audio has loaded.
            	ResourcesManager.getInstance().engine.registerUpdateHandler(new TimerHandler(1f, new ITimerCallback()
                {
        			public void onTimePassed(final TimerHandler pTimerHandler)
                    {
        				Debug.e("timer");
        				ResourcesManager.getInstance().engine.unregisterUpdateHandler(pTimerHandler);
        				setCurrentScene(AllScenes.MENU);
                    }
                }));
            	
		    }
		});
	}

	public void loadIntroScene() {
		AdsManager.getInstance().setLoadingBanner();
		engine.setScene(loadingScene);
		loadingScene.updateMe(true);
		
		engine.registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
        {
			public void onTimePassed(final TimerHandler pTimerHandler)
            {
				engine.unregisterUpdateHandler(pTimerHandler);
                // Coming from the menu, the menu audio is unloaded before the intro resources are
                // loaded.
                ResourcesManager.getInstance().unloadMenuAudio();
                ResourcesManager.getInstance().loadIntroResources();
                
                introScene = new IntroScene();
                introScene.createScene();
                
                System.gc();
                // The intro becomes visible 0.9 s after it is built.
                engine.registerUpdateHandler(new TimerHandler(0.9f, new ITimerCallback()
                {
        			public void onTimePassed(final TimerHandler pTimerHandler)
                    {
        				setCurrentScene(AllScenes.INTRO);
                    }
                }));
            }
        }));
	}
	
}
