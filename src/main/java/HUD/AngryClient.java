/*
 * A sad-face sprite that appears at a given point, then grows, drifts and fades away. Each
 * getTheAngerOut call moves the sprite and restarts one reusable sequence, whose start and finish
 * handlers switch its visibility on and off.
 */
package HUD;

import Manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AngryClient extends Sprite {
    private final DelayModifier delayModifier = new DelayModifier(1);
    private final ScaleModifier scaleModifier = new ScaleModifier(2,1,5);
    private final MoveByModifier moveByModifier = new MoveByModifier(2,0,200);
    private final AlphaModifier alphaModifier = new AlphaModifier(2,1,0);
    private final ParallelEntityModifier parallelEntityModifier = new ParallelEntityModifier(scaleModifier,moveByModifier,alphaModifier);
    /**
     * One second of delay, then over 2 s the scale goes from 1 to 5, the sprite moves 200 units
     * along y and alpha goes from 1 to 0. The sprite is visible during the delay, but its alpha is
     * 0 then, set either by the constructor or by the previous run's fade.
     */
    final SequenceEntityModifier sellSequenceModifier = new SequenceEntityModifier(delayModifier,parallelEntityModifier) {
        @Override
        protected void onModifierFinished(IEntity pItem) {
            pItem.setVisible(false);
        }

        @Override
        protected void onModifierStarted(IEntity pItem) {
            pItem.setVisible(true);
        }
    };
    public AngryClient(VertexBufferObjectManager manager) {
        super(0, 0, ResourcesManager.getInstance().sadTR, manager);
        this.setVisible(false);
        this.setAlpha(0);
    }

    public void getTheAngerOut(float X, float Y) {
        this.setPosition(X,Y);
        this.sellSequenceModifier.reset();
        this.registerEntityModifier(sellSequenceModifier);

    }
}
