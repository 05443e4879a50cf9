/*
 * Base for objects made of several parts. Each constructed instance adds itself to a shared static
 * list and garbageCollect removes it, so instances not collected stay listed. The remaining
 * methods are empty hooks that subclasses may override.
 */
package Object;

import Scene.LevelScene;

import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.andengine.extension.physics.box2d.PhysicsWorld;

public class ComplexObject{
    public static ArrayList<ComplexObject> complexObjectsList=new ArrayList<ComplexObject>();

    protected boolean enabled;
    protected PhysicsWorld physicsWorld;
    protected LevelScene scene;
 
    public ComplexObject(PhysicsWorld pPhysicsWorld,LevelScene pScene) {
    	complexObjectsList.add(this);
        this.physicsWorld=pPhysicsWorld;
        this.scene=pScene;
    }
    public void garbageCollect() {
    	complexObjectsList.remove(this);
    }

    public void cull(float pSecondsElapsed){}
	public void disable(){}
	public void enable(){}
	public void hookMe(){}
	public void hookMe(Body pMyHookerBody){}
}
