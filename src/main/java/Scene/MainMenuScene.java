/*
 * Builds the game's main menu. A strip of full-screen city thumbnails sits behind four MenuScene
 * children: main menu, city selector, bike selector and a purchase/reward screen, swapped in with
 * setChildScene. createScene builds the thumbnail strip before the child scenes, because the city
 * selector registers those thumbnails as its touch areas. Ownership and the current choices are
 * kept in DatabaseManager settings ("world", "bike", "<name>_owned"), and coin changes go through
 * GameManager. One SurfaceScrollDetector, fed by the scene touch listener and by every bike
 * button, drags the bike strip; releasing it starts a decaying throw, and isScrolling keeps the
 * release from also counting as a click.
 */
package Scene;

import HUD.FeatureBar;
import HUD.MoneyText;

import Manager.AchievementsManager;
import Manager.AdsManager;
import Manager.DatabaseManager;
import Manager.FacebookManager;
import Manager.GameManager;
import Manager.InAppPaymentManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Particles.ConfettiParticles;

import Utils.BikeCharacteristics;
import Utils.Comparators;
import Utils.LevelButtonSprite;
import Utils.MoneytizationButton;
import Utils.ToggleButtonSprite;
import Utils.ToggleButtonSpriteInterface;

import android.util.Log;

import com.DalveBex.pizzabikerun.MainActivity;
import com.android.billingclient.api.ProductDetails;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Gradient;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.andengine.entity.scene.menu.item.decorator.ScaleMenuItemDecorator;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;

public class MainMenuScene extends BaseScene implements MenuScene.IOnMenuItemClickListener, ScrollDetector.IScrollDetectorListener, IOnSceneTouchListener {

    /**
     * Log tag used by the purchase and rewarded-ad callbacks.
     */
    private static String TAG = "MainMenuScene";
    /**
     * Assigned in createScene, so it points at the most recently created menu instance.
     */
    public static MainMenuScene scene;
    private MenuScene mainMenuChildScene;
    private MenuScene bikeSelectorChildScene;
    private MenuScene citySelectorChildScene;
    private MenuScene levelSelectorChildScene;
    private MenuScene moneytizationChildScene;
    /**
     * Menu item IDs that onMenuItemClicked switches on. MENU_BACK and MENU_CASH are reused by
     * several child scenes, so that method first checks which MenuScene sent the click.
     * MENU_OPTIONS opens the city selector.
     */
    private final int MENU_PLAY = 0;
    private final int MENU_OPTIONS = 1;
    private final int MENU_BIKE = 2;
    private final int MENU_BACK = 8;
    private final int MENU_CASH = 9;
    private final int MENU_FB = 10;
    /**
     * Shown on the purchase screen; onPurchaseConfetti and the rewarded-ad callback use
     * showSellText on it to pop up the amount earned.
     */
    private MoneyText moneyText;

    /**
     * Receives touch events from onSceneTouchEvent and from each bike button's onAreaTouched, and
     * reports drags back through onScroll, onScrollStarted and onScrollFinished.
     */
    private SurfaceScrollDetector mScrollDetector;
    private ToggleButtonSprite musicMenuItem;
    private ToggleButtonSprite sfxMenuItem;
    private ToggleButtonSprite vibeMenuItem;
    private IMenuItem playMenuItem;
    private IMenuItem cityMenuItem;
    private IMenuItem bikeMenuItem;

    private IMenuItem cashMenuItem;
    private ScaleMenuItemDecorator backMenuItemBike;
    private ScaleMenuItemDecorator cashMenuItemBike;

    private ScaleMenuItemDecorator backMenuItemCity;
    private ScaleMenuItemDecorator cashMenuItemCity;

    private ScaleMenuItemDecorator backMenuItemMoneytization;

    /**
     * Money labels of the main, city and bike screens in that order; resetMenu rewrites all three
     * from the stored money count.
     */
    private Text cashText;
    private Text cashText1;
    private Text cashText2;
    private ArrayList<LevelButtonSprite> buttonList = new ArrayList<LevelButtonSprite>();
    private Text bikeNameText;
    private Text cityNameText;
    private FeatureBar featureTraction;
    private FeatureBar featureSuspension;
    private FeatureBar featureTorque;
    private FeatureBar featureSpeed;
    /**
     * Index of the city currently shown in the selector. It can differ from the saved "world"
     * setting, because the arrows save only owned cities; onBackKeyPressed moves the strip back to
     * the saved one.
     */
    private int currentWorld;
    /**
     * Set when a drag starts. Cleared on the update thread after the drag ends, or by the first
     * menu click that arrives while it is set.
     */
    private boolean isScrolling = false;

    /**
     * One button per city thumbnail, in world order. The tag holds the world index and the user
     * data a Boolean owned flag.
     */
    private ArrayList<ButtonSprite> citySpriteList = new ArrayList<ButtonSprite>();
    /**
     * One button per bike, in bike order, with the same tag (index) and user data (owned flag)
     * convention as the city buttons.
     */
    private ArrayList<ButtonSprite> bikeSpriteList;
    private TiledTextureRegion levelButtonTR;
    private ConfettiParticles cityConfetti;
    private ConfettiParticles bikeConfetti;
    private ConfettiParticles moneyConfetti;
    /**
     * Parent of all bike buttons; scrolling moves only its X. X = 0 centres the first bike and X =
     * -bikeListWidth centres the last, so every scroll path clamps to that range.
     */
    private IEntity bikeListIEntity;
    /**
     * Parent of the city thumbnails, which sit one camera width apart starting at W/2. Setting X
     * to -W*i centres city i. Example with W = 800 and i = 2: the thumbnail is at 2000, the entity
     * at -1600, so it shows at 400, the screen centre.
     */
    private IEntity citySpriteListEntity = new Entity();
    /**
     * Both move modifiers are reused through reset rather than recreated. The city and bike
     * handlers unregister before re-registering, so only one copy is active on the entity.
     */
    private MoveXModifier worldMoveXModifier=new MoveXModifier(1f,0,0);
    /**
     * Slides the bike strip so the tapped bike ends at the screen centre.
     */
    private MoveXModifier moveXModifier = new MoveXModifier(1f,0,0);
    /**
     * Tag of the last bike tapped. An unowned bike is only bought when it is tapped twice in a
     * row; the starting value 0 refers to bike 0, which is always owned.
     */
    private int lastBikeChosen=0;
    /**
     * Distance between the centres of the first and last bike, which sets the left clamp of the
     * strip.
     */
    private float bikeListWidth;
    /**
     * System.nanoTime of the latest onScroll; onScrollFinished uses it to time the final drag
     * step.
     */
    private long lastScroll;
    /**
     * Horizontal distance of the latest drag step, already converted to camera units.
     */
    private float lastScrollDX = 0;
    /**
     * Throw speed set in onScrollFinished and reduced by 5% on each frame scrollThrow runs.
     */
    private float scrollReleaseVelocity = 0;
    /**
     * Runs each frame on the bike strip after a drag is released. It moves the strip by velocity /
     * frame time, clamps at either end and unregisters there, then decays the velocity and
     * unregisters once it is within ±0.01.
     */
    final IUpdateHandler scrollThrow = new IUpdateHandler() {

        @Override
        public void onUpdate(float secondsElapsed) {
            // Example: a velocity of 0.5 at 1/60 s per frame moves the strip 0.5 / (1/60) = 30
            // units this frame.
            float newX = bikeListIEntity.getX() + scrollReleaseVelocity / secondsElapsed;
            if (newX < -bikeListWidth) {
                bikeListIEntity.setX(-bikeListWidth);
                bikeListIEntity.unregisterUpdateHandler(scrollThrow);
            }
            else if(newX > 0){
                bikeListIEntity.setX(0);
                bikeListIEntity.unregisterUpdateHandler(scrollThrow);
            }
            else
                bikeListIEntity.setX(newX);

            // After n frames the velocity is 0.95^n of its starting value. From 1.0 it drops below
            // 0.01 after about 90 frames (0.95^90 ≈ 0.0099), which ends the throw.
            scrollReleaseVelocity *= 0.95f;
            if (scrollReleaseVelocity < 0.01f && scrollReleaseVelocity > -0.01f)
                bikeListIEntity.unregisterUpdateHandler(scrollThrow);
        }
        @Override
        public void reset() {
            //nothing to do
        }
    };

