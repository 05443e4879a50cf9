package Object;

import Scene.LevelScene;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.rubeloader.def.RubeDef;

public class AreaListeners {
	static RubeDef mWorldRubeDef;
	private static PhysicsWorld mPhysicsWorld;
	private static Body endArea;
	
	/**
	 * Keeps the world and the "endarea" body in static fields, so each call replaces the previous
	 * level's; the rube world must already be loaded and contain a body of that name.
	 */
	public static void registerWorldAreaListeners(RubeDef pRubeDef){
		mWorldRubeDef=pRubeDef;
		mPhysicsWorld=mWorldRubeDef.worldProvider.getWorld();
		endArea=mWorldRubeDef.getBodyByName("endarea");
		endArea.setUserData(endAreaICollission);
	}
	
	//////////////////////////
	//the "endarea" body marks the end of the level
	//on first contact the level scene is told to finish and the area is switched off
	private static final IColission endAreaICollission=new IColission(){
	    	@Override
	    	public void beginContact(final Object mySideData, final Contact pContact) {
	    		LevelScene.scene.onFinish();
	    		// Detaching the listener is what makes the finish run once.
	    		endArea.setUserData(null);
	    	}

			@Override
			public void collidedWith(Object mySideData,final Contact contact, ContactImpulse impulse) {}

			@Override
			public void endContact(Object mySideData,final Contact pContact) {}
	};
}
