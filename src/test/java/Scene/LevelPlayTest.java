/*
 * Plays whole levels in the running activity under Robolectric. It sends taps, keys and touches
 * through GameConsole and advances simulated time with GameConsole.play. The helpers read state
 * back from the engine's current scene, the static LevelScene.scene, Terrain.lastINSTANCE and the
 * manager singletons, so most of them only give meaningful values once a level has loaded. Text
 * checks go through the rows returned by GameConsole.look. Each assertion comes after a play call
 * long enough for the scene switch or physics to settle.
 */
package Scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.MainActivity;

import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import HUD.GameProgress;
import HUD.HappinessBar;
import HUD.LevelCompleted;
import Manager.AchievementsManager;
import Manager.DatabaseManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Object.Terrain;

/** Play, intro, drive, deliver and finish, run from the main menu as a player does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class LevelPlayTest {
    /**
     * Set by GameConsole.launch or returningPlayerPlays at the start of each test; every helper
     * below dereferences it.
     */
    private MainActivity activity;

    /** A player who has finished a level before (first achievement unlocked), with a saved world. */
    private void returningPlayerPlays(int world) {
        activity = GameConsole.launch();
        // Unlocking achievement 0 and then reloading the AchievementsManager list from the
        // database keeps the in-memory manager in step with the stored state; the tap then starts
        // a level directly, as the LoadingScene assertion below shows.
        DatabaseManager.getInstance().unlockAchievement(0);
        AchievementsManager.getInstance().setStatusList(DatabaseManager.getInstance().getAchievementsStatusList());
        // The world setting must be written before the tap, because the level that loads takes its
        // world from it (world 3 here gives getWorldID() == 3).
        DatabaseManager.getInstance().setSetting("world", world);
        GameConsole.play(3);
        GameConsole.tap(activity, 400, 240);
    }

    private boolean shows(String row) {
        // This is a prefix match, so including the closing quote in the argument stops "text
        // \"$0\"" from also matching a row such as "text \"$05\"".
        return GameConsole.look(activity).stream().anyMatch(r -> r.startsWith(row));
    }

    private String scene() {
        return activity.getEngine().getScene().getClass().getSimpleName();
    }

    private static float bikeX() {
        // Scales the progress value by the terrain width to get a scene x; for example, progress
        // 0.25 on a 8000-wide terrain gives 2000.
        return GameProgress.getInstance().getPlayerProgress() * Terrain.lastINSTANCE.getWidth();
    }

    private static Sprite sprite(List<Sprite> list, String file) {
        // Sprites are matched by texture-region identity against the shared ResourcesManager
        // region, so the first sprite drawn from that file wins; the AssertionError names the
        // missing file.
        for (Sprite s : list) if (s.getTextureRegion() == ResourcesManager.getInstance().get(file)) return s;
        throw new AssertionError(file);
    }

    private void hold(String key, float seconds) {
        GameConsole.key(activity, key, true);
        GameConsole.play(seconds);
        // Releasing the key matters, because a key left down would keep driving the bike into the
        // next steps.
        GameConsole.key(activity, key, false);
    }

    /** Drives to the first client (16 m) and stops in its area: the pizza is handed over. */
    private void driveToFirstClient() {
        hold("DPAD_UP", 2);
        hold("DPAD_DOWN", 2);
    }

    private LevelCompleted levelCompleted() {
        IEntity hud = activity.getEngine().getCamera().getHUD();
        // Returns the first LevelCompleted child of the HUD and fails the test if none is
        // attached.
        for (int i = 0; i < hud.getChildCount(); i++) if (hud.getChildByIndex(i) instanceof LevelCompleted) return (LevelCompleted) hud.getChildByIndex(i);
        throw new AssertionError("no LevelCompleted");
    }

    private int stars() {
        LevelCompleted menu = levelCompleted();
        int n = 0;
        for (int i = 0; i < menu.getChildCount(); i++) {
            IEntity e = menu.getChildByIndex(i);
            // Only visible big-star sprites are counted, so stars attached but hidden for an
            // unearned rating are not included.
            if (e instanceof Sprite && ((Sprite) e).getTextureRegion() == ResourcesManager.getInstance().starBigTR && e.isVisible()) n++;
        }
        return n;
    }

    @Test
    public void playShowsNextAchievementThenSavedWorldWithHud() {
        returningPlayerPlays(3);
        // The scene is read straight after the tap, before any play call, to catch the loading
        // screen that shows the next achievement.
        assertEquals("LoadingScene", scene());
        assertTrue(shows("text \"Make 360 Front Flip\""));
        GameConsole.play(2);
        assertEquals("LevelScene", scene());
        assertEquals(3, LevelScene.scene.getWorldID());
        assertTrue(shows("text \"$0\""));
        assertTrue(GameProgress.getInstance().hasParent() && HappinessBar.getInstance().isVisible());
        // The level HUD must register exactly two GameButtonSprite touch areas.
        assertEquals(2, GameConsole.look(activity).stream().filter(r -> r.startsWith("touch GameButtonSprite")).count());
        assertTrue(LevelScene.scene.getChildScene() instanceof BaseOnScreenControl);
        Camera camera = activity.getEngine().getCamera();
        // The bike must lie within the camera's horizontal span [xMin, xMin + width], and the
        // camera's centre y must be within 30 of 80.
        assertTrue(bikeX() > camera.getXMin() && bikeX() < camera.getXMin() + camera.getWidth());
        assertEquals(80, camera.getCenterY(), 30);
    }

    @Test
    public void newPlayerGetsIntroThenTutorialThenWorldZero() {
        // Achievement 0 is never unlocked here, so play leads to the intro first.
        activity = GameConsole.launch();
        GameConsole.play(3);
        GameConsole.tap(activity, 400, 240);
        GameConsole.play(1.5f);
        assertEquals("IntroScene", scene());
        GameConsole.play(42);
        GameConsole.tap(activity, 400, 240);
        GameConsole.tap(activity, 10, 10);
        // After the intro runs out and the two taps, exactly one ButtonSprite touch area is left.
        assertEquals(1, GameConsole.look(activity).stream().filter(r -> r.startsWith("touch ButtonSprite")).count());
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1.5f);
        assertEquals("MainMenuScene", scene());
        GameConsole.tap(activity, 400, 240);
        GameConsole.play(1.5f);
        assertEquals("IntroScene", scene());
        GameConsole.tap(activity, 400, 240);
        GameConsole.play(2);
        // The second intro ends with the camera centred at x 1110 (±1), and from there three
        // tutorial pages each offer a button at 400,240.
        assertEquals(1110, activity.getEngine().getCamera().getCenterX(), 1);
        for (int page = 1; page <= 3; page++) {
            assertTrue(shows("touch ButtonSprite 400 240"));
            GameConsole.tap(activity, 400, 240);
            GameConsole.play(0.1f);
        }
        GameConsole.play(2);
        assertEquals("LevelScene", scene());
        assertEquals(0, LevelScene.scene.getWorldID());
    }

    @Test
    public void pedalsAndLeanDriveTheBikeAndTheProgressBarFollows() {
        returningPlayerPlays(0);
        GameConsole.play(2);
        float start = bikeX();
        // Holding a touch at 733,115 for two seconds must move the bike more than 200 px.
        GameConsole.touch(activity, MotionEvent.ACTION_DOWN, 733, 115);
        GameConsole.play(2);
        GameConsole.touch(activity, MotionEvent.ACTION_UP, 733, 115);
        assertTrue(bikeX() > start + 200);
        hold("DPAD_DOWN", 2);
        float stopped = bikeX();
        GameConsole.play(0.5f);
        // Half a second after braking, the bike may drift no more than 8 px; the camera then leads
        // the bike by 200 px (±20).
        assertEquals(stopped, bikeX(), 8);
        assertEquals(activity.getEngine().getCamera().getCenterX() - 200, bikeX(), 20);

        Sprite head = sprite(LevelScene.scene.bikeSpriteList, "head.png"), rider = sprite(LevelScene.scene.bikeSpriteList, "rider.png");
        hold("DPAD_LEFT", 1);
        // Head and rider x are compared: after leaning left the head is less than 3 px ahead, and
        // after the stick is pushed 60 px right of the control's centre it is more than 6 px
        // ahead.
        assertTrue(head.getX() - rider.getX() < 3);
        float[] base = ((BaseOnScreenControl) LevelScene.scene.getChildScene()).getControlBase().getSceneCenterCoordinates();
        GameConsole.touch(activity, MotionEvent.ACTION_DOWN, base[0], base[1]);
        GameConsole.touch(activity, MotionEvent.ACTION_MOVE, base[0] + 60, base[1]);
        GameConsole.play(1);
        assertTrue(head.getX() - rider.getX() > 6);
        GameConsole.touch(activity, MotionEvent.ACTION_UP, base[0] + 60, base[1]);
    }

    @Test
    public void builtSegmentsShowNearTheTargetAndAroundItWhenPhysicsComesBack() {
        returningPlayerPlays(0);
        GameConsole.play(2);
        Terrain t = Terrain.lastINSTANCE;
        // Child indices are counted from the layer size taken here; the test reads child n+1 as
        // part of the 0–1000 segment and n+3 as part of the 4000–5000 segment.
        int n = t.getLayer().getChildCount();
        t.calculateSegment(0, 100, 1000, 300, false);
        t.calculateSegment(4000, 300, 5000, 100, false);
        // Culling around x 500 keeps the nearby first segment visible and hides the far one;
        // turning physics back on at 3900 flips both.
        t.cull(500);
        assertTrue(t.getLayer().getChildByIndex(n + 1).isVisible() && !t.getLayer().getChildByIndex(n + 3).isVisible());
        t.disablePhysics();
        t.enablePhysics(3900);
        assertTrue(!t.getLayer().getChildByIndex(n + 1).isVisible() && t.getLayer().getChildByIndex(n + 3).isVisible());
    }

    @Test
    public void stoppingAtAClientSellsAPizzaForTheTip() {
        returningPlayerPlays(0);
        GameConsole.play(2);
        int money = DatabaseManager.getInstance().getMoneyCount();
        Sprite client = sprite(LevelScene.scene.terrainSpriteList1, "client.png");
        float clientX = client.getX();
        hold("DPAD_UP", 2);
        // Pedalling two seconds must leave the happiness bar's second child with a positive y
        // scale.
        assertTrue(HappinessBar.getInstance().getChildByIndex(1).getScaleY() > 0);
        GameConsole.key(activity, "DPAD_DOWN", true);
        String sold = null;
        // Polls every 0.1 s, for at most 40 steps (4 s), while braking, until a row reads digits
        // followed by "$", which is the sale popup.
        for (int i = 0; i < 40 && sold == null; i++) {
            GameConsole.play(0.1f);
            sold = GameConsole.look(activity).stream().filter(r -> r.matches("text \"\\d+\\$\".*")).findFirst().orElse(null);
        }
        GameConsole.key(activity, "DPAD_DOWN", false);
        // The capture keeps only the digits; for example, the row text "73$" gives tip 73.
        int tip = Integer.parseInt(sold.replaceAll("text \"(\\d+)\\$.*", "$1"));
        assertTrue(tip > 50);
        // The stored money may rise by more than the tip, and the HUD must show the manager's
        // current coin count.
        assertTrue(DatabaseManager.getInstance().getMoneyCount() >= money + tip);
        assertTrue(shows("text \"$" + GameManager.getInstance().getCurrentCoins() + "\""));
        GameConsole.play(1.5f);
        // After 1.5 s the client sprite must be nearer the bike than its starting x was.
        assertTrue(Math.abs(client.getX() - bikeX()) < Math.abs(clientX - bikeX()));
        // The first client is now behind or under 200 px ahead: the next tip is from the second one.
        assertEquals(Math.round(Math.sqrt(50 * 32 - bikeX())) + 50, LevelScene.scene.initialTip, 1);
    }

    @Test
    public void finishShowsStarsPaysTheFirstFinishOnceThenNextReplayAndMenu() {
        // A fresh player with no unlocked achievement, taken through five taps 1.5 s apart into
        // the level of world 0.
        activity = GameConsole.launch();
        GameConsole.play(3);
        for (int tap = 0; tap < 5; tap++) {
            GameConsole.tap(activity, 400, 240);
            GameConsole.play(1.5f);
        }
        assertEquals("LevelScene", scene());
        int money = DatabaseManager.getInstance().getMoneyCount();
        driveToFirstClient();
        GameConsole.play(3);
        hold("DPAD_UP", 9);
        GameConsole.play(3);
        assertTrue(levelCompleted().isVisible());
        assertTrue(shows("text \"1 Pizza's sold\""));
        assertEquals(2, stars());
        assertTrue(DatabaseManager.getInstance().getAchievementsStatusList().get(0));
        // The first finish with one sale must pay at least 200 and unlock achievement 0; the
        // replay below earns 100 to 149, which shows the extra pay is not given again.
        assertTrue(DatabaseManager.getInstance().getMoneyCount() - money >= 150 + 50);
        GameConsole.play(5);
        // Hiding the menu must leave no null among the HUD touch areas; showMe(1, 1) then brings
        // it back so the next tap hits its button.
        levelCompleted().hideMe();
        assertFalse(activity.getEngine().getCamera().getHUD().getTouchAreas().contains(null));
        levelCompleted().showMe(1, 1);

        LevelScene first = LevelScene.scene;
        GameConsole.tap(activity, 400, 220);
        GameConsole.play(2);
        // The tap at 400,220 builds a new LevelScene in world 0 with the HUD money reset to $0.
        assertNotSame(first, LevelScene.scene);
        assertEquals(0, LevelScene.scene.getWorldID());
        assertTrue(shows("text \"$0\""));
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        assertTrue(shows("text \"Paused\""));
        LevelScene next = LevelScene.scene;
        // The tap on the pause screen builds a new scene for the same level file, which is a
        // replay.
        GameConsole.tap(activity, 640, 320);
        GameConsole.play(2);
        assertNotSame(next, LevelScene.scene);
        assertEquals(next.levelFName, LevelScene.scene.levelFName);

        money = DatabaseManager.getInstance().getMoneyCount();
        // Twelve seconds of pedalling without stopping finishes with no sale, no stars and the
        // current achievement moved to 1.
        hold("DPAD_UP", 12);
        GameConsole.play(3);
        assertTrue(shows("text \"0 Pizza's sold\""));
        assertEquals(0, stars());
        assertEquals(1, AchievementsManager.getInstance().getCurrentAchievement());
        int earned = DatabaseManager.getInstance().getMoneyCount() - money;
        assertTrue(earned >= 100 && earned < 150);
        // The tap at 400,80 returns to the main menu, which must show the stored money total.
        GameConsole.tap(activity, 400, 80);
        GameConsole.play(2.5f);
        assertEquals("MainMenuScene", scene());
        assertTrue(shows("text \"$" + DatabaseManager.getInstance().getMoneyCount() + "\""));
    }

    @Test
    public void tipStartsFromTheNearestClientAheadAndDecaysToItsFloor() {
        returningPlayerPlays(2);
        GameConsole.play(2);
        // For example, bikeX 412 gives round(sqrt(512 − 412)) + 50 = 60, and initialTip = 60 +
        // (int) 24.0 = 84.
        int start = (int) (Math.round(Math.sqrt(16 * 32 - bikeX())) + 50);
        assertEquals(start + (int) (start * 2 / 5f), LevelScene.scene.initialTip);
        int tip = LevelScene.scene.calculatedTip;
        GameConsole.play(3);
        // The calculated tip must fall by about 6 (±2) over three seconds.
        assertEquals(tip - 6, LevelScene.scene.calculatedTip, 2);
        GameConsole.play(40);
        // After 40 more seconds the tip settles at 50 for an even initialTip and at 51 for an odd
        // one; for example, 84 ends at 50.
        assertEquals(LevelScene.scene.initialTip % 2 == 0 ? 50 : 51, LevelScene.scene.calculatedTip);
    }
}
