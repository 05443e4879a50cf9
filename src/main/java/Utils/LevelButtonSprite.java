/*
 * Builds a level-select menu item. Tile 0 means unlocked and tile 1 means locked, with three star
 * sprites and a level number label drawn on it. setLocked swaps the tile and hides the number
 * while locked. setStars shows the first n stars.
 */
package Utils;

import Manager.ResourcesManager;

import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class LevelButtonSprite extends AnimatedSpriteMenuItem {

	private boolean locked;
	private Sprite star1;
	private Sprite star2;
	private Sprite star3;
	private Text levelText;

    public LevelButtonSprite(final int pID, final TiledTextureRegion pTiledTextureRegion) {
        super(pID, pTiledTextureRegion, ResourcesManager.getInstance().vbom);
        locked = false;
       	// The stars start hidden and sit in a row along the upper part of the button. setStars
       	// reveals them.
       	star1 = new Sprite(14, 54 + 54, ResourcesManager.getInstance().starTR, ResourcesManager.getInstance().vbom);
       	star2 = new Sprite(31 + 29, 54 + 54, ResourcesManager.getInstance().starTR, ResourcesManager.getInstance().vbom);
       	star3 = new Sprite(107, 54 + 54, ResourcesManager.getInstance().starTR, ResourcesManager.getInstance().vbom);
        this.attachChild(star1);
        this.attachChild(star2);
        this.attachChild(star3);
        star1.setVisible(false);
        star2.setVisible(false);
        star3.setVisible(false);
        
        // The label shows the ID plus one, so item 0 reads "1".
        levelText = new Text(65, 55, ResourcesManager.getInstance().mFont, Integer.toString(pID+1), ResourcesManager.getInstance().vbom);
        this.attachChild(levelText);
        levelText.setZIndex(-1000000);	//to draw it below the menu item
    }

    public void setLocked(boolean showLock) {
    	locked = showLock;
    	if (locked)
    		this.setCurrentTileIndex(1);
    	else
    		this.setCurrentTileIndex(0);
    	levelText.setVisible(!locked);
    }
    
    public boolean getLocked() {
    	return locked;
    }

	/**
	 * Any value outside 1 to 3, such as 0 or 5, hides all three stars.
	 */
	public void setStars(int nStars) {
		switch (nStars) {
		case 1:
			star1.setVisible(true);
			star2.setVisible(false);
			star3.setVisible(false);
			break;
		case 2:
			star1.setVisible(true);
			star2.setVisible(true);
			star3.setVisible(false);
			break;
		case 3:
			star1.setVisible(true);
			star2.setVisible(true);
			star3.setVisible(true);
			break;
		default:
			star1.setVisible(false);
			star2.setVisible(false);
			star3.setVisible(false);
			break;
		}
	}
}
