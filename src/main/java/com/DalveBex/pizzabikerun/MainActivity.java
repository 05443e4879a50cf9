/*
 * Hosts the game as an AndEngine activity: it sizes a fixed-height camera to the screen's aspect
 * ratio, builds a 60 FPS engine, and wraps the render surface with an ad banner unless the "NoAds"
 * preference is set. Start-up runs through the engine callbacks in order: resources (shaders,
 * managers, splash assets), then the splash scene, then a two-second timer that loads menu
 * resources and switches to the menu. Key events go to whatever scene SceneManager holds as
 * current. Pausing and resuming toggle music and the accelerometer. Screen size, camera size and
 * accelerometer readings are kept in static fields that other classes can read.
 */
package com.DalveBex.pizzabikerun;

import Manager.AchievementsManager;
import Manager.AdsManager;
import Manager.DatabaseManager;
import Manager.FacebookManager;
import Manager.InAppPaymentManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Object.WaterMesh;

import Scene.BaseScene;

import Utils.AccelerationCamera;
import Utils.AppRater;
import Utils.MyAdDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.andengine.audio.music.exception.MusicReleasedException;
import org.andengine.engine.Engine;
import org.andengine.engine.LimitedFPSEngine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.input.touch.controller.MultiTouch;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

public class MainActivity extends BaseGameActivity implements IAccelerationListener {
    /**
     * Camera size in game units. Height is fixed at 480 and width follows the screen's aspect
     * ratio; both are set in onCreateEngineOptions.
     */
    public static int CAMERA_WIDTH;
    public static int CAMERA_HEIGHT;
    /**
     * Physical screen size in pixels, with the longer side always stored as the width.
     */
    public static float screenWidth;
    public static float screenHeight;
    /**
     * Screen pixels per game unit, taken vertically, e.g. 1080 / 480 = 2.25; it is handed to the
     * water shader.
     */
    public static float screenToGamePixelRatio;
    /**
     * Latest accelerometer X reading, written by onAccelerationChanged while the sensor is enabled
     * in onResumeGame.
     */
    public static float accelerometerX;
    public static float accelerometerY;
    public static float accAngle;
    /**
     * True when the "NoAds" preference is set; it is read once, in onSetContentView.
     */
    public static boolean upgraded;
    private AccelerationCamera mCamera;
    private Engine mEngine;


    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        // Prepared before super.onCreate, because the base activity's creation path leads into
        // onSetContentView, which asks AdsManager for a banner.
        AdsManager.getInstance().prepareManager(this);
        super.onCreate(pSavedInstanceState);
        AppRater.app_launched(this);
        MyAdDialog.app_launched(this);
        // Creates the payment manager bound to this activity; later calls, as in onDestroy, use
        // the no-argument getInstance.
        InAppPaymentManager.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        InAppPaymentManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hookup is never changed, so the method always returns false. super.onKeyDown is not
        // called, so what the back key does is left to the scene.
        boolean hookup = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // instanceof is false for a null scene, so nothing is called when no scene is current.
            if (SceneManager.getInstance().getCurrentScene() instanceof BaseScene) {
                SceneManager.getInstance()
                        .getCurrentScene()
                        .onBackKeyPressed();
            }
        } else {
            if (SceneManager.getInstance().getCurrentScene() instanceof IKeyListener) {
                ((IKeyListener) SceneManager.getInstance().getCurrentScene()).onKeyDown(keyCode, event);
            }
        }
        return hookup;
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean hookup = false;
        // The back key is skipped here because key down already handled it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            if (SceneManager.getInstance().getCurrentScene() instanceof IKeyListener) {
                ((IKeyListener) SceneManager.getInstance().getCurrentScene()).onKeyUp(keyCode, event);
            }
        }

        return hookup;
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Landscape is forced, so the longer side becomes the width whichever orientation the
        // metrics report.
        if (dm.widthPixels > dm.heightPixels) {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }
        CAMERA_HEIGHT = 480;
        // Example: a 1920x1080 display gives round(1920 / 1080 * 480) = round(853.3) = 853 units
        // wide and a pixel ratio of 1080 / 480 = 2.25.
        CAMERA_WIDTH = Math.round(screenWidth / screenHeight * CAMERA_HEIGHT);
        screenToGamePixelRatio = screenHeight / CAMERA_HEIGHT;

        mCamera = new AccelerationCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 25, 25, 0.5f, 0.92f);

        // Full-screen, landscape in either direction following the sensor, stretched to fill the
        // display.
        final EngineOptions engineOptions = new EngineOptions(true,
                ScreenOrientation.LANDSCAPE_SENSOR, new FillResolutionPolicy(),
                mCamera);
        engineOptions.setUpdateThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        engineOptions.getRenderOptions().setDithering(false);
        engineOptions.getAudioOptions().setNeedsMusic(true);
        engineOptions.getAudioOptions().setNeedsSound(true);
        engineOptions.getTouchOptions().setNeedsMultiTouch(true);
        // These checks only log; multi-touch is requested either way.
        if (MultiTouch.isSupported(this)) {
            if (MultiTouch.isSupportedDistinct(this)) {
                Debug.e("MultiTouch detected --> Both controls will work properly!");
            } else {
                Debug.e("MultiTouch detected, but your device has problems distinguishing between fingers. Controls are placed at different vertical locations.");
            }
        } else {
            Debug.e("Sorry your device does NOT support MultiTouch!\n\n(Falling back to SingleTouch.)\n\nControls are placed at different vertical locations.");
        }
        return engineOptions;
    }

    @Override
    public Engine onCreateEngine(final EngineOptions engineOptions) {
        // Caps engine updates at 60 per second.
        mEngine = new LimitedFPSEngine(engineOptions, 60);
        return mEngine;
    }

    @Override
    public void onCreateResources(
            OnCreateResourcesCallback pOnCreateResourcesCallback) {
        getShaderProgramManager().loadShaderProgram(WaterMesh.WaterShaderProgram.getInstance());
        getShaderProgramManager().loadShaderProgram(WaterMesh.WaterStepShaderProgram.getInstance());

        // Needs screenToGamePixelRatio, which onCreateEngineOptions has already computed.
        WaterMesh.WaterShaderProgram.getInstance().setScreenToGamePixelRatio(MainActivity.screenToGamePixelRatio);

        // ResourcesManager must be prepared with the engine, camera and buffer manager before any
        // getInstance call below.
        ResourcesManager.prepareManager(mEngine, this, mCamera, mEngine.getVertexBufferObjectManager());
        AchievementsManager.getInstance();
        DatabaseManager.getInstance();
        // Achievement statuses are restored from the database into the achievements manager.
        AchievementsManager.getInstance().setStatusList(DatabaseManager.getInstance().getAchievementsStatusList());
        ResourcesManager.getInstance(true).loadSplashScreen();

        FacebookManager.getInstance().prepareManager(this);
        // Tells the engine to move on to onCreateScene, so it must come after all the loading
        // above.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) {
        pOnCreateSceneCallback.onCreateSceneFinished(SceneManager.getInstance().createSplashScene());
    }

    @Override
    public void onPopulateScene(final Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) {
        // The timer keeps the splash scene up for two seconds before menu loading starts.
        mEngine.registerUpdateHandler(new TimerHandler(2f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                // Unregistering itself makes the timer fire only once.
                mEngine.unregisterUpdateHandler(pTimerHandler);
                mEngine.registerUpdateHandler(new FPSLogger());

                ResourcesManager.getInstance().loadMenuResources();
                SceneManager.getInstance().createMenuScene();
            }
        }));

        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    protected void onSetContentView() {
        // Replaces the base layout: the surface is built here so that a banner can be placed over
        // it.
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        upgraded = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("NoAds", false);
        if (!upgraded) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            final RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

            /* Surface Game View. */
            relativeLayout.addView(this.mRenderSurfaceView, BaseGameActivity.createSurfaceViewLayoutParams());


            // Added after the surface, so the banner is drawn on top of the game view.
            relativeLayout.addView(AdsManager.getInstance().createBanner());

            /* Now let's apply the RelativeLayout to our Activity. */
            this.setContentView(relativeLayout, relativeLayoutLayoutParams);
        } else {
            this.setContentView(this.mRenderSurfaceView, BaseGameActivity.createSurfaceViewLayoutParams());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debug.e("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the Facebook callback manager only if FacebookManager has created
        // one.
        if (FacebookManager.getInstance().callbackManager != null) {
            FacebookManager.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {
    }

    @Override
    public void onAccelerationChanged(AccelerationData pAccelerationData) {
        // Only the X axis is stored, in a static field that other classes can read.
        accelerometerX = pAccelerationData.getX();
    }

    @Override
    public void onResumeGame() {
        super.onResumeGame();

        try {
            // Game music takes precedence; menu music resumes only when no game music is loaded.
            if (ResourcesManager.getInstance().gameMusic != null) {
                ResourcesManager.getInstance().gameMusic.resume();
            } else if (ResourcesManager.getInstance().menuMusic != null) {
                ResourcesManager.getInstance().menuMusic.resume();
            }
        } catch (MusicReleasedException e) {
            e.printStackTrace();
        }
        // Registers this activity for acceleration updates, which then arrive in
        // onAccelerationChanged.
        enableAccelerationSensor(this);
    }

    @Override
    public void onPauseGame() {
        super.onPauseGame();
        try {
            if (ResourcesManager.getInstance().menuMusic != null)
                ResourcesManager.getInstance().menuMusic.pause();
            if (ResourcesManager.getInstance().gameMusic != null)
                ResourcesManager.getInstance().gameMusic.pause();
            if (ResourcesManager.getInstance().loadingfx != null)
                ResourcesManager.getInstance().loadingfx.stop();
        } catch (MusicReleasedException e) {
            e.printStackTrace();
        }
        // The sensor stays off while paused and is re-enabled in onResumeGame.
        disableAccelerationSensor();
        // Lets the current scene react to the pause after audio and the sensor have stopped.
        SceneManager.getInstance()
                .getCurrentScene()
                .onActivityPause();
    }

    public void log(final String pMessage) {
        Debug.d(pMessage);
    }

    public void toast(final String pMessage) {
        this.log(pMessage);
        // Toast must be shown on the UI thread, and this method may be called from the engine's
        // thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, pMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
