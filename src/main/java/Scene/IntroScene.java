/*
 * A camera chasing an invisible hook entity pans over a large comics image along a fixed path.
 * When the pan ends, or the comics is tapped, the scene dims and three tutorial pages appear one
 * at a time on a HUD. Tapping the last page clears the camera's chase and HUD and loads the game
 * scene. The back key clears them and returns to the menu.
 */
package Scene;

import Manager.SceneManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class IntroScene extends BaseScene
{
	HUD hud;
	SequenceEntityModifier comicsSequence;

	Entity cameraHook;
	Scene thisScene;

	Rectangle blackBGRectangle;
	AlphaModifier dimmerAmodifier;

	ButtonSprite sComics, sTutorial1, sTutorial2, sTutorial3;

	@Override
	public void createScene() 
	{
		hud = new HUD();
		camera.setHUD(hud);
		thisScene = this;

		// Reports every touch on the scene as handled.
		this.setOnSceneTouchListener(new IOnSceneTouchListener()
		{

			@Override
			public boolean onSceneTouchEvent(Scene pScene,
					TouchEvent pSceneTouchEvent)
					{

				pSceneTouchEvent.isActionDown();
				pSceneTouchEvent.isActionUp();
				return true;

					}

		});

		sComics = new ButtonSprite(0,0, resourcesManager.introComicsTR,engine.getVertexBufferObjectManager(),new ButtonSprite.OnClickListener()
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
					{

				// Skip path: stops the pan and jumps the hook and camera to the end of the last
				// move, (1110, 960). It then takes the same steps as the sequence's finish
				// handler.
				thisScene.unregisterTouchArea(sComics);

				cameraHook.unregisterEntityModifier(comicsSequence);
				cameraHook.setPosition(1110f, 960f);
				camera.setCenter(1110f, 960f);

				blackBGRectangle.registerEntityModifier(dimmerAmodifier);

				sTutorial1.setVisible(true);
				setPositionInCenter(sTutorial1);
				hud.registerTouchArea(sTutorial1);
					}
		});
		sComics.setAnchorCenter(0, 0);
		registerTouchArea(sComics);
		this.attachChild(sComics);



		cameraHook = new Entity(0,0);

		camera.setCenter(0, 0);
		camera.setChaseEntity(cameraHook);
		// The bounds match the comics size, so the chased camera stays within its edges.
		camera.setBounds(0, 0, resourcesManager.introComicsTR.getWidth() , resourcesManager.introComicsTR.getHeight());

		camera.setBoundsEnabled(true);

		// The arguments are duration, fromX, toX, fromY, toY. The hook crawls along y=223 to
		// x=1100, drops to the row at y=960 and crawls to x=1110. The nine steps take 42 seconds
		// in total.
		MoveModifier m1 = new MoveModifier(2f, 191,  200, 223 , 223);
		MoveModifier m2 = new MoveModifier(2f,  200, 540, 223 , 223);
		MoveModifier m3 = new MoveModifier(8f,  540, 590, 223 , 223);
		MoveModifier m4 = new MoveModifier(2f,  590,  1080, 223 , 223);
		MoveModifier m5 = new MoveModifier(8f,  1080,  1100, 223 , 223);
		MoveModifier m6 = new MoveModifier(2f, 1100, 191f, 223 , 960);
		MoveModifier m7 = new MoveModifier(8f,  191,  200, 960 , 960);
		MoveModifier m8 = new MoveModifier(2f,  200, 1095, 960 , 960);
		MoveModifier m9 = new MoveModifier(8f, 1095f, 1110f, 960 , 960);


		//------------------------------
		//Tutorials
		//------------------------------

		sTutorial1 = new ButtonSprite(0,0, resourcesManager.tutorial1TR,engine.getVertexBufferObjectManager(),new ButtonSprite.OnClickListener()
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
					{

				// Each page hides itself and moves the HUD touch area to the next page, so only
				// the page on screen reacts.
				sTutorial1.setVisible(false);
				hud.unregisterTouchArea(sTutorial1);

				sTutorial2.setVisible(true);
				setPositionInCenter(sTutorial2);
				hud.registerTouchArea(sTutorial2);
					}
		});
		sTutorial1.setVisible(false);
		hud.attachChild(sTutorial1);


		sTutorial2 = new ButtonSprite(0,0, resourcesManager.tutorial2TR,engine.getVertexBufferObjectManager(),new ButtonSprite.OnClickListener()
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
					{

				sTutorial2.setVisible(false);
				hud.unregisterTouchArea(sTutorial2);

				sTutorial3.setVisible(true);
				setPositionInCenter(sTutorial3);
				hud.registerTouchArea(sTutorial3);
					}
		});

		sTutorial2.setVisible(false);
		hud.attachChild(sTutorial2);


		sTutorial3  = new ButtonSprite(0,0, resourcesManager.tutorial3TR,engine.getVertexBufferObjectManager(),new ButtonSprite.OnClickListener()
		{
			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY)
					{

				hud.unregisterTouchArea(sTutorial3);

				// Chase and HUD are cleared before loading, so the next scene starts with a plain
				// camera.
				camera.setChaseEntity(null);
				camera.setHUD(null);
				SceneManager.getInstance().loadGameScene(0, null);
					}
		});

		sTutorial3.setVisible(false);
		hud.attachChild(sTutorial3);

		// Sized to the bounds set above, which match the comics size. It is attached after the
		// comics, so it draws over it, and it starts fully transparent.
		blackBGRectangle = new Rectangle(0, 0, camera.getBoundsWidth(), camera.getBoundsHeight(), vbom);
		blackBGRectangle.setAnchorCenter(0, 0);
		blackBGRectangle.setColor(0,0,0,1);
		this.attachChild(blackBGRectangle);
		blackBGRectangle.setAlpha(0);

		// Fades the black rectangle from alpha 0 to 0.75 over half a second. The skip path and the
		// finish handler share this modifier.
		dimmerAmodifier = new AlphaModifier(.5F, 0F, 0.75F);

		SequenceEntityModifier s = new SequenceEntityModifier(m1,m2,m3,m4,m5,m6,m7,m8,m9)
		{
			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				thisScene.unregisterTouchArea(sComics);
				blackBGRectangle.registerEntityModifier(dimmerAmodifier);

				sTutorial1.setVisible(true);
				setPositionInCenter(sTutorial1);

				hud.registerTouchArea(sTutorial1);

			}
		};

		comicsSequence= s;

		cameraHook.registerEntityModifier(s);



		this.attachChild(cameraHook);
	}

	private void setPositionInCenter(Sprite s)
	{
		// Tutorial sprites sit on the HUD, which is drawn relative to the camera view, so this
		// centers them on screen wherever the camera is.
		s.setPosition(camera.getWidth() / 2f, camera.getHeight() / 2f);
	}

	@Override
	public void onBackKeyPressed()
	{		
		camera.setChaseEntity(null);
		camera.setCenter(0, 0);
		camera.setHUD(null);

		SceneManager.getInstance().loadMenuScene();
	}

	@Override
	public SceneManager.AllScenes getSceneType() {
		return SceneManager.AllScenes.GAME;
	}

	@Override
	public void disposeScene() {

		System.gc();
	}

	@Override
	public void onActivityPause() {


	}

}
