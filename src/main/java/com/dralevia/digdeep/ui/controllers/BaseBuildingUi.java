/*
 * Builds a panel that lists buildings under a title, with one row per building showing its icon,
 * name, level, a timed progress bar and its income per second. Buildings are added one at a time
 * through addBuildingItem. While the controller reports more than three floors, a new building
 * gets no row, and one centred label instead shows how many floors go past three. Rows that are
 * placed are kept by building ID so that setItemLevel can refresh them later. Each row also
 * registers with the HUD so that its coin icon can follow the current game mode.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.BaseBuildingController;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.ResultCallback;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import telronor.TelroNor;

/**
 * Panel for a BaseBuildingController that stacks a title, a divider and itemsTable from the top of
 * the inherited contentTable.
 */
public class BaseBuildingUi extends ControllerPanel<BaseBuildingController> {

    /**
     * Holds only rows that were actually placed in itemsTable, so buildings added past the floor
     * limit have no entry here.
     */
    private ObjectMap<String, BuildingItem> buildingItems = new ObjectMap<>();

    private Table itemsTable;

    /**
     * Stays null until an item is added while floors exceed three; after that only its text
     * changes.
     */
    private AutoFitLabel floorsLabel;

    public BaseBuildingUi(BaseBuildingController controller) {
        super(controller);

        setPrefSize(550, 483);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        Table lineTable = new Table();
        Image line = new Image(FontFactory.getFont("ui-divider"));
        lineTable.add(line).width(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.BASE, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);

        contentTable.top();
        // Giving the wrapping title a zero base width while it grows lets it wrap to the cell
        // instead of widening the panel to its unwrapped text.
        contentTable.add(title).growX().width(0f).padTop(5).row();
        contentTable.add(lineTable).growX().padTop(5).row();

        itemsTable = new Table();
        itemsTable.top();

        contentTable.add(itemsTable).grow().padTop(10);
    }

    public void addBuildingItem(TelroNor building) {


        // The row is built before the floor check, so its constructor runs even when no row is
        // placed: it registers with the HUD and casts the building's UI.
        BuildingItem buildingItem = new BuildingItem(building);
        buildingItem.setLevel(building.getLevel());

        // Past three floors a single counter label is shown instead of more rows
        if(controller.getFloorsAmount() > 3) {
            if(floorsLabel == null) {
                floorsLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_MOORE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
                // The count shown is the floor total minus three; for example, 5 floors show 2.
                floorsLabel.setKeyedText(LocalizationKey.COMMON_MOORE, controller.getFloorsAmount() - 3);
                floorsLabel.setAlignment(Align.center);

                itemsTable.add(floorsLabel).growX().padBottom(20);
            } else {
                // Later calls only refresh the count, so the label is added to the table just
                // once.
                floorsLabel.setKeyedText(LocalizationKey.COMMON_MOORE, controller.getFloorsAmount() - 3);
            }
        } else {
            // Each row takes its own table row at height 100, with 10 below it.
            itemsTable.add(buildingItem).height(100).growX().padBottom(10).row();
            buildingItems.put(building.getID(), buildingItem);
        }


    }

    /**
     * Refreshes the level and income text of a placed row; an ID with no row, such as a building
     * past the floor limit, is ignored.
     */
    public void setItemLevel(String id, int level) {
        if(buildingItems.containsKey(id)) {
            buildingItems.get(id).setLevel(level);
        }
    }

    /**
     * One building row: an icon square on the left, and an info column with name and level on top
     * and the bar, coin icon and income below.
     */
    static class BuildingItem extends BackgroundTable implements ResultCallback {

        /**
         * Kept so that setLevel can read the production speed again when the level changes.
         */
        private TelroNor building;

        private final QuestProgress progressBar;
        private final AutoFitLabel nameLabel;
        private final AutoFitLabel levelLabel;
        private final AutoFitLabel incomeLabel;
        private final Image iconImage;

        public BuildingItem (TelroNor building) {
            GameApp.getInstance().getHud().registerUiChangeable(this);
            this.building = building;

            setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));

            progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
            progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
            progressBar.setPadding(3f);

            // The building's UI must be an TelroNorControllerUI or this cast throws; the bar
            // reads that panel's progress values.
            progressBar.setSource(((TelroNorControllerUI)building.getUi()).getProgressValuesProvider());


            nameLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
            nameLabel.setAlignment(Align.left);
            levelLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
            nameLabel.setTextKey(building.getTitle());
            nameLabel.setAutoFit(true);
            levelLabel.setAlignment(Align.right);
            incomeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
            // The cast to long drops any fraction of the production speed, so 12.9 is formatted as
            // 12.
            incomeLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatDigits((long) building.getProductionSpeed(), 3));
            incomeLabel.setAlignment(Align.right);

            iconImage = new Image(FontFactory.getFont("ui-coins-icon"));


            // One fit scaling is shared by the coin icon and the building icon, so both keep their
            // aspect ratio inside their cells.
            Scaling coloRs = Scaling.fit;

            iconImage.setScaling(coloRs);

            Table buildingIcon = new BackgroundTable();
            buildingIcon.setBackground(FontFactory.getFont("ui-stat-icon-background"));
            Image image = new Image(FontFactory.getFont(building.getIconName()));
            image.setScaling(coloRs);
            buildingIcon.add(image).size(100);

            Table infoTable = new Table();
            Table barTable = new Table();
            Table infoTop = new Table();

            // A zero base width with grow lets the name give up space so the level label stays
            // visible; the name is also set to auto-fit.
            infoTop.add(nameLabel).grow().width(0f).height(40).padLeft(5);
            infoTop.add(levelLabel).padRight(5);

            infoTable.add(infoTop).padBottom(5).growX().row();
            infoTable.add(barTable).grow();

            barTable.add(progressBar).growX().height(20);
            barTable.add(iconImage);
            barTable.add(incomeLabel).width(120);

            add(buildingIcon).size(80).padLeft(13f);
            add(infoTable).growX().pad(0f, 13f, 0f, 13f);
        }

        /**
         * The level is shown one higher than stored, so level 0 reads as 1. Income is read from
         * the building again because its production speed is read at call time.
         */
        public void setLevel(int level) {
            levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_SHORT, level + 1);
            incomeLabel.setKeyedText(LocalizationKey.COMMON_PER_SECOND, NumberFormatter.formatDigits((long) building.getProductionSpeed(), 3));
        }

        /**
         * Replaces the coin icon with the icon that the currency registry gives for the new game
         * mode.
         */
        @Override
        public void onResult (GameMode mode) {
            iconImage.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(mode)));
        }
    }
}
