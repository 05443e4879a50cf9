/*
 * Shows a short floating text at a given point. showSellText sets the string, moves this entity
 * there and plays one shared half-second animation that grows it from 1 to 1.5, lifts it 100 units
 * and fades it out. When the animation finishes, the text hides and the animation removes itself.
 */
package HUD;

import Manager.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;

public class MoneyText extends Entity
{
    
    private Text moneyText;
    
    private ScaleModifier scaleModifier = new ScaleModifier(0.5f, 1.0f, 1.5f);
    private MoveByModifier moveByModifier = new MoveByModifier(0.5f, 0.0f, 100.0f);
    private AlphaModifier alphaModifier = new AlphaModifier(0.5f, 1.0f, 0.0f);
    private ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(scaleModifier, moveByModifier, alphaModifier)
    {
        @Override
        protected void onModifierFinished(IEntity pItem)
        {
            // Hiding, resetting and unregistering here leave the modifier ready to be registered
            // again by the next showSellText call.
            moneyText.setVisible(false);
            parallelEntityModifier.reset();
            MoneyText.this.unregisterEntityModifier(parallelEntityModifier);
        }
    };
    
    public static MoneyText lastInstance;
    
    public MoneyText()
    {
        // The initial string's length sets how many characters later setText calls can hold.
        moneyText = new Text(0, 0, ResourcesManager.getInstance().mFont,"0123456789$ ABCDEFGHIJKLMNOPabcdefghijklmnop,." , ResourcesManager.getInstance().vbom);
        attachChild(moneyText);
        moneyText.setVisible(false);        
    }
    
    public void showSellText(float x, float y, String text)
    {
        moneyText.setVisible(true);
        moneyText.setText(text);
        setPosition(x, y);
        // Unregistering first means a call during a running animation restarts it from the
        // beginning instead of registering the same modifier twice.
        unregisterEntityModifier(parallelEntityModifier);
        parallelEntityModifier.reset();
        registerEntityModifier(parallelEntityModifier);
    }

}
