/*
 * Contact callbacks that bodies hold as user data: start and end of a touch, plus a hit with its
 * impulse.
 */
package Object;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

public interface IColission {
	public void beginContact(Object mySideData,final Contact pContact) ;
	public void endContact(Object mySideData,final Contact pContact);
	public void collidedWith(Object mySideData,final Contact contact, ContactImpulse impulse);
}
