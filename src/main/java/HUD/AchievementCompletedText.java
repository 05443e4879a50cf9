/*
 * Shows a centered achievement message that pops in, holds for a moment, fades out and then hides
 * itself. show sets the text, plays a sound and restarts one reusable modifier sequence. The
 * sequence's finish handler is what hides the entity again, so it stays invisible between calls.
 */
package HUD;

import Manager.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

public class AchievementCompletedText  extends Entity {
    public static AchievementCompletedText lastInstance;
    private float lastAirTime=0;
    /**
     * Exit effect: over 0.5 s the entity grows from scale 1 to 2, fades to transparent and tilts
     * from 0 to -20 degrees.
     */
    private ScaleModifier scaleModifier = new ScaleModifier(0.5f,1f,2f);
    private AlphaModifier alphaModifier = new AlphaModifier(0.5f,1f,0f);
    private RotationModifier rotationModifier = new RotationModifier(0.5f,0,-20);
    private ParallelEntityModifier parallelEntityModifierOut = new ParallelEntityModifier(scaleModifier,alphaModifier,rotationModifier);

    /**
     * Entry effect over 0.2 s: scale goes from 0.1 to 1, alpha from 0 to 1 and rotation from 20 to
     * 0. A 0.5 s hold follows before the exit.
     */
    private ScaleModifier scaleModifierIn = new ScaleModifier(0.2f,0.1f,1f);
    private AlphaModifier alphaModifierIn = new AlphaModifier(0.2f,0f,1f);
    private RotationModifier rotationModifierIn = new RotationModifier(0.2f,20,0);
    private ParallelEntityModifier parallelEntityModifierIn = new ParallelEntityModifier(scaleModifierIn,alphaModifierIn,rotationModifierIn);
    private DelayModifier delayModifier = new DelayModifier(0.5f);

    private SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(parallelEntityModifierIn,delayModifier,parallelEntityModifierOut){
        @Override
        protected void onModifierFinished(IEntity pItem) {
            setVisible(false);
        }
    };

    /**
     * The initial string fixes how many characters this Text can hold, so later achievement texts
     * must fit within its length.
     */
    private Text text = new Text(0,0, ResourcesManager.getInstance().mFont,"qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM !,0123456789.", ResourcesManager.getInstance().vbom);

    public AchievementCompletedText(float x, float y){
        super(x,y);
        text.setHorizontalAlign(HorizontalAlign.CENTER);
        setVisible(false);
        this.attachChild(text);
    }


    public void show(String achievementText) {
        // Resetting before registering lets the same sequence instance replay from the entry phase
        // on every call.
        sequenceEntityModifier.reset();
        this.registerEntityModifier(sequenceEntityModifier);
        text.setText(achievementText);
        ResourcesManager.getInstance().fx3.play();
        // A tiny update applies the first modifier frame before the entity becomes visible, so it
        // starts at the entry scale and alpha.
        this.onUpdate(0.001f); // For visuals update
        setVisible(true);
    }
}
