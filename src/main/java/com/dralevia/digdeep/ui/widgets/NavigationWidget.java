/*
 * Three tappable buttons that move the camera across the surface. The first hides the widget and
 * pans to x 0; the other two jump to building views chosen from a list sorted by x. navigateTo
 * goes through navigateGuarded, which depends on the navigation manager's location mode.
 * Underground, it passes the hide-and-pan to exitMineLocation; outside, it hides and pans at once;
 * in any other mode it only hides. onShow and hide keep the shown flag, and onShow also reloads
 * and re-sorts the location list.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import app.context.GameApp;
import building.view.BuildingView;
import com.dralevia.digdeep.controllers.BaseController;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

public class NavigationWidget extends BackgroundTable {

	private boolean shown;
	/**
	 * Sorted by ascending x; onShow reloads it, so the order matches the views present when the
	 * widget is shown.
	 */
	private Array<BuildingView<? extends BaseController>> sortedLocations;

	public NavigationWidget () {
		this.setPrefSize(1031, 500);

		BackgroundTable firstButton = new BackgroundTable(FontFactory.getFont("ui-navigation-button"));
		BackgroundTable middleButton = new BackgroundTable(FontFactory.getFont("ui-navigation-button"));
		BackgroundTable lastButton = new BackgroundTable(FontFactory.getFont("ui-navigation-button"));

		firstButton.setTouchable(Touchable.enabled);
		middleButton.setTouchable(Touchable.enabled);
		lastButton.setTouchable(Touchable.enabled);

		Image backButtonIcon = new Image(FontFactory.getFont("ui-navigation-end-icon"));
		backButtonIcon.setScaling(Scaling.fit);
		backButtonIcon.setOrigin(Align.center);
		backButtonIcon.setSize(96, 90);
		// A negative x scale mirrors the shared end icon about its centre origin, so the first
		// button faces the opposite way from the last.
		backButtonIcon.setScaleX(-1);
		firstButton.add(backButtonIcon).size(backButtonIcon.getWidth(), backButtonIcon.getHeight()).pad(20);


		Image middleButtonIcon = new Image(FontFactory.getFont("ui-navigation-middle-icon"));
		middleButtonIcon.setScaling(Scaling.fit);
		middleButtonIcon.setSize(96, 90);
		middleButton.add(middleButtonIcon).size(middleButtonIcon.getWidth(), middleButtonIcon.getHeight()).pad(20);


		Image lastButtonIcon = new Image(FontFactory.getFont("ui-navigation-end-icon"));
		lastButtonIcon.setScaling(Scaling.fit);
		lastButtonIcon.setSize(96, 90);
		lastButton.add(lastButtonIcon).size(lastButtonIcon.getWidth(), lastButtonIcon.getHeight()).pad(20);

		// The defaults are set before add, so all three buttons get the 248x210 size and 20
		// padding.
		this.defaults().prefSize(248, 210).pad(20);

		this.add(firstButton, middleButton, lastButton);


		sortedLocations = GameApp.getInstance().getGameScreen().getGameRenderer().getBuildingViews();
		sortedLocations.sort((o1, o2) -> Float.compare(o1.getX(), o2.getX()));

		firstButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				GameApp.getInstance().getHud().hideUpgroundNavigateWidget();

				GameApp.getInstance().getCameraController().panTo(0, 0.2f);
			}
		});

		lastButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// With 6 sorted views this picks index 4.
				BuildingView<? extends BaseController> lastLocation = sortedLocations.get(sortedLocations.size - 2);
				navigateTo(lastLocation);
			}
		});

		middleButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked (com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// With 7 views the index is (7 - 2) / 2 = 2; max keeps it from going negative.
				int middleIndex = Math.max(0, (sortedLocations.size - 2) / 2);
				BuildingView<? extends BaseController> lastLocation = sortedLocations.get(middleIndex);
				navigateTo(lastLocation);
			}
		});


		GameApp.getInstance().getInteractionManager().registerClickableUIElement(firstButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(middleButton);
		GameApp.getInstance().getInteractionManager().registerClickableUIElement(lastButton);
	}


	private static void runThenFocus (Runnable runnable, BuildingView building) {
		runnable.run();
		// Centres the camera on the building: its x plus half of getWidth2.
		GameApp.getInstance().getCameraController().panTo(building.getX() + building.getWidth2() / 2f, 0.2f);
	}

	private void navigateGuarded(BuildingView<? extends BaseController> buildingView, Runnable runnable) {
		// In any location mode other than OUTSIDE or UNDERGROUND, the action runs immediately with no camera pan.
		if(GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE
			&& GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.UNDERGROUND) {
			runnable.run();
			return;
		}
		// The wrapper makes the pan always follow the action, whether it runs now or later as the
		// mine-exit callback.
		Runnable focusRunnable = () -> runThenFocus(runnable, buildingView);

		if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
			// The action and pan are handed to exitMineLocation as its callback instead of running
			// here.
			GameApp.getInstance().getNavigationManager().exitMineLocation(focusRunnable);
		} else {
			focusRunnable.run();
		}
	}

	public void onShow () {
		this.setShown(true);

		sortedLocations = GameApp.getInstance().getGameScreen().getGameRenderer().getBuildingViews();
		sortedLocations.sort((o1, o2) -> Float.compare(o1.getX(), o2.getX()));
	}

	private void navigateTo (BuildingView<? extends BaseController> buildingView) {
		// The action navigateGuarded runs is hiding this widget through the HUD.
		navigateGuarded(buildingView, GameApp.getInstance().getHud()::hideUpgroundNavigateWidget);
	}

	public boolean isShown () {
		return shown;
	}

	public void hide () {
		this.setShown(false);
	}

	public void setShown (boolean shown) {
		this.shown = shown;
	}

}