    /**
     * Posted to the update thread by onScrollFinished instead of being run there. The release
     * event has already gone through the bike button's click check, which still saw the drag flag
     * set.
     */
    private Runnable stopScroll = new Runnable() {
        @Override
        public void run() {
            isScrolling = false;
        }
    };

    /**
     * Builds the thumbnail strip, the child scenes and the scroll detector, and shows the main
     * menu as the first child scene (through createMenuChildScene).
     */
    @Override
    public void createScene() {
        scene = this;
        createBackground();
        createMenuChildScene();
        createCitySelectorChildScene();
        createBikeSelectorChildScene();
        createMoneytizationChildScene();
        // Created after the child scenes; the bike buttons reach mScrollDetector only when
        // touched, so it is set by then.
        mScrollDetector = new SurfaceScrollDetector(this);
        this.setOnSceneTouchListener(this);
        // With area binding off, move and up events go to whichever area is under the finger.
        // Binding the scene touch listener on down keeps the rest of a gesture reaching the scroll
        // detector.
        this.setTouchAreaBindingOnActionDownEnabled(false);
        this.setTouchAreaBindingOnActionMoveEnabled(false);
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);
        DatabaseManager.getInstance();
        DatabaseManager.getInstance().debugTable();
    }

    /**
     * Moves back one level from the current child scene; from the main menu it ends the process.
     */
    @Override
    public void onBackKeyPressed() {

        if (getChildScene() == mainMenuChildScene) {
            System.exit(0);
        }
        else if(getChildScene() == citySelectorChildScene){
            // The arrows save only owned cities. If the user stopped on a locked one, the strip
            // slides back to the saved city. Example: saved world 1, browsed to 3, so X animates
            // from -3W to -W over 0.5 s.
            int world = DatabaseManager.getInstance().getSetting("world", currentWorld);
            if(currentWorld != world){
                currentWorld = world;
                cityNameText.setText(ResourcesManager.getInstance().worldList.get(currentWorld));
                // Unregistered before reset so a slide already under way restarts from the current
                // X instead of being registered twice.
                citySpriteListEntity.unregisterEntityModifier(worldMoveXModifier);
                worldMoveXModifier.reset(.5f,citySpriteListEntity.getX(),-camera.getWidth()*world);
                citySpriteListEntity.registerEntityModifier(worldMoveXModifier);
            }
            mainMenuBuildAnim();
            setChildScene(mainMenuChildScene);

        }
        else if (getChildScene() == bikeSelectorChildScene) {
            mainMenuBuildAnim();
            setChildScene(mainMenuChildScene);
        }
        else if (getChildScene() == levelSelectorChildScene) {
            worldSelectorBuildAnim();
            setChildScene(citySelectorChildScene);
        }
        else if(getChildScene() == moneytizationChildScene){
            mainMenuBuildAnim();
            // The banner is hidden whenever the purchase screen opens, so it is shown again on
            // leaving it.
            AdsManager.getInstance().revealBanner();
            setChildScene(mainMenuChildScene);
        }
        // Reached after every branch except the exit, because System.exit does not return.
        AdsManager.getInstance().stimulateAd();
    }

    @Override
    public SceneManager.AllScenes getSceneType() {
        return SceneManager.AllScenes.MENU;
    }

    @Override
    public void disposeScene() {

    }

    /**
     * Routes clicks from all four menu child scenes. It returns true when the click was handled
     * and false when the item is not known to the sending scene.
     */
    @Override
    public boolean onMenuItemClicked(final MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuX, float pMenuY) {

        // A click that arrives while a drag is flagged is dropped and clears the flag, so the end
        // of a drag over a menu item does not also press it.
        if(isScrolling) {
            isScrolling = false;
            return false;
        }

        if(pMenuScene == mainMenuChildScene){

            switch (pMenuItem.getID()){
                case MENU_PLAY:
                    // When the current achievement index is 0 the intro scene loads. Otherwise the
                    // game loads in the saved world, which defaults to 0.
                    if (AchievementsManager.getInstance().getCurrentAchievement() == 0) SceneManager.getInstance().loadIntroScene(); else SceneManager.getInstance().loadGameScene(DatabaseManager.getInstance().getSetting("world", 0), null);
                    return true;
                case MENU_OPTIONS:
                    worldSelectorBuildAnim();
                    setChildScene(citySelectorChildScene);
                    AdsManager.getInstance().stimulateAd();
                    return true;
                case MENU_BIKE:
                    bikeSelectorBuildAnim();
                    setChildScene(bikeSelectorChildScene);
                    AdsManager.getInstance().stimulateAd();
                    return true;
                case MENU_BACK:
                    onBackKeyPressed();
                    return true;
                case MENU_CASH:
                    moneytizationSelectorBuildAnim();
                    AdsManager.getInstance().hideBanner();
                    setChildScene(moneytizationChildScene);
                    return true;
                case MENU_FB:
                    // Long.parseLong throws NumberFormatException if the stored "lastFBRecommend"
                    // value is not numeric; the default "0" parses.
                    Long fbDate = Long.parseLong(DatabaseManager.getInstance().getSetting(
                            "lastFBRecommend", "0"));
                    long currentDate = System.currentTimeMillis();
                    return true;
                default:
                    return false;
            }
        }

        else if(pMenuScene == citySelectorChildScene){
            // Called for every click in the city selector, before the item is switched on.
            AdsManager.getInstance().stimulateAd();
            switch (pMenuItem.getID()){

                case MENU_BACK:
                    onBackKeyPressed();
                    return true;
                case MENU_CASH:
                    moneytizationSelectorBuildAnim();
                    AdsManager.getInstance().hideBanner();
                    setChildScene(moneytizationChildScene);
                    return true;
                default:
                    return false;
            }

        }
        else if(pMenuScene == bikeSelectorChildScene){
            AdsManager.getInstance().stimulateAd();
            switch (pMenuItem.getID()){

                case MENU_BACK:
                    onBackKeyPressed();
                    return true;
                case MENU_CASH:
                    moneytizationSelectorBuildAnim();
                    AdsManager.getInstance().hideBanner();
                    setChildScene(moneytizationChildScene);
                    return true;
                default:
                    return false;
            }
        }
        else if(pMenuScene == moneytizationChildScene){
            // The purchase buttons are ButtonSprites with their own click listeners, so the back
            // item is the only menu item this scene has.
            switch (pMenuItem.getID()) {
                case MENU_BACK:
                    onBackKeyPressed();
                    return true;
                default:
                    return false;
            }
        }
        else
            return false;
    }

    /**
     * Reads the saved world, builds one full-screen button per thumbnail in order, and positions
     * citySpriteListEntity so the saved world is centred.
     */
    private void createBackground() {

        currentWorld = DatabaseManager.getInstance().getSetting("world", 0);
        for(int i=0;i<resourcesManager.worldThumbList.size();i++){
            final ButtonSprite buttonWorld = new ButtonSprite(0,0, resourcesManager.worldThumbList.get(i), vbom, new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite buttonSprite, float v, float v1) {
                    // Taps on owned cities do nothing here. A locked city is bought only when
                    // money is strictly greater than its price, so price 500 with 500 money is
                    // refused and plays fx2.
                    if(!(boolean)buttonSprite.getUserData()){
                        int price = resourcesManager.worldPriceList.get(buttonSprite.getTag());
                        if(price<DatabaseManager.getInstance().getMoneyCount()){
                            // Removing the children also removes the "Unlock" price label added
                            // below, which is the button's only child.
                            buttonSprite.detachChildren();
                            buttonSprite.setUserData(true);
                            DatabaseManager.getInstance().setSetting(ResourcesManager.getInstance().worldList.get(buttonSprite.getTag())+"_owned", true);
                            DatabaseManager.getInstance().setSetting("world", buttonSprite.getTag());
                            // The price is taken off by adding a negative amount through
                            // GameManager.
                            GameManager.getInstance().addCoinsMainMenu(-price);
                            cityConfetti.onContact(camera.getWidth()*.5f, camera.getHeight()*.5f);
                            resourcesManager.fxsell.play();
                        }
                        else{
                            resourcesManager.fx2.play();
                        }
                    }
                }
            });
            buttonWorld.setTag(i);
            // World 0 is always owned; every other world reads its "<worldname>_owned" setting,
            // defaulting to false.
            if(i>0){
                buttonWorld.setUserData(DatabaseManager.getInstance().getSetting(ResourcesManager.getInstance().worldList.get(i)+"_owned", false));
            }
            else{
                buttonWorld.setUserData(true);
            }
            if(!(boolean)buttonWorld.getUserData()){
                Text elementText = new Text(buttonWorld.getWidth()*.5f, buttonWorld.getHeight()*.5f, resourcesManager.mFont, "Unlock\n$"+String.valueOf(ResourcesManager.getInstance().worldPriceList.get(i)), vbom);
                elementText.setHorizontalAlign(HorizontalAlign.CENTER);
                buttonWorld.attachChild(elementText);
            }

            // Each thumbnail is stretched to the camera size and placed one camera width to the
            // right of the one before it, so sliding the parent by W moves exactly one city.
            buttonWorld.setWidth(camera.getWidth());
            buttonWorld.setHeight(camera.getHeight());
            buttonWorld.setPosition(camera.getWidth()*.5f+camera.getWidth()*i, camera.getHeight()*.5f);
            citySpriteList.add(buttonWorld);
            citySpriteListEntity.attachChild(buttonWorld);
            if(i==currentWorld){
                citySpriteListEntity.setX(camera.getWidth()*.5f-buttonWorld.getX());
            }
        }

        Sprite backgroundSprite = new Sprite(camera.getWidth()*.5f, camera.getHeight()*.5f, resourcesManager.worldThumbList.get(0), resourcesManager.engine.getVertexBufferObjectManager());

        // Attached to the scene itself rather than to a child scene, so the strip stays behind
        // whichever menu child is showing.
        attachChild(citySpriteListEntity);

    }


    /**
     * Builds the sound toggle, the play, city, bike and cash items with centred icons and
     * captions, and sets this child scene as the one shown.
     */
    private void createMenuChildScene() {

        mainMenuChildScene = new MenuScene(camera);
        mainMenuChildScene.setPosition(0, 0);

        // The toggle callbacks set the engine's master music volume and store the same value (1 or
        // 0) through DatabaseManager.
        musicMenuItem = new ToggleButtonSprite(camera.getWidth()-14- 48, 420, resourcesManager.musicButtonTR, vbom );
        musicMenuItem.setOnToggleClickListener(new ToggleButtonSpriteInterface() {
            @Override
            public void onOnClick(ToggleButtonSprite toggleButton, float x, float y) {
                engine.getMusicManager().setMasterVolume(1);
                DatabaseManager.getInstance().setMusicVolume(1);
            }

            @Override
            public void onOffClick(ToggleButtonSprite toggleButton, float x, float y) {
                engine.getMusicManager().setMasterVolume(0);
                DatabaseManager.getInstance().setMusicVolume(0);
            }
        });
        mainMenuChildScene.attachChild(musicMenuItem);
        mainMenuChildScene.registerTouchArea(musicMenuItem);
        musicMenuItem.setState(DatabaseManager.getInstance().getMusicVolume() == 0 ? ToggleButtonSprite.ToggleState.ON : ToggleButtonSprite.ToggleState.OFF);

        // ScaleMenuItemDecorator changes the item's scale between the two values when it is
        // selected and unselected.
        playMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_PLAY, resourcesManager.endLevelButtonTR, vbom), 1.2f, 1.3f);
        Sprite playIcon = new Sprite(0,0, ResourcesManager.getInstance().iconNextTR, vbom);

        // Icons are placed at half the item's size, which is the item's centre in its local
        // coordinates.
        playIcon.setPosition(playMenuItem.getWidth()/2, playMenuItem.getHeight()/2);

        playMenuItem.attachChild(playIcon);

        cityMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_OPTIONS, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite cityIcon = new Sprite(0,0, ResourcesManager.getInstance().iconMenuTR, vbom);

        cityIcon.setPosition(cityMenuItem.getWidth()/2, cityMenuItem.getHeight()/2);
        cityMenuItem.attachChild(cityIcon);

        bikeMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_BIKE, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite bikeIcon = new Sprite(0,0, ResourcesManager.getInstance().iconGarageTR, vbom);

        bikeIcon.setPosition(bikeMenuItem.getWidth()/2, bikeMenuItem.getHeight()/2);
        bikeMenuItem.attachChild(bikeIcon);

        cashMenuItem = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CASH, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite cashIcon = new Sprite(0,0, ResourcesManager.getInstance().iconCashTR, vbom);
        cashIcon.setScale(1.4f);
        cashIcon.setPosition(cashMenuItem.getWidth()/2, cashMenuItem.getHeight()/2);
        cashMenuItem.attachChild(cashIcon);

        // Called here so the items already have their positions when the captions below read getX
        // and getY to place themselves.
        mainMenuBuildAnim();

        final Text playElementText = new Text(playMenuItem.getX(), playMenuItem.getY()-playMenuItem.getHeight()*.5f -30, resourcesManager.mFont, "Play!", vbom);
        mainMenuChildScene.attachChild(playElementText);
        final Text optionsElementText = new Text(cityMenuItem.getX(), 30, resourcesManager.mFont, "Select City", vbom);
        mainMenuChildScene.attachChild(optionsElementText);
        final Text bikeElementText = new Text(bikeMenuItem.getX(), 30, resourcesManager.mFont, "Select Bike", vbom);
        mainMenuChildScene.attachChild(bikeElementText);
        // The placeholder text sets how many glyphs the Text can hold; setText then shows the real
        // amount, which must fit in that many characters.
        cashText = new Text(cashMenuItem.getX(), cashMenuItem.getY()-cashMenuItem.getHeightScaled()*.5f-20, resourcesManager.mFont, "$0123456789", vbom);
        cashText.setText("$"+DatabaseManager.getInstance().getMoneyCount());
        mainMenuChildScene.attachChild(cashText);
        mainMenuChildScene.addMenuItem(playMenuItem);
        mainMenuChildScene.addMenuItem(cityMenuItem);
        mainMenuChildScene.addMenuItem(bikeMenuItem);
        mainMenuChildScene.addMenuItem(cashMenuItem);
        // Called again because addMenuItem was followed by buildAnimations layout, which would
        // otherwise move the items from their fixed positions.
        mainMenuBuildAnim();
        mainMenuChildScene.setBackgroundEnabled(false);
        mainMenuChildScene.setOnMenuItemClickListener(this);
        setChildScene(mainMenuChildScene);

    }

    /**
     * buildAnimations lets the MenuScene lay out its items, so the fixed positions are set again
     * after it. Every return to the main menu goes through this method.
     */
    private void mainMenuBuildAnim(){
        mainMenuChildScene.buildAnimations();
        playMenuItem.setX(MainActivity.CAMERA_WIDTH/2f);
        playMenuItem.setY(MainActivity.CAMERA_HEIGHT/2);
        cityMenuItem.setX(110f - 4);
        cityMenuItem.setY(110f - 4);
        bikeMenuItem.setX(camera.getWidth() - 110f + 4);
        bikeMenuItem.setY(110f - 4);
        cashMenuItem.setX(110f - 4);
        cashMenuItem.setY(394.5f);
    }

    /**
     * Builds the city selector: dark bottom bar, top fade, cash and back items, left and right
     * arrows, city name and money labels, and a confetti emitter for purchases.
     */
    private void createCitySelectorChildScene() {

        citySelectorChildScene = new MenuScene(camera);
        citySelectorChildScene.setPosition(0,0);

        Rectangle scrollArea = new Rectangle(camera.getWidth()*.5f, 50, camera.getWidth(), 100, vbom);
        scrollArea.setColor(0,0,0,0.8f);
        citySelectorChildScene.attachChild(scrollArea);

        // A 200-unit band along the top that fades from opaque black to transparent, so the money
        // label stays readable over any thumbnail.
        Gradient scrollGradient = new Gradient(camera.getWidth()*.5f, camera.getHeight()-100, camera.getWidth(), 200, vbom);
        scrollGradient.setFromColor(0,0,0, 1f);
        scrollGradient.setToColor(0,0,0, 0f);
        scrollGradient.setGradientVector(0,-200);
        citySelectorChildScene.attachChild(scrollGradient);

        cashMenuItemCity = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CASH, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite cashIcon = new Sprite(0,0, ResourcesManager.getInstance().iconCashTR, vbom);
        cashIcon.setScale(1.4f);
        cashIcon.setPosition(cashMenuItemCity.getWidth()/2, cashMenuItemCity.getHeight()/2);
        cashMenuItemCity.attachChild(cashIcon);

        backMenuItemCity = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_BACK, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite backIcon = new Sprite(0,0, ResourcesManager.getInstance().iconReplayTR, vbom);
        backIcon.setPosition(backMenuItemCity.getWidth()/2, backMenuItemCity.getHeight()/2);
        backMenuItemCity.attachChild(backIcon);

        citySelectorChildScene.addMenuItem(cashMenuItemCity);
        citySelectorChildScene.addMenuItem(backMenuItemCity);

        // Moves to the next city up to worldCount - 1. The city becomes the saved "world" only if
        // it is owned, and the strip slides to it. Example with W = 800: going from 1 to 2 slides
        // X from -800 to -1600 over 0.5 s.
        final ButtonSprite nextButton = new ButtonSprite(camera.getWidth()-110f, camera.getHeight()*.5f, ResourcesManager.getInstance().endLevelButtonTR, vbom, new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite buttonSprite, float v, float v1) {
                if(currentWorld<ResourcesManager.getInstance().worldCount-1) {
                    currentWorld++;
                    if((boolean)citySpriteList.get(currentWorld).getUserData()){
                        DatabaseManager.getInstance().setSetting("world", currentWorld);
                    }
                    cityNameText.setText(ResourcesManager.getInstance().worldList.get(currentWorld));
                    citySpriteListEntity.unregisterEntityModifier(worldMoveXModifier);
                    worldMoveXModifier.reset(.5f,citySpriteListEntity.getX(),-camera.getWidth()*currentWorld);
                    citySpriteListEntity.registerEntityModifier(worldMoveXModifier);
                }
            }
        });
        Sprite nextArrow = new Sprite(0,0, ResourcesManager.getInstance().iconArrowRightTR, vbom);

        nextArrow.setPosition(nextButton.getWidth()/2, nextButton.getHeight()/2);
        nextButton.setScale(.55f);
        nextButton.attachChild(nextArrow);

        citySelectorChildScene.attachChild(nextButton);
        citySelectorChildScene.registerTouchArea(nextButton);

        // Same as the next arrow in the other direction, stopping at world 0.
        final ButtonSprite prevButton = new ButtonSprite(110f, camera.getHeight()*.5f, ResourcesManager.getInstance().endLevelButtonTR, vbom, new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite buttonSprite, float v, float v1) {
                if(currentWorld>0) {
                    currentWorld--;
                    if((boolean)citySpriteList.get(currentWorld).getUserData()){
                        DatabaseManager.getInstance().setSetting("world", currentWorld);
                    }
                    cityNameText.setText(ResourcesManager.getInstance().worldList.get(currentWorld));
                    citySpriteListEntity.unregisterEntityModifier(worldMoveXModifier);
                    worldMoveXModifier.reset(.5f,citySpriteListEntity.getX(),-camera.getWidth()*currentWorld);
                    citySpriteListEntity.registerEntityModifier(worldMoveXModifier);
                }
            }
        });
        Sprite prevArrow = new Sprite(0,0, ResourcesManager.getInstance().iconArrowRightTR, vbom);

        prevArrow.setPosition(prevButton.getWidth()/2, prevButton.getHeight()/2);
        // A negative width mirrors the right-arrow texture so it points left.
        prevArrow.setWidth(-prevArrow.getWidth()); //flip arrow
        prevButton.setScale(.55f);
        prevButton.attachChild(prevArrow);

        citySelectorChildScene.attachChild(prevButton);
        citySelectorChildScene.registerTouchArea(prevButton);

        // The thumbnails are registered on the city selector so taps reach their purchase handler
        // while it is the child scene.
        for(int i=0;i<citySpriteList.size();i++){
            citySelectorChildScene.registerTouchArea(citySpriteList.get(i));
        }

        citySelectorChildScene.setBackgroundEnabled(false);

        worldSelectorBuildAnim();

        // Uses the same glyph-capacity placeholder as the main-menu money label.
        cashText1 = new Text(camera.getWidth()*.5f, camera.getHeight()-100, resourcesManager.mFont, "$0123456789", vbom);
        cashText1.setText("$"+DatabaseManager.getInstance().getMoneyCount());
        citySelectorChildScene.attachChild(cashText1);

        // The placeholder contains every lowercase letter, digit and a space, and its length caps
        // how long a city name can be.
        cityNameText = new Text(camera.getWidth()*.5f, backMenuItemCity.getY()-backMenuItemCity.getHeightScaled()*.5f, resourcesManager.mFont, "qwertyuiopasdfghjklzxcvbnm1234567890 ", vbom);
        cityNameText.setText(ResourcesManager.getInstance().worldList.get(currentWorld));
        citySelectorChildScene.attachChild(cityNameText);

        final Text optionsElementText = new Text(backMenuItemCity.getX(), backMenuItemCity.getY()-backMenuItemCity.getHeightScaled()*.5f-20, resourcesManager.mFont, "Back", vbom);
        citySelectorChildScene.attachChild(optionsElementText);
        cityConfetti=new ConfettiParticles();
        citySelectorChildScene.attachChild(cityConfetti);
        citySelectorChildScene.setOnMenuItemClickListener(this);
    }

    /**
     * Puts the back and cash items back at their fixed positions after buildAnimations has laid
     * them out.
     */
    private void worldSelectorBuildAnim(){
        citySelectorChildScene.buildAnimations();
        backMenuItemCity.setX(110f - 4);
        backMenuItemCity.setY(110f - 4);
        cashMenuItemCity.setX(110f - 4);
        cashMenuItemCity.setY(394.5f);
    }

    /**
     * Builds the scrollable strip of bike buttons, the cash and back items, the name label, the
     * four stat bars and a confetti emitter. The strip starts centred on the saved bike.
     */
    private void createBikeSelectorChildScene() {

        bikeListIEntity = new Entity();
        bikeSelectorChildScene = new MenuScene(camera);


        bikeSelectorChildScene.attachChild(bikeListIEntity);
        bikeSpriteList = new ArrayList<ButtonSprite>();
        ArrayList<ITextureRegion> bikeTRList = resourcesManager.bikeTRList;
        for(int i=0;i<bikeTRList.size();i++){

            ButtonSprite buttonBike = new ButtonSprite(0,0, resourcesManager.bikeTRList.get(i), vbom, new ButtonSprite.OnClickListener() {
                @Override
                public void onClick(ButtonSprite buttonSprite, float v, float v1) {
                        // Every tap shows the bike's name and stats. An owned bike plays its
                        // engine sound and becomes the saved "bike". A locked bike plays its sound
                        // on the first tap; a second tap in a row tries to buy it, which needs
                        // money strictly greater than the price.
                        bikeNameText.setText(resourcesManager.bikeList.get(buttonSprite.getTag()));
                        setCharacteristics(ResourcesManager.getInstance().bikeCharacteristicsList.get(buttonSprite.getTag()));
                        if((boolean)buttonSprite.getUserData()){
                            resourcesManager.engineSounds.get(buttonSprite.getTag()).play();
                            DatabaseManager.getInstance().setSetting("bike", buttonSprite.getTag());
                        }
                        else{
                            Debug.e("you dont own me, but you can try to buy me");
                            if(lastBikeChosen == buttonSprite.getTag()){
                                int price = resourcesManager.bikePriceList.get(lastBikeChosen);
                                if(price<DatabaseManager.getInstance().getMoneyCount()){
                                    buttonSprite.detachChildren();
                                    buttonSprite.setUserData(true);
                                    DatabaseManager.getInstance().setSetting(ResourcesManager.getInstance().bikeList.get(lastBikeChosen)+"_owned", true);
                                    GameManager.getInstance().addCoinsMainMenu(-price);
                                    resourcesManager.fxsell.play();
                                    bikeConfetti.onContact(camera.getWidth()*.5f, camera.getHeight()*.5f);
                                    resourcesManager.engineSounds.get(buttonSprite.getTag()).play();
                                    DatabaseManager.getInstance().setSetting("bike", buttonSprite.getTag());
                                }
                                else{
                                    resourcesManager.fx2.play();
                                }
                            }
                            else{
                                    resourcesManager.engineSounds.get(buttonSprite.getTag()).play();
                            }
                        }
                    // Every tap re-centres the strip on the tapped button: X = W/2 - buttonX.
                    bikeListIEntity.unregisterEntityModifier(moveXModifier);
                    moveXModifier.reset(.5f,bikeListIEntity.getX(),camera.getWidth()*.5f-buttonSprite.getX());
                    bikeListIEntity.registerEntityModifier(moveXModifier);
                    lastBikeChosen = buttonSprite.getTag();
                }
            }){
                // Repeats ButtonSprite's own state handling but fires the click only when no drag
                // is flagged. It passes every event on to the scroll detector, so a drag that
                // starts on a bike still scrolls the strip, and returns true to consume the event.
                @Override
                public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                             final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if(!this.isEnabled()) {
                        this.changeState(State.DISABLED);
                    } else if(pSceneTouchEvent.isActionDown()){
                        this.changeState(State.PRESSED);
                    } else if(pSceneTouchEvent.isActionCancel() || !this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
                        this.changeState(State.NORMAL);
                    } else if(pSceneTouchEvent.isActionUp()){
                        if(this.getState() == State.PRESSED) {
                            this.changeState(State.NORMAL);
                            // a release that ends a scroll must not count as a click
                            if(this.mOnClickListener != null && isScrolling==false) {
                                this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
                            }
                        }
                    }
                    // Called after the click check, so the release of a drag reaches the click
                    // test before onScrollFinished can clear the flag.
                    mScrollDetector.onTouchEvent(pSceneTouchEvent);
                    return true;
                }
            };
            // The first bike is centred at W/2 and each next one is placed edge to edge with a
            // 10-unit gap. Example: W = 800, widths 200 and 240 give centres at 400 and 400 + 100
            // + 120 + 10 = 630.
            if ( i == 0)
                buttonBike.setPosition(camera.getWidth() * .5f,135);
            else{
                buttonBike.setPosition(bikeSpriteList.get(i-1).getX()+bikeSpriteList.get(i-1).getWidth()*.5f+buttonBike.getWidth()*.5f+10, 135);
            }
            // Centres the strip on the saved bike as it is laid out, using the same W/2 - x rule
            // as a tap.
            if( i == DatabaseManager.getInstance().getSetting("bike", 0)) {
                bikeListIEntity.setX(camera.getWidth()*.5f-buttonBike.getX());
                buttonBike.setAlpha(1);
            }
            buttonBike.setTag(i);
            // Bike 0 is always owned; every other bike reads its "<bikename>_owned" setting.
            if(i>0){
                buttonBike.setUserData(DatabaseManager.getInstance().getSetting(ResourcesManager.getInstance().bikeList.get(i)+"_owned", false));
            }
            else{
                buttonBike.setUserData(true);
            }
            if(!(boolean)buttonBike.getUserData()){
                Text elementText = new Text(buttonBike.getWidth()*.5f, buttonBike.getHeight()*.5f, resourcesManager.mFont, "Unlock\n$"+String.valueOf(ResourcesManager.getInstance().bikePriceList.get(i)), vbom);
                elementText.setHorizontalAlign(HorizontalAlign.CENTER);
                buttonBike.attachChild(elementText);
            }


            bikeSpriteList.add(buttonBike);
            // A vertical anchor of 0 puts each button's bottom edge on y = 135.
            buttonBike.setAnchorCenterY(0);
            bikeListIEntity.attachChild(buttonBike);
            bikeSelectorChildScene.registerTouchArea(buttonBike);

            buttonBike.setEnabled(true);

        }
       bikeSelectorChildScene.registerTouchArea(this);
        // With the example centres 400 and 630 this is 230, so the strip X can range from -230 to
        // 0.
        bikeListWidth = (-bikeSpriteList.get(0).getX()) +  (bikeSpriteList.get(bikeSpriteList.size()-1).getX());
        Rectangle scrollArea = new Rectangle(camera.getWidth()*.5f, 50, camera.getWidth(), 100, vbom);
        scrollArea.setColor(0,0,0,0.8f);
        bikeSelectorChildScene.attachChild(scrollArea);

        Gradient scrollGradient = new Gradient(camera.getWidth()*.5f, camera.getHeight()-100, camera.getWidth(), 200, vbom);
        scrollGradient.setFromColor(0,0,0, 1f);
        scrollGradient.setToColor(0,0,0, 0f);
        scrollGradient.setGradientVector(0,-200);
        bikeSelectorChildScene.attachChild(scrollGradient);

        cashMenuItemBike = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_CASH, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite cashIcon = new Sprite(0,0, ResourcesManager.getInstance().iconCashTR, vbom);
        cashIcon.setScale(1.4f);

        cashIcon.setPosition(cashMenuItemBike.getWidth()/2, cashMenuItemBike.getHeight()/2);
        cashMenuItemBike.attachChild(cashIcon);

        backMenuItemBike = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_BACK, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite backIcon = new Sprite(0,0, ResourcesManager.getInstance().iconReplayTR, vbom);
        backIcon.setPosition(cashMenuItemBike.getWidth()/2, cashMenuItemBike.getHeight()/2);
        backMenuItemBike.attachChild(backIcon);

        bikeSelectorChildScene.addMenuItem(cashMenuItemBike);
        bikeSelectorChildScene.addMenuItem(backMenuItemBike);

        bikeSelectorBuildAnim();

        cashText2 = new Text(camera.getWidth()*.5f, camera.getHeight()-100, resourcesManager.mFont, "$0123456789", vbom);
        cashText2.setText("$"+DatabaseManager.getInstance().getMoneyCount());
        bikeSelectorChildScene.attachChild(cashText2);

        bikeNameText = new Text(camera.getWidth()*.5f, backMenuItemBike.getY()-backMenuItemBike.getHeightScaled()*.5f, resourcesManager.mFont, "qwertyuiopasdfghjklzxcvbnm1234567890 ", vbom);
        bikeNameText.setText(ResourcesManager.getInstance().bikeList.get(DatabaseManager.getInstance().getSetting("bike", 0)));
        bikeSelectorChildScene.attachChild(bikeNameText);

        final Text optionsElementText = new Text(backMenuItemBike.getX(), backMenuItemBike.getY()-backMenuItemBike.getHeightScaled()*.5f-20, resourcesManager.mFont, "Back", vbom);
        bikeSelectorChildScene.attachChild(optionsElementText);

        // Four bars stacked downward from y = 410 on the right side, each 5 units below the one
        // above it.
        featureSpeed = new FeatureBar(camera.getWidth()-160-20, 410f, "Speed", new Color(0.71f, 0, 0), resourcesManager.vbom);
        bikeSelectorChildScene.attachChild(featureSpeed);
        featureTorque = new FeatureBar(featureSpeed.getX(), featureSpeed.getY()-featureSpeed.getHeight()-5, "Torque", new Color(0.89f, .792f, .34f), resourcesManager.vbom);
        bikeSelectorChildScene.attachChild(featureTorque);
        featureSuspension = new FeatureBar(featureSpeed.getX(), featureTorque.getY()-featureTorque.getHeight()-5, "Suspension", new Color(0, 0.5f, .95f), resourcesManager.vbom);
        bikeSelectorChildScene.attachChild(featureSuspension);
        featureTraction = new FeatureBar(featureSpeed.getX(), featureSuspension.getY()-featureSuspension.getHeight()-5, "Traction", new Color(1, 1f, 1), resourcesManager.vbom);
        bikeSelectorChildScene.attachChild(featureTraction);

        // Fills the bars for the saved bike; taps on other bikes refill them through
        // setCharacteristics.
        setCharacteristics(ResourcesManager.getInstance().bikeCharacteristicsList.get(DatabaseManager.getInstance().getSetting("bike", 0)));

        bikeSelectorChildScene.setBackgroundEnabled(false);

        bikeSelectorBuildAnim();

        bikeConfetti = new ConfettiParticles();
        bikeSelectorChildScene.attachChild(bikeConfetti);

        bikeSelectorChildScene.setOnMenuItemClickListener(this);
    }

    /**
     * Copies the bike's speed, torque, suspension and traction into the four bars.
     */
    private void setCharacteristics(BikeCharacteristics bikeCharacteristics) {
        featureSpeed.setProgress(bikeCharacteristics.getSpeed());
        featureTorque.setProgress(bikeCharacteristics.getTorque());
        featureSuspension.setProgress(bikeCharacteristics.getSuspension());
        featureTraction.setProgress(bikeCharacteristics.getTraction());
    }

    /**
     * Puts the bike selector's back and cash items at their fixed positions after buildAnimations.
     */
    private void bikeSelectorBuildAnim(){

        bikeSelectorChildScene.buildAnimations();
        backMenuItemBike.setX(110f - 4);
        backMenuItemBike.setY(110f - 4);
        cashMenuItemBike.setX(110f - 4);
        cashMenuItemBike.setY(394.5f);

    }

    /**
     * Builds the purchase screen. The offer buttons are created in a callback after the product
     * list arrives. moneyText and moneyConfetti are assigned later in this method, but the buttons
     * use them only when clicked, after the method has finished.
     */
    private void createMoneytizationChildScene() {

        moneytizationChildScene = new MenuScene(camera);

        Gradient fade = new Gradient(camera.getWidth()*.5f, camera.getHeight()*.5f, camera.getWidth(), camera.getHeight(), vbom);
        fade.setFromColor(0,0,0, 1f);
        fade.setToColor(0,0,0, 0f);
        fade.setGradientVector(0,-camera.getHeight());
        moneytizationChildScene.attachChild(fade);

        Rectangle scrollArea = new Rectangle(camera.getWidth()*.5f, 50, camera.getWidth(), 100, vbom);
        scrollArea.setColor(0,0,0,0.8f);
        moneytizationChildScene.attachChild(scrollArea);

        backMenuItemMoneytization = new ScaleMenuItemDecorator(new SpriteMenuItem(MENU_BACK, resourcesManager.endLevelButtonTR, vbom), .55f, .6f);
        Sprite backIcon = new Sprite(0,0, ResourcesManager.getInstance().iconReplayTR, vbom);
        backIcon.setPosition(cashMenuItemBike.getWidth()/2, cashMenuItemBike.getHeight()/2);
        backMenuItemMoneytization.attachChild(backIcon);

        moneytizationChildScene.addMenuItem(backMenuItemMoneytization);

        moneytizationSelectorBuildAnim();

        // The products are sorted into a new list using Comparators.productDetailsComparator, and
        // each gets a button. Then come the rewarded-ad offer and either the like offer or the
        // review offer, and all buttons are stacked from the top.
        InAppPaymentManager.getInstance().getProductDetailsList(productDetailsList -> {
            List<ProductDetails> skuDetailsListSorted = Ordering.from(Comparators.productDetailsComparator)
                    .sortedCopy(productDetailsList);

                List<MoneytizationButton> purchaseButtons = new ArrayList<>(skuDetailsListSorted.size() + 10);
                for (ProductDetails skuDetails : skuDetailsListSorted) {
                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                    String name = skuDetails.getName();
                    // The billing price is in micros, so 1,990,000 becomes 1.99. It is printed
                    // with two decimals in resourcesManager.locale, followed by the currency code.
                    String price = String.format(resourcesManager.locale, " only for %.2f %s",
                            1E-6 * oneTimePurchaseOfferDetails.getPriceAmountMicros(),
                            oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                    purchaseButtons.add(
                            new MoneytizationButton(0, 0, "Get ", name, price, resourcesManager.endLevelButtonTR, vbom, (buttonSprite, v, v1) -> {
                                // On success the confetti is posted to the engine's update thread
                                // before it touches scene entities. On failure only a log line is
                                // written.
                                InAppPaymentManager.getInstance().buy(skuDetails, success -> {
                                    if (success) {
                                        engine.runOnUpdateThread(() -> onPurchaseConfetti(skuDetails.getName()));
                                    } else {
                                        Log.i(TAG, String.format("Payment for %s was not completed.", skuDetails.getName()));
                                    }
                                });
                            })

                    );
                }

                purchaseButtons.add(
                        new MoneytizationButton(0, 0, "Get ", "$150", " for watching an Ad", resourcesManager.endLevelButtonTR, vbom, (buttonSprite, v, v1) -> {
                            Log.i(TAG, "Rewarded ad click");
                            // When the ad reward arrives: confetti, 150 coins through GameManager,
                            // and the amount popped up at the height of the tapped button.
                            AdsManager.getInstance().showRewardedAd(rewardItem -> {
                                onPurchaseConfetti("$150");
                                GameManager.getInstance().addCoinsMainMenu(150);
                                moneyText.showSellText(camera.getWidth()*.5f, buttonSprite.getY(), "$150");
                            });
                        })

                );

                // Shown while the "facebookLiked" setting is 0. After FacebookManager.likeMe, a
                // one-shot 3-second engine timer records the like, grants 500 coins and greys out
                // and disables the button.
                if(DatabaseManager.getInstance().getSetting("facebookLiked", 0) == 0){
                    purchaseButtons.add(
                            new MoneytizationButton(0, 0, "Get ", "$500", " for a Like", resourcesManager.endLevelButtonTR, vbom, (buttonSprite, v, v1) -> {
                                FacebookManager.getInstance().likeMe();
                                engine.registerUpdateHandler(new TimerHandler(3f, pTimerHandler -> {
                                    DatabaseManager.getInstance().setSetting("facebookLiked", 1);
                                    onPurchaseConfetti("$500");
                                    GameManager.getInstance().addCoinsMainMenu(500);
                                    buttonSprite.setEnabled(false);
                                    buttonSprite.setAlpha(0.5f);
                                }));
                            })

                    );
                }
             else {

                // The review offer appears when the stored "fbReviewPosted" time is more than
                // 86,400,000 ms old; the default 0 makes it appear the first time. The last write
                // stores currentTime, captured when this list was built, so the window counts from
                // then.
                final DatabaseManager db = DatabaseManager.getInstance();
                final long currentTime=System.currentTimeMillis();
                // offered at most once a day
                if (db.getSetting("fbReviewPosted", 0L) < currentTime-86400000L) {
                    purchaseButtons.add(
                            new MoneytizationButton(0, 0, "Get ", "$500", " for reviewing the game on Facebook.", resourcesManager.endLevelButtonTR, vbom, (buttonSprite, v, v1) -> {
                                FacebookManager.getInstance().postGooglePlayUrl((facebookResult) -> {
                                            ResourcesManager.getInstance().engine.runOnUpdateThread(
                                                    () -> {
                                                    DatabaseManager.getInstance().setSetting("fbReviewPosted", 1);
                                                    onPurchaseConfetti("$500");
                                                    GameManager.getInstance().addCoinsMainMenu(500);
                                                    buttonSprite.setEnabled(false);
                                                    buttonSprite.setAlpha(0.5f);
                                                    db.setSetting("fbReviewPosted", currentTime);});
                                        }
                                );
                            })
                    );
                }
            }
            // The first button's Y is the camera height minus 50, and each next one sits one
            // scaled button height lower. Example: camera height 480 and buttons 80 high give Y =
            // 430, 350, 270.
            int i=0;
            for (MoneytizationButton purchaseButton : purchaseButtons) {
                if(i==0){
                    purchaseButton.setY(camera.getHeight()-50);
                }
                else{
                    MoneytizationButton prevButton = purchaseButtons.get(i - 1);
                    purchaseButton.setY(prevButton.getY()-prevButton.getHeightScaled());
                }
                purchaseButton.setX(backIcon.getX()+backIcon.getWidthScaled()*0.5f);
                // move buttons that would overlap the back button to the right
                if(purchaseButton.getY() < backMenuItemMoneytization.getY() + backMenuItemMoneytization.getHeight()/2)
                    purchaseButton.setX(purchaseButton.getX()+100);
                moneytizationChildScene.attachChild(purchaseButton);
                moneytizationChildScene.registerTouchArea(purchaseButton);
                i++;
            }
        });

        // Scaled 6x so the earned amount stands out in the middle of the screen.
        moneyText=new MoneyText();
        moneyText.setScale(6f);
        moneytizationChildScene.attachChild(moneyText);

        final Text optionsElementText = new Text(backMenuItemMoneytization.getX(), backMenuItemMoneytization.getY()-backMenuItemMoneytization.getHeightScaled()*.5f-10, resourcesManager.mFont, "Back", vbom);
        moneytizationChildScene.attachChild(optionsElementText);

        moneytizationChildScene.setBackgroundEnabled(false);
        moneytizationSelectorBuildAnim();

            moneytizationChildScene.setOnMenuItemClickListener(this);


        moneyConfetti=new ConfettiParticles();
        moneytizationChildScene.attachChild(moneyConfetti);
    }

    /**
     * Puts the back item at its fixed position after buildAnimations; the purchase screen has no
     * cash item.
     */
    private void moneytizationSelectorBuildAnim() {

        moneytizationChildScene.buildAnimations();
        backMenuItemMoneytization.setX(110f - 4);
        backMenuItemMoneytization.setY(90f);

    }

    /**
     * Shared by the product, rewarded-ad, like and review rewards: shows the text and a confetti
     * burst at the screen centre.
     */
    public void onPurchaseConfetti(String text){
        moneyText.showSellText(camera.getWidth()*.5f, camera.getHeight()*.5f, text);
        moneyConfetti.onContact(camera.getWidth() * .5f, camera.getHeight() * .5f);
    }

    /**
     * Passes every scene touch to the scroll detector and returns false, so the event is not
     * reported as consumed.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        mScrollDetector.onTouchEvent(pSceneTouchEvent);

        return false;
    }

    @Override
    public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        // Converts screen pixels to camera units. Example: camera width 800 on a 1600-pixel screen
        // turns a 20-pixel drag into 10 units.
        lastScrollDX = pDistanceX * MainActivity.CAMERA_WIDTH / MainActivity.screenWidth;
        float newX = bikeListIEntity.getX()+lastScrollDX;
        // The clamp range matches scrollThrow, so a drag cannot move past centring the first or
        // last bike.
        if(newX<-bikeListWidth){
            bikeListIEntity.setX(-bikeListWidth);
        }
        else if(newX > 0){
            bikeListIEntity.setX(0);
        }
        else
            bikeListIEntity.setX(newX);
        lastScroll = System.nanoTime();
    }

    /**
     * A new drag takes over from any throw still moving the strip.
     */
    @Override
    public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        isScrolling = true;
        bikeListIEntity.unregisterUpdateHandler(scrollThrow);
    }

    @Override
    public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
        ResourcesManager.getInstance().engine.runOnUpdateThread(stopScroll);
        // The release velocity is the last drag step times the seconds since it. Example: a step
        // of 12 followed by 0.05 s gives 0.6, which scrollThrow at 60 fps turns into 36 units on
        // its first frame.
        float elapsedSec = (System.nanoTime() - lastScroll) * 0.000000001f;
        scrollReleaseVelocity = lastScrollDX * elapsedSec;
        bikeListIEntity.registerUpdateHandler(scrollThrow);
    }

    @Override
    public void onActivityPause() {

    }

    /**
     * Rewrites the main, city and bike money labels from DatabaseManager's stored money count.
     */
    public void resetMenu() {
        cashText.setText("$"+DatabaseManager.getInstance().getMoneyCount());
        cashText1.setText("$"+DatabaseManager.getInstance().getMoneyCount());
        cashText2.setText("$"+DatabaseManager.getInstance().getMoneyCount());
    }
}
