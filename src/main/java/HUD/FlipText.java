package HUD;

import Manager.AchievementsManager;
import Manager.GameManager;
import Manager.ResourcesManager;

import com.badlogic.gdx.math.MathUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

/**
 * Floating label that announces completed front or back flips. The caller passes a rotation in
 * radians to updateFrontFlip or updateBackFlip. The rotation is rounded to the nearest whole turn,
 * and the gain since the previous call is paid out as coins and added to that direction's running
 * total. Achievements fire at exactly one, two or three turns, and the label pops in. stopFlipText
 * fades the label out and resets the baseline, so the next flip sequence counts from zero.
 */
public class FlipText extends Entity {

    private Text flipText;

    public static FlipText lastInstance;

    public float accumulativeFrontFlip = 0;
    public float accumulativeBackFlip = 0;

    private String startFFStr = " Front Flip!";
    private String startBFStr = " Back Flip!";

    private ScaleModifier scaleModifier = new ScaleModifier(0.5f, 1,2);
    private AlphaModifier alphaModifier = new AlphaModifier(0.5f,1,0);
    private RotationModifier rotationModifier = new RotationModifier(0.5f,0,-20);
    /**
     * Out animation: over 0.5 s the label doubles in size, fades out and tilts to -20 degrees;
     * setVisible here resolves to the FlipText and hides it when the animation ends.
     */
    private ParallelEntityModifier parallelEntityModifierOut = new ParallelEntityModifier(scaleModifier,alphaModifier,rotationModifier){
        @Override
        protected void onModifierFinished(IEntity pItem) {
            setVisible(false);
        }
    };

    public void stopFlipText() {
        parallelEntityModifierOut.reset();
        registerEntityModifier(parallelEntityModifierOut);

        ResourcesManager.getInstance().fx2.play();

        // The next update call measures turns from zero again.
        lastDegrees = 0;


    }

    /**
     * In animation: over 0.2 s the label grows from a tenth of its size to full size, fades in and
     * turns from 20 degrees back to level.
     */
    private ScaleModifier scaleModifierIn = new ScaleModifier(0.2f, 0.1f,1);
    private AlphaModifier alphaModifierIn = new AlphaModifier(0.2f,0,1);
    private RotationModifier rotationModifierIn = new RotationModifier(0.2f,20,0);
    private ParallelEntityModifier parallelEntityModifierIn = new ParallelEntityModifier(scaleModifierIn,alphaModifierIn,rotationModifierIn){
        @Override
        protected void onModifierFinished(IEntity pItem) {

        }
    };

    /**
     * Whole-turn degrees from the previous update call; the baseline for the coin and total
     * increments.
     */
    private int lastDegrees;

    public FlipText(float pX, float pY) {
        super(pX, pY);

        // The initial string's length reserves glyph capacity for later setText calls.
        flipText = new Text(0, 0, ResourcesManager.getInstance().mFont,
                "0123456789s/FrontFlipBack\n!$. ",
                ResourcesManager.getInstance().vbom);
        flipText.setHorizontalAlign(HorizontalAlign.CENTER);
        setVisible(false);

        attachChild(flipText);

        lastDegrees = 0;
    }

    public void updateFrontFlip(float pRadian) {
        // For example, 6.5 rad is about 372 degrees, or 1.03 turns, which rounds to 1 and gives
        // 360; 9.0 rad (about 1.43 turns) also gives 360.
        int degrees = (MathUtils.round(( pRadian * 180 / MathUtils.PI) / 360))*360;//changing to 360 degree flips

        // Two coins per 45 degrees of new rotation, using integer division: a first full turn from
        // 0 pays 360*2/45 = 16, and repeating the same turn count pays 0.
        int addingCoin = (degrees-lastDegrees)*2/45;

        accumulativeFrontFlip += degrees-lastDegrees;

        lastDegrees = degrees;
        if(degrees != 0) {
            parallelEntityModifierIn.reset();
            registerEntityModifier(parallelEntityModifierIn);
            // A tiny update applies the reset modifiers' start values (small, transparent, tilted)
            // before the label is made visible, so it does not show for a frame in its old state.
            onUpdate(0.001f);
            setVisible(true);

            // The check is on the exact rounded total, so only one, two or three whole turns
            // trigger these IDs.
            if(lastDegrees == 360){
                AchievementsManager.getInstance().achievementSucceed(1);
            }else if(lastDegrees == 720){
                AchievementsManager.getInstance().achievementSucceed(5);
            }else if(lastDegrees == 1080){
                AchievementsManager.getInstance().achievementSucceed(11);
            }
        }
        // Text, sound and coins are handled even when degrees is 0; the label is not made visible
        // in that case.
        flipText.setText(degrees+startFFStr);

        ResourcesManager.getInstance().fx1.play();

        GameManager.getInstance().addCoins(addingCoin);
    }

    /**
     * Same as updateFrontFlip, but it adds to the back-flip total and uses the back-flip
     * achievement IDs.
     */
    public void updateBackFlip(float pRadian) {
        int degrees = (MathUtils.round(( pRadian * 180 / MathUtils.PI) / 360))*360;//changing to 360 degree flips

        int addingCoin = (degrees-lastDegrees)*2/45;

        accumulativeBackFlip += degrees-lastDegrees;

        lastDegrees = degrees;
        if(degrees != 0) {
            parallelEntityModifierIn.reset();
            registerEntityModifier(parallelEntityModifierIn);
            onUpdate(0.001f);
            setVisible(true);

            if(lastDegrees == 360){
                AchievementsManager.getInstance().achievementSucceed(3);
            }else if(lastDegrees == 720){
                AchievementsManager.getInstance().achievementSucceed(4);
            }else if(lastDegrees == 1080){
                AchievementsManager.getInstance().achievementSucceed(14);
            }
        }
        flipText.setText(degrees+startBFStr);

        ResourcesManager.getInstance().fx1.play();

        GameManager.getInstance().addCoins(addingCoin);
    }
}
