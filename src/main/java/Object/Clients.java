/*
 * Runs pizza delivery to the clients of a level. initializeClientListeners gives every body named
 * "client" a shared contact listener, records its x position for progress, and detaches its
 * physics connector. Entering a client area makes that client the watched one and registers
 * checkBikeNotMoving on its sprite. When the vehicle stops, that handler moves the sprite onto the
 * vehicle, sells a pizza and clears the watch. Leaving the area without a delivery shows the tip
 * for the next client. Only one client is watched at a time, tracked through
 * checkBikeNotMovingOnMe and movingEntity.
 */
package Object;

import HUD.GameProgress;
import HUD.HappinessBar;

import Scene.LevelScene;

import Vehicle.Bike;
import Vehicle.IVehicle;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.rubeloader.def.RubeDef;

public class Clients{
	private ArrayList<PhysicsConnector> clientList=new ArrayList<PhysicsConnector>();
	private PhysicsWorld mPhysicsWorld;
	/**
	 * This is the body of the client currently waiting for the vehicle to stop, or null when no
	 * client is watched.
	 */
	private Body checkBikeNotMovingOnMe;
	private IVehicle mVehicle;
	private IEntity movingEntity;
	
	public Clients(IVehicle pVehicle){
		mVehicle=pVehicle;
	}

	//we get all clients from the scene, unregister them as physics connectors, setup all the clients info for map progress window
	public void initializeClientListeners(RubeDef pWorldRubeDef){
		mPhysicsWorld=pWorldRubeDef.worldProvider.getWorld();
		Body[] clients=pWorldRubeDef.getBodiesByName("client");
		PhysicsConnector clientConnector;
		clientList.clear();
		for(int i=0;i<clients.length;i++){
       clientConnector=mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByBody(clients[i]);
       clients[i].setUserData(clienticollission);
       clientList.add(clientConnector);
      // Body positions are in meters, so x is multiplied by the ratio to get pixels.
      GameProgress.getInstance().addClient(clientConnector.getBody().getPosition().x*PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT);    
		// The sprite is synced with its body once before the connector is removed, so it stays
		// where the body was.
		clientConnector.onUpdate(0);
		mPhysicsWorld.unregisterPhysicsConnector(clientConnector);
		}
		// There is one pizza per client found.
		mVehicle.setPizzas(clients.length);				
		HappinessBar.getInstance().setHappinessDirect(1);
		HappinessBar.getInstance().onUpdate(0);
	}
	/**
	 * Linear search; it returns null for a body that is not in clientList.
	 */
	public IEntity findClientIEntity(Body pBody){
		for(PhysicsConnector connector:clientList){
			if(connector.getBody()==pBody)return connector.getEntity();
		}
		return null;
	}
	
	/**
	 * The duration and coordinates here are placeholders, since each delivery resets them before
	 * use.
	 */
	private final MoveModifier moveModifier= new MoveModifier(1f,0,0,0,0){           	  	   
		    @Override
		    protected void onModifierFinished(IEntity pItem)
		    {
	     	  super.onModifierFinished(pItem);  
	     	  mVehicle.closeLid();
		    }  
		};
	
		/**
		 * Takes the smallest distance among clients more than 200 px ahead of the vehicle. With
		 * the vehicle at 1000 and clients at 1100 and 1500, 1100 is skipped and the tip gets 500.
		 * If none is far enough ahead, Float.MAX_VALUE is passed.
		 */
		public void popUpNextClosestClientOnProgress(){
			float clientX=0;
			float minBikeClientDistance=Float.MAX_VALUE;
			int clientNum=clientList.size();
			for(int i=0; i<clientNum;i++){
				clientX=clientList.get(i).getEntity().getX();
				    if(	clientX-mVehicle.getBikeBodyIEntity().getX()>200){   
					 if(clientX-mVehicle.getBikeBodyIEntity().getX()<minBikeClientDistance){
					    minBikeClientDistance=clientX - mVehicle.getBikeBodyIEntity().getX();
					 }
				    }
			}
			if(	clientNum==0){
				GameProgress.getInstance().setNoMoreClientsOrPizzas();}
			else{
				LevelScene.scene.startTipTimer(minBikeClientDistance);
			}
		}
	
