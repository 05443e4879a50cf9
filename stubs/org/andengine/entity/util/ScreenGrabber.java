// Stand-in for AndEngine's ScreenGrabber: an entity that, on the draw pass after grab(...), hands the
// grabbed frame to its callback. Without GL the frame is a blank bitmap of the requested size.
package org.andengine.entity.util;

import android.graphics.Bitmap;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.opengl.util.GLState;

public class ScreenGrabber extends Entity {
    public interface IScreenGrabberCallback {
        void onScreenGrabbed(Bitmap pBitmap);

        void onScreenGrabFailed(Exception pException);
    }

    protected int mGrabX, mGrabY, mGrabWidth, mGrabHeight;
    protected boolean mScreenGrabPending;
    protected IScreenGrabberCallback mScreenGrabCallback;

    public ScreenGrabber() { }

    public void grab(int pGrabX, int pGrabY, int pGrabWidth, int pGrabHeight, IScreenGrabberCallback pScreenGrabCallback) {
        mGrabX = pGrabX; mGrabY = pGrabY; mGrabWidth = pGrabWidth; mGrabHeight = pGrabHeight;
        mScreenGrabCallback = pScreenGrabCallback;
        mScreenGrabPending = true;
    }

    @Override
    protected void onManagedDraw(GLState pGLState, Camera pCamera) {
        if (mScreenGrabPending) {
            mScreenGrabPending = false;
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(mGrabWidth, mGrabHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                mScreenGrabCallback.onScreenGrabFailed(e);
                bitmap = null;
            }
            if (bitmap != null) mScreenGrabCallback.onScreenGrabbed(bitmap);
        }
        super.onManagedDraw(pGLState, pCamera);
    }
}
