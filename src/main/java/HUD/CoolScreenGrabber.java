/*
 * Captures a square from the middle of the rendered frame, stamps an overlay on it and shows it as
 * a framed picture card that drops in and can later fly off screen. grab registers a one-shot
 * timer on the HUD. The timer centers the camera on the vehicle and sets the pending flag, and the
 * next onManagedDraw reads the pixels, fills the shared screenshot bitmap and runs the grab
 * callback. That callback restores the camera, starts the card's entry animation and hands the
 * bitmap to the OnScreenshotGrabber listener, which also receives touches on the card. flyAway
 * plays the exit animation, whose finish handler hides the card.
 */
package HUD;

import Manager.ResourcesManager;

import Utils.AccelerationCamera;

import Vehicle.IVehicle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.DalveBex.pizzabikerun.MainActivity;

import java.nio.IntBuffer;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.ScreenGrabber;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class CoolScreenGrabber extends ScreenGrabber {

    int frameCounter;
    final AccelerationCamera camera = ResourcesManager.getInstance().camera;

    /**
     * Shared bitmap from ResourcesManager; the canvas draws the captured pixels and then the
     * overlay into it.
     */
    final Bitmap mScreenshotBitmap = ResourcesManager.getInstance().screenshotBitmap;
    final Canvas mScreenshotCanvas = new Canvas( mScreenshotBitmap );

    /**
     * Card entry: the rotation and scale values are replaced with random angles and the target
     * scale on each grab, while alpha rises from 0.1 to 1 over 0.3 s.
     */
    final RotationModifier rotationModifier = new RotationModifier(0.8f,-10,10);
    final ScaleModifier scaleModifier = new ScaleModifier(0.3f,3f,1);
    final AlphaModifier alphaModifier = new AlphaModifier(0.3f,.1f,1f);
    final ParallelEntityModifier parallelModifier = new ParallelEntityModifier(scaleModifier, rotationModifier,alphaModifier);
    /**
     * The card stays hidden during this 0.3 s delay. When the delay ends, the card appears and the
     * camera sound plays, and then the parallel entry effect runs.
     */
    final DelayModifier delayModidier = new DelayModifier(0.3f,new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            screenshotEntity.setVisible(true);
            ResourcesManager.getInstance().camerafx.play();
        }
    });
    final SequenceEntityModifier sequenceModifier= new SequenceEntityModifier(delayModidier,parallelModifier);

    /**
     * The durations and endpoints given here are replaced in flyAway on each call.
     */
    final MoveModifier moveModifier = new MoveModifier(2,0,0,0,0,EaseStrongOut.getInstance());
    final ScaleModifier scaleOutModifier = new ScaleModifier(2,1,1,3,3,EaseStrongOut.getInstance());
    final ParallelEntityModifier parallelOutModifier = new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
        @Override
        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

        }

        @Override
        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
            screenshotEntity.setVisible(false);
        }
    },scaleOutModifier,moveModifier);


    /**
     * Side of the captured square, equal to the screen height. The pixel array holds size * size
     * ints; for a 1280x720 screen that is 720 * 720 = 518400.
     */
    int size=(int)MainActivity.screenHeight;
    final int[] pixelsRGBA_8888 = new int[size*size];
    final Rect dstRect = new Rect(0, 0, size, size);
    /**
     * Wrapping the array lets glReadPixels write straight into pixelsRGBA_8888, which the
     * conversion then edits in place.
     */
    final IntBuffer pixelsRGBA_8888_Buffer = IntBuffer.wrap(pixelsRGBA_8888);


    float mScale = 1.0f;
    final int frameDelay = 10;
    /**
     * Runs after 0.05 s. Although it is registered as repeating, it unregisters itself on its
     * first call, so each grab request fires it once.
     */
    private final TimerHandler delayTimer = new TimerHandler(0.05f, true, new ITimerCallback() {
        @Override
        public void onTimePassed(TimerHandler pTimerHandler){
            // The temporary center is put back by resetCameraCenterFromTmp in onScreenGrabbed.
            camera.setCameraCenterTmp(vehicle.getChaseIEntity().getX(),vehicle.getChaseIEntity().getY());
            CoolScreenGrabber.this.mScreenGrabPending = true;
            camera.getHUD().unregisterUpdateHandler(CoolScreenGrabber.this.delayTimer);
        }
    });
    private OnScreenshotGrabber mOnScreenshotGrabber;
    private IEntity screenshotEntity;
    final IVehicle vehicle;
    final Text fbText;

    public CoolScreenGrabber(OnScreenshotGrabber onScreenshotGrabber, IVehicle vehicle){
        mOnScreenshotGrabber = onScreenshotGrabber;
        // The card's 222 x 242 size is its touchable area; touches are forwarded to the listener
        // unchanged.
        screenshotEntity = new Entity(0, 0, 200+22, 200+42){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                return CoolScreenGrabber.this.mOnScreenshotGrabber.onScreenshotTouchEvent(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        this.vehicle = vehicle;
        // A black rectangle one unit larger on the sides and bottom sits behind a light one,
        // giving a thin border. The 200 x 200 picture sits at the origin, and the caption lies in
        // the strip below it.
        Rectangle rectangle = new Rectangle(-1,-26, 202, 227, ResourcesManager.getInstance().vbom);
        rectangle.setAnchorCenter(0, 0);
        rectangle.setColor(Color.BLACK);
        Rectangle rectangle2 = new Rectangle(0,-25, 200, 220, ResourcesManager.getInstance().vbom);
        rectangle2.setAnchorCenter(0, 0);
        rectangle2.setColor(new Color(0.9f,0.9f,0.9f));
        Sprite sprite = new Sprite(0, 0, 200,200, ResourcesManager.getInstance().screenShotTR, ResourcesManager.getInstance().vbom);
        sprite.setAnchorCenter(0, 0);
        fbText = new Text(100, -9,ResourcesManager.getInstance().mFont, "Share and earn 100$", ResourcesManager.getInstance().vbom);
        fbText.setScale(0.5f);

        screenshotEntity.attachChild(rectangle);
        screenshotEntity.attachChild(rectangle2);
        screenshotEntity.attachChild(sprite);
        screenshotEntity.attachChild(fbText);

        screenshotEntity.setVisible(false);

        this.mScreenGrabCallback = new IScreenGrabberCallback() {
            @Override
            public void onScreenGrabbed(final Bitmap pBitmap) {
                camera.resetCameraCenterFromTmp();
                sequenceModifier.reset();
                // Each grab gets a fresh random tilt: a start angle within about 50 degrees either
                // way and an end angle within about 20.
                rotationModifier.reset(0.8f,MathUtils.random(100)-50 ,MathUtils.random(40)-20);
                // The card starts at scale 3 and shrinks to mScale over 0.3 s; mScale is 1 unless
                // setScale changed it.
                scaleModifier.reset(0.3f,3f,mScale,3f,mScale);
                screenshotEntity.registerEntityModifier(sequenceModifier);
                // Runs after the shared bitmap has been filled in grab(int, int), and before the
                // listener receives it.
                ResourcesManager.getInstance().refreshScreenShotTR();
                CoolScreenGrabber.this.mOnScreenshotGrabber.onScreenGrabbed(pBitmap);
            }

            @Override
            public void onScreenGrabFailed(final Exception pException) {
            }
        };
    }

    public void flyAway(){
        parallelOutModifier.reset();
        // The card grows from its current scale to 3 over 1 s, starting from wherever the entry
        // left it.
        scaleOutModifier.reset(1,screenshotEntity.getScaleX(),3,screenshotEntity.getScaleY(),3);
        float X = screenshotEntity.getX();
        float Y = screenshotEntity.getY();
        // In the same second the card moves 100 units along -x and 800 units along +y.
        moveModifier.reset(1,X,X-100,Y,Y+800);
        screenshotEntity.registerEntityModifier(parallelOutModifier);
    }

    @Override
    public void setScale(float scale){
        this.mScale=scale;
    }

    public void grab(){
        // center the square grab area on the screen
        this.mGrabX = (int)((MainActivity.screenWidth-size)/2f);
        this.mGrabY = (int)((MainActivity.screenHeight-size)/2f);
        // The read itself waits for the timer and then for the next draw, so the pixels come from
        // a frame drawn after the camera moved.
        camera.getHUD().registerUpdateHandler(delayTimer);
    }

    public IEntity getScreenshotIEntity(){
        return screenshotEntity;
    }

    @Override
    protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
        // The flag is cleared after both success and failure, so each request reads the
        // framebuffer once.
        if (this.mScreenGrabPending) {
            try {
                this.grab(this.mGrabX, this.mGrabY);

                // Passes the shared bitmap, so the listener gets the same object on every grab.
                this.mScreenGrabCallback.onScreenGrabbed(this.mScreenshotBitmap);
            } catch (final Exception e) {
                this.mScreenGrabCallback.onScreenGrabFailed(e);
            }
            this.mScreenGrabPending = false;
        }
    }

    private void grab(final int pX, final int pY) {
        final int width = size;
        final int height = size;

        // Reads a size x size block starting at the grab origin. OpenGL returns the bottom row
        // first, which the conversion below reverses.
        GLES20.glReadPixels(pX, pY, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, this.pixelsRGBA_8888_Buffer);
        this.convertRGBA_8888toARGB_8888_FlippedVertical(this.pixelsRGBA_8888, width, height);
        // Draws the converted pixels with hasAlpha false, so they are treated as opaque, then
        // scales the overlay bitmap onto the same size x size area.
        mScreenshotCanvas.drawBitmap(pixelsRGBA_8888, 0, width, 0, 0, mScreenshotBitmap.getWidth(), mScreenshotBitmap.getHeight(), false, null);
        mScreenshotCanvas.drawBitmap(ResourcesManager.getInstance().screenshotOverlayBitmap,null,dstRect,null);
    }

    /**
     * @param pPixels contain the color bits row-wise from top-left to bottom-right.
     * @param pWidth is to know where a new row starts.
     * @param pHeight is to know where to flip vertically about the center.
     */
    public void convertRGBA_8888toARGB_8888_FlippedVertical(final int[] pPixels, final int pWidth, final int pHeight) {
        // Each pass swaps a row with its mirror, so only the top half of the rows is walked.
        for(int rowPixelIndex = 0; rowPixelIndex < pHeight / 2; rowPixelIndex++) {
            for(int columnPixelIndex = 0; columnPixelIndex < pWidth; columnPixelIndex++) {
                final int currentPixelIndex = rowPixelIndex * pWidth + columnPixelIndex;
                final int currentPixel = pPixels[currentPixelIndex];

                final int oppositeRowPixelIndex = pHeight - rowPixelIndex - 1;
                final int oppositePixelIndex = oppositeRowPixelIndex * pWidth + columnPixelIndex;
                final int oppositePixel = pPixels[oppositePixelIndex];

                // Current pixel goes to the opposite row, with red and blue swapped
                pPixels[oppositePixelIndex] = (currentPixel & 0xFF000000) | ((currentPixel << 16) & 0x00FF0000) | (currentPixel & 0x0000FF00) | ((currentPixel >> 16) & 0x000000FF);

                // Opposite pixel goes to the current row, with red and blue swapped
                pPixels[currentPixelIndex] = (oppositePixel & 0xFF000000) | ((oppositePixel << 16) & 0x00FF0000) | (oppositePixel & 0x0000FF00) | ((oppositePixel >> 16) & 0x000000FF);
            }
        }
    }

    /**
     * Receives touches on the card and the captured bitmap after each grab.
     */
    public interface OnScreenshotGrabber {

        public boolean onScreenshotTouchEvent(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY);

        public void onScreenGrabbed(Bitmap pBitmap);
    }

}