	private IUpdateHandler checkBikeNotMoving= new IUpdateHandler() {
		@Override
		public void reset() {			
		}
		@Override
		public void onUpdate(float pSecondsElapsed) {
			if(mVehicle.notMoving()){
			  LevelScene.scene.stopTipTimer();
	 		 //client position
	 		  float clientPositionX =movingEntity.getX()+(0.5f-movingEntity.getOffsetCenterX())*movingEntity.getWidth() ;
	 		  float clientPositionY =movingEntity.getY()+(0.5f-movingEntity.getOffsetCenterY())*movingEntity.getHeight();
		      //bike position in the middle/rider  	
	 		  IEntity rider=mVehicle.getBikeBodyIEntity();
	 		  float bikePositionX=rider.getX()+(0.5f-rider.getOffsetCenterX())*rider.getWidth();
	 		  float bikePositionY=rider.getY()+(0.5f-rider.getOffsetCenterY())*rider.getHeight();

	 		  //bike is below the client: move the client onto the bike
	 		 if( mVehicle.getBikeBodyIEntity().getY()<clientPositionY){
	 		 // The target shifts the sprite by the vector from the client's centre to the bike's
	 		 // centre. The y term then puts the client's bottom 5 px above the rider's bottom.
	 		 moveModifier.reset(2f,
	 				movingEntity.getX(),bikePositionX-clientPositionX+movingEntity.getX(),
	 				movingEntity.getY(),bikePositionY-clientPositionY+movingEntity.getY()-rider.getHeight()*0.5f+movingEntity.getHeight()*0.5f+5);
	 		 }else{
	 			 //otherwise bring the client to the front and move it over to the bike,
	 			 //only a Bike also changes the client's height
	 			movingEntity.setZIndex(200);	
	 			float moveToValueY;
	 			if(mVehicle instanceof Bike)
	 		 moveToValueY=bikePositionY-clientPositionY+movingEntity.getY()-rider.getHeight()*0.5f+movingEntity.getHeight()*0.5f-30;
	 		  else
	 			 moveToValueY=movingEntity.getY();
	 		 // For a Bike, the same offset puts the client's bottom 30 px below the rider's
	 		 // bottom.
	 		 moveModifier.reset(2f,
		 				movingEntity.getX(),bikePositionX-clientPositionX+movingEntity.getX(),
		 				movingEntity.getY(),moveToValueY);
	 		 
	 		 }
	 		
	 		// Target position minus sprite position plus client centre gives where the client's
	 		// centre will end up after the move.
	 		mVehicle.sellPizza(moveModifier.getToValueA()+clientPositionX-movingEntity.getX(),
	 				moveModifier.getToValueB()+clientPositionY-movingEntity.getY(),
	 				 mVehicle.getBikeBodyIEntity().getY()>clientPositionY); 		
	 		
	 	   GameProgress.getInstance().hideClient();
	 	   // The handler is removed first so it cannot fire a second delivery on the next frame.
	 	   movingEntity.unregisterUpdateHandler(checkBikeNotMoving);
	 	   movingEntity.registerEntityModifier(moveModifier);
	 	   mVehicle.openLid();
	 	   // Clearing user data unhooks this client's listener, and nulling the field lets another
	 	   // client area be watched.
	 	   checkBikeNotMovingOnMe.setUserData(null);
			checkBikeNotMovingOnMe=null;	
			}   			
		}
	};

	//IColission item added to physics body when entering the client area
	//while inside, checkBikeNotMoving waits for the vehicle to stop
	//and then delivers a pizza to that client
	private IColission clienticollission=new IColission(){
		@Override
		public void beginContact(Object mySideData,Contact pContact) {
			Body body;
			// Either fixture may belong to the client, so the side whose user data is this
			// listener is picked.
			if(pContact.getFixtureA().getBody().getUserData()==clienticollission){
				body=pContact.getFixtureA().getBody();}
				else{
				body=pContact.getFixtureB().getBody();
				}
			// While one client is pending, entering another area only sets the vehicle flags.
			if(checkBikeNotMovingOnMe==null){
				movingEntity=findClientIEntity(body);
				checkBikeNotMovingOnMe=body;
				movingEntity.registerUpdateHandler(checkBikeNotMoving);
			}
			mVehicle.setInsideClientArea(true);
			mVehicle.setNewClientArea(true);
			}
		@Override
		public void endContact(Object mySideData,Contact contact) {
			// After a delivery this is null, so only leaving without a delivery shows the next
			// tip; leaving any other area than the watched one changes nothing.
			if(checkBikeNotMovingOnMe!=null){	
				Body body;
				if(contact.getFixtureA().getBody().getUserData()==clienticollission){
					body=contact.getFixtureA().getBody();}
					else{
					body=contact.getFixtureB().getBody();
					}				
				if(body==checkBikeNotMovingOnMe){
			popUpNextClosestClientOnProgress();
			movingEntity.unregisterUpdateHandler(checkBikeNotMoving);
			checkBikeNotMovingOnMe=null;
			mVehicle.setInsideClientArea(false);
				}
			}
		}

		@Override
		public void collidedWith(Object mySideData,Contact contact, ContactImpulse impulse) {}
};
}
