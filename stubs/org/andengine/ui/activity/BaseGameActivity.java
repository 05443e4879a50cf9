// Stand-in for AndEngine's BaseGameActivity: the Activity that owns the Engine. It creates the
// engine and content view in onCreate; on first resume it creates the game (onCreateResources ->
// onCreateScene -> onPopulateScene), then onResumeGame starts the engine and onPauseGame stops it.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGameActivity extends Activity {
    protected RenderSurfaceView mRenderSurfaceView;
    private Engine mEngine;
    private boolean mGameCreated;

    public interface OnCreateResourcesCallback { void onCreateResourcesFinished(); }
    public interface OnCreateSceneCallback { void onCreateSceneFinished(Scene pScene); }
    public interface OnPopulateSceneCallback { void onPopulateSceneFinished(); }

    public abstract EngineOptions onCreateEngineOptions();
    public abstract Engine onCreateEngine(EngineOptions pEngineOptions);
    public abstract void onCreateResources(OnCreateResourcesCallback pCallback);
    public abstract void onCreateScene(OnCreateSceneCallback pCallback);
    public abstract void onPopulateScene(Scene pScene, OnPopulateSceneCallback pCallback);

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mEngine = onCreateEngine(onCreateEngineOptions());
        onSetContentView();
    }

    /**
     * This stub leaves laying out the view to each subclass, unlike AndEngine, whose default
     * creates the RenderSurfaceView, sets the engine as its renderer and makes it the content
     * view.
     */
    protected abstract void onSetContentView();

    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameCreated) {
            mGameCreated = true;
            onCreateResources(() -> onCreateScene(scene -> {
                mEngine.setScene(scene);
                onPopulateScene(scene, () -> { });
            }));
        }
        onResumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGameCreated) onPauseGame();
    }

    public void onResumeGame() { mEngine.start(); }

    public void onPauseGame() { mEngine.stop(); }

    public Engine getEngine() { return mEngine; }
    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
    public FontManager getFontManager() { return mEngine.getFontManager(); }
    public ShaderProgramManager getShaderProgramManager() { return mEngine.getShaderProgramManager(); }

    /** There is no sensor here: nothing is enabled. */
    public boolean enableAccelerationSensor(IAccelerationListener pListener) { return false; }

    /**
     * This stub always returns false and touches no sensor, whereas AndEngine asks the engine to
     * unregister the accelerometer listener.
     */
    public boolean disableAccelerationSensor() { return false; }

    public static FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }
}
