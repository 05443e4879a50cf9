// Stand-in for AndEngine's SoundFactory: sounds from assets (the path is the full asset path); a missing
// asset throws IOException. The sound is added to the manager.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public final class SoundFactory {
    private SoundFactory() { }

    public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close(); // only checks that the asset is there
        Sound sound = new Sound(pAssetPath);
        pSoundManager.add(sound);
        return sound;
    }
}
