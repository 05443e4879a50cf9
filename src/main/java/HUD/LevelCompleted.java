/*
 * Builds and runs the end-of-level overlay: a half-transparent black backdrop, a menu panel, menu
 * and next buttons, three star sprites and seven statistic texts, all attached to this entity and
 * hidden until shown. showMe fills the texts from the game's stat counters and fades the backdrop
 * in. It then starts a chain that pops the texts in one by one, puts the two buttons on the HUD's
 * touch list and shows a star count derived from pizzas sold. hideMe hides everything and takes
 * the buttons off the touch list, so the two calls are meant to alternate.
 */
package HUD;

import Manager.AdsManager;
import Manager.GameManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import Scene.LevelScene;

import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class LevelCompleted extends Entity{


    
    /**
     * Order matters: the pop-in chain walks this list from index 0, so texts appear in the order
     * they are added.
     */
    private ArrayList<Text> textList = new ArrayList<Text>();
	private RotationModifier rotationModifier = new RotationModifier(0.5f, -30, 10);
    private ScaleModifier scaleModifier = new ScaleModifier(0.75f, 1.5f, 0.9f, EaseElasticOut.getInstance());
    /**
     * Runs scale and rotation together on one text. When it starts, it plays a sound and makes
     * that text visible, since every text is hidden in the constructor.
     */
    private ParallelEntityModifier parallelModifier = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener()
    {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
        {
        	ResourcesManager.getInstance().fx1.play();
        	pItem.setVisible(true);
        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {      }
    }, scaleModifier, (rotationModifier));
    
    // Animates the texts one after another, moving on to the next text when one finishes
    private SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(new IEntityModifier.IEntityModifierListener()
    {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)      { }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
        {
        	// One modifier instance is shared by all texts. When it finishes on one text, it is
        	// unregistered there, reset and registered on the next, so only one text animates at a
        	// time. After the last text finishes, modifierIndex equals the list size and the chain
        	// stops.
        	modifierIndex++;
        	if (modifierIndex < textList.size())
        	{
        		// modifierIndex - 1 is the text that just finished.
        		textList.get(modifierIndex - 1).unregisterEntityModifier(sequenceEntityModifier);
        		
        		sequenceEntityModifier.reset();
        		
                // Later texts get a shorter 0.25 s tilt from a random start in -50..50 degrees to
                // a random end in -10..10, because MathUtils.random(n) returns an int from 0 to n
                // inclusive. For example, draws of 80 and 3 give a tilt from 30 to -7 degrees.
                rotationModifier.reset(0.25f, MathUtils.random(100) - 50, MathUtils.random(20) - 10);
                
                // Only the final text, the money total, gets the larger 2 to 1.1 scale over 0.25
                // s. Earlier texts rerun the 0.75 s, 1.5 to 0.9 span set at construction.
                if (modifierIndex == textList.size() - 1)
                	scaleModifier.reset(0.25f, 2f, 1.1f, 2f , 1.1f);
                
        		textList.get(modifierIndex).registerEntityModifier(sequenceEntityModifier);
        	}
        }
    }, new DelayModifier(0.1f), parallelModifier);
    /**
     * Index in textList of the text currently carrying sequenceEntityModifier.
     */
    private int modifierIndex = 0;
    
    //STARS
    private ScaleModifier starModifier1 = new ScaleModifier(3, 0.0f, 1, EaseElasticOut.getInstance());
    /**
     * Each star has its own modifier, so several stars can grow from zero at the same time.
     */
    private ScaleModifier starModifier2 = new ScaleModifier(3, 0.0f, 1, EaseElasticOut.getInstance());
    private ScaleModifier starModifier3 = new ScaleModifier(3, 0.0f, 1, EaseElasticOut.getInstance());
    

    private HUD hud;
    private Camera camera;
    VertexBufferObjectManager vbo;
    private LevelScene level;
    
    /**
     * Screen center in camera coordinates. Entities here are placed by their centers, which is why
     * a backdrop at the center with the camera's size covers the whole view.
     */
    final float centerX, centerY;
        
    private Rectangle blackBGRectangle;
    Sprite sNextLevelBG, slevelCompletedMenu;
    
    // ---------------------------------------------
    // BUTTONS
    // --------------------------------------------- 
    private ButtonSprite menuBtn, nextBtn, fbBtn;
    
    // ---------------------------------------------
    // STARS
    // --------------------------------------------- 
    private Sprite star1, star2, star3;
    
    // ---------------------------------------------
    // TEXTS
    // ---------------------------------------------      
    private Text soldText, backFlipsText, frontFlipsText, airTimeText, WheelieText, StoppieText, moneyText;
    // ---------------------------------------------
    // MODIFIERS
    // ---------------------------------------------      
       
    private AlphaModifier introAmodifier;
    
    public LevelCompleted(LevelScene level, HUD hud)
    {
        this.hud = hud;
        camera = ResourcesManager.getInstance().camera;
        vbo = ResourcesManager.getInstance().engine.getVertexBufferObjectManager();        
        // With binding on action down, a touch that starts on a button keeps going to that button
        // even if the finger slides off it.
        this.hud.setTouchAreaBindingOnActionDownEnabled(true);
        this.level = level;
        centerX = camera.getWidth() * 0.5f;
        centerY = camera.getHeight() * 0.5f;
        
        // ---------------------------------------------
        // BACKGROUND
        // --------------------------------------------- 
        blackBGRectangle = new Rectangle(centerX, centerY, camera.getWidth(), camera.getHeight(), vbo);
        // This alpha is overwritten by introAmodifier once showMe registers it.
        blackBGRectangle.setColor(0, 0, 0, 0.5f);
        super.attachChild(blackBGRectangle);       
        
        super.attachChild(slevelCompletedMenu = new Sprite(centerX, centerY, ResourcesManager.getInstance().levelCompletedMenuTR, vbo));
      
        
        // ---------------------------------------------
        // BUTTONS
        // ---------------------------------------------             
        menuBtn = new ButtonSprite(0,0, ResourcesManager.getInstance().endLevelButtonTR, vbo,
          (pButtonSprite, pTouchAreaLocalX, pTouchAreaLocalY) -> onMenuClick());
        Sprite iconMenu = new Sprite(0,0, ResourcesManager.getInstance().iconMenuTR, vbo);
        iconMenu.setWidth(48);
        iconMenu.setHeight(48);
        menuBtn.attachChild(iconMenu);
        menuBtn.setScale(0.75f);
        // Uses the unscaled height, so the button's center sits one full texture height below
        // screen center while it draws at 0.75 size.
        menuBtn.setPosition(centerX , centerY - menuBtn.getHeight()*1.0f);
        // Child coordinates are local to the button, so half its width and height centers the
        // 48x48 icon on it.
        iconMenu.setX(menuBtn.getWidth()/2);
        iconMenu.setY(menuBtn.getHeight()/2);
        menuBtn.setEnabled(true);
        this.attachChild(menuBtn);
        
        nextBtn = new ButtonSprite(0,0, ResourcesManager.getInstance().endLevelButtonTR, vbo, (ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) -> {

            AdsManager.getInstance().stimulateAd(0.9);
            SceneManager.getInstance().loadGameScene(level.getWorldID(), null);

        });

        nextBtn.setScale(1f);
        nextBtn.setPosition(centerX , centerY - 20);
        Sprite nextSprite = new Sprite(0,0, ResourcesManager.getInstance().iconNextTR, vbo);
        nextBtn.attachChild(nextSprite);
        nextSprite.setX(nextBtn.getWidth()/2);
        nextSprite.setY(nextBtn.getHeight()/2);
        nextBtn.setEnabled(true);
        this.attachChild(nextBtn);
        
        // ---------------------------------------------
        // STARS
        // ---------------------------------------------       
       
        float padding = ResourcesManager.getInstance().starBigTR.getWidth(); 
        // Both values are the texture width. The side stars sit 0.75 widths right (star1) and left
        // (star3) of center and 0.6 widths below the top, while star2 is centered and 0.85 widths
        // below the top. For example, with a 128-wide star on a 480-high camera, the sides are at
        // y 403.2 and the middle at 371.2.
        float starHeight = ResourcesManager.getInstance().starBigTR.getWidth(); 
        star1 = new Sprite(centerX + padding*0.75f, camera.getHeight() - padding*0.6f, ResourcesManager.getInstance().starBigTR, vbo);
        star1.setScale(0.8f);
        this.attachChild(star1);
        star2 = new Sprite(centerX, camera.getHeight() - starHeight*0.85f, ResourcesManager.getInstance().starBigTR, vbo);
        star2.setScale(0.8f);
        this.attachChild(star2);
        star3 = new Sprite(centerX - padding*0.75f, camera.getHeight() - padding*0.6f, ResourcesManager.getInstance().starBigTR, vbo);
        star3.setScale(0.8f);
        this.attachChild(star3);
       
        // ---------------------------------------------
        // TEXTS
        // ---------------------------------------------      
        float textX = camera.getWidth() * 0.8f;
        // Texts sit right of center and stack downward from 40 below the top edge in 60-unit
        // steps. With a 480-high camera they are at y 440, 380, 320, 260, 200 and 140, with the
        // money total at 80 and 20 further left.
        float startY = camera.getHeight() - 40;
        float spacing = 60.0f;
        // A Text created this way holds at most as many characters as its initial string, so the
        // long digit placeholders leave room for the numbers showMe writes later.
        soldText = new Text(textX, startY, ResourcesManager.getInstance().mFont, "1234567890 Pizza's sold", vbo);
        backFlipsText = new Text(textX, soldText.getY() - spacing, ResourcesManager.getInstance().mFont, "1234567890 BackFlips", vbo);
        frontFlipsText = new Text(textX, backFlipsText.getY() - spacing, ResourcesManager.getInstance().mFont, "1234567890 FrontFlips", vbo);
        airTimeText = new Text(textX, frontFlipsText.getY() - spacing, ResourcesManager.getInstance().mFont, "1234567890.s AirTime", vbo);
        WheelieText = new Text(textX, airTimeText.getY() - spacing, ResourcesManager.getInstance().mFont, "1234567890.s Wheelie", vbo);
        StoppieText = new Text(textX, WheelieText.getY() - spacing, ResourcesManager.getInstance().mFont, "1234567890.s Stoppie", vbo);
        moneyText  = new Text(textX - 20, StoppieText.getY() - spacing, ResourcesManager.getInstance().mFont, "Total 1234567890$ Earned", vbo);

        //Add all the text to the list so that we can do an animation on all of them
        textList.add(soldText);
        textList.add(backFlipsText);
        textList.add(frontFlipsText);
        textList.add(airTimeText);
        textList.add(WheelieText);
        textList.add(StoppieText);
        textList.add(moneyText);
        
        //Add the complete list to the attached childs to make transforms possible
        for (Text t : textList)
        {
        	this.attachChild(t);
        	// Hidden here so each text appears only when parallelModifier starts on it.
        	t.setVisible(false);
        }

        // These values are replaced by the reset in showMe.
        introAmodifier = new AlphaModifier(0.5f, 0.0f, 0.5f);
        
        setVisible(false);
    }

    public void onMenuClick()
    {
        AdsManager.getInstance().stimulateAd(1.0);
        SceneManager.getInstance().loadMenuScene();
    }
        
    /**
     * A count of 1 shows only the middle star2, 2 adds star1 on the right, and 3 shows all three.
     * Each shown star gets its grow modifier. Counts other than 0 to 3 match no branch and leave
     * the stars as they were.
     */
    public void setStars(int starCount)
    {
        if (starCount == 0)
        {
            star1.setVisible(false);
            star2.setVisible(false);
            star3.setVisible(false);
        }
        else if (starCount == 1)
        {
            star1.setVisible(false);
            star2.setVisible(true);
            star2.registerEntityModifier(starModifier2);
            star3.setVisible(false);
        }
        else if (starCount == 2)
        {
            star1.setVisible(true);
            star1.registerEntityModifier(starModifier1);
            star2.setVisible(true);
            star2.registerEntityModifier(starModifier2);
            star3.setVisible(false);
        }
        else if (starCount == 3)
        {
            star1.setVisible(true);
            star1.registerEntityModifier(starModifier1);
            star2.setVisible(true);
            star2.registerEntityModifier(starModifier2);
            star3.setVisible(true);
            star3.registerEntityModifier(starModifier3);
        }
    }
    
    public void showMe(int soldPizzas, int totalPizzas)
    {
    	//Set all the texts 

    	this.soldText.setText(soldPizzas + " Pizza's sold");
    	// Reads running totals from the static lastInstance of FlipText and AirTimeText, so both
    	// must be set before showMe runs. Flip counts are cut to whole numbers.
    	this.backFlipsText.setText((int)FlipText.lastInstance.accumulativeBackFlip + " BackFlips");
    	this.frontFlipsText.setText((int)FlipText.lastInstance.accumulativeFrontFlip + " FrontFlips");
    	// Times are truncated, not rounded, to one decimal: 3.47 becomes 34 after the int cast and
    	// 3.4 after dividing by 10.
    	this.airTimeText.setText((int)(AirTimeText.lastInstance.accumulativeAirTime * 10.0f)/10.0f + "s AirTime");
    	this.WheelieText.setText((int)(AirTimeText.lastInstance.accumulativeWheellieTime * 10.0f)/10.0f + "s Wheelie");
    	this.StoppieText.setText((int)(AirTimeText.lastInstance.accumulativeStoppieTime * 10.0f)/10.0f + "s Stoppie");
    	this.moneyText.setText("Total " + GameManager.getInstance().getCurrentCoins() + "$ Earned");
    	
    	//Set the visibility to true and register the modifiers to the objects
        this.setVisible(true);
        // Undoes hideMe's setIgnoreUpdate(true). While updates are ignored, registered modifiers
        // do not advance.
        this.setIgnoreUpdate(false);
        this.setAlpha(0); 
        // The backdrop fades over 1 s from transparent to 0.6 alpha.
        introAmodifier.reset(1.0f, 0.0f, 0.6f);
        blackBGRectangle.registerEntityModifier(introAmodifier);
        // A later show starts the texts over from the first one.
        modifierIndex = 0;
        // The reset restarts the delay and pop-in from the beginning, even if the chain ran to the
        // end on an earlier show.
        sequenceEntityModifier.reset();
        this.textList.get(modifierIndex).registerEntityModifier(sequenceEntityModifier);
        
        hud.registerTouchArea(menuBtn);
        hud.registerTouchArea(nextBtn);
        setStars(calculateStars(soldPizzas, totalPizzas));

    }

    public void hideMe()
    {
        this.setVisible(false);
        // Stops updates so modifiers on the hidden overlay pause. Removing the touch areas keeps
        // the invisible buttons from reacting.
        this.setIgnoreUpdate(true);
        hud.unregisterTouchArea(menuBtn);
        hud.unregisterTouchArea(nextBtn);
        if (fbBtn != null) hud.registerTouchArea(fbBtn);
    }

    
    /**
     * Scales the share of pizzas sold to the 0..3 range and rounds half up: 5 of 8 gives 1.875, so
     * 2 stars, and 1 of 6 gives exactly 0.5, so 1 star. With totalPizzas 0, the float division
     * gives NaN for 0 sold, which rounds to 0, and infinity otherwise, which rounds to
     * Integer.MAX_VALUE. That value, like any result above 3 when sold exceeds total, matches no
     * branch in setStars.
     */
    private int calculateStars(int soldPizzas, int totalPizzas)
    {
        return Math.round(soldPizzas * 3.0f / totalPizzas);
    }
    
}
