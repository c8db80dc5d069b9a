package building.view;

import anim.Skeleton;
import anim.SkeletonPipeline;
import com.badlogic.gdx.graphics.g2d.Batch;
import rendering.RenderContext;

/**
 * Manages the rendering pipeline.
 * It accepts the context and holds its own skeleton pipeline and particle blend renderer.
 */
public class SceneRenderer {
	private final RenderContext context;
	private SkeletonPipeline pipeline;
	private ParticleBlendRenderer renderer;

	public SceneRenderer(RenderContext context) {
		this.context = context;
		pipeline = new SkeletonPipeline();
		renderer = new ParticleBlendRenderer(context);
	}

	/**
	 * These four batch calls run before the pipeline on every call. The pipeline gets null as its
	 * first argument.
	 */
	public void renderScene(Batch batch, Skeleton skeleton) {
		batch.O();
		batch.H();
		batch.U();

		batch.u();

		pipeline.execute(null, renderer, batch, skeleton);
	}

	public void render(Skeleton skeleton) {
		// The context itself is passed as the batch.
		renderScene(context, skeleton);
	}
}
