/*
 * Lists a station building's transport lines, one row per line, each with the line name, an icon
 * and a detail area that depends on the line's state. StationBuildingPanel keeps a map from line
 * ID to row, so the controller can switch a single row between the train-ready, in-progress and
 * claim views by ID. The nested row class chooses its own starting state, including a locked view
 * when the player's level is below the line's unlock level. Each row refreshes its countdown every
 * frame while its line is in progress, and swaps its reward currency icon when given a game mode
 * through ResultCallback.
 */
package com.dralevia.digdeep.ui.controllers;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.ResultCallback;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.StationBuildingController;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.TimeFormatter;

public class StationBuildingPanel extends ControllerPanel<StationBuildingController> {

    /**
     * Keyed by each line controller's own ID, which the show methods expect as their lineID
     * argument.
     */
    private final ObjectMap<String, StationLinePanel> stationPanels = new ObjectMap<>();
    private final Table stationsTable;

    public StationBuildingPanel(StationBuildingController controller) {
        super(controller);

        this.setPrefSize(590, 483);
        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        final Table divider = new Table();
        final Image dividerImage = new Image(FontFactory.getFont("ui-divider"));
        divider.add(dividerImage).width(355);

        final Label titleLabel = LabelFactory.createStyledLabel(LocalizationKey.STATION, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        titleLabel.setWrap(true);
        titleLabel.setAlignment(Align.center);

        contentTable.top();
        // A zero width together with growX lets the wrapped title take the table's width instead
        // of widening the table to fit the text.
        contentTable.add(titleLabel).growX().width(0).padTop(5).row();
        contentTable.add(divider).growX().padTop(5).row();

        stationsTable = new Table();
        contentTable.add(stationsTable).growX().padTop(5).row();
    }

    /**
     * The id is an index into the controller's station line list. Each row is appended below the
     * existing ones, so the call order sets the on-screen order.
     */
    public void addStationLine(int id) {
        controller.getData().getStationLine(GameApp.getInstance().getGameData().getBuildingsData().getStationLineID(id));

        final StationLinePanel stationLinePanel = new StationLinePanel(controller.getStationLines().get(id));
        stationPanels.put(controller.getStationLines().get(id).getID(), stationLinePanel);

        stationsTable.add(stationLinePanel).height(90).padBottom(30).growX().row();
    }

    /**
     * The lineID must belong to a row added through addStationLine. For an unknown ID the map
     * returns null and the call throws a NullPointerException, and the same holds for the two
     * methods below.
     */
    public void showClaimState(String lineID) {
        stationPanels.get(lineID).showClaimState();
    }

    public void showInProgressState(String lineID) {
        stationPanels.get(lineID).showInProgressState();
    }

    public void showTrainReadyState(String lineID) {
        stationPanels.get(lineID).showTrainReadyState();
    }

    /**
     * The row for one line: an 80-unit square icon on the left and a state table on the right,
     * which each show method clears and rebuilds from prebuilt labels.
     */
    static class StationLinePanel extends BackgroundTable implements ResultCallback {

        private final StationLineController line;

        private final AutoFitLabel nameLabel;
        private final AutoFitLabel lockedLabel;
        private final AutoFitLabel claimLabel;
        private final AutoFitLabel trainReadyLabel;
        private final AutoFitLabel progressLabel;
        private final AutoFitLabel rewardLabel;
        private final QuestProgress progressBar;
        private final Image coinsIcon;
        private final Image iconImage;
        private final BackgroundTable iconContainer;
        private final Table stateTable;
        /**
         * Shared by the claim and in-progress views and cleared at the start of each, so it only
         * ever holds one view's widgets.
         */
        private Table detailsTable;

        public StationLinePanel(StationLineController line) {
            GameApp.getInstance().getHud().registerUiChangeable(this);

            this.line = line;

            this.setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));

            nameLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
            nameLabel.setKeyedText(LocalizationKey.STATION_NAME, line.getName());
            nameLabel.setAlignment(Align.left);

            lockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.RED);
            lockedLabel.setAlignment(Align.left);

            trainReadyLabel = LabelFactory.createFormattedLabel(LocalizationKey.READY_TO_SEND, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            trainReadyLabel.setAlignment(Align.left);

            claimLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN);
            claimLabel.setAlignment(Align.left);

            progressLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            progressLabel.setAlignment(Align.left);

            rewardLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
            rewardLabel.setAlignment(Align.left);

            coinsIcon = new Image(FontFactory.getFont("ui-coins-icon"));
            coinsIcon.setScaling(Scaling.fit);

            progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
            progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
            progressBar.setPadding(5);
            // The bar reads the line's remaining time as its float value and the cargo time
            // provider's long value as its total.
            progressBar.setSource(new NumericConfig() {
                @Override
                public float getFloatValue() {
                    return line.getRemainingTime();
                }

                @Override
                public long getLongValue() {
                    return line.getCargoTimeProvider().getLongValue();
                }
            });

            iconImage = new Image();
            iconImage.setScaling(Scaling.fit);

            iconContainer = new BackgroundTable();
            iconContainer.setBackground(FontFactory.getFont("ui-stat-icon-background"));
            iconContainer.add(iconImage).grow().pad(5);

            add(iconContainer).size(80).padLeft(13);

            stateTable = new Table();
            add(stateTable).grow().padLeft(15);

            detailsTable = new Table();

            // A line whose unlock level the player has not reached shows as locked, whatever its
            // saved state. Otherwise the saved state picks the view, and a state other than START,
            // PROGRESS or CLAIM leaves the state table empty.
            if (GameApp.getInstance().getPlayerData().getLevel() < GameApp.getInstance().getGameData().getBuildingsData().getStationLineUnlockLevel(line.getIndex()))
                showLockedState();
            else {
                if (line.getUserData().state == TransportLineUserData.State.START) {
                    showTrainReadyState();
                } else if (line.getUserData().state == TransportLineUserData.State.PROGRESS) {
                    showInProgressState();
                } else if (line.getUserData().state == TransportLineUserData.State.CLAIM) {
                    showClaimState();
                }
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // The countdown is refreshed only in PROGRESS. It shows the cargo provider's long
            // value minus its float value in whole units; for example, 300 and 120.5 give 179
            // after truncation.
            if (line.getUserData().state == TransportLineUserData.State.PROGRESS) {
                progressLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTimeDetailed((int) (line.getCargoTimeProvider().getLongValue() - line.getCargoTimeProvider().getFloatValue()), true, false));
            }
        }

        public void showClaimState() {
            iconImage.setDrawable(FontFactory.getFont("ui-station-claim-reward-icon"));
            stateTable.clearChildren();
            stateTable.add(nameLabel).growX().row();
            detailsTable.clearChildren();
            detailsTable.add(claimLabel);
            detailsTable.add(coinsIcon).width(40).right().expandX();
            // The reward amount is read from the line's contract data each time the claim view is
            // shown.
            rewardLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(line.getUserData().contractData.reward));
            detailsTable.add(rewardLabel).padLeft(10).padBottom(10).padRight(10);
            stateTable.add(detailsTable).grow();
        }

        /**
         * The locked and train-ready views show only a second label under the name and leave
         * detailsTable out.
         */
        public void showLockedState() {
            iconImage.setDrawable(FontFactory.getFont("ui-lock-icon"));
            stateTable.clearChildren();
            stateTable.add(nameLabel).growX().row();
            stateTable.add(lockedLabel).growX();
        }

        public void showInProgressState() {
            iconImage.setDrawable(FontFactory.getFont("ui-station-in-progress-icon"));
            stateTable.clearChildren();
            stateTable.add(nameLabel).growX().row();
            detailsTable.clearChildren();
            // Aligns the progress label and bar to the bottom of the detail area.
            detailsTable.bottom();
            detailsTable.add(progressLabel).width(150);
            detailsTable.add(progressBar).height(25).growX().padLeft(10).padRight(10).padBottom(5).bottom();
            stateTable.add(detailsTable).grow();
        }

        public void showTrainReadyState() {
            iconImage.setDrawable(FontFactory.getFont("ui-station-train-ready-icon"));
            stateTable.clearChildren();
            stateTable.add(nameLabel).growX().row();
            stateTable.add(trainReadyLabel).growX();
        }

        @Override
        public void onResult(GameMode gameMode) {
            // Replaces the coins icon with the icon the currency registry names for the given game
            // mode. The claim view shows this icon next to the reward.
            coinsIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(gameMode)));
        }
    }
}
