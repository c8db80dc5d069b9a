/*
 * Counts positive warehouse increases of one material toward a daily target, choosing the text and
 * navigation from that material's tags.
 */
package com.dralevia.digdeep.quests.dailyQuests;

import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.userdata.DailyQuestUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.utils.ItemTags;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class GainResourceDailyQuest extends AbstractDailyQuest {

	/**
	 * Material tracked by this quest; its id filters warehouse events, and its tags choose the
	 * text, navigation and navigability.
	 */
	private MaterialData materialData;

	public GainResourceDailyQuest(DailyQuestUserData data, MaterialData materialData) {
		super(data);
		this.materialData = materialData;
	}

	@Override
	public LocalizationKey getTextKey() {
		// Craftable materials get the crafting text; every other material, tagged or not, falls
		// through to the smelting text.
		if (materialData.getTags().contains(ItemTags.craftableTag, false)) return LocalizationKey.GAIN_RESOURCE_DAILY_QUEST_TEXT_CRAFT;

		return LocalizationKey.GAIN_RESOURCE_DAILY_QUEST_TEXT_SMELT;
	}

	@Override
	public void navigateToSource() {
		// Tags are tested in the order smeltable, craftable, makery, so a material with several
		// tags opens the first matching page, and one with none of them opens nothing.
		if (materialData.getTags().contains(ItemTags.smeltableTag, false)) {
			GameApp.getInstance().getMainMenu().toggleSmeltingPage(true);
		} else if (materialData.getTags().contains(ItemTags.craftableTag, false)) {
			GameApp.getInstance().getMainMenu().toggleCraftingPage(true);
		} else if (materialData.getTags().contains(ItemTags.makeryTag, false)) {
			GameApp.getInstance().getMainMenu().toggleMakeryPage(true);
		}
	}

	@EventHandler
	public void onWarehouseChange(WarehouseChangeEvent event) {
		// Only increases of the matching material count; a withdrawal of 5 gives a negative change
		// and is ignored.
		if (event.getMaterial().equals(materialData.getId()) && event.getChangeAmount() > 0) {
			addProgress(event.getChangeAmount());
		}
	}

	public MaterialData getMaterialData() {
		return materialData;
	}

	@Override
	protected Origin getQuestType() {
		return Origin.gain_resources;
	}

	@Override
	public Object[] getTextArguments() {
		// Two arguments: the required amount, then the material's key.
		return new Object[]{getRequiredProgress(), materialData.getKey()};
	}

	@Override
	public boolean isNavigable() {
		// Ore-tagged materials are not navigable, which matches navigateToSource having no ore
		// branch.
		return !materialData.getTags().contains(ItemTags.oreTag, false);
	}
}
