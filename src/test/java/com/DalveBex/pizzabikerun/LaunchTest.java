/*
 * These tests check what a fresh launch shows: the splash scene, then after three seconds the main
 * menu with its texts and a banner ad. The screen is read through GameConsole.look, and the
 * window's view tree is searched for an AdView. Storing the "NoAds" preference before launch must
 * leave the banner out.
 */
package com.DalveBex.pizzabikerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import Scene.MainMenuScene;
import Scene.SplashScene;

/**
 * Checks what the player sees after a fresh launch, with and without the ad-free upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class LaunchTest {

    /**
     * Depth-first search of the view tree for any AdView.
     */
    private static boolean hasBanner(View view) {
        if (view instanceof AdView) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBanner(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Test
    public void splashThenMainMenuWithBanner() {
        MainActivity activity = GameConsole.launch();
        assertTrue(activity.getEngine().getScene() instanceof SplashScene);
        GameConsole.play(3);
        List<String> screen = GameConsole.look(activity);
        assertEquals("scene " + MainMenuScene.class.getSimpleName(), screen.get(0));
        // Each text must start a row of look's output, matched by its quoted prefix, whatever its
        // position.
        for (String text : new String[] {"Play!", "Select City", "Select Bike", "$0"}) {
            assertTrue(text + " in " + screen, screen.stream().anyMatch(row -> row.startsWith("text \"" + text + "\"")));
        }
        assertTrue(hasBanner(activity.getWindow().getDecorView()));
    }

    @Test
    public void noBannerWhenUpgraded() {
        // Written to the default prefs before launch, so the game reads the upgrade as it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("NoAds", true).commit();
        MainActivity activity = GameConsole.launch();
        GameConsole.play(3);
        assertFalse(hasBanner(activity.getWindow().getDecorView()));
    }
}
