/*
 * Singleton that owns the game's textures, font, sounds, screenshot texture and the catalogue of
 * worlds and bikes, and loads and releases them scene by scene. prepareManager must run first: it
 * supplies the engine, activity, camera and vertex buffer manager that every load method reads,
 * and it wires the screenshot atlas. Each load*Resources method builds atlases from assets under
 * gfx/ and creates sounds and music, and its unload* counterpart unloads those atlases and removes
 * the audio from the engine's managers. Game loading also fills texturesHashMap from asset
 * folders, and the RUBE loader reads it back through get(). World and bike indices, taken from
 * DatabaseManager settings, select both catalogue entries and asset folders.
 */
package Manager;

import Utils.AccelerationCamera;
import Utils.BikeCharacteristics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.Log;

import com.DalveBex.pizzabikerun.MainActivity;
import com.DalveBex.pizzabikerun.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.extension.rubeloader.ITextureProvider;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

/**
 * Serves as the ITextureProvider for the RUBE loader: get() looks up texture names among the
 * regions that addTextureRegions registered.
 */
public class ResourcesManager implements ITextureProvider {

    /**
     * getInstance creates this lazily, and every static helper reaches the shared state through
     * it.
     */
    private static ResourcesManager INSTANCE;
    public Engine engine;
    public MainActivity activity;
    public Locale locale;
    public AccelerationCamera camera;
    public VertexBufferObjectManager vbom;
    /**
     * Both bitmaps are created in prepareManager; screenshotBitmap is the image that the
     * screenshot texture's decorator paints.
     */
    public Bitmap screenshotBitmap, screenshotOverlayBitmap;
    public BitmapTextureAtlas splashTA;
    //regions
    public ITextureRegion splashTR,
            screenShotTR,
            iconArrowRightTR,
            iconReplayTR,
            iconNextTR,
            iconGarageTR,
            iconCashTR,
            iconMenuTR,
            bgTR,
            bgTR2,
            menuBgTR,
            menuBigBgTR,
            levelCompletedMenuTR,
            endLevelBGTR,
            sadTR,
            happyTR,
            menuClimateParticleTR,
            climateParticleTR,
            menuConfettiParticleTR,
            wheelParticleTR,
            exhaustParticleTR,
            pizzaParticleTR,
            happinessBarTR,
            terrainTR,
            terrainTopTR,
            onscreen_control_baseTR,
            onscreen_control_knobTR,
            shadowTR,
            coinTR,
            starBigTR,
            starTR,
            progressBackgroundTR,
            progressClientTR,
            progressPlayerTR,
            tutorial1TR,
            tutorial2TR,
            tutorial3TR,
            introComicsTR,
            loadingTR;
    /**
     * Filled in loadMenuGraphics with one region per world and one per bike, in the same order as
     * worldList and bikeList, so one index selects matching entries.
     */
    public ArrayList<ITextureRegion> worldThumbList, bikeTRList;
    public TiledTextureRegion musicButtonTR,
            sfxButtonTR,
            vibeButtonTR,
            gasPedalTR,
            brakePedalTR,
            levelButtonTR,
            endLevelButtonTR;
    /**
     * Each load call creates these atlases anew; the matching unload method only unloads them and
     * does not null the fields.
     */
    public BuildableBitmapTextureAtlas introTextureAtlas, menuTextureAtlas, tutorialTextureAtlas, gameTextureAtlas8, gameTextureAtlas4, terrainTextureAtlas, terrainTopTextureAtlas, rubeWorldTextureAtlas8;
    //fonts
    public StrokeFont mFont;
    public ITexture fontTexture;
    /**
     * World catalogue: worldList and worldPriceList are parallel, and a world's list index is also
     * the number in its asset folder name, world<index>.
     */
    public ArrayList<String> worldList = new ArrayList<>();
    public ArrayList<Integer> worldPriceList = new ArrayList<>();
    public int worldCount;
    /**
     * Bike catalogue: the five bike lists below are parallel and filled together in the
     * constructor, so entry i in each describes the same bike; the name in bikeList is also its
     * asset folder and picture file name under gfx/bike/.
     */
    public ArrayList<String> bikeList = new ArrayList<>();
    public ArrayList<VehicleType> typeList = new ArrayList<>();
    public ArrayList<Integer> bikePriceList = new ArrayList<>();
    public ArrayList<Float> bikeMaxTorqueList = new ArrayList<>();
    public ArrayList<BikeCharacteristics> bikeCharacteristicsList = new ArrayList<>();
    //Sounds
    //camera
    public Sound camerafx;

