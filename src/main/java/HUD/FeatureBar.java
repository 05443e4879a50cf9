/*
 * Labelled progress bar: a black 160 by 25 track holds a gradient fill whose X scale shows a value
 * from 0 to 1, with a half-size label to its left. setProgress only sets a target, which
 * onManagedUpdate approaches each frame; setProgressDirect jumps straight to it.
 */
package HUD;

import Manager.ResourcesManager;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Gradient;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class FeatureBar extends Entity {

    public static final float barWidth = 160;
    private Rectangle backgroundBar;
    private Gradient featureBarGradient;
    final float maxFeatureBarWidth;
    final float innerBarMargin = 3;
    private Text text;

    public FeatureBar(float pX, float pY, String s, Color color,VertexBufferObjectManager vbo) {

        super(pX, pY);

        // Anchoring at (0,0) makes pX and pY the lower-left corner of the bar.
        setAnchorCenter(0,0);

        backgroundBar = new Rectangle(0, 0, barWidth, 25,vbo);
        backgroundBar.setColor(Color.BLACK);
        backgroundBar.setAnchorCenterX(0);
        // 160 minus a 3-unit margin on each side gives 154, the fill's width at scale 1.
        maxFeatureBarWidth = backgroundBar.getWidth() - innerBarMargin * 2;

        featureBarGradient = new Gradient(innerBarMargin, 0, barWidth-innerBarMargin*2, backgroundBar.getHeight()-innerBarMargin*2, vbo);
        featureBarGradient.setFromColor(color);
        // The same Color object is darkened in place to 25% of itself plus 75% black, so red
        // (1,0,0) becomes (0.25,0,0), and is used as the end color.
        color.mix(color, 0.25f, Color.BLACK, 0.75f);
        featureBarGradient.setToColor(color);
        featureBarGradient.setGradientVector(0,-featureBarGradient.getHeight());
        featureBarGradient.setAnchorCenterX(0);
        // The fill starts empty; with X anchor 0 it grows rightward from the left margin as its
        // scale rises.
        featureBarGradient.setScaleX(0);

        // Right-aligned label whose right edge sits 3 units left of the track.
        text = new Text(-innerBarMargin,0, ResourcesManager.getInstance().mFont,s,vbo);
        text.setAnchorCenterX(1);

        text.setScale(0.5f);

        attachChild(backgroundBar);
        attachChild(featureBarGradient);
        attachChild(text);
        setWidth(text.getWidthScaled()+innerBarMargin+backgroundBar.getWidth());
        setHeight(25);
    }

    private float mTargetProgress=0,mProgress=0;
    public void setProgress(float pProgress)
    {
        mTargetProgress = pProgress;
    }
    public void setProgressDirect(float pProgress)
    {
        mTargetProgress = pProgress;
        mProgress = mTargetProgress;
        featureBarGradient.setScaleX(mTargetProgress);
    }
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {

        //approaches the target at 0.5 per second
        if(Math.abs(mTargetProgress-mProgress)<0.02f)
        {
            // Within 0.02 the value snaps to the target, so it settles instead of stepping past
            // it. At 60 fps each step is about 0.0083, so going from 0.2 to 0.8 takes about 1.2
            // seconds.
            mProgress = mTargetProgress;
            featureBarGradient.setScaleX(mProgress);
        }else if(mTargetProgress<mProgress)
        {
            mProgress = mProgress - pSecondsElapsed/2;
            featureBarGradient.setScaleX(mProgress);
        }else if(mTargetProgress>mProgress)
        {
            mProgress = mProgress + pSecondsElapsed/2;
            featureBarGradient.setScaleX(mProgress);
        }

        super.onManagedUpdate(pSecondsElapsed);

    }

}
