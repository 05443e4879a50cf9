/*
 * Holds four bike values, speed, torque, suspension and traction, that are set once in the
 * constructor and only read afterwards.
 */
package Utils;

public class BikeCharacteristics {
	private float mSpeed, mTorque, mSuspension, mTraction;
	
	public BikeCharacteristics(float mSpeed, float mTorque, float mSuspension,
			float mTraction) {
		this.mSpeed = mSpeed;
		this.mTorque = mTorque;
		this.mSuspension = mSuspension;
		this.mTraction = mTraction;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public float getTorque() {
		return mTorque;
	}

	public float getSuspension() {
		return mSuspension;
	}

	public float getTraction() {
		return mTraction;
	}
	
	
}
