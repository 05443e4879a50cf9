/*
 * These tests exercise LevelButtonSprite, ScrollEntity and BaseObject by building them by hand
 * inside a launched game. Each test first plays three seconds of game time, as LaunchTest does to
 * reach the main menu, and then takes textures from ResourcesManager. Touch input and elapsed time
 * go through GameConsole's drag and play, so they pass through the real engine.
 */
package Utils;

import static com.DalveBex.pizzabikerun.GameConsole.*;
import static org.junit.Assert.*;

import com.DalveBex.pizzabikerun.GameConsole;
import com.DalveBex.pizzabikerun.MainActivity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import Manager.ResourcesManager;
import Object.BaseObject;

/** The widgets no scene uses yet, used as a caller would, in the launched game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class WidgetsTest {

    /** The launched game showing a scene of its own. */
    private static Scene ownScene(MainActivity a) {
        // Replacing the engine's scene means only this test's entities are drawn and receive
        // touches.
        Scene scene = new Scene();
        a.getEngine().setScene(scene);
        return scene;
    }

    @Test
    public void levelButtonShowsNumberStarsAndLock() {
        launch();
        play(3);
        // Built for index 4; the label it shows is "5".
        LevelButtonSprite button = new LevelButtonSprite(4, ResourcesManager.getInstance().levelButtonTR);
        Text number = null;
        int stars = 0;
        // The number is the only Text child; every other child is counted as a star below.
        for (int i = 0; i < button.getChildCount(); i++)
            if (button.getChildByIndex(i) instanceof Text) number = (Text) button.getChildByIndex(i);
        assertEquals("5", number.getText().toString());
        // For each n from 0 to 3, exactly n non-text children must be visible.
        for (int n = 0; n <= 3; n++) {
            button.setStars(n);
            stars = 0;
            for (int i = 0; i < button.getChildCount(); i++)
                if (!(button.getChildByIndex(i) instanceof Text) && button.getChildByIndex(i).isVisible()) stars++;
            assertEquals(n, stars);
        }
        // Locking switches to tile 1 and hides the number; unlocking restores tile 0 and shows it.
        button.setLocked(true);
        assertEquals(1, button.getCurrentTileIndex());
        assertFalse(number.isVisible());
        button.setLocked(false);
        assertEquals(0, button.getCurrentTileIndex());
        assertTrue(number.isVisible());
    }

    @Test
    public void scrollEntityMovesContentByVerticalDrags() {
        MainActivity a = launch();
        play(3);
        IEntity content = new Entity(400, 240);
        // The scroll area is 800 × 480 centred at 400,240, and the content starts at 400,240.
        ScrollEntity scroll = new ScrollEntity(400, 240, 800, 480, content);
        Scene scene = ownScene(a);
        scene.attachChild(scroll);
        // As the scene's touch listener, the scroll entity gets every touch on this scene.
        scene.setOnSceneTouchListener(scroll);
        // A diagonal drag of 200 up and 200 right: x must stay at 400 and y must rise by more than
        // 100 and at most 200.
        drag(a, 300, 100, 500, 300);
        assertEquals(400, content.getX(), 0.01);
        float up = content.getY() - 240;
        assertTrue("moved " + up, up > 100 && up <= 200);
        // The reverse drag must return the content to y = 240.
        drag(a, 500, 300, 300, 100);
        assertEquals(240, content.getY(), 0.01);
    }

    @Test
    public void vanishFadesThenDisablesObjectAndBody() {
        MainActivity a = launch();
        play(3);
        // A zero-gravity world without sleeping, with 8 velocity and 3 position iterations.
        PhysicsWorld world = new PhysicsWorld(new Vector2(0, 0), false, 8, 3);
        BaseObject object = new BaseObject(400, 240, ResourcesManager.getInstance().starTR, world);
        object.body = world.createBody(new BodyDef());
        ownScene(a).attachChild(object);
        // After 0.25 s the fade is partway and the body is still active; by 0.65 s the object is
        // hidden and its body inactive.
        object.vanishMeNicely();
        play(0.25f);
        assertTrue(object.isVisible() && object.getAlpha() > 0.2f && object.getAlpha() < 0.8f);
        assertTrue(object.body.isActive());
        play(0.4f);
        assertFalse(object.isVisible());
        assertFalse(object.body.isActive());
    }
}
