/*
 * Drives a boat's motor from its contacts with the vehicle. If the level has a body named "boat",
 * that body's user data is set to a listener that turns on the "gearjoint2" motor when a contact
 * begins and turns it off when the contact ends. With no such body, the constructor only stores
 * its arguments.
 */
package Object;

import Vehicle.IVehicle;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;

import org.andengine.extension.rubeloader.def.RubeDef;
import org.andengine.util.debug.Debug;

public class Boat {
	public static Boat lastinstance;
	private RubeDef mWorldRubeDef;
	private IColission bodyIColission;
	
	public Boat(RubeDef pRube,IVehicle pVehicle){
		mWorldRubeDef=pRube;
		bodyIColission=pVehicle.getBodyIColission();
	
		//the boat's motor is the revolute joint named "gearjoint2" in rube,
		//it runs only while the vehicle body touches the boat
		Body boat=mWorldRubeDef.getBodyByName("boat");
		if(boat!=null){
		final RevoluteJoint boatEngine=((RevoluteJoint)mWorldRubeDef.getJointByName("gearjoint2"));

	   boat.setUserData(new IColission(){
	    	@Override
	    	public void beginContact(final Object mySideData, final Contact pContact) {
	    		Debug.e("beginContact");
	    		// The test compares references, so the motor reacts only when mySideData is the
	    		// exact listener object the vehicle returned for its body. Any other body touching
	    		// the boat changes nothing.
	    		if(mySideData==bodyIColission)
	    		boatEngine.enableMotor(true); 
	    	}

			@Override
			public void endContact(final Object mySideData,Contact contact) {
				Debug.e("endContact");
				if(mySideData==bodyIColission)
				boatEngine.enableMotor(false);    	
			}

			@Override
			public void collidedWith(Object mySideData,final Contact contact, ContactImpulse impulse) {
			}
		});
	}
	}
	
}
