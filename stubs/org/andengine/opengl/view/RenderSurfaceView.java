// Stand-in for AndEngine's RenderSurfaceView: a plain View (nothing is rendered) that tells the
// engine its size and hands it its touches.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine mEngine;

    public RenderSurfaceView(Context pContext) {
        super(pContext);
    }

    public void setRenderer(Engine pEngine, Context pRendererListener) {
        mEngine = pEngine;
    }

    @Override
    protected void onSizeChanged(int pWidth, int pHeight, int pOldWidth, int pOldHeight) {
        super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
        mEngine.setSurfaceSize(pWidth, pHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        return mEngine.onTouch(pEvent);
    }
}
