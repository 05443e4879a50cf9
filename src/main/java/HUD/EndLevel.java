/*
 * Shows the end-of-level overlay: a half-transparent black cover over the whole screen, a panel
 * that slides in from the right edge with restart and menu buttons, and a message that drops in
 * from above the screen. showMe starts the intro animations, registers both buttons as HUD touch
 * areas and lowers music and sound volume to 0.3. hideMe plays the reverse animations and restores
 * full volume, unless the last showMe locked the overlay. hideMeFast hides the panel and cover at
 * once. The modifiers are built once and restarted with reset() on every show or hide.
 */
package HUD;

import Manager.AdsManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Scene.LevelScene;

import com.DalveBex.pizzabikerun.MainActivity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class EndLevel extends Entity
        {

    Sprite sEndLevelBG;
    Sprite sNextLevelBG;
    private LevelScene level;
    private Text text;
    private ButtonSprite restartBtn,menuBtn;
    private HUD hud;
    /**
     * Set by showMe; when true, hideMe leaves the overlay on screen and returns true.
     */
    private boolean cantHideMe=false;

    /**
     * Message pop-in: over one second the text shrinks from double to normal size with an elastic
     * overshoot.
     */
    private ScaleModifier scaleModifierIn = new ScaleModifier(1f, 2,1, EaseElasticOut.getInstance());

    private AlphaModifier introAmodifier;

    private MoveXModifier introXmodifier;

    /**
     * Moves the message in 0.25 s from 40 units above the top edge to 40 units below it;
     * moveModifierOut runs the same path backwards.
     */
    private MoveYModifier moveModifierIn = new MoveYModifier(0.25f,MainActivity.CAMERA_HEIGHT+40,MainActivity.CAMERA_HEIGHT-40);

    private AlphaModifier outroAmodifier;

    private MoveXModifier outroXmodifier;

    private MoveYModifier moveModifierOut = new MoveYModifier(0.25f,MainActivity.CAMERA_HEIGHT-40,MainActivity.CAMERA_HEIGHT+40);

    private Rectangle blackBGRectangle;
    VertexBufferObjectManager vbo;

    private Camera camera;

    public EndLevel(LevelScene level,HUD hud)
    {

        this.hud = hud;
        camera = ResourcesManager.getInstance().camera;
        vbo = ResourcesManager.getInstance().engine.getVertexBufferObjectManager();

        // Full-screen rectangle centred on the camera; its alpha is animated between 0 and 0.5 to
        // dim the level behind the panel.
        blackBGRectangle = new Rectangle(camera.getWidth()/2,camera.getHeight()/2,camera.getWidth(),camera.getHeight(),vbo);
        blackBGRectangle.setColor(0,0,0,0.5f);
        attachChild(blackBGRectangle);

        sEndLevelBG = new Sprite(0,0,ResourcesManager.getInstance().endLevelBGTR,vbo);
        // The panel starts with its left edge on the camera's right edge, fully off-screen, which
        // is where introXmodifier starts.
        sEndLevelBG.setPosition(camera.getWidth()+sEndLevelBG.getWidth()/2,camera.getHeight()/2);

        attachChild(sEndLevelBG);

        this.level = level;

        restartBtn = new ButtonSprite(0, 0, ResourcesManager.getInstance().endLevelButtonTR, vbo,
                (pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY) -> {
            // Restart hides the overlay at once, then reloads the same level from its world ID and
            // level file name.
            hideMeFast();
            SceneManager.getInstance().loadGameScene(level.getWorldID(), level.levelFName);
        });
        // Positions are in the panel's local space: an x of half the button width puts the
        // button's left edge on the panel's left edge. The two buttons sit half a button height
        // above and below the middle of the camera height.
        restartBtn.setPosition(restartBtn.getWidth()/2,MainActivity.CAMERA_HEIGHT/2 + restartBtn.getHeight()*0.5f);
        // Binds a touch to the area that got the down event, so the button still receives move and
        // up events after the finger leaves it.
        hud.setTouchAreaBindingOnActionDownEnabled(true);

        Sprite s = new Sprite(0,0,ResourcesManager.getInstance().iconReplayTR,vbo);

        restartBtn.attachChild(s);
        restartBtn.setScale(0.9f);
        s.setX(restartBtn.getWidth()/2);
        s.setY(restartBtn.getHeight()/2);

        sEndLevelBG.attachChild(restartBtn);
        restartBtn.setEnabled(true);

        menuBtn = new ButtonSprite(0, 0, ResourcesManager.getInstance().endLevelButtonTR, vbo,
                (pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY) -> {
            SceneManager.getInstance().loadMenuScene();
            AdsManager.getInstance().stimulateAd(1.0);
        });
        menuBtn.setPosition(restartBtn.getWidth()/2,MainActivity.CAMERA_HEIGHT/2 - restartBtn.getHeight()*0.5f);

        Sprite sc = new Sprite(0,0,ResourcesManager.getInstance().iconMenuTR,vbo);

        menuBtn.attachChild(sc);
        menuBtn.setScale(0.9f);
        sc.setX(menuBtn.getWidth()/2);
        sc.setY(menuBtn.getHeight()/2);
        hud.setTouchAreaBindingOnActionDownEnabled(true);
        sEndLevelBG.attachChild(menuBtn);
        menuBtn.setEnabled(true);




        // The long initial string only sizes the Text: its length reserves glyph capacity for the
        // messages later passed to setText.
        text = new Text(camera.getWidth()*0.5f,camera.getHeight()+40,ResourcesManager.getInstance().mFont,"qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM! ",ResourcesManager.getInstance().vbom);
        attachChild(text);


        setVisible(false);

        // Fades the cover from 0.5 to 0 in half a second. setVisible here resolves to the
        // enclosing EndLevel, so the whole overlay, message included, vanishes only when the fade
        // ends.
        outroAmodifier = new AlphaModifier(0.5f, 0.5f, 0.0f)
        {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);

                setVisible(false);
            }
        };
        // The slides move the panel between fully off-screen and right-aligned to the camera edge;
        // with camera width 800 and panel width 300, x goes between 950 and 650 in 0.5 s.
        outroXmodifier = new MoveXModifier(0.5f, camera.getWidth()-sEndLevelBG.getWidth()/2, camera.getWidth()+sEndLevelBG.getWidth()/2);
        introAmodifier = new AlphaModifier(0.5f, 0, 0.5f);
        introXmodifier = new MoveXModifier(0.5f, camera.getWidth()+sEndLevelBG.getWidth()/2, camera.getWidth()-sEndLevelBG.getWidth()/2);
    }

    public void showMe(boolean cantHideMe,String str)
    {
        this.cantHideMe = cantHideMe;
        setVisible(true);

        // Each modifier is reset before it is registered, because a finished modifier does nothing
        // when registered again.
        scaleModifierIn.reset();
        text.registerEntityModifier(scaleModifierIn);
        moveModifierIn.reset();
        text.registerEntityModifier(moveModifierIn);

        text.setText(str);

        blackBGRectangle.setAlpha(0);
        introAmodifier.reset();
        blackBGRectangle.registerEntityModifier(introAmodifier);

        sEndLevelBG.setX(camera.getWidth());
        introXmodifier.reset();
        sEndLevelBG.registerEntityModifier(introXmodifier);

        hud.registerTouchArea(restartBtn);
        hud.registerTouchArea(menuBtn);

        // Volume stays at 0.3 while the overlay is up; both hide methods set it back to 1.
        ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(0.3f);
        ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(0.3f);
    }

    public boolean hideMe()
    {
        if(!cantHideMe) {

            moveModifierOut.reset();
            text.registerEntityModifier(moveModifierOut);

            outroXmodifier.reset();
            sEndLevelBG.registerEntityModifier(outroXmodifier);

            outroAmodifier.reset();
            blackBGRectangle.registerEntityModifier(outroAmodifier);

            hud.unregisterTouchArea(restartBtn);
            hud.unregisterTouchArea(menuBtn);

            ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(1);
            ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(1);
        }

        // Returns true when the overlay stayed up, so the caller can tell whether the hide was
        // refused.
        return cantHideMe;
    }

    public void hideMeFast()
    {
        // Only the panel and cover are hidden, not the entity or the message, and no outro runs;
        // restart calls this just before loading the scene.
        sEndLevelBG.setVisible(false);
        blackBGRectangle.setVisible(false);
        hud.unregisterTouchArea(restartBtn);
        hud.unregisterTouchArea(menuBtn);
        ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(1);
        ResourcesManager.getInstance().engine.getSoundManager().setMasterVolume(1);
    }

}
