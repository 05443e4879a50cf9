// Stand-in for AndEngine's MusicManager: the music made for it and a master volume.
package org.andengine.audio.music;

import java.util.ArrayList;

public class MusicManager {
    private final ArrayList<Music> mMusics = new ArrayList<>();
    private float mMasterVolume = 1;

    public MusicManager() { }

    public void add(Music pMusic) { mMusics.add(pMusic); }
    public boolean remove(Music pMusic) { return mMusics.remove(pMusic); }
    public float getMasterVolume() { return mMasterVolume; }
    public void setMasterVolume(float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
