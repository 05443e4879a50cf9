// Stand-in for AndEngine's PhysicsConnector: after each step puts its entity at the body's position
// times 32 and turns it by -angle in degrees (plus the angle the entity had to the body when connected).
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class PhysicsConnector implements IUpdateHandler {
    protected final IShape mShape;
    protected final Body mBody;
    protected final boolean mUpdatePosition, mUpdateRotation;
    protected final float mPixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
    private final float mRotationOffset;

    public PhysicsConnector(IShape pShape, Body pBody, boolean pUpdatePosition, boolean pUpdateRotation) {
        mShape = pShape;
        mBody = pBody;
        mUpdatePosition = pUpdatePosition;
        mUpdateRotation = pUpdateRotation;
        mRotationOffset = pShape.getRotation() + pBody.getAngle() * MathUtils.radiansToDegrees;
    }

    public IShape getEntity() { return mShape; }
    public Body getBody() { return mBody; }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mUpdatePosition) {
            Vector2 p = mBody.getPosition();
            mShape.setPosition(p.x * mPixelToMeterRatio, p.y * mPixelToMeterRatio);
        }
        if (mUpdateRotation) mShape.setRotation(mRotationOffset - mBody.getAngle() * MathUtils.radiansToDegrees);
    }

    @Override
    public void reset() { }
}
