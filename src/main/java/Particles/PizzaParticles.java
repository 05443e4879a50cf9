package Particles;

import Manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.Particle;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.math.MathUtils;

//CLASE PARA EL EFECTO DE PARTICULAS CUANDO EL PLAYER COGE PIZZAS
public class PizzaParticles extends BatchedSpriteParticleSystem
{
	//REFERENCIAS/VARIABLES
	private float minY;
	private RectangleParticleEmitter groundParticleEmitter;
	private VelocityParticleInitializer<UncoloredSprite> particleVelocity;
	private IParticleModifier<UncoloredSprite> minYParticleModifier;
	//Instancia estatica
	public static PizzaParticles instance;

	private TimerHandler ParticleStopTimer;

	//CREACION DE LAS PARTICULAS
	public PizzaParticles()
	{
		// With 200 to 400 per second over the 0.034 s window, one pickup emits about 7 to 14
		// particles, well under the cap of 100.
		super(new RectangleParticleEmitter(0, 0, 64, 16), 200, 400, 100, ResourcesManager.getInstance().pizzaParticleTR, ResourcesManager.getInstance().vbom);
		minY = 0f;

		groundParticleEmitter = (RectangleParticleEmitter)this.getParticleEmitter(); //Asignamos a groundParticleEmitter el emisor de particulas

		particleVelocity = new VelocityParticleInitializer<UncoloredSprite>(-100, 100, 200, 400);

		this.addParticleInitializer(particleVelocity);
		this.addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(0, -1000));
		// The 10 s life lets landed pieces stay on the ground long after the burst.
		this.addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(10));

		//Detiene las particulas al caer por debajo de minY (con algo de variacion aleatoria)
		minYParticleModifier = new IParticleModifier<UncoloredSprite>()
		{
			// The random spin (0 to 720) is given per particle here, not by an initializer.
			@Override
			public void onInitializeParticle(Particle<UncoloredSprite> pParticle) {
				pParticle.getPhysicsHandler().setAngularVelocity(MathUtils.random(720));
			}

			@Override
			public void onUpdateParticle(Particle<UncoloredSprite> pParticle) {
				final IEntity particle = pParticle.getEntity();
				final float velocityY = pParticle.getPhysicsHandler().getVelocityY();
				
				// A zero Y acceleration marks a particle that has already landed, so it is stopped
				// only once. Only falling particles are checked. The threshold is rerolled every
				// update and lies roughly within 15 units of minY.
				if(pParticle.getPhysicsHandler().getAccelerationY() != 0.0f && velocityY < 0.0f && particle.getY()<minY+15f-MathUtils.random(30)) {
					pParticle.getPhysicsHandler().setVelocityY(0.0f);
					pParticle.getPhysicsHandler().setVelocityX(0.0f);
					// Zeroing this both removes gravity and sets the landed mark tested above.
					pParticle.getPhysicsHandler().setAccelerationY(0.0f);
					pParticle.getPhysicsHandler().setAngularVelocity(0.0f);
				}

			}
		};

		this.addParticleModifier(minYParticleModifier);

		this.setParticlesSpawnEnabled(false); //Particulas a false para que no spawnee al principio

		ParticleStopTimer = new TimerHandler(0.034f, new ITimerCallback() 	    
		{ 
			@Override 
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{ 
				unregisterUpdateHandler(ParticleStopTimer);
				ParticleStopTimer.reset();
				setParticlesSpawnEnabled(false);
			} 

		});

	}

	//LLAMADA AL COGER UNA PIZZA
	public void startParticles(float pX, float pY, float pVelocityX) 
	{
		this.setParticlesSpawnEnabled(true);

		groundParticleEmitter.setCenter(pX, pY);
		// minY is shared, so a new pickup also moves the landing height for pieces still falling
		// from an earlier one.
		minY = pY;
		
		// The value passed as pVelocityX sets a 20-wide X range ending at it. Y is random from 0
		// to 600.
		particleVelocity.setVelocity(pVelocityX-20, pVelocityX, 0, 600);//Velocidad minino X, velocidad maximo X, velocidad minimo Y, velocidad maximo Y
	
		// Unregistering and resetting first makes a repeated pickup restart the 0.034 s window
		// rather than register the handler twice.
		unregisterUpdateHandler(ParticleStopTimer); //Quedemos de updatar el timer
	    ParticleStopTimer.reset(); //Reseteamos el timer
		this.registerUpdateHandler(ParticleStopTimer); //Arrancamos el timer
	}
	
}
