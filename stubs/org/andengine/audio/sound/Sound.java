// Stand-in for AndEngine's Sound: a sound effect that keeps its state (playing, looping, volume, rate,
// priority); no audio is played. Its manager's master volume scales its volume.
package org.andengine.audio.sound;

public class Sound {
    private final SoundManager mSoundManager;
    private final String mAssetPath;
    private boolean mPlaying, mLooping;
    private float mVolume = 1, mRate = 1;
    private int mPriority = 1;

    Sound(SoundManager pSoundManager, String pAssetPath) {
        mSoundManager = pSoundManager;
        mAssetPath = pAssetPath;
    }

    public void play() { mPlaying = true; }
    public void stop() { mPlaying = false; }
    public void setLooping(boolean pLooping) { mLooping = pLooping; }
    public void setVolume(float pVolume) { mVolume = pVolume; }
    public void setRate(float pRate) { mRate = pRate; }
    public void setPriority(int pPriority) { mPriority = pPriority; }

    public boolean isPlaying() { return mPlaying; }
    public boolean isLooping() { return mLooping; }
    public float getVolume() { return mVolume; }
    public float getActualVolume() { return mVolume * mSoundManager.getMasterVolume(); }

    @Override
    public String toString() { return "Sound(" + mAssetPath + ")"; }
}