    //menu
    public Music menuMusic, gameMusic, gameMusicEnergy;
    public Sound fx1, fx2, fx3, fxsell, loadingfx, coinSound;
    public Sound squish, neck, hitSound;
    /**
     * Holds one start sound per bike, in bikeList order; loadMenuAudio fills it and
     * unloadMenuAudio empties it.
     */
    public ArrayList<Sound> engineSounds;
    public Sound bikeStart, bikeEngine, driftSound, fxnopizza;
    /**
     * Reused as the destination rectangle for the screenshot, resized to the canvas on each
     * decoration rather than allocated per draw.
     */
    final Rect screenshotRect = new Rect(0, 0, 0, 0);
    public Vibrator vibrator;
    public BitmapTextureAtlas screenShotTA;
    /**
     * Regions keyed by bare file name with no folder; addTextureRegions fills it during game
     * loading, unloadGameGraphics clears it, and get() reads it.
     */
    HashMap<String, ITextureRegion> texturesHashMap = new HashMap<>();
    /**
     * Empty source sized like the screenshot atlas; decoratedTextureAtlasSource wraps it and
     * paints screenshotBitmap onto its canvas.
     */
    private IBitmapTextureAtlasSource baseTextureSource;
    private IBitmapTextureAtlasSource decoratedTextureAtlasSource;

