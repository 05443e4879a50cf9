/*
 * A lazily created singleton with no other state or behaviour.
 */
package Manager;

public class SFXManager {

	private static SFXManager INSTANCE;

	public static SFXManager getInstance() { if (INSTANCE == null)	INSTANCE = new SFXManager();	return INSTANCE; }

}
