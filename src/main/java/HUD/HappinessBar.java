/*
 * Singleton vertical happiness gauge with a happy icon at the top and a sad icon at the bottom. A
 * translucent black rectangle hangs down from the top, and its Y scale of 1 minus happiness hides
 * the part that is lost. setHappiness only sets a target that onManagedUpdate lowers the shown
 * value toward; setHappinessDirect sets both at once.
 */
package HUD;

import Manager.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;

public class HappinessBar extends Entity{

    static HappinessBar INSTANCE;
    public static HappinessBar getInstance(){
        if(INSTANCE == null){
            INSTANCE = new HappinessBar();
            INSTANCE.initialize();
        }
        return INSTANCE;
    }

    private Sprite happySprite;
    private Sprite sadSprite;
    private Sprite backgroundSprite;
    private Rectangle blackBGRectangle;

    /**
     * Starts at 0 with no cover shown, so setHappinessDirect must seed it before setHappiness can
     * lower it.
     */
    private float barHappines;
    private float targetHappines = 1;

    public void initialize() {
        backgroundSprite = new Sprite(0, 0,
                ResourcesManager.getInstance().happinessBarTR, ResourcesManager.getInstance().vbom);
        happySprite = new Sprite(0, backgroundSprite.getHeight()*0.5f,
                ResourcesManager.getInstance().happyTR, ResourcesManager.getInstance().vbom);
        sadSprite = new Sprite(0, -backgroundSprite.getHeight()*0.5f,
                ResourcesManager.getInstance().sadTR, ResourcesManager.getInstance().vbom);
        blackBGRectangle = new Rectangle(0,backgroundSprite.getHeight()*0.5f,
                backgroundSprite.getWidth()-2,backgroundSprite.getHeight()-2,
                ResourcesManager.getInstance().vbom);
        blackBGRectangle.setColor(0,0,0,0.8f);
        // With its top anchored at half the bar height, the top edge stays fixed and scaling grows
        // the rectangle downward; happiness 0.25 covers 75% of the bar.
        blackBGRectangle.setAnchorCenterY(1);
        blackBGRectangle.setScaleY(0);

        attachChild(backgroundSprite);
        attachChild(blackBGRectangle);
        attachChild(happySprite);
        attachChild(sadSprite);

        setWidth(sadSprite.getWidth());
        setHeight(backgroundSprite.getHeight());
    }

    public void setHappiness(float happiness) {
        targetHappines =  happiness;
    }
    public void setHappinessDirect(float happiness) {
        targetHappines =  happiness;
        barHappines = happiness;
        blackBGRectangle.setScaleY(1-happiness);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

        // The bar only falls: a target above the shown value leaves it unchanged, so a rise needs
        // setHappinessDirect.
        if(targetHappines < barHappines)
        {
            //decreases toward the target at 1/3 per second
            barHappines = barHappines - pSecondsElapsed/3;
            blackBGRectangle.setScaleY(1-barHappines);
        }

        super.onManagedUpdate(pSecondsElapsed);
    }
}
