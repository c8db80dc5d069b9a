/*
 * Station view that draws the looping "station" animation (clock, neon light and vent tracks)
 * every frame. When showInside has set the inside mode, it also draws each station line from the
 * controller. It is registered as clickable both outside and in the station building mode, and
 * getBounds picks the tap rectangle from the current location mode. viewMode starts as null, so
 * until showInside or showOutside is called, only the station animation is drawn.
 */
package building.view;

import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.AnimationState;
import app.context.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.ParticleEffectController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.utils.Array;

public class StationBuilding extends BuildingView<StationBuildingController> implements Interactable {

	/**
	 * Set only by showInside and showOutside; only INSIDE adds the station lines to render.
	 */
	private StationViewMode viewMode;

	private ParticleEffectController stationAnim;

	private final AnimationState.AnimationStateAdapter stationListener;

	public StationBuilding(StationBuildingController controller) {
		super(controller);

		stationAnim = new ParticleEffectController("station");
		stationAnim.setAnimation("clock", true, 0);
		stationAnim.setAnimation("station-neon-light", true, 1);
		stationAnim.setAnimation("station-vent", true, 2);

		// Each callback only calls the adapter's default, so the station plays no sounds and
		// changes no state on events.
		stationListener = new AnimationState.AnimationStateAdapter() {
			@Override
			public void start(AnimationState.TrackEntry entry) {
				super.start(entry);
			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
				super.event(entry, event);
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
			}
		};

		stationAnim.addListener(stationListener);

		setWidth(stationAnim.size.x);
		setHeight(stationAnim.size.y);

		// Replaces the animation's size, so the view keeps 800 by 500 for its bounds and centring.
		setWidth(800);
		setHeight(500);

		GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.OUTSIDE);
		// Registered for both modes, so one view takes taps from outside and from inside the
		// station, and getBounds gives the area for each.
		GameApp.getInstance().getInteractionManager().registerClickable(this, NavigationManager.LocationMode.STATION_BUILDING);
	}


	private void renderStationLines(Batch batch) {
		Array<StationLineController> stationLines = controller.getStationLines();

		// Lines draw in the order the controller's array holds them, so later lines appear over
		// earlier ones.
		for (StationLineController line : stationLines) {
			line.getRenderer().render(batch);
		}
	}

	private void renderStation(Batch batch) {
		stationAnim.position.x = getX() + getWidth2() / 2;
		stationAnim.position.y = getY();

		stationAnim.update(Gdx.graphics.getDeltaTime());
		stationAnim.draw(batch, 1);
	}

	@Override
	public Rectangle getBounds() {
		if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
			// Outside, the tap area reaches 500 below the view. For example, with y = 1000 and
			// height 500, it spans 500 to 1500.
			return new Rectangle(getX(), getY() - 500, getWidth2(), getHeight2() + 500);
		} else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
			return new Rectangle(getX(), getY(), getWidth2(), getHeight2());
		} else {
			// In any other location mode the tap area is a zero-size rectangle at the origin.
			return new Rectangle(0, 0, 0, 0);
		}
	}

	@Override
	public void render(Batch batch) {
		// Drawing order is parent, then the station, then the lines, so the lines appear on top.
		super.render(batch);

		renderStation(batch);

		if (viewMode == StationViewMode.INSIDE) {
			renderStationLines(batch);
		}
	}

	@Override
	public void onTap(float x, float y) {
		controller.clicked();
	}

	@Override
	public int getRenderLayer() {
		return RenderUtils.defaultRenderLayer(this);
	}

	public void showInside() {
		viewMode = StationViewMode.INSIDE;
	}

	public void showOutside() {
		viewMode = StationViewMode.OUTSIDE;
	}


	private enum StationViewMode {
		OUTSIDE,
		INSIDE;
	}
}
