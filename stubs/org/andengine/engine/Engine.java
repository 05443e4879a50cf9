// Stand-in for AndEngine's Engine: while started, a Handler on the main looper runs one tick a
// frame with the seconds elapsed on SystemClock: the runOnUpdateThread queue, the update handlers,
// the scene, the camera (with its HUD), then a draw pass that walks the visible entities (no GL).
// Touches from the RenderSurfaceView go to the HUD in camera coordinates, then to the scene.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private final Camera mCamera;
    private Scene mScene;
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final ArrayList<Runnable> mUpdateThreadQueue = new ArrayList<>();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final MusicManager mMusicManager = new MusicManager();
    private final GLState mGLState = new GLState();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::onTick;
    private boolean mRunning;
    private long mLastTick;
    private int mSurfaceWidth, mSurfaceHeight;

    public Engine(EngineOptions pEngineOptions) {
        mCamera = pEngineOptions.getCamera();
    }

    /**
     * This stub waits a fixed 16 ms between ticks; AndEngine's Engine has no such delay and
     * updates as often as its update thread and renderer allow.
     */
    protected long getFrameMillis() { return 16; }

    public synchronized void start() {
        if (mRunning) return;
        mRunning = true;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, getFrameMillis());
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void onTick() {
        if (!mRunning) return;
        long now = SystemClock.uptimeMillis();
        float seconds = (now - mLastTick) / 1000f;
        mLastTick = now;
        onUpdate(seconds);
        if (mRunning) mHandler.postDelayed(mTick, getFrameMillis());
    }

    /** One tick: update, then draw. */
    public void onUpdate(float pSecondsElapsed) {
        // Here a tick takes seconds and ends with the draw pass; AndEngine's Engine.onUpdate takes
        // nanoseconds, and drawing runs in a separate frame callback.
        ArrayList<Runnable> queue = new ArrayList<>(mUpdateThreadQueue);
        mUpdateThreadQueue.removeAll(queue);
        for (Runnable runnable : queue) runnable.run();
        for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) handler.onUpdate(pSecondsElapsed);
        Scene scene = mScene;
        if (scene != null) scene.onUpdate(pSecondsElapsed);
        mCamera.onUpdate(pSecondsElapsed);
        if (mScene != null) mScene.onDraw(mGLState, mCamera);
        if (mCamera.getHUD() != null) mCamera.getHUD().onDraw(mGLState, mCamera);
    }

    public Camera getCamera() { return mCamera; }
    public Scene getScene() { return mScene; }
    public void setScene(Scene pScene) { mScene = pScene; }
    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }
    public void runOnUpdateThread(Runnable pRunnable) { mUpdateThreadQueue.add(pRunnable); }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
    public TextureManager getTextureManager() { return mTextureManager; }
    public FontManager getFontManager() { return mFontManager; }
    public ShaderProgramManager getShaderProgramManager() { return mShaderProgramManager; }
    /**
     * Always returns a manager in this stub; AndEngine's Engine throws IllegalStateException from
     * getSoundManager and getMusicManager when the EngineOptions did not ask for sound or music.
     */
    public SoundManager getSoundManager() { return mSoundManager; }
    public MusicManager getMusicManager() { return mMusicManager; }

    public void setSurfaceSize(int pWidth, int pHeight) {
        mSurfaceWidth = pWidth;
        mSurfaceHeight = pHeight;
        mCamera.setSurfaceSize(pWidth, pHeight);
    }

    /** Surface pixels (y down) to camera coordinates (y up), then the HUD, then the scene. */
    public boolean onTouch(MotionEvent pEvent) {
        int masked = pEvent.getActionMasked();
        int action = masked == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
                : masked == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : masked;
        boolean handled = false;
        for (int i = 0; i < pEvent.getPointerCount(); i++) {
            if (action != TouchEvent.ACTION_MOVE && action != TouchEvent.ACTION_CANCEL && i != pEvent.getActionIndex()) continue;
            float x = pEvent.getX(i) * mCamera.getCameraSceneWidth() / mSurfaceWidth;
            float y = (mSurfaceHeight - pEvent.getY(i)) * mCamera.getCameraSceneHeight() / mSurfaceHeight;
            handled |= onTouch(TouchEvent.obtain(x, y, action, pEvent.getPointerId(i), pEvent));
        }
        return handled;
    }

    private boolean onTouch(TouchEvent pCameraTouchEvent) {
        if (mCamera.getHUD() != null && mCamera.getHUD().onSceneTouchEvent(pCameraTouchEvent)) return true;
        if (mScene == null) return false;
        float[] scenePoint = mCamera.getSceneCoordinatesFromCameraSceneCoordinates(pCameraTouchEvent.getX(), pCameraTouchEvent.getY());
        pCameraTouchEvent.set(scenePoint[0], scenePoint[1]);
        return mScene.onSceneTouchEvent(pCameraTouchEvent);
    }
}
