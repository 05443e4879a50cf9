// Stand-in for AndEngine's Background: a clear colour behind the scene (nothing is drawn).
package org.andengine.entity.scene.background;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

public class Background implements IUpdateHandler {
    protected final Color mColor = new Color(0, 0, 0, 1);

    public Background(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue, 1); }

    public Color getColor() { return mColor; }

    public void setColor(float pRed, float pGreen, float pBlue) { mColor.set(pRed, pGreen, pBlue, 1); }

    @Override
    public void onUpdate(float pSecondsElapsed) { }

    /**
     * This draws nothing, unlike AndEngine's Background, which clears the screen with its colour.
     */
    public void onDraw(GLState pGLState, Camera pCamera) { }

    @Override
    public void reset() { }
}