    /**
     * Only fills the static catalogues and sets asset base paths; engine and activity stay null
     * until prepareManager runs, so no asset can be loaded here.
     */
    public ResourcesManager() {


        // Base paths are set for the music and bitmap factories only, so music names resolve under
        // music/ and region names under gfx/, while sound paths and assetExists paths name their
        // own folder.
        MusicFactory.setAssetBasePath("music/");
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");


        //WORLDS

        worldList.add("Tel Aviv");
        // Each price is appended right after its name to keep the two lists aligned; for example,
        // index 2 is Paris at 1000, and its assets come from gfx/world2.
        worldPriceList.add(0);
        worldList.add("Sahara Desert");
        worldPriceList.add(500);
        worldList.add("Paris");
        worldPriceList.add(1000);
        worldList.add("Forest");
        worldPriceList.add(5000);
        worldList.add("San Francisco");
        worldPriceList.add(1000);
        worldList.add("Dharamshala");
        worldPriceList.add(2500);
        // worldThumbList loads folders world0 up to worldCount - 1 from this count, which is 6
        // here.
        worldCount = worldList.size();

        //BIKES

        bikeList.add("E-Bike 48");
        // Each bike appends to all five lists in the same order; leaving out one list would shift
        // every later bike's price, torque, characteristics or type onto the wrong name.
        bikePriceList.add(0);
        bikeMaxTorqueList.add(20f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.1f, 0.1f, 0.2f, 0.3f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("NiScooter");
        bikePriceList.add(1000);
        bikeMaxTorqueList.add(5f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.2f, 0.15f, 0.1f, 0.1f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Moovi 125");
        bikePriceList.add(2000);
        bikeMaxTorqueList.add(30f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.3f, 0.2f, 0.3f, 0.4f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Elite Enfield");
        bikePriceList.add(3000);
        bikeMaxTorqueList.add(30f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.35f, 0.25f, 0.35f, 0.35f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Drone");
        bikePriceList.add(5000);
        bikeMaxTorqueList.add(50f);
        bikeCharacteristicsList.add(new BikeCharacteristics(1f, 0f, 0f, 0f));
        // The only entry typed COPTER; every other bike is typed BIKE.
        typeList.add(VehicleType.COPTER);

        bikeList.add("CR 250");
        bikePriceList.add(10000);
        bikeMaxTorqueList.add(30f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.4f, 0.3f, 0.9f, 0.5f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Funride 500");
        bikePriceList.add(20000);
        bikeMaxTorqueList.add(35f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.5f, 0.2f, 0.3f, 0.4f));
        typeList.add(VehicleType.BIKE);


        bikeList.add("Samurai 1000");
        bikePriceList.add(30000);
        bikeMaxTorqueList.add(50f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.7f, 0.3f, 0.2f, 0.6f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Attacker TDI");
        bikePriceList.add(100000);
        bikeMaxTorqueList.add(100f);
        bikeCharacteristicsList.add(new BikeCharacteristics(0.6f, 0.7f, 1f, 0.7f));
        typeList.add(VehicleType.BIKE);

        bikeList.add("Lamborghini");
        bikePriceList.add(500000);
        bikeMaxTorqueList.add(50f);
        bikeCharacteristicsList.add(new BikeCharacteristics(1f, 0.6f, 0f, 0.4f));
        typeList.add(VehicleType.BIKE);

    }

    /**
     * Sets the global bitmap base path again so that the relative names in loadIntroGraphics
     * resolve under gfx/ whatever earlier calls set.
     */
    public void loadIntroResources() {
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        loadIntroGraphics();
        loadIntroAudio();
    }

    /**
     * Unloads the two intro atlases; the audio half does nothing. It must follow
     * loadIntroResources, which creates those atlases.
     */
    public void unloadIntroResources() {
        unloadIntroGraphics();
        unloadIntroAudio();

    }

    private void loadIntroGraphics() {
        // createFromAsset only reserves regions here; they receive positions when build() packs
        // the atlas, and their pixels reach the GPU only after load().
        introTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
        introComicsTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(introTextureAtlas, activity, "introScene.jpg");
        try {
            // Black-pawn packing with 2 pixels of border spacing, source spacing and source
            // padding. On a packing failure the exception is logged and the atlas is not loaded,
            // which leaves its regions without texture data.
            this.introTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(2, 2, 2));
            this.introTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // The three tutorial images share one 2048x1024 atlas and are packed together by the build
        // below.
        tutorialTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 1024, TextureOptions.BILINEAR);
        tutorial1TR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "tutorial1.png");
        tutorial2TR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "tutorial2.png");
        tutorial3TR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tutorialTextureAtlas, activity, "tutorial3.png");

        try {
            this.tutorialTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(2, 2, 2));
            this.tutorialTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

    }

    /**
     * Public, but it pairs with the private loader; called before loadIntroGraphics it would find
     * the atlases still null.
     */
    public void unloadIntroGraphics() {
        introTextureAtlas.unload();
        tutorialTextureAtlas.unload();


    }

    private void loadIntroAudio() {
    }

    public void unloadIntroAudio() {
    }

    /**
     * Loads menu graphics, audio and font, then the looping loading sound; if that sound fails to
     * load the error is only printed and loadingfx keeps its previous value.
     */
    public void loadMenuResources() {
        loadMenuGraphics();
        loadMenuAudio();
        loadMenuFonts();
        try {
            // Because loadingfx is set to loop, whoever plays it must also stop it.
            loadingfx = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/loadingfx.ogg");
            loadingfx.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the menu atlas and menu audio; the font and loadingfx stay loaded.
     */
    public void unloadMenuResources() {

        unloadMenuGraphics();
        unloadMenuAudio();
    }

    private void loadMenuGraphics() {

        // A tall 2048x4096 atlas holds every menu region plus all world thumbnails and bike
        // pictures, so its content grows with the catalogues; if the images no longer fit, the
        // build fails and the failure is only logged.
        menuTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 4096, TextureOptions.BILINEAR);
        // Each tiled region splits its image into 2 columns and 1 row, giving two frames per
        // button or pedal.
        endLevelButtonTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "button.png", 2, 1);
        endLevelBGTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "inGameMenu.png");
        levelButtonTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "levelButton.png", 2, 1);
        musicButtonTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "musicButton.png", 2, 1);
        sfxButtonTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "sfxButton.png", 2, 1);
        vibeButtonTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "vibeButton.png", 2, 1);
        gasPedalTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "gasPedal.png", 2, 1);
        brakePedalTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(menuTextureAtlas, activity, "brakePedal.png", 2, 1);
        happinessBarTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "happinessBar.png");

        happyTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "happy.png");
        sadTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "sad.png");


        // The climate particle is optional per world. assetExists needs the gfx/ prefix because it
        // opens the asset directly, while the factory adds its own base path. With unlockedWorld
        // "3" it checks gfx/world3/climateParticle.png, and a missing file leaves
        // menuClimateParticleTR null, which callers must handle.
        if (assetExists("gfx/" + "world" + DatabaseManager.getInstance().getSetting("unlockedWorld", "0") + "/climateParticle.png")) {
            menuClimateParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "world" + DatabaseManager.getInstance().getSetting("unlockedWorld", "0") + "/climateParticle.png");
        } else menuClimateParticleTR = null;

        menuConfettiParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "confettiParticle.png");

        // The menu parallax layers come from the unlocked world's folder, read as a string setting
        // that defaults to "0"; unlike the particle, these files are not checked for existence.
        menuBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "world" + DatabaseManager.getInstance().getSetting("unlockedWorld", "0") + "/parallax_ground.png");
        menuBigBgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "world" + DatabaseManager.getInstance().getSetting("unlockedWorld", "0") + "/parallax_bg.jpg");

        starTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "star.png");
        progressBackgroundTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "progressBackground.png");
        progressClientTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "progressClient.png");
        progressPlayerTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "progressPlayer.png");
        onscreen_control_knobTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "onscreen_control_knob.png");
        onscreen_control_baseTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "onscreen_control_base.png");
        loadingTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "loading.png");


        iconMenuTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconMenu.png");
        iconCashTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconCash.png");
        iconGarageTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconGarage.png");
        iconNextTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconNext.png");
        iconReplayTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconReplay.png");
        iconArrowRightTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "iconArrowRight.png");
        levelCompletedMenuTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "levelCompletedMenu.png");
        starBigTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "starBig.png");

        // A fresh list on each load keeps regions from earlier loads out of it; thumbnails are
        // read from gfx/world<i>/worldThumb.jpg for each world index.
        worldThumbList = new ArrayList<>();
        for (int i = 0; i < worldCount; i++)
            worldThumbList.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "world" + i + "/worldThumb.jpg"));


        // Bike pictures are named after bikeList entries, for example gfx/bike/CR 250.png, which
        // keeps bikeTRList index-aligned with the catalogue.
        bikeTRList = new ArrayList<>();
        for (int i = 0; i < bikeList.size(); i++)
            bikeTRList.add(BitmapTextureAtlasTextureRegionFactory.createFromAsset(menuTextureAtlas, activity, "bike/" + bikeList.get(i) + ".png"));

        //menu regions are ready, build and load the atlas
        try {
            // The build must follow every createFromAsset call above, since only regions
            // registered before it get placed; the insets below must follow it, because the build
            // assigns each region's position.
            this.menuTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(2, 2, 2));
            this.menuTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        //making a 1 pixel frame around them

        menuBgTR.setTextureX(menuBgTR.getTextureX() + 1);
        menuBgTR.setTextureY(menuBgTR.getTextureY() + 1);
        menuBgTR.setTextureHeight(menuBgTR.getHeight() - 2);
        menuBgTR.setTextureWidth(menuBgTR.getWidth() - 2);

        // Same 1-pixel inset as menuBgTR: the region moves one pixel right and down and loses two
        // pixels on each axis, so a 1024x512 region at (10,20) becomes 1022x510 at (11,21), and
        // bilinear sampling near its edges reads only the image's own pixels.
        menuBigBgTR.setTextureX(menuBigBgTR.getTextureX() + 1);
        menuBigBgTR.setTextureY(menuBigBgTR.getTextureY() + 1);
        menuBigBgTR.setTextureHeight(menuBigBgTR.getHeight() - 2);
        menuBigBgTR.setTextureWidth(menuBigBgTR.getWidth() - 2);
    }

    /**
     * Only the atlas is unloaded; the region fields keep pointing into it until the next
     * loadMenuGraphics.
     */
    public void unloadMenuGraphics() {
        menuTextureAtlas.unload();


    }

    /**
     * An IOException aborts the remaining loads in the block, leaving the later sounds unassigned,
     * and is only printed.
     */
    public void loadMenuAudio() {

        try {
            menuMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "menuMusic.ogg");
            fx1 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx1.ogg");
            fx2 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx2.ogg");
            fx3 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx3.ogg");
            fxsell = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fxsell.ogg");
            // The list is created once and then reused, so each call appends one sound per bike;
            // unloadMenuAudio empties it again.
            if (engineSounds == null)
                engineSounds = new ArrayList<>();

            for (int i = 0; i < bikeList.size(); i++)
                engineSounds.add(SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gfx/bike/" + bikeList.get(i) + "/start.mp3"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The menu music repeats until unloadMenuAudio stops it.
        menuMusic.setLooping(true);
    }

    /**
     * Stops and releases the music before removing it from the music manager, then removes the
     * menu sounds and drains engineSounds from the front until it is empty; menuMusic is nulled
     * afterwards.
     */
    public void unloadMenuAudio() {
        menuMusic.stop();
        menuMusic.release();
        engine.getMusicManager().remove(menuMusic);
        engine.getSoundManager().remove(fx1);
        engine.getSoundManager().remove(fx2);
        engine.getSoundManager().remove(fx3);
        engine.getSoundManager().remove(fxsell);
        while (engineSounds.size() > 0) {
            engine.getSoundManager().remove(engineSounds.get(0));
            engineSounds.remove(0);
        }
        menuMusic = null;
    }

    /**
     * Creates a 512x256 texture for the stroke font and loads the font: glyphs from CevicheOne.otf
     * at size 50 with antialiasing, white fill and a 2-pixel black outline.
     */
    public void loadMenuFonts() {
        fontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 512, 256, TextureOptions.BILINEAR);

        mFont = FontFactory.createStrokeFromAsset(activity.getFontManager(), fontTexture, activity.getAssets(), "fonts/CevicheOne.otf", 50, true, Color.rgb(255, 255, 255), 2, Color.rgb(0, 0, 0));
        mFont.load();
    }

    /**
     * Places the decorated screenshot source at (0,0) of screenShotTA and uploads it; it relies on
     * prepareManager having created both.
     */
    public void loadScreenShotTR() {

        screenShotTR = BitmapTextureAtlasTextureRegionFactory.createFromSource(screenShotTA, decoratedTextureAtlasSource, 0, 0);
        screenShotTA.load();
    }

    /**
     * Marks the atlas for re-upload, so the engine redraws its source from the current
     * screenshotBitmap at the next texture update; the region itself stays unchanged.
     */
    public void refreshScreenShotTR() {
        //everything is wired ... all we need to do now is pass in the game bitmap and update the texture atlas
        screenShotTA.setUpdateOnHardwareNeeded(true);

    }

    /**
     * The chosen bike comes from the integer setting "bike" (default 0) and must be a valid
     * bikeList index, 0 to 9, because the asset paths are built from bikeList.get(bike).
     */
    public void loadGameResources(int world) {
        int bike = DatabaseManager.getInstance().getSetting("bike", 0);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        // Graphics first, then fonts, then audio; the font step does nothing.
        loadGameGraphics(world, bike);
        loadGameFonts(world);
        loadGameAudio(world, bike);

        Debug.e("resources were loaded");
    }

    public void unloadGameResources() {
        unloadGameGraphics();
        unloadGameFonts();
        unloadGameAudio();
    }

    /**
     * Builds five atlases: one for RUBE scene images, one for the parallax backgrounds, two with
     * repeating terrain textures and one for particles.
     */
    private void loadGameGraphics(int world, int bike) {

        gameTextureAtlas8 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

        // No pixel format is passed here, unlike gameTextureAtlas8, so the library default
        // applies.
        rubeWorldTextureAtlas8 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
        // Registers every png or jpg in the world's rube folder, the chosen bike's folder and the
        // player folder into texturesHashMap. Because the keys are bare file names, a file in a
        // later folder replaces an earlier one of the same name in the map, so player images win
        // over bike images.
        addTextureRegions(rubeWorldTextureAtlas8, "gfx/" + "world" + world + "/rube", true);
        addTextureRegions(rubeWorldTextureAtlas8, "gfx/" + "bike/" + bikeList.get(bike), true);
        addTextureRegions(rubeWorldTextureAtlas8, "gfx/" + "player", true);

        try {
            this.rubeWorldTextureAtlas8.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(2, 2, 3));
            this.rubeWorldTextureAtlas8.load();
            Debug.e("builded rubeWorldTextureAtlas8!");
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // The same parallax files as the menu, but taken from the world being played rather than
        // the unlocked world.
        bgTR2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas8, activity, "world" + world + "/parallax_bg.jpg");
        bgTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas8, activity, "world" + world + "/parallax_ground.png");


        try {
            this.gameTextureAtlas8.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(2, 2, 3));
            this.gameTextureAtlas8.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        //add 1 pixel frame around bgs
        bgTR2.setTextureX(bgTR2.getTextureX() + 1);
        bgTR2.setTextureY(bgTR2.getTextureY() + 1);
        bgTR2.setTextureHeight(bgTR2.getHeight() - 2);
        bgTR2.setTextureWidth(bgTR2.getWidth() - 2);

        // Same 1-pixel inset as in loadMenuGraphics, applied after the build to both parallax
        // layers.
        bgTR.setTextureX(bgTR.getTextureX() + 1);
        bgTR.setTextureY(bgTR.getTextureY() + 1);
        bgTR.setTextureHeight(bgTR.getHeight() - 2);
        bgTR.setTextureWidth(bgTR.getWidth() - 2);


        // Terrain fills use RGB_565 (no alpha) and repeating wrap so the mesh can tile the
        // texture. Zero builder spacing puts the image at the atlas origin, so texture coordinates
        // wrap over the image itself when it fills the 512x512 atlas.
        terrainTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 512, BitmapTextureFormat.RGB_565, TextureOptions.REPEATING_BILINEAR);
        terrainTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(terrainTextureAtlas, activity, "world" + world + "/terrainMesh.png");
        try {
            this.terrainTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            this.terrainTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // The top edge keeps RGBA_8888 so it can carry transparency, with the same repeating setup
        // in a 512x256 atlas.
        terrainTopTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 256, BitmapTextureFormat.RGBA_8888, TextureOptions.REPEATING_BILINEAR);
        terrainTopTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(terrainTopTextureAtlas, activity, "world" + world + "/terrainTopMesh.png");
        try {
            this.terrainTopTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
            this.terrainTopTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // The particle atlas uses premultiplied-alpha filtering; the pizza and exhaust particles
        // are shared by all worlds, while the wheel and climate particles come from the world
        // folder.
        gameTextureAtlas4 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256, 512, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        pizzaParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "bike/pizzaParticle.png");
        wheelParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "world" + world + "/wheelParticle.png");
        exhaustParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "bike/exhaustParticle.png");
        // As in the menu, a missing climate particle leaves climateParticleTR null.
        if (assetExists("gfx/" + "world" + world + "/climateParticle.png")) {
            climateParticleTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(gameTextureAtlas4, activity, "world" + world + "/climateParticle.png");
        } else climateParticleTR = null;

        try {
            this.gameTextureAtlas4.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 2, 2));
            this.gameTextureAtlas4.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }


    }

    private void loadGameFonts(int world) {

    }

    /**
     * As with the menu audio, one IOException stops the rest of the block. Bike-specific sounds
     * come from gfx/bike/<name>/ and the others from sfx/.
     */
    private void loadGameAudio(int world, int bike) {
        Debug.e("loadGameAudio");

        try {
            gameMusic = MusicFactory.createMusicFromAsset(engine.getMusicManager(), activity, "gameMusic.ogg");
            bikeStart = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gfx/bike/" + bikeList.get(bike) + "/start.mp3");
            neck = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/neck.mp3");
            bikeEngine = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gfx/bike/" + bikeList.get(bike) + "/engine.ogg");
            // Priorities are set only for the engine sound (10) and, further down, the start sound
            // (2); the other sounds keep their default.
            bikeEngine.setPriority(10);
            squish = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/squish.mp3");
            hitSound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gfx/bike/" + bikeList.get(bike) + "/hit.mp3");
            bikeEngine.setLooping(true);
            driftSound = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "gfx/bike/" + bikeList.get(bike) + "/drift.ogg");
            driftSound.setLooping(true);
            fx1 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx1.ogg");
            fx2 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx2.ogg");
            fx3 = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fx3.ogg");
            fxsell = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fxsell.ogg");
            fxnopizza = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/fxnopizza.ogg");
            camerafx = SoundFactory.createSoundFromAsset(engine.getSoundManager(), activity, "sfx/camera.ogg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        gameMusic.setLooping(true);
        // Game music loops at a tenth of full volume.
        gameMusic.setVolume(.1f);
        bikeStart.setPriority(2);

    }

    /**
     * Unloads all five game atlases and clears texturesHashMap, so get() returns null for every
     * name until the next game load.
     */
    public void unloadGameGraphics() {
        this.gameTextureAtlas8.unload();
        this.gameTextureAtlas4.unload();
        this.rubeWorldTextureAtlas8.unload();
        this.terrainTextureAtlas.unload();
        this.terrainTopTextureAtlas.unload();
        texturesHashMap.clear();
    }

    public void unloadGameFonts() {
    }

    public void unloadGameAudio() {
        Debug.e("unloadGameAudio");
        // stop/release run only on a non-null music object. Removal from the managers, and the
        // sounds' release, always run.
        if (gameMusic != null) {
            gameMusic.stop();
            gameMusic.release();
        }
        engine.getMusicManager().remove(gameMusic);
        engine.getSoundManager().remove(bikeStart);
        engine.getSoundManager().remove(bikeEngine);
        engine.getSoundManager().remove(neck);
        engine.getSoundManager().remove(driftSound);
        engine.getSoundManager().remove(hitSound);
        engine.getSoundManager().remove(squish);
        engine.getSoundManager().remove(fx1);
        engine.getSoundManager().remove(fx2);
        engine.getSoundManager().remove(fx3);
        engine.getSoundManager().remove(fxsell);
        engine.getSoundManager().remove(fxnopizza);
        engine.getSoundManager().remove(camerafx);
        // Releases each sound after its removal from the manager; every field in this array must
        // hold a sound.
        for (Sound sound : new Sound[] {bikeStart, bikeEngine, neck, driftSound, hitSound, squish, fx1, fx2, fx3, fxsell, fxnopizza, camerafx})
            sound.release();


    }

    /**
     * Stops only the continuous audio, the music and the drift and engine loops; nothing is
     * released, so they can start again without reloading.
     */
    public void stopGameAudio() {
        Debug.e("stopGameAudio");
        gameMusic.stop();
        driftSound.stop();
        bikeEngine.stop();

    }

    /**
     * A plain, non-buildable 960x640 atlas with the splash image placed at (0,0), so no packing
     * step is needed.
     */
    public void loadSplashScreen() {
        splashTA = new BitmapTextureAtlas(activity.getTextureManager(), 960, 640, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        splashTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(splashTA, activity, "Splashscreen.jpg", 0, 0);
        splashTA.load();
    }

    /**
     * splashTR is nulled so the region is not reused once its texture is unloaded.
     */
    public void unloadSplashScreen() {
        splashTA.unload();
        splashTR = null;
    }

    /**
     * Creates the singleton on the first call; the constructor only fills the catalogues.
     */
    public static ResourcesManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResourcesManager();
        }
        return INSTANCE;
    }

    /**
     * Same as getInstance(), but it also sets the music and bitmap base paths again on every call.
     */
    public static ResourcesManager getInstance(boolean simple) {
        if (INSTANCE == null) {
            INSTANCE = new ResourcesManager();
        }
        MusicFactory.setAssetBasePath("music/");
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        return INSTANCE;
    }

    /**
     * Must run before any load method: it supplies the engine, activity, camera and vbom they all
     * use, then creates and loads the screenshot texture.
     */
    public static void prepareManager(Engine engine, MainActivity mainActivity, AccelerationCamera camera, VertexBufferObjectManager vbom) {
        getInstance().engine = engine;
        getInstance().activity = mainActivity;
        // The locale is read from the activity's configuration once, when the manager is prepared.
        getInstance().locale = mainActivity.getResources().getConfiguration().locale;
        getInstance().camera = camera;
        getInstance().vbom = vbom;


        //square screenshot atlas sized by the camera height
        getInstance().screenShotTA = new BitmapTextureAtlas(engine.getTextureManager(), (int) camera.getHeight(), (int) camera.getHeight(), TextureOptions.BILINEAR);
        //defining the base texture source and then using a decorator that draws the screenshot bitmap on it
        getInstance().baseTextureSource = new EmptyBitmapTextureAtlasSource((int) camera.getHeight(), (int) camera.getHeight());
        // The decorator stretches screenshotBitmap over the whole canvas each time the source is
        // drawn; while the bitmap is null it leaves the empty base untouched.
        getInstance().decoratedTextureAtlasSource = new BaseBitmapTextureAtlasSourceDecorator(INSTANCE.baseTextureSource) {
            @Override
            protected void onDecorateBitmap(Canvas canvas) throws Exception {
                if (getInstance().screenshotBitmap != null) {
                    // With a null source rectangle the entire bitmap is scaled into the canvas, so
                    // a 1080x1080 bitmap on a 480x480 canvas is drawn at 480x480.
                    getInstance().screenshotRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                    canvas.drawBitmap(getInstance().screenshotBitmap, null, getInstance().screenshotRect, this.mPaint);
                }

            }

            // Copying this source is refused by throwing.
            @Override
            public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
                throw new IModifier.DeepCopyNotSupportedException();
            }
        };
        //square screenshot bitmap sized by the screen height
        getInstance().screenshotBitmap = Bitmap.createBitmap((int) MainActivity.screenHeight, (int) MainActivity.screenHeight, Bitmap.Config.ARGB_8888);
        // The overlay is decoded from a drawable resource rather than from assets, so no base path
        // applies.
        getInstance().screenshotOverlayBitmap = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.screenshotoverlay);

        // Runs last, after the decorated source and the bitmap it paints exist.
        getInstance().loadScreenShotTR();
    }

    /**
     * level is an asset path beginning with gfx/. Only files directly in that folder whose names
     * end in .png or .jpg (case-sensitive) are registered. It returns false when the listing
     * throws, and true otherwise, even if nothing matched.
     */
    private boolean addTextureRegions(BuildableBitmapTextureAtlas textureAtlas, String level, boolean loadSubfolders) {
        try {

            final String[] fileList = activity.getAssets().list(level);
            if (fileList.length > 0) {
                for (String s : fileList) {
                    if (s.endsWith(".png") || s.endsWith(".jpg")) {
                        String filename = level + "/" + s;
                        // Strips the leading "gfx/" (4 characters) because the factory adds its
                        // own base path: gfx/player plus a.png becomes player/a.png.
                        filename = filename.substring(4);
                        Debug.e("adding " + s + " -> " + filename + " to TA");
                        // Keyed by the bare name s, not by filename, so names must be unique
                        // across all folders registered into the map.
                        texturesHashMap.put(s, BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, activity, filename));
                    }

                }
            }
        } catch (IOException e) {
            Debug.e(e);
            return false;
        }

        return true;
    }

    /**
     * Vehicle kind for each bike, stored in typeList.
     */
    public enum VehicleType {
        BIKE,
        COPTER
    }

    /**
     * Returns the bare name, not the full path, of a randomly chosen .json or .JSON file in path,
     * or null when the listing throws or no such file exists; for a folder holding a.json, b.JSON
     * and c.png, one of the first two is picked.
     */
    public String getRandomRUBEFileNameInPath(String path) {
        String[] fileList;
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            fileList = activity.getAssets().list(path);
            for (String s : fileList) {
                if (s.endsWith(".json") || s.endsWith(".JSON"))
                    arrayList.add(s);
            }
        } catch (IOException e) {
            Debug.e(e);
            return null;
        }
        if (arrayList.size() > 0) {
            int i = MathUtils.random(arrayList.size());
            String r = arrayList.get(i);
            arrayList.clear();
            Debug.e(r);
            return r;
        }
        return null;
    }

    /**
     * The path is relative to the assets root with no base path applied. The result is true only
     * if a stream could be opened; any failure, missing file or otherwise, is logged and gives
     * false.
     */
    public boolean assetExists(String path) {

        try {
            InputStream inputStream = activity.getAssets().open(path);
            inputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        }

        return false;
    }

    /**
     * Looks up a RUBE image name in texturesHashMap and returns null for unknown names or after
     * unloadGameGraphics.
     */
    @Override
    public ITextureRegion get(String textureName) {
        Debug.e(textureName);
        return texturesHashMap.get(textureName);
    }
}
