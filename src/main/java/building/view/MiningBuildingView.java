/*
 * Base view for tappable underground mining buildings. It registers itself as clickable in
 * underground mode. For a building in the currently active mine, onTap locks the camera for one
 * second, blocks further taps for 0.2 s, fires a BuildingClickedEvent and adds materials at the
 * tap point. It also tracks the upgrade particles spawned by spawnUpgradeEffect, dropping finished
 * ones and speeding up the oldest two when more than three are active. Subclasses assign animation
 * and animationState.
 */
package building.view;

import app.context.GameApp;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.events.BuildingClickedEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.managers.UiEffectsManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class MiningBuildingView extends BuildingView<MiningBuildingController> implements Interactable {
	/**
	 * Assigned by subclasses; this class never sets it or the animation field.
	 */
	protected com.esotericsoftware.spine.AnimationState.AnimationStateListener animationState;

	protected ParticleEffectController animation;

	private Vector2 position = new Vector2();

	private com.badlogic.gdx.utils.Array<ParticleEffectInstance> particles = new com.badlogic.gdx.utils.Array<>();

	private boolean canTap = true;

	public MiningBuildingView (MiningBuildingController buildingController) {
		super(buildingController);

		GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.UNDERGROUND);

	}

	@Override
	public void onTap (float x, float y) {
		// Cleared on each accepted tap and set back by a timer 0.2 s later, which debounces rapid
		// taps.
		if (!canTap) return;
		if (GameApp.getInstance().getMineController() == null) return;
		// Taps on buildings in any mine other than the active one are ignored.
		if (controller.getMineAreaData().getId().equals(GameApp.getInstance().getMineController().getMineConfigData().getId())) {

			GameApp.getInstance().getCameraController().lock();

			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {
					GameApp.getInstance().getCameraController().unlock();

				}
			}, 1f);

			canTap = false;
			Timer.instance().scheduleTask(new Timer.Task() {
				@Override
				public void run () {
					canTap = true;
				}
			}, 0.2f);

			BuildingClickedEvent event = EventManager.getInstance().obtainEvent(BuildingClickedEvent.class);
			event.setBuilding(controller);
			EventManager.getInstance().fireEvent(event);

			// max is the mine area's segment, capped at 3.
			int max = GameApp.getInstance().getPlayerData().getMineAreaUserData(controller.getMineAreaData().getId()).getSegment();
			if (max > 3) max = 3;
			// The number of additions is one uniform draw from 1 to max.
			int count = MathUtils.random(1, max);
			// Example: segment 2 gives a count of 1 or 2, and each call adds material at the same
			// tap point.
			for (int i = 0; i < count; i++) {
				controller.addMaterialByTap(x, y);
			}
		}
	}

	@Override
	public void render (com.badlogic.gdx.graphics.g2d.Batch batch) {
		// Drop finished effects; fast-forward the oldest ones while too many are active
		for (int i = particles.size - 1; i >= 0; i--) {
			if (particles.get(i).isComplete()) {
				particles.removeIndex(i);
			}
		}

		// Example: with five effects active, the first two each get an extra 0.2 s per frame until
		// they complete and are pruned.
		if (particles.size > 3) {
			particles.get(0).update(0.2f);
			particles.get(1).update(0.2f);
		}
	}

	public void spawnUpgradeEffect () {
		position.set(getX() + getWidth2() / 2, getY() + getHeight2() / 2);

		ParticleEffectInstance particle = GameApp.getInstance().getEffectsManager()
			.spawnParticle("vfx-game-floor-upgrade", UiEffectsManager.RenderLayer.FRONT, position.x, position.y + 150f);
		particles.add(particle);
	}

	@Override
	public Rectangle getBounds () {
		// A new Rectangle is allocated on every call.
		return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
	}

	@Override
	public int getRenderLayer () {
		return RenderUtils.defaultRenderLayer(this);
	}

	@Override
	public float getOffsetY () {
		float y = controller.getSegment();
		// Example: segment 2 gives -420, the same 210-unit step that MineAreaView uses per shaft.
		return -1 * y * 210.0F;
	}
}
