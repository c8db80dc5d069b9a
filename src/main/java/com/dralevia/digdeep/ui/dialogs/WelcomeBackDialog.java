/*
 * Shows what the player gained while away. populateRewards works out, for each material, how much
 * the warehouse grew compared with a given snapshot. It sorts the gains by material cost, highest
 * first, and lays out up to four material widgets, or three plus a "more items" tile. It then
 * shows the dialog unless the game helper is on screen. Closing, either through the OK button or
 * the inherited close button, runs the hide override. That override launches a staggered fly
 * effect from each displayed widget's stage position.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.hangar.FactoryMaterialWidget;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Iterator;

public class WelcomeBackDialog extends BaseDialog {
    private final AutoFitLabel titleLabel;
    private final Table rewardsTable;
    private final BackgroundTable materialsTable;
    private final AutoFitLabel timeAwayLabel;
    private final AutoFitLabel maxIdleLabel;
    private final app.ui.popups.WelcomeBackDialog rewardsList;
    private final ObjectIntMap<String> changedMaterials;
    private final ObjectMap<String, FactoryMaterialWidget> materialWidgets;

    public WelcomeBackDialog() {
        setPrefHeightOnly(1122);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        final Label headerLabel = LabelFactory.createFormattedLabel(LocalizationKey.WELCOME_BACK, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        headerLabel.setAlignment(Align.center);

        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_WELCOME_BACK_MESSAGE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        rewardsTable = new BackgroundTable();
        materialsTable = new BackgroundTable();

        timeAwayLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        maxIdleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        timeAwayLabel.setAlignment(Align.right);
        maxIdleLabel.setAlignment(Align.right);

        NotificationTextButton welcomeBackBtn = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_OK, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        welcomeBackBtn.relayout();

        welcomeBackBtn.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                hide();
            }
        });

        // The OK button is registered with the interaction manager, as the close-button wrapper is
        // in addCloseBtn.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(welcomeBackBtn);

        rewardsTable.top();

        BackgroundTable backgroundTable = new BackgroundTable();
        backgroundTable.setBackground(FontFactory.getFontWithColor("ui-manager-upgrade-stats-background", ColorPalette.COPPER));

        rewardsList = new app.ui.popups.WelcomeBackDialog(rewardsTable);

        top();
        add(headerLabel).growX().pad(60, 138, 0, 138).row();
        add(titleLabel).growX().pad(20, 170, 10, 170).row();
        add(rewardsList).growX().height(538).pad(15, 68, 5, 96).row();

        add(welcomeBackBtn).size(441, 144).padTop(50);
        changedMaterials = new ObjectIntMap<>();
        materialWidgets = new ObjectMap<>();

        // The offset is set before addCloseBtn and addDecor so that both use 65. addDecor() places
        // only the top-left ornament.
        setCloseButtonOffset(65);
        addCloseBtn();
        addDecor();
    }

    /**
     * Subtracting first from second sorts by descending cost. For example, costs 10 and 50 give
     * 40, which is positive, so the cheaper first material sorts after the dearer one.
     */
    private static int compareByCost(String first, String second) {
        return GameApp.getInstance().getGameData().getMaterialById(second).getCost() - GameApp.getInstance().getGameData().getMaterialById(first).getCost();
    }

    public void populateRewards(long timeAway, long maxIdleTime, ObjectIntMap<String> materialsDiff) {
        // Every map and table is cleared so that a repeat call rebuilds from scratch.
        changedMaterials.clear();
        materialWidgets.clear();
        rewardsTable.clearChildren();
        materialsTable.clearChildren();

        rewardsList.setAwayTime((int) timeAway);

        ObjectIntMap<String> materials = GameApp.getInstance().getPlayerData().getWarehouse().getMaterials();

        // The loop walks a copy of the warehouse keys, so only materials the player currently
        // holds are considered.
        final Iterator<String> iterator = materials.keys().toArray().iterator();

        // calculate diff in materials and store them in local map
        while (iterator.hasNext()) {
            final String materialId = iterator.next();
            final int materialValue = materials.get(materialId, 0);
            // A missing snapshot entry counts as 0. For example, 120 held against 100 in the
            // snapshot gives 20, and a material absent from the snapshot counts in full. Zero or
            // negative changes are dropped.
            final int materialDiff = materialValue - materialsDiff.get(materialId, 0);
            if (materialDiff > 0) {
                changedMaterials.put(materialId, materialDiff);
            }
        }

        Array<String> strings = changedMaterials.keys().toArray();
        strings.sort((o1, o2) -> compareByCost(o1, o2));
        // The materials strip is added only when at least one material increased.
        if (strings.size > 0) {
            rewardsTable.add(materialsTable).growX().height(220).padTop(10).row();
        }

        int i = 1;
        final Iterator<String> stringIterator = strings.iterator();
        while (stringIterator.hasNext()) {

            final String materialId = stringIterator.next();

            // The first three sorted materials always get widgets and are recorded for the fly
            // effect on hide.
            if (i++ <= 3) {
                final int amount = changedMaterials.get(materialId, 0);
                FactoryMaterialWidget factoryMaterialWidget = WidgetFactory.createResourceSlotIcon();
                factoryMaterialWidget.setMaterial(GameApp.getInstance().getGameData().getMaterialById(materialId));
                factoryMaterialWidget.setCount(amount);
                materialWidgets.put(materialId, factoryMaterialWidget);
                materialsTable.add(factoryMaterialWidget).size(200, 220).pad(10);
            } else {

                // With exactly four materials the fourth also fits as a widget. No tile is needed.
                if (strings.size == 4) {
                    //we can show last one if present
                    final int amount = changedMaterials.get(materialId, 0);
                    FactoryMaterialWidget factoryMaterialWidget = WidgetFactory.createResourceSlotIcon();
                    factoryMaterialWidget.setMaterial(GameApp.getInstance().getGameData().getMaterialById(materialId));
                    factoryMaterialWidget.setCount(amount);
                    materialsTable.add(factoryMaterialWidget).size(200, 220).pad(10);
                    materialWidgets.put(materialId, factoryMaterialWidget);
                    break;
                }

                // Five or more materials: the fourth slot becomes a tile counting the rest, and
                // the loop stops. Materials covered by the tile get no widget and no fly effect.
                BackgroundTable holderTable = new BackgroundTable();
                holderTable.setBackground(FontFactory.getFont("ui-resource-slot"));

                // strings.size - 4 + 1 equals size - 3, the number of materials not shown. For
                // example, 7 materials give 3 widgets and a tile reading 4.
                Label moreItemsLabel = LabelFactory.createFormattedLabel(LocalizationKey.MORE_ITEMS, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE, strings.size - 4 + 1);
                moreItemsLabel.setAlignment(Align.center);
                moreItemsLabel.setWrap(true);
                holderTable.add(moreItemsLabel).grow().pad(15);

                materialsTable.add(holderTable).size(200, 220).pad(10);

                break;
            }
        }

        // The rewards are rebuilt even when the helper is showing, but the dialog is shown only
        // when it is not.
        if (!GameApp.getInstance().getGameHelperManager().isGameHelperShown()) {
            timeAwayLabel.setKeyedText(LocalizationKey.TIME_AWAY, TimeFormatter.formatShort((int) timeAway));
            maxIdleLabel.setKeyedText(LocalizationKey.LTE_MAX_IDLE_TIME, TimeFormatter.formatShort(600));

            super.show();
        }
    }

    @Override
    public void hide() {
        // Stage coordinates are read after super.hide() starts, so they reflect each widget's
        // position at that moment.
        super.hide();

        final Iterator<ObjectMap.Entry<String, FactoryMaterialWidget>> iterator = materialWidgets.iterator();

        int i = 0;
        while (iterator.hasNext()) {
            final ObjectMap.Entry<String, FactoryMaterialWidget> next = iterator.next();

            final FactoryMaterialWidget widget = next.value;
            final String materialId = next.key;

            final com.badlogic.gdx.math.Vector2 coords = widget.localToStageCoordinates(new com.badlogic.gdx.math.Vector2(0, 0));
            // Each material gets a delay of 0.03 s times its index: 0, 0.03 and 0.06 s for three
            // widgets. The order follows the map's iteration, which can differ from the display
            // order.
            GameApp.getInstance().getEffectsManager().flyMaterial(coords, materialId, 1, i * 0.03f);

            i++;

        }

        GameApp.getInstance().getAudioManager().postGlobalEvent(526916915L);
    }
}
