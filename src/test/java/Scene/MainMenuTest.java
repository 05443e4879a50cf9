/*
 * Exercises the main menu and its city, bike and cash screens under Robolectric, using GameConsole
 * input and the simulated clock. State is read back from the current scene's child scene and its
 * touch areas, from the DatabaseManager and ResourcesManager singletons, and from the activity's
 * view tree. launch gives each test a fresh activity and then adds money, so the assertions assume
 * a starting balance of 0 (600 minus a 500 city leaves 100). tap and back each advance one second
 * so that screens and sounds are in place before the checks. Purchases are checked through saved
 * settings (owned flags, world, bike) and through which sound effect plays.
 */
package Scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.MainActivity;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import HUD.FeatureBar;
import Manager.AdsManager;
import Manager.DatabaseManager;
import Manager.ResourcesManager;
import Manager.SceneManager;
import Utils.BikeCharacteristics;
import Utils.ToggleButtonSprite;

/** The main menu and its city, bike and cash screens, driven by touches and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class MainMenuTest {
    /**
     * Replaced on every launch, including the relaunches inside a test that check saved settings.
     */
    private MainActivity activity;

    private void launch(int money) {
        activity = GameConsole.launch();
        GameConsole.play(3);
        // Money is added only after three seconds of play, so it sits on top of whatever balance
        // the fresh launch loaded.
        db().addMoneyCount(money);
    }

    private static DatabaseManager db() { return DatabaseManager.getInstance(); }
    private static ResourcesManager res() { return ResourcesManager.getInstance(); }

    private void tap(float x, float y) {
        GameConsole.tap(activity, x, y);
        GameConsole.play(1);
    }

    private void back() {
        GameConsole.key(activity, "BACK", true);
        // Press and release are both sent, so the key state does not carry over into later input.
        GameConsole.key(activity, "BACK", false);
        GameConsole.play(1);
    }

    /**
     * The menus live in the child scene of the engine's current scene; assertSame(main, menu())
     * relies on back restoring this same object.
     */
    private Scene menu() { return activity.getEngine().getScene().getChildScene(); }

    private boolean shows(String text) {
        // In Java, arguments written with \\n hold a backslash followed by n, not a line break.
        return GameConsole.look(activity).stream().anyMatch(row -> row.startsWith("text \"" + text + "\""));
    }

    private <T> List<T> areas(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Order follows getTouchAreas(), so indices such as get(0), get(2) or get(9) depend on the
        // order in which areas were registered.
        for (ITouchArea area : menu().getTouchAreas()) if (type.isInstance(area)) found.add(type.cast(area));
        return found;
    }

    /** The bike list entity's x: 0 centres the first bike. */
    private float bikeListX() { return areas(ButtonSprite.class).get(0).getParent().getX(); }

    private AdView banner() {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the content view's first child as a RelativeLayout and its second child as the
        // banner; the casts fail if that view tree changes.
        return (AdView) ((RelativeLayout) content.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void musicToggleMutesRestoresAndIsDrawnFromTheSavedVolume() {
        launch(0);
        ToggleButtonSprite toggle = areas(ToggleButtonSprite.class).get(0);
        // Tile 1 goes with volume 1 and tile 0 with mute; each tap must update the saved volume,
        // the engine master volume and the tile together.
        assertEquals(1, toggle.getCurrentTileIndex());
        tap(738, 420);
        assertEquals(0f, db().getMusicVolume(), 0);
        assertEquals(0f, activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(0, toggle.getCurrentTileIndex());
        tap(738, 420);
        assertEquals(1f, db().getMusicVolume(), 0);
        assertEquals(1f, activity.getEngine().getMusicManager().getMasterVolume(), 0);
        assertEquals(1, toggle.getCurrentTileIndex());
        tap(738, 420);
        // The third tap leaves music muted, and the relaunch must draw the toggle and set the
        // volume from the saved 0.
        launch(0);
        assertEquals(0, areas(ToggleButtonSprite.class).get(0).getCurrentTileIndex());
        assertEquals(0f, activity.getEngine().getMusicManager().getMasterVolume(), 0);
    }

    @Test
    public void citySelectorBrowsesBuysAndBackReturnsToTheSavedCity() {
        launch(600);
        Scene main = menu();
        tap(106, 106);
        assertTrue(shows("Tel Aviv"));
        tap(110, 240);
        assertTrue(shows("Tel Aviv"));
        // Browsing to a locked city leaves the saved world at 0; only owned cities are saved.
        tap(690, 240);
        assertTrue(shows("Sahara Desert"));
        assertEquals(0, db().getSetting("world", 0));
        IEntity strip = areas(ButtonSprite.class).get(2).getParent();
        // Cities sit 800 px apart on the strip, so the second one is at −800 and the sixth, after
        // five more steps, is at −4000.
        assertEquals(-800, strip.getX(), 0.5f);
        assertTrue(shows("Unlock\\n$500"));
        // Buying costs 500 of the 600, marks the city owned, saves it as the world and plays the
        // sell sound.
        tap(400, 300);
        assertEquals(100, db().getMoneyCount());
        assertTrue(db().getSetting("Sahara Desert_owned", false));
        assertEquals(1, db().getSetting("world", 0));
        assertFalse(shows("Unlock\\n$500"));
        assertTrue(shows("$100"));
        assertTrue(res().fxsell.isPlaying());
        tap(690, 240);
        // With 100 left, the next city cannot be bought: the money stays, no owned flag is set and
        // fx2 plays instead.
        tap(400, 300);
        assertEquals(100, db().getMoneyCount());
        assertFalse(db().getSetting("Paris_owned", false));
        assertTrue(res().fx2.isPlaying());
        for (int i = 0; i < 5; i++) tap(690, 240);
        assertTrue(shows("Dharamshala"));
        assertEquals(-4000, strip.getX(), 0.5f);
        back();
        assertSame(main, menu());
        // Back restores the main scene and puts the strip back at the saved city.
        assertEquals(-800, strip.getX(), 0.5f);
        tap(106, 106);
        assertTrue(shows("Sahara Desert"));
        tap(110, 240);
        assertEquals(0, db().getSetting("world", 1));
        tap(690, 240);
        assertEquals(1, db().getSetting("world", 0));
        back();
        // Unlocking achievement 0 before the relaunch makes play start a level instead of the
        // intro; the level must use saved world 1.
        db().unlockAchievement(0);
        launch(0);
        assertFalse(shows("Unlock\\n$500"));
        tap(400, 240);
        GameConsole.play(3);
        assertEquals(1, ((LevelScene) SceneManager.getInstance().getCurrentScene()).getWorldID());
    }

    @Test
    public void bikeSelectorScrollsFlingsPreviewsAndBuysOnTheSecondTap() {
        launch(1500);
        Scene main = menu();
        tap(694, 106);
        assertEquals(0, bikeListX(), 0);
        // Dragging right at the first bike cannot move the list past 0.
        GameConsole.drag(activity, 400, 200, 600, 200);
        assertEquals(0, bikeListX(), 0);
        GameConsole.drag(activity, 600, 200, 300, 200);
        float released = bikeListX();
        assertTrue(released < -200);
        GameConsole.play(2);
        // After release the list keeps moving by more than 10 px over two seconds, so the fling
        // continues.
        assertTrue(bikeListX() < released - 10);
        assertTrue(shows("E-Bike 48"));
        for (int i = 0; i < 10; i++) GameConsole.drag(activity, 700, 200, 100, 200);
        GameConsole.play(2);
        ButtonSprite last = areas(ButtonSprite.class).get(9);
        // Ten long drags each way clamp the list at its ends: at the last bike the list x equals
        // 400 − last.getX(), which centres it, and at the first bike the x is 0.
        assertEquals(-last.getX() + 400, bikeListX(), 0.5f);
        for (int i = 0; i < 10; i++) GameConsole.drag(activity, 100, 200, 700, 200);
        GameConsole.play(2);
        assertEquals(0, bikeListX(), 0.5f);

        tap(710, 200);
        assertTrue(shows("NiScooter"));
        // Tapping the next bike centres it at scene x 400 and starts its engine sound as a
        // preview.
        assertEquals(400, areas(ButtonSprite.class).get(1).getSceneCenterCoordinates()[0], 0.5f);
        assertEquals(res().bikeList.size(), res().engineSounds.size());
        assertTrue(res().engineSounds.get(1).isPlaying());
        BikeCharacteristics niScooter = res().bikeCharacteristicsList.get(1);
        float[] bars = {niScooter.getSpeed(), niScooter.getTorque(), niScooter.getSuspension(), niScooter.getTraction()};
        for (int i = 0, bar = 0; i < menu().getChildCount(); i++) {
            // The FeatureBar children, in order, must have their second child scaled by speed,
            // torque, suspension and traction (±0.02).
            if (menu().getChildByIndex(i) instanceof FeatureBar) assertEquals(bars[bar++], menu().getChildByIndex(i).getChildByIndex(1).getScaleX(), 0.02f);
        }
        assertEquals(1500, db().getMoneyCount());
        tap(400, 200);
        // The second tap buys the previewed bike: 1500 − 1000 leaves 500, the bike button's
        // children are removed and bike 1 is saved.
        assertEquals(500, db().getMoneyCount());
        assertEquals(0, areas(ButtonSprite.class).get(1).getChildCount());
        assertTrue(db().getSetting("NiScooter_owned", false));
        assertEquals(1, db().getSetting("bike", 0));
        tap(710, 200);
        // The next bike costs more than the 500 left, so the money and the saved bike stay the
        // same and fx2 plays.
        tap(400, 200);
        assertEquals(500, db().getMoneyCount());
        assertTrue(res().fx2.isPlaying());
        assertEquals(1, db().getSetting("bike", 0));
        // A 60 px drag moves the selection by exactly one bike.
        GameConsole.drag(activity, 760, 200, 700, 200);
        GameConsole.play(1);
        assertTrue(shows("Moovi 125"));
        assertFalse(shows("Elite Enfield"));
        GameConsole.drag(activity, 100, 200, 700, 200);
        GameConsole.drag(activity, 100, 200, 700, 200);
        GameConsole.play(1);
        // Selecting the owned first bike saves bike 0 and previews its engine sound.
        tap(400, 200);
        assertEquals(0, db().getSetting("bike", 1));
        assertTrue(res().engineSounds.get(0).isPlaying());
        back();
        assertSame(main, menu());
    }

    @Test
    public void cashScreenHidesTheBannerAndBackShowsItAgain() {
        launch(0);
        Scene main = menu();
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(0.75f, banner().getScaleX(), 0);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) banner().getLayoutParams();
        // The banner must start visible, at 0.75 scale and pinned to the top; the cash screen
        // hides it, and back shows it again.
        assertTrue(place.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0 && place.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) == 0);
        tap(106, 395);
        assertTrue(shows("Back"));
        assertEquals(View.INVISIBLE, banner().getVisibility());
        back();
        assertSame(main, menu());
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void interstitialsFollowTheirChanceUnlessUpgraded() {
        launch(0);
        ShadowLog.clear();
        assertTrue(AdsManager.getInstance().stimulateAd(1, 0));
        GameConsole.play(0.2f);
        // stimulateAd(1, 0) must return true and log a full-screen ad within 0.2 s.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Ad showed full screen content")));
        int scheduled = 0;
        for (int i = 0; i < 1000; i++) if (AdsManager.getInstance().stimulateAd()) scheduled++;
        // Scheduling without arguments is random, so 1000 calls are checked to land strictly
        // between 120 and 280.
        assertTrue(scheduled > 120 && scheduled < 280);
        MainActivity.upgraded = true;
        assertFalse(AdsManager.getInstance().stimulateAd(1));
        // The static upgraded flag is reset here because it would otherwise persist into later
        // tests.
        MainActivity.upgraded = false;
    }

    @Test
    public void aPriceEqualToTheMoneyBuysNothing() {
        launch(500);
        tap(106, 106);
        tap(690, 240);
        // Money equal to the 500 price must not buy the city.
        tap(400, 300);
        assertFalse(db().getSetting("Sahara Desert_owned", false));
        back();
        db().addMoneyCount(500);
        tap(694, 106);
        tap(710, 200);
        tap(400, 200);
        assertFalse(db().getSetting("NiScooter_owned", false));
        assertEquals(0, db().getSetting("bike", 0));
        // Adding 500 makes exactly 1000, which equals the bike price, so no purchase happens and
        // fx2 plays.
        assertEquals(1000, db().getMoneyCount());
        assertTrue(res().fx2.isPlaying());
    }
}
