/*
 * Singleton strip at the top centre of the screen that shows the player's progress through a
 * level, with one marker per client. initialize must run on the instance from getInstance, because
 * it positions INSTANCE. Its first call builds the sprites, and every call clears the client
 * markers and resets progress to 0. setProgress, addClient and hideClient share one mapping, in
 * which 0 to 1 spans the track between one player width in from each end.
 */
package HUD;

import Manager.ResourcesManager;

import Object.Terrain;

import Scene.LevelScene;

import com.DalveBex.pizzabikerun.MainActivity;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class GameProgress extends Entity{

    //Singleton
    static GameProgress INSTANCE;
    public static GameProgress getInstance(){
        if(INSTANCE == null){
            INSTANCE = new GameProgress();
        }
        return INSTANCE;
    }

    private Sprite backgroundSprite;
    private Sprite playerSprite;
    private float playerProgress;
    private ArrayList<Sprite> clientSpriteList = new ArrayList<>();

    public void initialize() {
        // The sprites are built only on the first call; later calls reuse them.
        if (backgroundSprite == null) {//first time
            backgroundSprite = new Sprite(0,0,565,27,
                    ResourcesManager.getInstance().progressBackgroundTR,ResourcesManager.getInstance().vbom);
            playerSprite = new Sprite(0,0,25,25,
                    ResourcesManager.getInstance().progressPlayerTR,ResourcesManager.getInstance().vbom);

            INSTANCE.setX(MainActivity.CAMERA_WIDTH*0.5f);
            INSTANCE.setY(25);
            backgroundSprite.setAnchorCenterX(0);
            backgroundSprite.setX(-backgroundSprite.getWidth()/2);
            attachChild(backgroundSprite);
            backgroundSprite.attachChild(playerSprite);
            playerSprite.setY(22);
        }
        // Detaching and removing from the front until the list is empty clears the markers of the
        // previous level.
        while (clientSpriteList.size() > 0) {
            backgroundSprite.detachChild(clientSpriteList.get(0));
            clientSpriteList.remove(0);
        }

        setProgress(0);
    }

    public float getPlayerProgress(){return playerProgress;}

    public void setProgress(float value) {
        if (value > 1) {
            playerProgress = 1;
        }else if(value < 0){
            playerProgress = 0;
        }else {
            playerProgress = value;
        }
        // With a 565 track and a 25 player sprite, positions run from 25 to 540, and 0.5 gives 25
        // + 0.5*515 = 282.5.
        playerSprite.setX(playerSprite.getWidth() + playerProgress * (backgroundSprite.getWidth()-playerSprite.getWidth()*2));
    }

    public void addClient(float pClientX)
    {
        // The world x becomes a fraction of Terrain.lastINSTANCE's width and is placed with the
        // same mapping; on a terrain 10000 wide, x = 5000 lands at 282.5.
        float pClientXONProgress = pClientX / Terrain.lastINSTANCE.getWidth()
                *(backgroundSprite.getWidth()-playerSprite.getWidth()*2) + playerSprite.getWidth();
        Sprite s = new Sprite(0, 0, 15, 38, ResourcesManager.getInstance().progressClientTR, ResourcesManager.getInstance().vbom);
        backgroundSprite.attachChild(s);

        s.setY(35);
        s.setX(pClientXONProgress);

        clientSpriteList.add(s);
    }

    public void setNoMoreClientsOrPizzas(){
        HappinessBar.getInstance().setVisible(false);
        LevelScene.scene.stopTipTimer();
        // Markers are only hidden; they stay in the list until the next initialize.
        for(Sprite s: clientSpriteList){
            s.setVisible(false);
        }
    }

    public void hideClient(){
        // Needs at least one client, since get(0) throws on an empty list. The loop picks the
        // marker whose position, turned back into a 0 to 1 fraction, is nearest the player's
        // progress, then dims it to alpha 0.1.
        Sprite s = clientSpriteList.get(0);
        float minVal = 1;
        float tempVal;
        for(Sprite clientSprite: clientSpriteList){
            tempVal = Math.abs(((clientSprite.getX()-playerSprite.getWidth()))/(backgroundSprite.getWidth()-playerSprite.getWidth()*2) - playerProgress);
            if(tempVal < minVal){
                minVal = tempVal;
                s = clientSprite;
            }
        }
        s.setAlpha(0.1f);
    }

}
