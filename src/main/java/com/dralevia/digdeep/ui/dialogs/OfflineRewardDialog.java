/*
 * Shows the welcome-back screen after time away. showReward compares the warehouse with the
 * material counts passed in, lists the gains with the most costly first, fills the idle-time
 * labels and the coin reward, then opens the dialog. The constructor builds the layout once;
 * showReward rebuilds only the materials area and the two maps. hide later reads those maps to fly
 * each listed material out of its slot, and may then start a tutorial hint.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.ui.widgets.WelcomeBackDialog;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class OfflineRewardDialog extends BaseDialog {

    private final BackgroundTable sellPanel;
    private final Table infoPanel;

    private final AutoFitLabel welcomeMessage;
    private final Table materialsTable;
    private final BackgroundTable materialSlots;

    private final AutoFitLabel timeAwayLabel;
    private final AutoFitLabel idleTimeLabel;
    /**
     * Holds the coin reward; showReward either calls setReward on it or only refreshes it,
     * depending on the player's level.
     */
    private final WelcomeBackDialog coinsCollector;
    /**
     * Amount gained per material id, with positive gains only; it is refilled on each showReward
     * call.
     */
    private final ObjectIntMap<String> newMaterials;
    /**
     * The slots hide flies materials from; only materials given a real slot are here, so at most
     * five.
     */
    private final ObjectMap<String, MaterialBadgeWidget> materialWidgets;

    public OfflineRewardDialog() {
        setPrefSize(1350, 1271);
        var dialogBackground = FontFactory.getFont("ui-small-dialog-background");
        setBackground(dialogBackground);

        var dialogHeader = LabelFactory.createFormattedLabel(LocalizationKey.WELCOME_BACK, FontSize.SIZE_60, FontStyle.BOLD, TextColor.JASMINE);
        dialogHeader.setAlignment(Align.center);

        sellPanel = new BackgroundTable();
        // infoPanel is not placed in the layout here; showReward adds it to materialsTable on
        // every call, because clearChildren there removes it.
        infoPanel = new BackgroundTable();

        welcomeMessage = LabelFactory.createLabel(FontSize.SIZE_60, FontStyle.BOLD, TextColor.JASMINE);
        welcomeMessage.setWrap(true);
        welcomeMessage.setAlignment(Align.center);

        materialsTable = new BackgroundTable();

        materialSlots = new BackgroundTable();

        timeAwayLabel = LabelFactory.createLabel(FontSize.SIZE_60, FontStyle.BOLD, TextColor.WHITE);
        idleTimeLabel = LabelFactory.createLabel(FontSize.SIZE_40, FontStyle.BOLD, TextColor.WHITE);

        timeAwayLabel.setAlignment(Align.right);
        idleTimeLabel.setAlignment(Align.right);

        Actor gotItButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.GOT_IT, FontSize.SIZE_60, TextColor.JASMINE);
        gotItButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803);
                // hide is overridden below, so closing through this button also runs the material
                // fly effects and the tutorial check.
                hide();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(gotItButton);

        sellPanel.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        coinsCollector = new WelcomeBackDialog();
        sellPanel.add(coinsCollector).grow().pad(15,5, 5,15);

        materialsTable.top();
        sellPanel.top();
        Table statsTable = new BackgroundTable();
        statsTable.setBackground(FontFactory.getFontWithColor("ui-manager-upgrade-stats-background", ColorPalette.COPPER));

        // growX with width(0) lets the label take the row's spare width without its text widening
        // the table; long text is handled by auto-fit.
        infoPanel.add(timeAwayLabel).growX().width(0);
        infoPanel.add(statsTable).growX().height(114).padTop(30).padLeft(20);

        statsTable.add(idleTimeLabel).growX().padRight(20);

        welcomeMessage.setAutoFit(true);
        timeAwayLabel.setAutoFit(true);
        top();
        add(dialogHeader).growX().
                width(0).pad(60, 138, 0, 138).row();
        add(welcomeMessage).growX().width(0).height(150).pad(20, 170, 10, 170).row();
        add(materialsTable).growX().pad(0, 50, 0, 50).row();
        add(sellPanel).growX().height(494).pad(25, 62, 60, 67);
        newMaterials = new ObjectIntMap<>();
        materialWidgets = new ObjectMap<>();
        setCloseButtonOffset(65);

        addCloseBtn();
        addDecor();
    }

    /**
     * Sorts by descending cost: with costs 20 for u and 50 for v it returns 30, so u is placed
     * after v.
     */
    private static int compareMaterialCost(String u, String v) {
        return  GameApp.getInstance().getGameData().getMaterialById(v).getCost() - GameApp.getInstance().getGameData().getMaterialById(u).getCost();
    }

    public void showReward(long idleTime, long idleTimeForRewards, ObjectIntMap<String> oldMaterials) {
        // For example, idleTime 1800 gives 0.5 and half the level's coin amount; 60 gives about
        // 0.017, which is raised to 0.1; anything from 3600 up gives 1.
        float timeCoefficient = com.badlogic.gdx.math.MathUtils.clamp(idleTime * 1f / 3600, 0.1f, 1);
        int coins = (int) (timeCoefficient * GameApp.getInstance().getPlayerData().getLevelCoinsAmount());

        // Both maps are cleared so that gains and slots from an earlier showing neither remain
        // listed nor fly again on hide.
        newMaterials.clear();
        materialWidgets.clear();

        // clearChildren also detaches materialSlots and infoPanel, which is why both are added
        // again below.
        materialsTable.clearChildren();
        materialSlots.clearChildren();

        welcomeMessage.setKeyedText(LocalizationKey.WELCOME_BACK_MESSAGE, TimeFormatter.formatShort((int)idleTimeForRewards));


        final ObjectIntMap<String> materials = GameApp.getInstance().getPlayerData().getWarehouse().getMaterials();
        for (String materialId : materials.keys().toArray()) {
            // A material missing from oldMaterials counts as 0; amounts that are unchanged or have
            // dropped are skipped.
            int earned = materials.get(materialId, 0) - oldMaterials.get(materialId, 0);
            if (earned > 0) {
                newMaterials.put(materialId, earned);
            }
        }

        Array<String> ids = newMaterials.keys().toArray();
        ids.sort(OfflineRewardDialog::compareMaterialCost);
        // The slot row is added only when something was gained, so with no gains only the info
        // panel shows.
        if (ids.size > 0) {
            materialsTable.add(materialSlots).growX().height(220).padTop(10).row();
        }
        materialsTable.add(infoPanel).growX();
        // the first four materials get a slot each; a fifth one only if it is the last, otherwise a "more items" slot
        int c = 0;
        for (var id : ids) {
            if (++c <= 4) {
                int value = newMaterials.get(id, 0);
                var slot = WidgetFactory.createWarehouseSlot();
                slot.setMaterial(GameApp.getInstance().getGameData().getMaterialById(id));
                slot.setCount(value);
                materialWidgets.put(id, slot);
                materialSlots.add(slot).size(200, 220).pad(10);
                continue;
            } else if (ids.size == 5) {
                int value = newMaterials.get(id, 0);
                var slot = WidgetFactory.createWarehouseSlot();
                slot.setMaterial(GameApp.getInstance().getGameData().getMaterialById(id));
                slot.setCount(value);
                materialSlots.add(slot).size(200, 220).pad(10);
                materialWidgets.put(id, slot);
            } else {
                BackgroundTable blockTable = new BackgroundTable();
                blockTable.setBackground(FontFactory.getFont("ui-resource-slot"));
                AutoFitLabel amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.MORE_ITEMS, FontSize.SIZE_40, FontStyle.BOLD, TextColor.BONE, ids.size - 5 + 1);
                amountLabel.setAlignment(Align.center);
                amountLabel.setWrap(true);
                blockTable.add(amountLabel).grow().pad(15);
                materialSlots.add(blockTable).size(200, 220).pad(10);
            }
            // Reached only on the fifth id, so the loop never adds more than five tiles.
            break;
        }

        // While a game helper is showing, the dialog is not opened and the labels are left
        // unchanged, though the maps were already rebuilt above.
        if (!GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
            timeAwayLabel.setKeyedText(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort((int) idleTime));
            idleTimeLabel.setKeyedText(LocalizationKey.CURRENT_IDLE_TIME, TimeFormatter.formatShort(GameApp.getInstance().getPlayerData().getIdleTime()));

            // Up to level 10 the coins are granted through setReward and the close button is
            // removed, so the player closes the dialog with the button created in the constructor.
            if (GameApp.getInstance().getPlayerData().getLevel() <= 10) {
                coinsCollector.setReward(coins, timeCoefficient);
                removeCloseBtn();
            } else {
                coinsCollector.refresh();
                addCloseBtn();
            }
            // This calls the base show directly, so this class's show() override, and its
            // coinsCollector.refresh(), does not run on this path.
            super.show();
        }

    }

    @Override
    public void hide() {
        super.hide();
        int delayer = 0;
        // Each slot's flight starts 0.03 later than the one before: the third entry waits 0.06.
        // The order follows the map's iteration, not the cost sort.
        for (var entry : materialWidgets) {
            var slot = entry.value;
            String id = entry.key;
            GameApp.getInstance().getEffectsManager().flyMaterial(slot.localToStageCoordinates(new Vector2(0, 0)), id, 1, delayer*0.03f);
            delayer++;
        }
        GameApp.getInstance().getAudioManager().postGlobalEvent(526916915);
        // The hint runs only for levels 3 to 14 and only when no other dialog is open after this
        // one closes.
        if (GameApp.getInstance().getPlayerData().getLevel() >= 3 && GameApp.getInstance().getPlayerData().getLevel() < 15 && !GameApp.getInstance().getDialogManager().isDialogOpen()) {
            if (GameApp.getInstance().getPlayerData().getLevel() == 7) {
                // At level 7, a player with no mining building in that area is led to enter the
                // mine and build; otherwise they are pointed to quests.
                if (GameApp.getInstance().getMiningBuildingsManager().getMiningBuildings("copper_aluminum_mine_area").size == 0) {
                    GameApp.getInstance().getGameHelperManager().helpWithEnterMineAndBuild();
                } else {
                    GameApp.getInstance().getGameHelperManager().helpWithQuestsGo();
                }
            } else {
                GameApp.getInstance().getGameHelperManager().helpWithQuestsGo();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The coins view is refreshed after the base show, but showReward bypasses this override.
        coinsCollector.refresh();
    }
}
