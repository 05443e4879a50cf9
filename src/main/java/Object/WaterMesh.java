package Object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.liquidfun.ParticleSystem;
import com.badlogic.gdx.utils.Array;

import org.andengine.entity.Entity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shows the water of a LiquidFun particle system. Each update copies the particles' positions,
 * in scene pixels, into a point buffer with the point size in screen pixels; drawing would splat
 * the points with WaterStepShaderProgram and smooth them with WaterShaderProgram.
 */
public class WaterMesh extends Entity {

	private final ParticleSystem mParticleSystem;
	/** x, y of each particle in scene pixels; the first mParticleCount pairs are in use. */
	private float[] mParticleVertices = new float[0];
	private int mParticleCount = 0;
	/** Diameter of a particle on the screen, in pixels. */
	private float mPointSize = 0;

	/**
	 * The texture manager and the surface size are for the off-screen pass of the drawing, which
	 * has nothing to do without GL.
	 */
	public WaterMesh(final ParticleSystem pParticleSystem, final VertexBufferObjectManager pVertexBufferObjectManager, final TextureManager pTextureManager, final float pSurfaceWidth, final float pSurfaceHeight) {
		super(0, 0);
		this.mParticleSystem = pParticleSystem;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		final Array<Vector2> positions = mParticleSystem.getParticlePositionBuffer();
		final int count = mParticleSystem.getParticleCount();
		if (mParticleVertices.length < count * 2) {
			mParticleVertices = new float[count * 2];
		}
		for (int i = 0; i < count; i++) {
			final Vector2 position = positions.get(i);
			mParticleVertices[i * 2] = position.x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
			mParticleVertices[i * 2 + 1] = position.y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
		}
		mParticleCount = count;
		mPointSize = mParticleSystem.getParticleRadius() * 2 * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT
				* WaterShaderProgram.getInstance().mScreenToGamePixelRatio;
	}

	/**
	 * Draws the off-screen water texture on the screen: pixels where enough particles overlap
	 * become water. The ratio turns game pixels into screen pixels.
	 */
	public static class WaterShaderProgram extends ShaderProgram {
		private static WaterShaderProgram INSTANCE;

		private float mScreenToGamePixelRatio = 1;

		private WaterShaderProgram() {
			super("uniform mat4 u_modelViewProjectionMatrix;\n"
					+ "attribute vec4 a_position;\n"
					+ "attribute vec2 a_textureCoordinates;\n"
					+ "varying vec2 v_textureCoordinates;\n"
					+ "void main() {\n"
					+ "	v_textureCoordinates = a_textureCoordinates;\n"
					+ "	gl_Position = u_modelViewProjectionMatrix * a_position;\n"
					+ "}",
					"precision lowp float;\n"
					+ "uniform sampler2D u_texture_0;\n"
					+ "varying mediump vec2 v_textureCoordinates;\n"
					+ "void main() {\n"
					+ "	vec4 color = texture2D(u_texture_0, v_textureCoordinates);\n"
					+ "	if (color.a < 0.5) discard;\n"
					+ "	gl_FragColor = vec4(color.rgb, 0.8);\n"
					+ "}");
		}

		public static WaterShaderProgram getInstance() {
			if (INSTANCE == null) {
				INSTANCE = new WaterShaderProgram();
			}
			return INSTANCE;
		}

		public void setScreenToGamePixelRatio(final float pScreenToGamePixelRatio) {
			this.mScreenToGamePixelRatio = pScreenToGamePixelRatio;
		}
	}

	/**
	 * Splats each particle as a soft round point into the off-screen water texture.
	 */
	public static class WaterStepShaderProgram extends ShaderProgram {
		private static WaterStepShaderProgram INSTANCE;

		private WaterStepShaderProgram() {
			super("uniform mat4 u_modelViewProjectionMatrix;\n"
					+ "uniform float u_pointSize;\n"
					+ "attribute vec4 a_position;\n"
					+ "void main() {\n"
					+ "	gl_PointSize = u_pointSize;\n"
					+ "	gl_Position = u_modelViewProjectionMatrix * a_position;\n"
					+ "}",
					"precision lowp float;\n"
					+ "void main() {\n"
					+ "	vec2 d = gl_PointCoord - vec2(0.5);\n"
					+ "	gl_FragColor = vec4(0.2, 0.5, 0.9, 1.0 - 4.0 * dot(d, d));\n"
					+ "}");
		}

		public static WaterStepShaderProgram getInstance() {
			if (INSTANCE == null) {
				INSTANCE = new WaterStepShaderProgram();
			}
			return INSTANCE;
		}
	}
}
