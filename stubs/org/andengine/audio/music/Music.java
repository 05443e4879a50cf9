// Stand-in for AndEngine's Music: a music track that keeps its state (playing, paused, looping, volume,
// released); no audio is played. Using it after release() throws MusicReleasedException.
package org.andengine.audio.music;

import org.andengine.audio.music.exception.MusicReleasedException;

public class Music {
    private final String mAssetPath;
    private boolean mPlaying, mPaused, mLooping, mReleased;
    private float mVolume = 1;

    Music(String pAssetPath) {
        mAssetPath = pAssetPath;
    }

    private void assertNotReleased() {
        if (mReleased) throw new MusicReleasedException();
    }

    public void play() { assertNotReleased(); mPlaying = true; mPaused = false; }
    public void resume() { assertNotReleased(); mPlaying = true; mPaused = false; }
    public void pause() { assertNotReleased(); if (mPlaying) { mPlaying = false; mPaused = true; } }
    public void stop() { assertNotReleased(); mPlaying = false; mPaused = false; }
    public void release() { assertNotReleased(); mPlaying = false; mPaused = false; mReleased = true; }
    public void setLooping(boolean pLooping) { assertNotReleased(); mLooping = pLooping; }
    public void setVolume(float pVolume) { assertNotReleased(); mVolume = pVolume; }

    public boolean isPlaying() { return mPlaying; }

    @Override
    public String toString() { return "Music(" + mAssetPath + ")"; }
}
