// Stand-in for the RUBE loader extension's RubeDef: what one file put into the world, looked up by name
// (get*ByName: first in file order or null; get*sByName: all in file order, empty when none).
package org.andengine.extension.rubeloader.def;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.extension.rubeloader.factory.IPhysicsWorldProvider;

public class RubeDef {
    public final IPhysicsWorldProvider worldProvider;
    private final ArrayList<String> mBodyNames = new ArrayList<>(), mJointNames = new ArrayList<>(), mImageNames = new ArrayList<>();
    private final ArrayList<Body> mBodies = new ArrayList<>();
    private final ArrayList<Joint> mJoints = new ArrayList<>();
    private final ArrayList<IEntity> mImages = new ArrayList<>();

    public RubeDef(IPhysicsWorldProvider pWorldProvider) { worldProvider = pWorldProvider; }

    public void addBody(String pName, Body pBody) { mBodyNames.add(pName); mBodies.add(pBody); }
    public void addJoint(String pName, Joint pJoint) { mJointNames.add(pName); mJoints.add(pJoint); }
    public void addImage(String pName, IEntity pImage) { mImageNames.add(pName); mImages.add(pImage); }

    public Body getBodyByName(String pName) { return first(mBodyNames, mBodies, pName); }
    public Body[] getBodiesByName(String pName) { return all(mBodyNames, mBodies, pName).toArray(new Body[0]); }
    public Joint getJointByName(String pName) { return first(mJointNames, mJoints, pName); }
    public Joint[] getJointsByName(String pName) { return all(mJointNames, mJoints, pName).toArray(new Joint[0]); }
    public Joint[] getAllJoints() { return mJoints.toArray(new Joint[0]); }
    public IEntity getImageByName(String pName) { return first(mImageNames, mImages, pName); }
    public IEntity[] getImagesByName(String pName) { return all(mImageNames, mImages, pName).toArray(new IEntity[0]); }

    private static <T> T first(ArrayList<String> pNames, ArrayList<T> pItems, String pName) {
        int i = pNames.indexOf(pName);
        return i < 0 ? null : pItems.get(i);
    }

    private static <T> ArrayList<T> all(ArrayList<String> pNames, ArrayList<T> pItems, String pName) {
        ArrayList<T> found = new ArrayList<>();
        for (int i = 0; i < pNames.size(); i++) if (pName.equals(pNames.get(i))) found.add(pItems.get(i));
        return found;
    }
}
