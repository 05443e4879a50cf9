// Stand-in for AndEngine's SoundManager: the sounds made for it and a master volume.
package org.andengine.audio.sound;

import java.util.ArrayList;

public class SoundManager {
    private final ArrayList<Sound> mSounds = new ArrayList<>();
    private float mMasterVolume = 1;

    public SoundManager() { }

    public void add(Sound pSound) { mSounds.add(pSound); }
    public boolean remove(Sound pSound) { return mSounds.remove(pSound); }
    public float getMasterVolume() { return mMasterVolume; }
    public void setMasterVolume(float pMasterVolume) { mMasterVolume = pMasterVolume; }
}
