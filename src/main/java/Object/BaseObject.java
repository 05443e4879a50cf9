/*
 * A sprite that may carry a Box2D body, with helpers that hide it and switch its body off, show it
 * and switch its body back on, move it together with its body, and fade it out. The fade runs
 * vanishAlphaModifier over half a second, and when it ends it calls disableMeSafely, which runs
 * disable on the engine's update thread.
 */
package Object;

import Manager.ResourcesManager;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.texture.region.ITextureRegion;

public class BaseObject extends Sprite{
 
	public Body body;
    protected PhysicsWorld physicsWorld;
 
    /**
     * Only this constructor turns on culling, and it leaves physicsWorld null.
     */
    public BaseObject(float pX, float pY,ITextureRegion pTextureRegion) {
        super(pX, pY, pTextureRegion,  ResourcesManager.getInstance().engine.getVertexBufferObjectManager());
        setCullingEnabled(true);
    }
 
    public BaseObject(float pX,float pY,ITextureRegion pTextureRegion, PhysicsWorld pPhysicsWorld) {
        super(pX, pY, pTextureRegion,  ResourcesManager.getInstance().engine.getVertexBufferObjectManager());
        this.physicsWorld=pPhysicsWorld;
    }

    private Runnable destroyMe=new Runnable(){
		@Override
		public void run() {
			disable();
		}};
	/**
	 * Posting the shared Runnable lets callers such as contact callbacks request a disable without
	 * changing the body from their own thread.
	 */
	public void disableMeSafely(){
		ResourcesManager.getInstance().engine.runOnUpdateThread(destroyMe);	
	}
    
	public void disable(){
		setVisible(false);
	     setIgnoreUpdate(true);
	     if(body!=null)body.setActive(false);  
	}

	public void enable(){
		setAlpha(1f);
	     setVisible(true);
	     setIgnoreUpdate(false);
	     if(body!=null)body.setActive(true); 
	     // The body is reactivated but left asleep, so it stays still until something wakes it.
	     if(body!=null)body.setAwake(false);  
	}
					

	public void setTransform(float pX,float pY){
		setPosition(pX, pY);
		// The body takes meters, so pixels are divided by the ratio: with a ratio of 32, x = 320
		// becomes 10. The angle is always reset to 0.
		if(body!=null)body.setTransform(pX/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, pY/PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT,0);
	}
    
	//fade modifier, disables the object once it has faded out
	AlphaModifier vanishAlphaModifier=new AlphaModifier(0.5f,1.0f,0.0f){           	  	   
	    @Override
	    protected void onModifierFinished(IEntity pItem)
	    {
     	  super.onModifierFinished(pItem);     	   
     	  disableMeSafely();    	
	    }  
};
public void vanishMeNicely() {
	// Reset is needed so a modifier that has already finished runs again from alpha 1.
	vanishAlphaModifier.reset();
	registerEntityModifier(vanishAlphaModifier);
}

}
