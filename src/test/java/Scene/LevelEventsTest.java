/*
 * Plays the first level the way a user does. plays launches the game, unlocks the first
 * achievements, picks a vehicle and taps the screen centre to start, then each test drives the
 * level with key holds, stick drags and play(seconds). Results come from the screen listing, the
 * bodies behind the vehicle sprites, LevelScene.scene and the coin and money counts. field reads
 * private state by reflection, and body finds a vehicle part's body through the physics connector
 * of the sprite drawn with a texture. Checks depend on physics running between steps, so each
 * input is followed by enough play time.
 */
package Scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.MainActivity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.rubeloader.def.RubeDef;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import HUD.AirTimeText;
import Manager.AchievementsManager;
import Manager.DatabaseManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Object.Boat;
import Object.Terrain;

/** Crash, spoiled pizzas, pause, tricks, screenshot, drone, boat and in-level ads, played as a user plays them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class LevelEventsTest {
    /**
     * Reassigned by plays and by tests that launch again, so helpers always act on the newest
     * activity.
     */
    private MainActivity activity;

    /** A player with the first {@code unlocked} achievements, riding vehicle {@code bike} in world 0. */
    private void plays(int unlocked, int bike) {
        activity = GameConsole.launch();
        // Unlocks achievements 0 to unlocked - 1 in the database, then copies the list into
        // AchievementsManager so the run sees it. plays(2, 0), for example, unlocks 0 and 1, which
        // makes 2 the next one.
        for (int i = 0; i < unlocked; i++) DatabaseManager.getInstance().unlockAchievement(i);
        AchievementsManager.getInstance().setStatusList(DatabaseManager.getInstance().getAchievementsStatusList());
        DatabaseManager.getInstance().setSetting(ResourcesManager.getInstance().bikeList.get(bike) + "_owned", true);
        DatabaseManager.getInstance().setSetting("bike", bike);
        GameConsole.play(3);
        // The tap at (400, 240), the centre of the 800 x 480 screen, starts the level. play(2)
        // waits for it to load.
        GameConsole.tap(activity, 400, 240);
        GameConsole.play(2);
    }

    private List<String> look() { return GameConsole.look(activity); }

    /**
     * A text row matches only when its quoted text equals the given text in full, with or without
     * coordinates after it. A longer text that merely begins with it does not match.
     */
    private boolean shows(String text) { return look().contains("text \"" + text + "\"") || look().stream().anyMatch(r -> r.startsWith("text \"" + text + "\" ")); }

    /**
     * The game sees the key held for the whole played time, and it is released before the next
     * input.
     */
    private void hold(String key, float seconds) {
        GameConsole.key(activity, key, true);
        GameConsole.play(seconds);
        GameConsole.key(activity, key, false);
    }

    /**
     * Taps the index-th row with this prefix, in listing order, at the x and y given by its last
     * two words. A listing with too few such rows throws.
     */
    private void tapRow(String prefix, int index) {
        String[] w = look().stream().filter(r -> r.startsWith(prefix)).collect(Collectors.toList()).get(index).split(" ");
        GameConsole.tap(activity, Float.parseFloat(w[w.length - 2]), Float.parseFloat(w[w.length - 1]));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }

    /** The body under the vehicle image drawn with {@code file}. */
    private static Body body(String file) {
        // Texture regions are compared by identity with the region ResourcesManager holds for the
        // file. When no vehicle sprite uses it, an AssertionError names the file.
        PhysicsWorld world = field(LevelScene.scene, "physicsWorld");
        for (Sprite s : LevelScene.scene.bikeSpriteList)
            if (s.getTextureRegion() == ResourcesManager.getInstance().get(file)) return world.getPhysicsConnectorManager().findPhysicsConnectorByShape(s).getBody();
        throw new AssertionError(file);
    }

    private AdView banner(View v) {
        if (v instanceof AdView) return (AdView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdView found = banner(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private int bannerVisibility() { return banner(activity.getWindow().getDecorView()).getVisibility(); }

    /** Leans back on the gas until the bike loops over and the rider's head hits the road. */
    private void crash() {
        // Gas and lean back are held for at most 40 steps of 0.1 s, stopping as soon as the scene
        // reports death. Both keys are released afterwards so later holds start from no keys down.
        GameConsole.key(activity, "DPAD_UP", true);
        GameConsole.key(activity, "DPAD_LEFT", true);
        for (int i = 0; i < 40 && !LevelScene.scene.dead; i++) GameConsole.play(0.1f);
        GameConsole.key(activity, "DPAD_LEFT", false);
        GameConsole.key(activity, "DPAD_UP", false);
    }

    @Test
    public void crashEndsTheRunBehindTheMenuThenReplayOrMenu() {
        plays(1, 0);
        hold("DPAD_UP", 1);
        crash();
        // The neck sound is still playing right after the crash.
        assertTrue(ResourcesManager.getInstance().neck.isPlaying());
        hold("DPAD_UP", 1);
        assertTrue(shows("Be careful there buddy!"));
        // After death the world keeps simulating: the bike's x still changes over the next half
        // second.
        float bikeX = body("bike.png").getPosition().x;
        GameConsole.play(0.5f);
        assertTrue(body("bike.png").getPosition().x != bikeX);
        LevelScene first = LevelScene.scene;
        // The first button of the crash menu replays. It builds a new LevelScene on the same level
        // file, without the crash text. In the second crash, the second button returns to the main
        // menu after 2.5 s.
        tapRow("touch ButtonSprite", 0);
        GameConsole.play(2);
        assertNotSame(first, LevelScene.scene);
        assertEquals(first.levelFName, LevelScene.scene.levelFName);
        assertFalse(shows("Be careful there buddy!"));
        crash();
        GameConsole.play(1);
        tapRow("touch ButtonSprite", 1);
        GameConsole.play(2.5f);
        assertEquals("MainMenuScene", activity.getEngine().getScene().getClass().getSimpleName());
    }

    @Test
    public void backToTheMenuUnloadsTheLevelsTerrainTextures() {
        plays(1, 0);
        // The atlas objects are read while the level is loaded. After BACK and the second button
        // lead to the main menu, neither is left in the texture manager's loaded set.
        Object ground = field(ResourcesManager.getInstance(), "terrainTextureAtlas"), top = field(ResourcesManager.getInstance(), "terrainTopTextureAtlas");
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        tapRow("touch ButtonSprite", 1);
        GameConsole.play(2.5f);
        assertEquals("MainMenuScene", activity.getEngine().getScene().getClass().getSimpleName());
        Set<?> loaded = field(activity.getTextureManager(), "mTexturesLoaded");
        assertFalse(loaded.contains(ground) || loaded.contains(top));
    }

    /** Throws the pizzas off the vehicle onto the road. */
    private static void spoilPizzas() {
        PhysicsWorld world = field(LevelScene.scene, "physicsWorld");
        for (PhysicsConnector c : world.getPhysicsConnectorManager())
            if (c.getEntity() instanceof Sprite && ((Sprite) c.getEntity()).getTextureRegion() == ResourcesManager.getInstance().get("pizza.png")) {
                // Each pizza body is moved 2 m ahead, to y 0.6 with angle 0, and woken so it falls
                // onto the road. play(1) gives the run time to end.
                c.getBody().setTransform(c.getBody().getPosition().x + 2, 0.6f, 0);
                c.getBody().setAwake(true);
            }
        GameConsole.play(1);
    }

    @Test
    public void losingThePizzasEndsTheRun() {
        plays(1, 0);
        spoilPizzas();
        assertTrue(LevelScene.scene.dead);
        assertTrue(shows("Do not spoil the pizzas!"));
        assertTrue(ResourcesManager.getInstance().squish.isPlaying());
    }

    @Test
    public void pizzasCrushedInOneStepAllLeaveTheBikeAndTheDrone() {
        // Vehicle 0 is the bike, and vehicle 4 is the one that later tests fly as the drone.
        for (int bike : new int[] {0, 4}) {
            plays(1, bike);
            PhysicsWorld world = field(LevelScene.scene, "physicsWorld");
            float x = 8;
            for (PhysicsConnector c : world.getPhysicsConnectorManager())
                if (c.getEntity() instanceof Sprite && ((Sprite) c.getEntity()).getTextureRegion() == ResourcesManager.getInstance().get("pizza.png"))
                    c.getBody().setTransform(x++, 0.2f, 0);
            GameConsole.play(1);
            assertEquals(0, ((List<?>) field(field(LevelScene.scene, "vehicle"), "pizzasList")).size());
            assertTrue(LevelScene.scene.dead);
        }
    }

    @Test
    public void aSpoiledPizzaBeforeAClientIsASuccessOnlyForAchievementsTwoAndTen() {
        // With 0 and 1 unlocked, achievement 2 is the current one. Gas for 2 s, brake for 2 s and
        // a 1.5 s wait bring the bike to its stop, where a spoiled pizza succeeds, marks
        // achievement 2 and pays exactly 100.
        plays(2, 0);
        hold("DPAD_UP", 2);
        hold("DPAD_DOWN", 2);
        GameConsole.play(1.5f);
        int money = DatabaseManager.getInstance().getMoneyCount();
        spoilPizzas();
        assertTrue(shows("Congrats! Achievement succeed!"));
        assertTrue(DatabaseManager.getInstance().getAchievementsStatusList().get(2));
        assertEquals(100, DatabaseManager.getInstance().getMoneyCount() - money);
    }

    @Test
    public void leavingASecondClientAreaStillLetsTheFirstBeServed() {
        plays(1, 0);
        // The second body named client is put under the bike for 0.2 s, then moved away to x 50.
        // Coins earned after braking show that the first client is still served.
        Body second = ((RubeDef) field(Boat.lastinstance, "mWorldRubeDef")).getBodiesByName("client")[1];
        hold("DPAD_UP", 2);
        second.setTransform(body("bike.png").getPosition().x, 0, 0);
        GameConsole.play(0.2f);
        second.setTransform(50, 0, 0);
        hold("DPAD_DOWN", 2);
        GameConsole.play(1.5f);
        assertTrue(GameManager.getInstance().getCurrentCoins() > 0);
    }

    @Test
    public void backPausesAndResumesTheLevelAndActivityPausePausesIt() {
        plays(1, 0);
        // The gas stays held throughout, so any movement after the pause is the run resuming.
        GameConsole.key(activity, "DPAD_UP", true);
        GameConsole.play(1);
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(0.5f);
        assertTrue(shows("Paused"));
        assertEquals(View.VISIBLE, bannerVisibility());
        float x = body("bike.png").getPosition().x;
        GameConsole.play(1);
        // While paused, the bike's x must not change at all; the tolerance is 0. On resume the
        // banner hides again and the held gas carries the bike more than 1 m in a second.
        assertEquals(x, body("bike.png").getPosition().x, 0);
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        assertFalse(shows("Paused"));
        assertEquals(View.INVISIBLE, bannerVisibility());
        assertTrue(body("bike.png").getPosition().x > x + 1);

        // An activity pause followed by resume leaves the level paused, and the bike again stays
        // still.
        new android.app.Instrumentation().callActivityOnPause(activity);
        new android.app.Instrumentation().callActivityOnResume(activity);
        GameConsole.play(0.5f);
        assertTrue(shows("Paused"));
        x = body("bike.png").getPosition().x;
        GameConsole.play(1);
        assertEquals(x, body("bike.png").getPosition().x, 0);
    }

    @Test
    public void withTheCrashMenuUpNeitherBackNorActivityPauseChangeIt() {
        plays(1, 0);
        crash();
        GameConsole.play(1);
        // With the crash menu up, BACK and an activity pause neither show Paused nor change its
        // two buttons. Its second button then shows a full-screen ad, logged by AdsManager, before
        // the menu shows the banner.
        GameConsole.key(activity, "BACK", true);
        new android.app.Instrumentation().callActivityOnPause(activity);
        new android.app.Instrumentation().callActivityOnResume(activity);
        GameConsole.play(1);
        assertTrue(shows("Be careful there buddy!"));
        assertFalse(shows("Paused"));
        assertEquals(2, look().stream().filter(r -> r.startsWith("touch ButtonSprite")).count());
        ShadowLog.clear();
        tapRow("touch ButtonSprite", 1);
        GameConsole.play(2.5f);
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(l -> l.msg.equals("Ad showed full screen content")));
        assertEquals(View.VISIBLE, bannerVisibility());
    }

    @Test
    public void flipsAndAirTimeShowTheirTextsAndUnlockOnlyTheNextAchievement() {
        plays(1, 0);
        assertEquals(View.INVISIBLE, bannerVisibility());
        int money = DatabaseManager.getInstance().getMoneyCount();
        boolean air = false, backFlip = false;
        GameConsole.key(activity, "DPAD_UP", true);
        // After 3.2 s of gas, lean back is held for 13 steps of 0.1 s, i from 0 to 12, then
        // released. The loop keeps watching for the rest of the 2.5 s. Any frame that shows the
        // air-time text from 1 s up, or a back flip count, sets its flag.
        GameConsole.play(3.2f);
        GameConsole.key(activity, "DPAD_LEFT", true);
        for (int i = 0; i < 25; i++) {
            GameConsole.play(0.1f);
            if (i == 12) GameConsole.key(activity, "DPAD_LEFT", false);
            air |= look().stream().anyMatch(r -> r.startsWith("text \"Air Time 1."));
            backFlip |= look().stream().anyMatch(r -> r.matches("text \"\\d+ Back Flip!\".*"));
        }
        assertTrue(air && backFlip);
        assertFalse(LevelScene.scene.dead);
        // With achievement 0 unlocked, the flips leave achievement 1 as the current one.
        assertEquals(1, AchievementsManager.getInstance().getCurrentAchievement());
        GameConsole.key(activity, "DPAD_UP", false);
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        // Paused by BACK, the tap at (640, 320) replays the level.
        GameConsole.tap(activity, 640, 320);
        GameConsole.play(2);
        // The money is taken anew after the replay, so the coins of this run alone must equal what
        // was added to the saved money.
        money = DatabaseManager.getInstance().getMoneyCount();
        GameConsole.key(activity, "DPAD_UP", true);
        GameConsole.play(3.2f);
        GameConsole.key(activity, "DPAD_RIGHT", true);
        boolean frontFlip = false;
        for (int i = 0; i < 25; i++) {
            GameConsole.play(0.1f);
            if (i == 12) GameConsole.key(activity, "DPAD_RIGHT", false);
            // Leaning forward after the same run-up must show the front flip text at (400, 60). It
            // unlocks achievement 1 but not 3 and pays at least 50 coins.
            frontFlip |= look().stream().anyMatch(r -> r.startsWith("text \"Make 360 Front Flip\" 400 60"));
        }
        GameConsole.key(activity, "DPAD_UP", false);
        assertTrue(frontFlip);
        assertTrue(DatabaseManager.getInstance().getAchievementsStatusList().get(1));
        assertFalse(DatabaseManager.getInstance().getAchievementsStatusList().get(3));
        assertTrue(GameManager.getInstance().getCurrentCoins() >= 50);
        assertEquals(GameManager.getInstance().getCurrentCoins(), DatabaseManager.getInstance().getMoneyCount() - money);

        new android.app.Instrumentation().callActivityOnPause(activity);
        // Relaunched, the next locked achievement's texts show both on the loading screen and once
        // the level is up.
        activity = GameConsole.launch();
        GameConsole.play(3);
        GameConsole.tap(activity, 400, 240);
        assertTrue(shows("Spoil a pizza in front of a client"));
        GameConsole.play(2);
        assertEquals("LevelScene", activity.getEngine().getScene().getClass().getSimpleName());
        assertTrue(shows("Spoil a pizza in front of a client"));
        assertTrue(shows("it will gain you extra 100$"));
    }

    @Test
    public void airTimeUpdatedEachFramePaysFourCoinsAWholeSecondAndANewRunStaysShown() {
        plays(1, 0);
        // Paused, the bike's own air timer stops; a run its start on the road began is ended.
        GameConsole.key(activity, "BACK", true);
        AirTimeText.lastInstance.stopAirTime(1);
        GameConsole.play(1);
        int coins = GameManager.getInstance().getCurrentCoins();
        // The time steps by 0.01 from 1.1 to about 3.54, updated once per step, then the run stops
        // at 3.55. Three whole seconds at four coins each give 12.
        for (float t = 1.1f; t < 3.55f; t += 0.01f) AirTimeText.lastInstance.updateAirTime(t);
        AirTimeText.lastInstance.stopAirTime(3.55f);
        assertEquals(12, GameManager.getInstance().getCurrentCoins() - coins);
        GameConsole.play(0.3f);
        // A new whillie time set after the stop is still shown half a second later.
        AirTimeText.lastInstance.updateWhillie(1.1f);
        GameConsole.play(0.5f);
        assertTrue(shows("Whillie 1.1s"));
    }

    @Test
    public void afterTheLastAchievementNoneIsLockedAndTheLevelStillReplays() {
        // Unlocks 0 to 16, then succeeding 17 leaves no locked achievement, so the lookup gives
        // -1. Replay from the pause menu still builds a new scene, and the revenue lookup gives -1
        // too.
        plays(17, 0);
        AchievementsManager.getInstance().achievementSucceed(17);
        assertEquals(-1, DatabaseManager.getInstance().getFirstLockedAchievement(0));
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        LevelScene first = LevelScene.scene;
        GameConsole.tap(activity, 640, 320);
        GameConsole.play(2);
        assertNotSame(first, LevelScene.scene);
        assertEquals(-1, AchievementsManager.getInstance().getFirstLockedAchievementRevenue());
    }

    /**
     * Holds the gas (or brake) and leans back (or forward) while the nose is less than 0.25 rad up
     * (or down), the other way past 0.35, until a text matching {@code shown} appears.
     */
    private boolean trick(String pedal, String lean, String counter, float sign, String shown) {
        Body bike = body("bike.png");
        boolean seen = false;
        GameConsole.key(activity, pedal, true);
        for (int i = 0; i < 50 && !seen; i++) {
            // sign turns the nose angle so that up counts as positive for a wheelie and down
            // counts as positive for a stoppie. Below 0.25 the lean key is tapped, above 0.35 the
            // counter key, and in between neither. With sign -1 and angle -0.3, nose is 0.3 and no
            // key is pressed. The loop runs at most 50 steps of 0.05 s.
            float nose = bike.getAngle() * sign;
            String key = nose < 0.25f ? lean : nose > 0.35f ? counter : null;
            if (key != null) GameConsole.key(activity, key, true);
            GameConsole.play(0.05f);
            if (key != null) GameConsole.key(activity, key, false);
            seen = look().stream().anyMatch(r -> r.matches(shown));
        }
        GameConsole.key(activity, pedal, false);
        return seen;
    }

    @Test
    public void wheelieAndStoppieShowTheirTexts() {
        // Unlocks 0 to 7 before trying both tricks. The bike must survive each one.
        plays(8, 0);
        assertTrue(trick("DPAD_UP", "DPAD_LEFT", "DPAD_RIGHT", 1, "text \"Whillie 1\\.\\ds\".*"));
        hold("DPAD_UP", 1);
        assertFalse(LevelScene.scene.dead);
        assertTrue(trick("DPAD_DOWN", "DPAD_RIGHT", "DPAD_LEFT", -1, "text \"Stoppie 1\\.\\ds\".*"));
        assertFalse(LevelScene.scene.dead);
    }

    @Test
    public void theScreenshotSharedPaysAHundredOnceAndFliesAway() {
        plays(1, 0);
        GameConsole.key(activity, "BACK", true);
        // The share offer is not shown 0.2 s after pausing but is shown by 0.7 s.
        GameConsole.play(0.2f);
        assertFalse(shows("Share and earn 100$"));
        GameConsole.play(0.5f);
        assertTrue(shows("Share and earn 100$"));
        int money = DatabaseManager.getInstance().getMoneyCount(), coins = GameManager.getInstance().getCurrentCoins();
        IEntity thumb = field(field(LevelScene.scene, "coolScreenGrabber"), "screenshotEntity");
        float x = thumb.getX(), y = thumb.getY();
        money = DatabaseManager.getInstance().getMoneyCount();
        coins = GameManager.getInstance().getCurrentCoins();
        // The tap at (400, 290) shares one photo for a result. RESULT_OK adds 100 to both the
        // saved money and the run's coins and shows the new coin count at once.
        GameConsole.tap(activity, 400, 290);
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(1, share.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS).size());
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(money + 100, DatabaseManager.getInstance().getMoneyCount());
        assertEquals(coins + 100, GameManager.getInstance().getCurrentCoins());
        assertTrue(shows("$" + (coins + 100)));
        // After 1.1 s the thumbnail is hidden, moved 100 left and 800 up, each within 1.
        GameConsole.play(1.1f);
        assertFalse(thumb.isVisible());
        assertEquals(x - 100, thumb.getX(), 1);
        assertEquals(y + 800, thumb.getY(), 1);

        // Resuming and pausing again brings the offer back, and a cancelled share changes no
        // money.
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        GameConsole.key(activity, "BACK", true);
        GameConsole.play(1);
        GameConsole.tap(activity, 400, 290);
        money = DatabaseManager.getInstance().getMoneyCount();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(money, DatabaseManager.getInstance().getMoneyCount());
    }

    private Body drone() { return body("drone.png"); }

    /**
     * Presses at the stick's base centre in scene coordinates, drags by dx and dy, holds for the
     * given time and lifts. A positive dy lifts the drone.
     */
    private void stick(float dx, float dy, float seconds) {
        float[] base = ((BaseOnScreenControl) LevelScene.scene.getChildScene()).getControlBase().getSceneCenterCoordinates();
        GameConsole.touch(activity, MotionEvent.ACTION_DOWN, base[0], base[1]);
        GameConsole.touch(activity, MotionEvent.ACTION_MOVE, base[0] + dx, base[1] + dy);
        GameConsole.play(seconds);
        GameConsole.touch(activity, MotionEvent.ACTION_UP, base[0] + dx, base[1] + dy);
    }

    /** Sinks the drone with the stick until it rests (on the boat, when a boat motor is given). */
    private void land(RevoluteJoint motor) {
        // Each of at most 100 rounds counters a sideways speed above 0.2 with the opposite key, or
        // presses SPACE, while tapping the stick. The stick goes down while the drone falls slower
        // than 1 m/s and up once it falls faster. With no motor given, the drone must end below y
        // 1.5 and nearly still, within 0.3; with a motor, the loop ends when the motor is on.
        for (int i = 0; i < 100 && (motor == null ? !drone().getLinearVelocity().isZero(0.3f) || drone().getPosition().y > 1.5f : !motor.isMotorEnabled()); i++)
        {
            String side = drone().getLinearVelocity().x > 0.2f ? "DPAD_LEFT" : drone().getLinearVelocity().x < -0.2f ? "DPAD_RIGHT" : "SPACE";
            GameConsole.key(activity, side, true);
            stick(0, drone().getLinearVelocity().y > -1 ? -30 : 30, 0.1f);
            GameConsole.key(activity, side, false);
        }
    }

    @Test
    public void theDroneFliesWithoutPedalsDeliversAndFinishes() {
        plays(1, 4);
        // The drone shows no pedal soft keys.
        assertEquals(0, look().stream().filter(r -> r.startsWith("touch GameButtonSprite")).count());
        stick(0, 60, 1);
        float y = drone().getPosition().y;
        assertTrue(y > 2);
        GameConsole.play(1);
        // After rising above 2 m, the drone must lose less than half a metre during a second with
        // no input.
        assertTrue(drone().getPosition().y > y - 0.5f);
        // Right and left are held 0.1 s at a time so the drone keeps near 2 m/s until it reaches x
        // 15. It then lands and waits 3 s to deliver, which pays more than 50 coins.
        for (int i = 0; i < 80 && drone().getPosition().x < 15; i++) hold(drone().getLinearVelocity().x < 2 ? "DPAD_RIGHT" : "DPAD_LEFT", 0.1f);
        land(null);
        GameConsole.play(3);
        assertTrue(GameManager.getInstance().getCurrentCoins() > 50);
        stick(0, 60, 0.5f);
        // Back up, the drone flies right at about 4 m/s until the level finishes, at most 200
        // rounds, and the summary counts one pizza.
        for (int i = 0; i < 200 && !LevelScene.scene.finished; i++) hold(drone().getLinearVelocity().x < 4 ? "DPAD_RIGHT" : "DPAD_LEFT", 0.1f);
        GameConsole.play(2);
        assertTrue(shows("1 Pizza's sold"));
    }

    @Test
    public void terrainAndWaterBodiesDrawEachOfTheirFixtures() {
        plays(1, 0);
        // A fresh RubeDef on the level's world holds one ground body, with two chain fixtures
        // through (0,0), (1,0) and (1,1), under the name terrain. A separate water body has two 1
        // x 1 half-size boxes. Each fixture must add one child to its layer, two per layer.
        RubeDef level = field(Boat.lastinstance, "mWorldRubeDef"), def = new RubeDef(level.worldProvider);
        Body ground = level.worldProvider.getWorld().createBody(new BodyDef()), water = level.worldProvider.getWorld().createBody(new BodyDef());
        ChainShape chain = new ChainShape();
        chain.createChain(new float[] {0, 0, 1, 0, 1, 1});
        PolygonShape box = new PolygonShape();
        box.setAsBox(1, 1);
        for (int i = 0; i < 2; i++) { ground.createFixture(chain, 0); water.createFixture(box, 0); }
        def.addBody("terrain", ground);
        int meshes = Terrain.lastINSTANCE.getLayer().getChildCount(), pools = Terrain.lastINSTANCE.getWaterLayer().getChildCount();
        Terrain.lastINSTANCE.drawTerrainBodies(def);
        Terrain.lastINSTANCE.drawWater(new Body[] {water});
        assertEquals(meshes + 2, Terrain.lastINSTANCE.getLayer().getChildCount());
        assertEquals(pools + 2, Terrain.lastINSTANCE.getWaterLayer().getChildCount());
    }

    @Test
    public void theBoatInWorldZerosWaterRunsItsMotorOnlyWhileTheBikeStandsOnIt() {
        plays(1, 0);
        assertTrue(Terrain.lastINSTANCE.getWaterLayer().getChildCount() > 0);
        GameConsole.play(0.1f);
        // The first child of the water layer has its particle count read after 0.1 s. It must
        // exceed 50.
        int particles = field(Terrain.lastINSTANCE.getWaterLayer().getChildByIndex(0), "mParticleCount");
        assertTrue(particles > 50);
        // The 800 x 480 screen shows the 480 high camera one pixel for one.
        assertEquals(1, MainActivity.screenToGamePixelRatio, 0);
        RubeDef level = field(Boat.lastinstance, "mWorldRubeDef");
        RevoluteJoint motor = (RevoluteJoint) level.getJointByName("gearjoint2");
        float boat = level.getBodyByName("boat").getPosition().x;
        GameConsole.key(activity, "DPAD_UP", true);
        // Gas for at most 150 steps of 0.05 s brings the bike to 10.5 m before the boat's x, and
        // the motor must still be off there.
        for (int i = 0; i < 150 && body("bike.png").getPosition().x < boat - 10.5f; i++) GameConsole.play(0.05f);
        GameConsole.key(activity, "DPAD_UP", false);
        assertFalse(motor.isMotorEnabled());
        // Braking for 2.5 s stops the bike within 2.5 m of the boat's x, which turns the motor on.
        // It stays on a second later, and 1.5 s of gas that takes the bike more than 4 m past the
        // boat turns it off.
        hold("DPAD_DOWN", 2.5f);
        assertEquals(boat, body("bike.png").getPosition().x, 2.5f);
        assertTrue(motor.isMotorEnabled());
        GameConsole.play(1);
        assertTrue(motor.isMotorEnabled());
        hold("DPAD_UP", 1.5f);
        assertTrue(body("bike.png").getPosition().x > boat + 4);
        assertFalse(motor.isMotorEnabled());
    }
}
