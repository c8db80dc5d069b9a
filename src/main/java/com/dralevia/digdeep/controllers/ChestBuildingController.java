/*
 * Lets the player pick a chest and then open it by clicking. selectChest stores the chest id and
 * makes the view shine the chest's closed image. A click while an id is held builds a reward
 * bundle from a newly created chest, shows the reward dialog with the opened image, and then
 * clears the selection. The selection is the only state, held in chestId, where null means nothing
 * is selected.
 */
package com.dralevia.digdeep.controllers;

import app.chest.Chest;
import app.chest.ChestFactory;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.digdeep.data.gamedata.ChestData;
import com.dralevia.digdeep.data.temporary.BundleData;
import app.context.GameApp;
import app.locale.LocalizationKey;
import building.view.TutorialChestView;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ChestBuildingController extends BaseController {

	public ChestBuildingController () {
		GameApp.getInstance().setChestBuildingController(this);

		init();
	}

	@Override
	protected void initUI () {

	}

	public void clearSelection () {
		chestId = null;
		((TutorialChestView)renderer).stopShineEffects();
	}

	public void selectChest(String chestId) {
		this.chestId = chestId;

		ChestData chest = GameApp.getInstance().getGameData().getChestById(chestId);

		TextureRegion chestRegion = GameApp.getInstance().getResources().getTextureRegion(chest.getClosedRegion());

		((TutorialChestView)renderer).startChestShine(chestRegion);
	}

	private String chestId;

	@Override
	public void clicked () {
		if (hasSelection()) {
			// Each click builds a new chest instance from the stored id. The bundle is filled from
			// its capacity, duration and every item and master count.
			Chest chestInstance = ChestFactory.createChest(chestId);
			BundleData bundleData = new BundleData();
			bundleData.setCoins(chestInstance.getCapacity());
			bundleData.setCrystals(chestInstance.getDuration());

			for (ObjectIntMap.Entry<String> itemEntry : chestInstance.getItems()) {
				bundleData.addMaterial(itemEntry.key, itemEntry.value);
			}
			for (ObjectIntMap.Entry<String> itemEntry : chestInstance.getMasters()) {
				bundleData.addMaster(itemEntry.key, itemEntry.value);
			}

			ChestData chest = GameApp.getInstance().getGameData().getChestById(chestId);
			TextureRegion chestRegion = GameApp.getInstance().getResources().getTextureRegion(chest.getOpenedRegion());

			GameApp.getInstance().getDialogManager().showRewardDialog(bundleData, LocalizationKey.REWARD_DIALOG_START, chestRegion);

			// Clearing after the dialog means a second click does nothing until selectChest is
			// called again.
			clearSelection();
		}
	}

	@Override
	protected void initRenderer () {
		renderer = new TutorialChestView(this);
		// place the chest right after the main building
		float baseX = GameApp.getInstance().getBaseBuildingController().getRenderer().getX();
		float baseWidth = GameApp.getInstance().getBaseBuildingController().getRenderer().getWidth2();
		renderer.setOffsetX(baseX + baseWidth);
	}

	public boolean hasSelection(){
		return chestId != null;
	}

	@Override
	public String getID () {
		return "chest_building";
	}
}
