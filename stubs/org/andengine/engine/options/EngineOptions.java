// Stand-in for AndEngine's EngineOptions: holds the camera and the option flags the game sets.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;

public class EngineOptions {
    private final Camera mCamera;
    private final RenderOptions mRenderOptions = new RenderOptions();
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();
    private int mUpdateThreadPriority;

    /**
     * Only the camera is kept in this stub; AndEngine's EngineOptions also stores the fullscreen
     * flag, screen orientation and resolution policy for the engine and activity to read.
     */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, FillResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() { return mCamera; }
    public RenderOptions getRenderOptions() { return mRenderOptions; }
    public AudioOptions getAudioOptions() { return mAudioOptions; }
    public TouchOptions getTouchOptions() { return mTouchOptions; }
    public void setUpdateThreadPriority(int pPriority) { mUpdateThreadPriority = pPriority; }

    public static class RenderOptions {
        private boolean mDithering;

        public void setDithering(boolean pDithering) { mDithering = pDithering; }
    }

    public static class AudioOptions {
        private boolean mNeedsMusic, mNeedsSound;

        public void setNeedsMusic(boolean pNeedsMusic) { mNeedsMusic = pNeedsMusic; }
        public void setNeedsSound(boolean pNeedsSound) { mNeedsSound = pNeedsSound; }
    }

    public static class TouchOptions {
        private boolean mNeedsMultiTouch;

        public void setNeedsMultiTouch(boolean pNeedsMultiTouch) { mNeedsMultiTouch = pNeedsMultiTouch; }
    }
}
