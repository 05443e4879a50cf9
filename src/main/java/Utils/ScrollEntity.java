/*
 * Wraps one content entity and slides it vertically as the user drags on the scene. Scene touches
 * are fed to a surface scroll detector, which calls back onScroll with the drag distance.
 * setContent swaps the content and disposes the previous entity.
 */
package Utils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;

public class ScrollEntity extends Entity implements IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {

	/**
	 * The detector reports its scroll events back to this entity, which is its listener.
	 */
	private SurfaceScrollDetector scrollDetector=new SurfaceScrollDetector(this);
	private IEntity contentEntity;
	
	public ScrollEntity(float pX, float pY, float w, float h, IEntity content) {
		super(pX,pY,w,h);
		setContent(content);
	}

	/**
	 * The old content is detached and disposed only while it still has a parent. An entity already
	 * detached elsewhere is just replaced.
	 */
	public void setContent(IEntity entity) {
		if (contentEntity != null && contentEntity.hasParent()) {
			contentEntity.detachSelf();
			contentEntity.dispose();
		}
		contentEntity=entity;
		this.attachChild(contentEntity);
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent point) {
        // Re-enables the detector at the start of each touch, so every new drag gets tracked.
        if(point.isActionDown()) {
            this.scrollDetector.setEnabled(true);
        }

        this.scrollDetector.onTouchEvent(point);

        // Returning true consumes every scene touch, so other touch handlers on the scene see
        // none.
        return true;
    }

    @Override
    public void onScrollStarted(final ScrollDetector scrollDetector, final int pID, final float pDistanceX, final float pDistanceY) {
    	
    }

    /**
     * Only the vertical distance moves the content, and the horizontal drag is ignored.
     */
    @Override
    public void onScroll(final ScrollDetector scrollDetector, final int pID, final float pDistanceX, final float pDistanceY) {
    	if (contentEntity != null)
    		contentEntity.setPosition(contentEntity.getX(), contentEntity.getY()+pDistanceY);
     }

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistaceY) {
		
	}
	
}
