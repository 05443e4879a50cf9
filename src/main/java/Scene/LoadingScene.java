/*
 * Loading screen with a centered image and two lines about the next locked achievement. updateMe
 * refreshes those lines from AchievementsManager and can play a sound, and it relies on
 * createScene having built the texts.
 */
package Scene;

import Manager.AchievementsManager;
import Manager.ResourcesManager;
import Manager.SceneManager;

import com.DalveBex.pizzabikerun.MainActivity;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class LoadingScene extends BaseScene
{
	private Sprite loading;
	private Text nextAchievementText;
	private Text nextAchievementRevenueText; 
	@Override
	public void createScene()
	{
		// Sets camera position and zoom directly, replacing whatever the previous scene left.
		this.camera.setCenterDirect(MainActivity.CAMERA_WIDTH/2f, MainActivity.CAMERA_HEIGHT/2f);
		this.camera.setZoomFactorDirect(1f);
		ResourcesManager.getInstance().camera.setZoomFactorDirect(1f);
		this.attachChild(loading = new Sprite(camera.getWidth() * .5f, camera.getHeight() * .5f, resourcesManager.loadingTR, vbom));

		
		
		// A Text's starting string sets how many characters it can hold, so the strings updateMe
		// sets must fit within this length.
		this.attachChild(nextAchievementText  = new Text(camera.getWidth() * .5f, camera.getHeight() - 30 , ResourcesManager.getInstance().mFont, "qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM !,0123456789.", ResourcesManager.getInstance().vbom));
		
		this.attachChild(nextAchievementRevenueText  = new Text(camera.getWidth() * .5f, camera.getHeight() - 65 , ResourcesManager.getInstance().mFont, "0123456789$qwertyuioplkjhgfdsazxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM ", ResourcesManager.getInstance().vbom));
		camera.setHUD(null);
		
	}

	public void updateMe(boolean playSound)
	{
		nextAchievementText.setText(AchievementsManager.getInstance().getFirstLockedAchievementText());
		
		nextAchievementRevenueText.setText("it will gain you extra " + AchievementsManager.getInstance().getFirstLockedAchievementRevenue()+"$" );
		
		if(playSound)
		{
			
			ResourcesManager.getInstance().loadingfx.play();
			
		}
	}
	@Override
	public void onBackKeyPressed()
	{

	}

	@Override
	public SceneManager.AllScenes getSceneType() {
		return SceneManager.AllScenes.LOADING;
	}

	@Override
	public void disposeScene() {

		// Only detaches the scene; its children are not disposed here.
		this.detachSelf();
	}

	@Override
	public void onActivityPause() {
		
		
	}

}
