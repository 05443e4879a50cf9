// Stand-in for AndEngine's MusicFactory: music from assets at assetBasePath + name; a missing asset
// throws IOException. The music is added to the manager.
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

public final class MusicFactory {
    private static String sAssetBasePath = "";

    private MusicFactory() { }

    public static void setAssetBasePath(String pAssetBasePath) { sAssetBasePath = pAssetBasePath; }

    public static Music createMusicFromAsset(MusicManager pMusicManager, Context pContext, String pAssetPath) throws IOException {
        String path = sAssetBasePath + pAssetPath;
        pContext.getAssets().open(path).close(); // only checks that the asset is there
        Music music = new Music(path);
        pMusicManager.add(music);
        return music;
    }
}
