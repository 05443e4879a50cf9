/*
 * Splash screen: a single image stretched to the camera size and centered on a black background.
 */
package Scene;

import Manager.ResourcesManager;
import Manager.SceneManager;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;

public class SplashScene extends BaseScene
{
	private Sprite splashSprite;
	
	@Override
	public void createScene() 
	{
		
		
		
		this.setBackground(new Background(0,0,0));

		splashSprite = new Sprite(0,0,camera.getWidth(), camera.getHeight(),ResourcesManager.getInstance().splashTR, engine.getVertexBufferObjectManager());
	splashSprite.setPosition(camera.getWidth()/2f, camera.getHeight()/2f);
		this.attachChild(splashSprite);

		
	}
	@Override
	public void onBackKeyPressed()
	{
	
	}

	@Override
	public SceneManager.AllScenes getSceneType()
	{
		return SceneManager.AllScenes.SPLASH;
	}

	@Override
	public void disposeScene()
	{
	
		// Releases the sprite and then the scene itself, so the splash must be rebuilt before it
		// can be shown again.
		splashSprite.detachSelf();
		splashSprite.dispose();
		this.detachSelf();
		this.dispose();
	}
	@Override
	public void onActivityPause() {
		
		
	}

}
