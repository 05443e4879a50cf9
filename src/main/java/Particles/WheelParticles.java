/*
 * Emits tire-smoke particles and drives a skid sound while a wheel slips. Each startParticles call
 * raises particleHeat, derives particleHeatNormalized from it, sets the starting alpha, enables
 * spawning, sets driftTime to 0.1 and resets tractionTimer. The timer's overridden onUpdate runs
 * on every update to cool the heat and to start, tune or stop the sound while driftTime lasts. If
 * no call arrives for 0.04s, the timer callback turns spawning off.
 */
package Particles;

import Manager.ResourcesManager;

import com.badlogic.gdx.math.Vector2;

import org.andengine.audio.sound.Sound;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

public class WheelParticles extends BatchedSpriteParticleSystem {
		//REFERENCIAS/VARIABLES
		private PointParticleEmitter groundParticleEmitter;
		private VelocityParticleInitializer<UncoloredSprite> particleVelocity;
		private AlphaParticleModifier<UncoloredSprite> particleAlpha;

		/**
		 * Each startParticles call adds 0.04 with no cap, so it can exceed 1; each update removes
		 * 0.02.
		 */
		private float particleHeat = 0;
		/**
		 * particleHeat clamped to at most 1, and only recomputed in startParticles, so it keeps
		 * the last call's value.
		 */
		private float particleHeatNormalized = 0;

		/**
		 * Remaining seconds of skid sound, counted down by the timer's onUpdate.
		 */
		private float driftTime;

		/**
		 * Ensures play() is called once per skid rather than on every update.
		 */
		private boolean driftSoundPlaying;
		private final Sound driftSound;

		//Instancia estatica
		public static WheelParticles instance;

		//CREACION DE LAS PARTICULAS
		public WheelParticles() {
			super(new PointParticleEmitter(600, 600), 20, 40, 40, ResourcesManager.getInstance().wheelParticleTR, ResourcesManager.getInstance().vbom);

			particleHeat = 0;
			driftSoundPlaying = false;
			driftSound = ResourcesManager.getInstance().driftSound;
			driftTime = 0;

			particleHeatNormalized = 0;

			// With autoReset false the callback fires once, 0.04s after the last reset, so
			// spawning stops when contact calls cease.
			tractionTimer =  new TimerHandler(0.04f, false, new ITimerCallback()  	    
					{ 
				@Override 
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{ 
					setParticlesSpawnEnabled(false);
				} 

					})
			{
				//Enfria el calor de las particulas y controla el sonido de derrape
				public void onUpdate(float pSecondsElapsed) {

					// Clamping at 0 keeps the heat from going negative when it is below one 0.02
					// step.
					if(particleHeat >0) {
						if(particleHeat < 0.02f) {
							particleHeat = 0;
						} else {
							particleHeat -= 0.02f;
						}
					}

					if (driftTime > 0) {

						driftTime -= pSecondsElapsed;
						// Heat 0.5 gives rate 0.8 and volume 0.75; heat 1 gives 1.0 for both.
						driftSound.setRate(0.6f + 0.4f * particleHeatNormalized);
						driftSound.setVolume(0.5f + 0.5f * particleHeatNormalized);

						if (!driftSoundPlaying) {
							driftSoundPlaying = true;
							driftSound.play();
						}

					} else {

						if(driftSoundPlaying) {
							driftSoundPlaying = false;
							driftSound.setVolume(0);
							driftSound.stop();

							// Ending a skid removes a whole unit of heat, so 1.3 falls to 0.3 and
							// anything up to 1 resets to 0.
							if(particleHeat > 1 ) {
								particleHeat -=1;
							} else {
								particleHeat = 0;
							}
						}
					}

					// Lets TimerHandler advance its elapsed time; without it the callback would
					// never disable spawning.
					super.onUpdate(pSecondsElapsed);
				}
					};

					groundParticleEmitter = (PointParticleEmitter)this.getParticleEmitter(); //Asignamos a groundParticleEmitter el emisor de particulas

					particleVelocity = new VelocityParticleInitializer<UncoloredSprite>(0, 0, 20, 50); //Velocidad minino X, velocidad maximo X, velocidad minimo Y, velocidad maximo Y

					this.addParticleInitializer(particleVelocity); //Inicializacion de la velocidad anterior
					this.addParticleInitializer(new RotationParticleInitializer<UncoloredSprite>(0, 360));
					this.addParticleInitializer(new IParticleInitializer<UncoloredSprite>() {
						@Override
						public void onInitializeParticle(Particle<UncoloredSprite> pParticle) {
							pParticle.getPhysicsHandler().setAngularVelocity(180);
						}
					});
					this.addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(1));

					this.addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0f, 1f, 0.5f, 6f));
					particleAlpha = new AlphaParticleModifier<UncoloredSprite>(0,1,1,0);
					this.addParticleModifier(particleAlpha);

					this.setParticlesSpawnEnabled(false); //Particules a false para que no spawnee al principio

					// Must stay registered for cooling and the sound to update even while no
					// particles spawn.
					this.registerUpdateHandler(tractionTimer); //Arrancamos el timer
		}

		private TimerHandler tractionTimer;

		//ACTIVA LAS PARTICULAS Y EL SONIDO DE DERRAPE
		public void startParticles(float pX, float pY, Vector2 pVelocity, float pTangentImpulse)
		{
			particleHeat += 0.04f;
			if(particleHeat > 1f) {
				particleHeatNormalized = 1f;
			} else{
				particleHeatNormalized = particleHeat;
			}

			// Particles start at the heat-based alpha and fade to 0 between seconds 0 and 1, so
			// light slips give faint smoke.
			particleAlpha.reset(particleHeatNormalized, 0, 0, 1);
			this.setParticlesSpawnEnabled(true); //Particulas a true para que spawnee

			driftTime = 0.1f;

			// Restarts the 0.04s countdown so spawning continues while calls keep arriving.
			tractionTimer.reset(); //Reseteamos el timer

			float PlayerVelocityX = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*pVelocity.x;
			float PlayerVelocityY = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*pVelocity.y;

			// Velocity is converted to pixels per second; at 10 m/s with the default ratio of 32,
			// the emitter sits 8 px behind in X.
			groundParticleEmitter.setCenter(pX-PlayerVelocityX*0.025f, pY-PlayerVelocityY*0.035f); //Se alinea
			
			// The 100 offset is subtracted when pTangentImpulse is positive and added otherwise,
			// including zero.
			if(pTangentImpulse > 0) {
				particleVelocity.setVelocityX(PlayerVelocityX-100);
			} else {
				particleVelocity.setVelocityX(PlayerVelocityX+100);
			}

			// Vertical speed follows the car's within a spread of 20.
			particleVelocity.setVelocityY(PlayerVelocityY-10, PlayerVelocityY+10);
		}	
		
}
