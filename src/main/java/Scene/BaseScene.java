/*
 * Base for every game scene: the constructor copies the engine, activity, vertex buffer manager
 * and camera from the ResourcesManager singleton, so that manager must be filled before any scene
 * is built. It also adds slow motion: each update scales elapsed time by a multiplier that eases
 * toward a target, music volume and an optional background sound follow that multiplier, and
 * startTimeWrapEffect starts a timer that eases it back to 1.
 */
package Scene;

import Manager.ResourcesManager;
import Manager.SceneManager;

import Utils.AccelerationCamera;

import android.app.Activity;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------

	protected Engine engine;
	protected Activity activity;
	protected ResourcesManager resourcesManager;
	protected VertexBufferObjectManager vbom;
	protected AccelerationCamera camera;

	/**
	 * Factor applied to elapsed time on each update, where 1 is normal speed; targetTimeMultiplier
	 * is the value it eases toward.
	 */
	private float timeMultiplier = 1f;
	private float targetTimeMultiplier = 1f;

	/**
	 * Read as a percentage in onManagedUpdate, so 5 closes 5% of the remaining gap per update.
	 */
	private float smoothSpeed = 5f;

	private Sound slomoBgSound = null;


	//---------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------

	public BaseScene()
	{
		this.resourcesManager = ResourcesManager.getInstance();
		this.engine = resourcesManager.engine;
		this.activity = resourcesManager.activity;
		this.vbom = resourcesManager.vbom;
		this.camera = resourcesManager.camera;
	}

	//---------------------------------------------
	// ABSTRACTION
	//---------------------------------------------

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract SceneManager.AllScenes getSceneType();

	public abstract void disposeScene();

	public abstract void onActivityPause();

	//---------------------------------------------
	// Time manipulation
	//---------------------------------------------

	@Override 
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		super.onManagedUpdate(pSecondsElapsed * timeMultiplier);

		if (targetTimeMultiplier != timeMultiplier)
		{
			// Moving toward 0.2 from 1 gives 0.05*0.2 + 0.95*1 = 0.96 on the first step. Easing
			// alone never reaches the target, so the check below snaps to it once the gap is under
			// 0.0001.
			setTimeMultiplier(smoothSpeed * 0.01f * targetTimeMultiplier + (1f - smoothSpeed * 0.01f)  * timeMultiplier);


			if (Math.abs(targetTimeMultiplier - timeMultiplier) < 0.0001f )
				setTimeMultiplierDirect(targetTimeMultiplier);
		}
	}

	public void startTimeWrapEffect(float timeMultiplier,  float timeout,  Sound slomoBgSound)
	{

		this.slomoBgSound  = slomoBgSound;

		// The sound passed in must not be null, because it is played straight away.
		this.slomoBgSound.play();

		this.setTimeMultiplierSmooth(timeMultiplier);

		turnEffectOffTimer.setTimerSeconds(timeout);

		// Reset restarts the countdown. Unregistering first keeps a repeated call from registering
		// the same handler twice.
		turnEffectOffTimer.reset();
		ResourcesManager.getInstance().engine.unregisterUpdateHandler(turnEffectOffTimer);
		ResourcesManager.getInstance().engine.registerUpdateHandler(turnEffectOffTimer);
	}

	public void setTimeMultiplierSmooth(float target)
	{

		targetTimeMultiplier = target;
	}

	public void setTimeMultiplierDirect(float target)
	{

		setTimeMultiplier(target);
		targetTimeMultiplier = target;
	}

	private TimerHandler turnEffectOffTimer= new TimerHandler(5f, new ITimerCallback()

	{                      
		@Override
		public void onTimePassed(final TimerHandler pTimerHandler)
		{  
			BaseScene.this.setTimeMultiplierSmooth(1f);
			ResourcesManager.getInstance().engine.unregisterUpdateHandler(BaseScene.this.turnEffectOffTimer);
		}
	});

	private void setTimeMultiplier(float measuredTimeFactor)
	{

		// Set before the sound helpers run, because setBGPitch reads it to stop the sound at
		// exactly 1.
		timeMultiplier = measuredTimeFactor;

		setMusicVolume(measuredTimeFactor);
		setBGPitch(measuredTimeFactor );

	}


	private void setMusicVolume(float value)
	{

		if(value < 1f)
		{

			// Applied only while slowed, as the square of the factor, so 0.5 gives volume 0.25.
			ResourcesManager.getInstance().engine.getMusicManager().setMasterVolume(value * value);

		}
	}


	private void setBGPitch(float value)
	{

		if(slomoBgSound!= null)
		{

			// Mirrors the music curve: 0.5 gives 0.75 and 1 gives 0. At normal speed the sound is
			// stopped and released.
			slomoBgSound.setVolume(1f - value * value);

			if(timeMultiplier == 1f)
			{
				slomoBgSound.stop();
				slomoBgSound = null;
			}
		}
	}

	public float getTimeMultiplier() {
		return timeMultiplier;
	}


}
