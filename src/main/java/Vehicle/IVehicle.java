/*
 * Defines the operations a level scene uses on a vehicle: per-tick input and physics, shadow and
 * camera entities, pizza stock and the lid, selling, client-area flags, the collision handler,
 * crash detachment and the end-of-level stop.
 */
package Vehicle;

import Object.Clients;
import Object.IColission;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

public interface IVehicle {


    void accelerate(float acceleration);

    void brake(boolean holding);

    void stopAllTrickTimers();

    void reverse();

    void checkForceOnPlayerLimbs(float timeStep);

    boolean notMoving();

    /**
     * Called once per physics tick with the two control values. The copter turns them into force,
     * torque and engine pitch.
     */
    void onPhysicsUpdate(float bikeAngularVel, float bikeLinearVel);

    void setShadow(Sprite sprite);

    void updateShadow();

    void setPizzas(int n);

    IEntity getBikeBodyIEntity();

    IEntity getChaseIEntity();

    IEntity getBikeCameraIEntity();

    void openLid();

    void closeLid();

    void sellPizza(float toSceneX, float toSceneY, boolean popUpNextClient);

    void setInsideClientArea(boolean inside);

    void setNewClientArea(boolean inside);

    void setClientsObj(Clients clients);

    IColission getBodyIColission();

    int getInitialPizzas();
    int getSoldPizzas();

    void disconnectPlayerFromVehicle();

    void brakeForEnd();
}
