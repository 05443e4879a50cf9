package Particles;

import Manager.ResourcesManager;

import com.badlogic.gdx.math.Vector2;

import org.andengine.entity.particle.BatchedSpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.AccelerationParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ColorParticleModifier;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

//CLASE PARA LAS PARTICULAS DE HUMO DEL TUBO DE ESCAPE
public class ExhaustParticles extends BatchedSpriteParticleSystem
{
	//REFERENCIAS/VARIABLES
	private VelocityParticleInitializer<UncoloredSprite> particleVelocity;
	private PointParticleEmitter particleEmitter;
	//Instancia estatica
	public static ExhaustParticles instance; 
	
	//CREACION DE LAS PARTICULAS
	public ExhaustParticles()
	{
		// The emitter starts off-screen until the first update. With up to 20 per second, 1 s life
		// and a cap of 20, the cap is exactly reached at the top rate.
		super(new PointParticleEmitter(-100, -100), 10, 20, 20, ResourcesManager.getInstance().exhaustParticleTR, ResourcesManager.getInstance().vbom); //Nueva instancia de PointParticleEmitter: posicion X y Y, ritmo minimo y maximo, maximo de particulas
	    
		particleEmitter = (PointParticleEmitter)this.getParticleEmitter(); //Asignamos a particleEmitter el emisor de particulas

		// These speeds are placeholders; update overwrites them every call.
		particleVelocity = new VelocityParticleInitializer<UncoloredSprite>(-30, -30, 0, 0);  //Velocidad minino X, velocidad maximo X, velocidad minimo Y, velocidad maximo Y
		
		this.addParticleInitializer(particleVelocity); //Inicializacion de la velocidad anterior
		// A positive Y acceleration makes the smoke drift upward over its 1 s life.
		this.addParticleInitializer(new AccelerationParticleInitializer<UncoloredSprite>(0, 50)); //Aceleracion
		this.addParticleInitializer(new ExpireParticleInitializer<UncoloredSprite>(1f));
		
		this.addParticleModifier(new ScaleParticleModifier<UncoloredSprite>(0f, 1f, 0.5f, 3f)); //Tamaño
		this.addParticleModifier(new ColorParticleModifier<UncoloredSprite>(0, 1, 0.6f, 1, 0.6f ,1, 0.6f ,1 )); //Color
		this.addParticleModifier(new RotationParticleModifier<UncoloredSprite>(0, 1, 0, 500)); //Rotacion
		this.addParticleModifier(new AlphaParticleModifier<UncoloredSprite>(0.1f, 1f, 1, 0)); //Traslucido
		
		// Spawning is on from creation and no code here turns it off.
		this.setParticlesSpawnEnabled(true); //Particulas a true para que spawnee

	}
	
	//ACTUALIZACION DE LAS PARTICULAS
	public void update(float pX, float pY, float pEmitterVelocityX, Vector2 pVelocity)
	{
		// The body speed is scaled by 32 before use in both position and particle speed.
		float PlayerVelocityX = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*pVelocity.x;
		float PlayerVelocityY = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT*pVelocity.y;
		
		// Shifts the emitter back along the motion by 0.025 of the scaled speed. For pVelocity.x =
		// 10, that is 320 × 0.025 = 8 units behind.
		particleEmitter.setCenter(pX-PlayerVelocityX*0.025f, pY-PlayerVelocityY*0.025f); //Se alinea
		
		//Se mueve de la velocidad base a la velocidad requerida
        particleVelocity.setVelocityX(PlayerVelocityX+(-60f-30f*pEmitterVelocityX),
        		PlayerVelocityX+(-40f-30f*pEmitterVelocityX));
        // The X range set above is 20 wide and moves by 30 per unit of pEmitterVelocityX. For a
        // resting body and pEmitterVelocityX = 1, it is -90 to -70. Y gets the body speed with no
        // spread.
        particleVelocity.setVelocityY(PlayerVelocityY);
	}
}
