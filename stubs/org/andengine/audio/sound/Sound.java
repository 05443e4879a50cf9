// Stand-in for AndEngine's Sound: a sound effect that keeps its state (playing, looping, volume, rate,
// priority); no audio is played.
package org.andengine.audio.sound;

public class Sound {
    private final String mAssetPath;
    private boolean mPlaying, mLooping;
    private float mVolume = 1, mRate = 1;
    private int mPriority = 1;

    Sound(String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    public void play() { mPlaying = true; }
    public void stop() { mPlaying = false; }
    public void release() { mPlaying = false; }
    public void setLooping(boolean pLooping) { mLooping = pLooping; }
    public void setVolume(float pVolume) { mVolume = pVolume; }
    public void setRate(float pRate) { mRate = pRate; }
    public void setPriority(int pPriority) { mPriority = pPriority; }

    public boolean isPlaying() { return mPlaying; }

    @Override
    public String toString() { return "Sound(" + mAssetPath + ")"; }
}
