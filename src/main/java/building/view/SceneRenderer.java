package building.view;

import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

/**
 * Manages the rendering pipeline.
 * It accepts the context and holds its own skeleton pipeline and particle blend renderer.
 */
public class SceneRenderer {
	private final PolygonSpriteBatch context;
	private SkeletonRenderer pipeline;
	private ParticleBlendRenderer renderer;

	public SceneRenderer(PolygonSpriteBatch context) {
		this.context = context;
		pipeline = new SkeletonRenderer();
		renderer = new ParticleBlendRenderer(context);
	}

	/**
	 * These four batch calls run before the pipeline on every call.
	 */
	public void renderScene(Batch batch, Skeleton skeleton) {
		batch.getBlendSrcFunc();
		batch.getBlendDstFunc();
		batch.getBlendSrcFuncAlpha();

		batch.getBlendDstFuncAlpha();

		pipeline.draw(batch, skeleton);
	}

	public void render(Skeleton skeleton) {
		// The context itself is passed as the batch.
		renderScene(context, skeleton);
	}
}
