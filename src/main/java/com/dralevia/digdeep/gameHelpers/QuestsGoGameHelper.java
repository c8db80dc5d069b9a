/*
 * Points the player at the first active quest that still needs action, during levels 3 to 7.
 * execute hides any shown helper and, only when the quest panel is in its QUESTS state, toggles
 * the panel with a callback. That callback either places the arrow or disposes. A gain-resources
 * quest is skipped when a smelting or crafting slot already produces its resource. The disposed
 * flag stops a late callback from acting after the helper has ended, and any UI touch-up ends it.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.slot.RecipeSlot;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.GainResourceQuest;
import app.quest.ui.QuestWidget;
import app.quest.ui.QuestWindow;
import com.dralevia.digdeep.utils.ItemTags;

public class QuestsGoGameHelper extends AbstractGameHelper {

    /**
     * Cleared in execute and set in dispose; read by the panel-toggle callback, which can run
     * after dispose.
     */
    private boolean disposed;

    /**
     * Returns the quest widget's assign button, or null when the top panel has no widget for this
     * id.
     */
    private Actor getExpandableQuestWidget (int questId) {
        QuestWidget questWidget = GameApp.getInstance().getHud().getQuestTopPanelGroup().findQuest(questId);
        if (questWidget != null) {
            return questWidget.getAssignButton();
        }

        return null;
    }

    private void showArrowOnUnDoneQuest () {
        // With every quest completed, there is nothing to point at.
        if (GameApp.getInstance().getQuestManager().checkIfAllQuestsAreCompleted()) {
            this.dispose();
            return;
        }

        // find all active Quests
        for (AbstractQuest quest : GameApp.getInstance().getQuestManager().getActiveQuests()) {

            // if we see a non-completed
            if (!quest.isCompleted()) {
                // if the quest is "gain_resource" quest, we need to check if player is already producing the needed resource
                if (quest.getData().getType().equals("gain_resources")) {
                    // A quest of type gain_resources must be a GainResourceQuest for this cast.
                    String resource = ((GainResourceQuest) quest).getResource();
                    MaterialData materialById = GameApp.getInstance().getGameData().getMaterialById(resource);

                    boolean alreadyAdded = false;

                    // check if a slot is already producing the resource
                    if (materialById.getTags().contains(ItemTags.smeltableTag, false)) {
                        for (RecipeSlot slot : GameApp.getInstance().getSmeltingBuildingController().getSlots()) {
                            if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().id().equals(resource)) {
                                alreadyAdded = true;
                                break;
                            }
                        }
                    } else if (materialById.getTags().contains(ItemTags.craftableTag, false)) {
                        for (RecipeSlot slot : GameApp.getInstance().getCraftingController().getSlots()) {
                            if (slot.getState() == RecipeSlot.SlotState.FILLED && slot.getRecipe().id().equals(resource)) {
                                alreadyAdded = true;
                                break;
                            }
                        }
                    }

                    // as already checked, let's skip this quest
                    if (alreadyAdded) {
                        continue;
                    }
                }

                // add helper to quest
                Actor actor = getExpandableQuestWidget(quest.getData().getId());
                // A missing widget ends the whole helper instead of trying the next quest.
                if (actor == null) {
                    this.dispose();
                    return;
                }

                // show helper text
                Vector2 pos = actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight() / 2));
                // Anchored at the button's right edge and half its height.
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_QUEST_GO, pos.x, pos.y, Align.right, Align.left);

                // Stops after the first matching quest, so only one arrow is shown.
                break;
            }
        }
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getGameHelperManager().hideHelper();
        super.dispose();
        // Set after hiding, so a pending toggle callback sees the helper as ended.
        disposed = true;
    }

    @Override
    public void execute() {
        super.execute();
        // Reset so that a helper run again after dispose can still place its arrow.
        disposed = false;


        if (GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
            GameApp.getInstance().getGameHelperManager().hideHelper();
        }

        // Any other panel state ends the helper without showing the arrow.
        if (GameApp.getInstance().getHud().getQuestTopPanelGroup().getState() == QuestWindow.ViewState.QUESTS) {
            GameApp.getInstance().getHud().getQuestTopPanelGroup().toggleWithCallback(new Runnable() {
                @Override
                public void run() {
                    // The callback runs when the toggle finishes; by then a touch may already have
                    // disposed the helper.
                    if (!disposed) {
                        // levels that this helper takes place
                        if (GameApp.getInstance().getPlayerData().getLevel() == 3
                                || GameApp.getInstance().getPlayerData().getLevel() == 4
                                || GameApp.getInstance().getPlayerData().getLevel() == 5
                                || GameApp.getInstance().getPlayerData().getLevel() == 6
                                || GameApp.getInstance().getPlayerData().getLevel() == 7)
                        {
                            showArrowOnUnDoneQuest();
                        } else {
                            dispose();
                        }
                    }
                }
            });
        } else {
            dispose();
        }
    }

    @EventHandler
    public void onUITouchUpEvent(UITouchUpEvent event) {
        // Any UI tap ends the helper.
        dispose();
    }
}
