package Particles;

import Manager.ResourcesManager;

import android.util.Log;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.BaseParticleEmitter;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.math.MathUtils;

//CLASE PARA EL EFECTO DE PARTICULAS CUANDO EL PLAYER VENDE SU COCHE
public class ConfettiParticles extends BatchedSpriteParticleSystem
{
	//REFERENCIAS/VARIABLES
	private BaseParticleEmitter groundParticleEmitter;
	private VelocityParticleInitializer<UncoloredSprite> particleVelocity;
	private RotationParticleModifier<UncoloredSprite> particleRotation;

	private TimerHandler ParticleStopTimer;

	//CREACION DE LAS PARTICULAS
	public ConfettiParticles()
	{
		// At 6000 per second the 150-particle cap fills in about 0.025 s, so the cap limits each
		// burst, not the 0.5 s timer.
		super(new RectangleParticleEmitter(-256, -256, 256, 256), 6000, 6000, 150, ResourcesManager.getInstance().menuConfettiParticleTR, ResourcesManager.getInstance().vbom); //Nueva instancia de RectangleParticleEmitter: centro X y Y, ancho y alto, ritmo minimo y maximo, maximo de particulas
	    
		groundParticleEmitter = (BaseParticleEmitter)this.getParticleEmitter(); //Asignamos a groundParticleEmitter el emisor de particulas

		particleVelocity = new VelocityParticleInitializer<UncoloredSprite>(-400, 400, 0, 800); //Velocidad minino X, velocidad maximo X, velocidad minimo Y, velocidad maximo Y

		this.addParticleInitializer(particleVelocity); //Inicializacion de la velocidad anterior
		// Combined with an initial Y speed of up to 800, this makes speed reach zero after 0.8 s
		// at most, 320 units from the start (800² / 2000).
		this.addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(0, -1000)); //Aceleracion X y Y
		// The 2 s life matches the end of the scale and fade spans below, so particles disappear
		// fully faded.
		this.addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(2f)); 
		this.addParticleInitializer(new ColorParticleInitializer<UncoloredSprite>(0.3f, 1, 0.3f ,1, 0.3f, 1)); //Color aleatorio dentro de los rangos dados
		this.addParticleInitializer(new RotationParticleInitializer<UncoloredSprite>(-180, 180)); //Rotamos las particulas para darle efecto los randoms

		// This single instance is shared by every particle and gets replaced in onContact, so a
		// new burst also changes the spin of confetti still alive.
		particleRotation = new RotationParticleModifier<UncoloredSprite>(0, 2, 0, 1000); //Nueva instancia para rotar particulas
		
		this.addParticleModifier(particleRotation);
		this.addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(1, 2, 1, 0)); //Nueva instancia para hacerlo traslucido
		this.addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0, 2, 1, 5)); //Nueva instancia para cambiar el tamaño

		this.setParticlesSpawnEnabled(false); //Particles a false para que no spawnee al principio
		
		// One-shot 0.5 s timer. The callback unregisters and resets it so the next onContact can
		// register it again and count from zero.
		ParticleStopTimer = new TimerHandler(0.5f, new ITimerCallback() 	    
	    { 
	        @Override 
	        public void onTimePassed(final TimerHandler pTimerHandler) 
	        { 
	        	unregisterUpdateHandler(ParticleStopTimer); //Deja de updatear el timer
	        	ParticleStopTimer.reset(); //Resetea el timer
	        	setParticlesSpawnEnabled(false); //Particulas a false para que no spawnee
	        	//Las particulas dejan de emitirse 0.5s despues de llamar a onContact
	        } 

	    });
	}

	//LLAMADA A ESTE EVENTO AL VENDER EL COCHE
	public void onContact(float pX, float pY) //Valor X y Y del coche
	{
		Log.i("CONFETTI", "BOOM");
		
		this.setParticlesSpawnEnabled(true); //Particulas a true para que spawnee
		
		groundParticleEmitter.setCenter(pX, pY); //Asignamos a este emisor los valores X y Y del coche
		
		// Math.round(Math.random()) gives 0 or 1 with roughly even odds, choosing the spin
		// direction. The end rotation is random between 700 and 1300 either way.
		if(Math.round(Math.random()) == 0)
			particleRotation.reset(0, MathUtils.random(700f, 1300f), 0, 3); //Rotamos las particulas hacia un lado
		else
			particleRotation.reset(0, MathUtils.random(-700f, -1300f), 0, 3); //Rotamos las particulas hacia otro lado
		
		this.unregisterUpdateHandler(ParticleStopTimer);
		ParticleStopTimer.reset();
		this.registerUpdateHandler(ParticleStopTimer); //Arrancamos el timer
		
		ResourcesManager.getInstance().fxsell.play(); //Reproducimos el sonido 
	}
	
	
}
