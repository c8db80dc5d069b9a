package particles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.render.ParticleRenderer;

/**
 * A scene2d actor that plays one Talos effect instance at its position. UiEffectsManager pools
 * these per effect descriptor and finds the descriptor again through the actor's name.
 */
public class ParticleActor extends Actor {

	private final ParticleEffectInstance effect;
	private final ParticleRenderer renderer;
	/** When set, the actor leaves its parent as soon as its effect is complete. */
	private boolean autoFree;

	public ParticleActor (String name, ParticleEffectInstance effect, ParticleRenderer renderer) {
		this.effect = effect;
		this.renderer = renderer;
		setName(name);
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (autoFree && effect.isComplete()) {
			remove();
		}
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		effect.alpha = getColor().a * parentAlpha;
		effect.render(renderer);
	}

	public ParticleEffectInstance getEffect () {
		return effect;
	}

	public ParticleEffectInstance getEffectInstance () {
		return effect;
	}

	public void setAutoFree (boolean autoFree) {
		this.autoFree = autoFree;
	}

	public boolean isAutoFree () {
		return autoFree;
	}
}
