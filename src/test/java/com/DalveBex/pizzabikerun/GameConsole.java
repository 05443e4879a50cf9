/*
 * Runs MainActivity under Robolectric, either as a console or as a helper library for tests. main
 * runs the play test method through JUnitCore so that the Robolectric runner sets up Android
 * first, then exits with 0 on success and 1 on failure. launch resets the game's singletons and
 * builds a new activity. play advances the main looper's clock, which is what moves game time.
 * touch, tap, drag and key inject input. Camera coordinates (origin bottom-left) are mapped onto
 * the render surface's pixels, and look reports back in the same coordinates.
 */
package com.DalveBex.pizzabikerun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import Manager.DatabaseManager;

/**
 * The start command: runs MainActivity under Robolectric (its host here) and plays the commands
 * read from standard input, one a line, until "quit" or the end of input (see README). Tests use
 * its helpers to drive the game as a user does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameConsole.SCREEN)
public class GameConsole {
    /**
     * A landscape 800 × 480 dp screen at mdpi, where one dp is one pixel.
     */
    public static final String SCREEN = "w800dp-h480dp-land-mdpi";

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(GameConsole.class, "play"));
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // Every console command acts on this single activity.
        MainActivity activity = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // An empty line splits to one empty word, which the "" case ignores.
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "quit": return;
                    case "": break;
                    case "wait": play(Float.parseFloat(w[1])); break;
                    case "tap": tap(activity, f(w[1]), f(w[2])); break;
                    case "drag": drag(activity, f(w[1]), f(w[2]), f(w[3]), f(w[4])); break;
                    case "key": key(activity, w[1], true); key(activity, w[1], false); break;
                    case "hold": key(activity, w[1], true); break;
                    case "release": key(activity, w[1], false); break;
                    case "look": for (String row : look(activity)) System.out.println(row); break;
                    default: System.err.println("unknown command: " + w[0]);
                }
            } catch (RuntimeException e) {
                System.err.println("error: " + line + ": " + e);
            }
        }
    }

    private static float f(String s) { return Float.parseFloat(s); }

    /**
     * A fresh launch: the last launch's engine stops, as its process would end, and the game's
     * singletons and last instances are cleared as a new process would have them.
     */
    public static MainActivity launch() {
        // Robolectric gives each test a new application, so only an engine launched in this same
        // application is stopped; one left from an earlier test is not touched.
        if (last != null && last.get().getApplication() == RuntimeEnvironment.getApplication()) last.get().getEngine().stop();
        // Singletons must be cleared before the activity is built, so its setup creates new ones.
        resetStatics();
        last = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work that setup posted to the main looper before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return last.get();
    }

    private static ActivityController<MainActivity> last;

    /**
     * Classes whose static self-typed fields hold instances that would otherwise outlive a launch.
     */
    private static final String[] STATEFUL = {"Manager.AchievementsManager", "Manager.AdsManager", "Manager.DatabaseManager",
            "Manager.FacebookManager", "Manager.GameManager", "Manager.InAppPaymentManager", "Manager.ResourcesManager",
            "Manager.SceneManager", "Scene.LevelScene", "HUD.MoneyText", "HUD.GameProgress", "HUD.HappinessBar",
            "Particles.ExhaustParticles"};

    public static void resetStatics() {
        for (String name : STATEFUL) {
            try {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only static, non-final fields of the class's own type are nulled; other
                    // statics keep their values. Class.forName also initialises each class, and a
                    // missing class fails the launch with IllegalStateException.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Plays the given seconds of game time. */
    public static void play(float seconds) {
        // Example: 0.25 runs 250 ms of looper time; anything below a millisecond is truncated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Depth-first search for the first RenderSurfaceView; returns null if the window has none.
     */
    private static View surface(View view) {
        if (view instanceof RenderSurfaceView) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    public static void touch(MainActivity activity, int action, float x, float y) {
        View view = surface(activity.getWindow().getDecorView());
        Camera camera = activity.getEngine().getCamera();
        // Scales camera units to view pixels and flips y, since the view's origin is at the top.
        // Example: with an 800 × 480 camera and view, camera y 100 becomes pixel 380.
        float px = x * view.getWidth() / camera.getCameraSceneWidth();
        float py = view.getHeight() - y * view.getHeight() / camera.getCameraSceneHeight();
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch down and up at camera coordinates (origin bottom-left). */
    public static void tap(MainActivity activity, float x, float y) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_UP, x, y);
    }

    public static void drag(MainActivity activity, float x1, float y1, float x2, float y2) {
        touch(activity, MotionEvent.ACTION_DOWN, x1, y1);
        // Five moves, each after 1/60 s of play, along a straight line; i = 5 lands exactly on
        // x2,y2. Example: 300,100 to 500,300 moves through 340,140, 380,180, 420,220, 460,260 and
        // 500,300.
        for (int i = 1; i <= 5; i++) {
            play(1 / 60f);
            touch(activity, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        // The finger lifts a frame after its last move: the bike list's fling measures that pause in real time.
        try { Thread.sleep(16); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        touch(activity, MotionEvent.ACTION_UP, x2, y2);
    }

    public static void key(MainActivity activity, String name, boolean down) {
        // A name such as "BACK" becomes KEYCODE_BACK.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code);
        // Calls the activity's key handlers directly instead of dispatching through the window.
        if (down) activity.onKeyDown(code, event);
        else activity.onKeyUp(code, event);
    }

    /** What the screen shows: the scene, its texts and touch areas (camera coordinates), the money. */
    public static List<String> look(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        Engine engine = activity.getEngine();
        Camera camera = engine.getCamera();
        Scene scene = engine.getScene();
        // The first row always names the scene, or says "none".
        rows.add("scene " + (scene == null ? "none" : name(scene.getClass())));
        // Walks the chain of child scenes; only a scene that is not a HUD has its coordinates
        // converted from scene space.
        for (Scene s = scene; s != null; s = s.getChildScene()) describe(s, camera, !(s instanceof HUD), rows);
        // The camera's HUD already uses camera coordinates, so it is described without conversion.
        if (camera.getHUD() != null) describe(camera.getHUD(), camera, false, rows);
        rows.add("money " + DatabaseManager.getInstance().getMoneyCount());
        return rows;
    }

    private static void describe(Scene scene, Camera camera, boolean inScene, List<String> rows) {
        texts(scene, camera, inScene, rows);
        for (ITouchArea area : scene.getTouchAreas()) {
            // Only touch areas that are entities get a row, placed at their centre.
            if (area instanceof IEntity) rows.add("touch " + name(area.getClass()) + " " + centre((IEntity) area, camera, inScene));
        }
    }

    private static String name(Class<?> type) {
        // An anonymous subclass is named by its superclass, repeating until a named class is
        // reached.
        return type.isAnonymousClass() ? name(type.getSuperclass()) : type.getSimpleName();
    }

    private static void texts(IEntity entity, Camera camera, boolean inScene, List<String> rows) {
        // An invisible entity hides its whole subtree, so none of its texts are listed.
        if (!entity.isVisible()) return;
        // Newlines are escaped so each text stays on one row.
        if (entity instanceof Text) rows.add("text \"" + ((Text) entity).getText().toString().replace("\n", "\\n") + "\" " + centre(entity, camera, inScene));
        for (int i = 0; i < entity.getChildCount(); i++) texts(entity.getChildByIndex(i), camera, inScene, rows);
    }

    private static String centre(IEntity entity, Camera camera, boolean inScene) {
        float[] c = entity.getSceneCenterCoordinates();
        if (inScene) c = camera.getCameraSceneCoordinatesFromSceneCoordinates(c[0], c[1]);
        // Rounded to whole units so rows compare as plain strings.
        return Math.round(c[0]) + " " + Math.round(c[1]);
    }
}
