/*
 * Builds a docks panel with a title, a divider and a vertical table of rows, one per transport
 * line. addDocksLine takes a line by its index in the controller's list, builds a DocksLineRow for
 * it and files the row in a map under the line's ID. The showClaim, showProgress and showReady
 * methods later find the row by that ID and switch its layout. Each row picks its starting layout
 * from the player's level and the line's saved state, and while the line is in progress it
 * refreshes its countdown text every frame.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.controllers.DocksBuildingController;
import com.dralevia.digdeep.controllers.DocksLineBuildingController;
import com.dralevia.digdeep.data.userdata.TransportLineUserData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.NumericConfig;
import app.reward.ResultCallback;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class DocksBuildingPanel extends ControllerPanel<DocksBuildingController> {

    /**
     * Rows keyed by line ID. Adding the same line twice replaces the map entry, but the earlier
     * row stays in linesTable, so the show methods then reach only the newer one.
     */
    private final ObjectMap<String, DocksLineRow> rows = new ObjectMap<>();
    private final Table linesTable;

    public DocksBuildingPanel(DocksBuildingController buildingController) {
        super(buildingController);

        setPrefSize(590.0f, 483.0f);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));

        Table divTable = new Table();

        Image divider = new Image(FontFactory.getFont("ui-divider"));
        divTable.add(divider).width(355f);

        Label title = LabelFactory.createStyledLabel(LocalizationKey.DOCKS, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        title.setWrap(true);
        title.setAlignment(Align.center);
        contentTable.top();

        contentTable.add(title).expand().width(0).padTop(5f).row();

        contentTable.add(divTable).expand().padTop(5f).row();

        linesTable = new Table();

        contentTable.add(linesTable).expand().padTop(5).row();
    }

    /**
     * One line's row has an icon box on the left and a content table holding the line name plus a
     * part that depends on the state: locked, ready, in progress or claim. Each show method swaps
     * the icon and rebuilds the content table from labels and widgets made once in the
     * constructor, so switching states creates no new actors.
     */
    static class DocksLineRow extends BackgroundTable implements ResultCallback {
        private final Image rewardIcon;
        private final AutoFitLabel lockedLabel;
        private final QuestProgress progressBar;
        private final Image iconImage;
        private final BackgroundTable iconContainer;
        private final Table contentRow;
        /**
         * Holds the state-specific widgets beside the name for the claim and progress layouts; the
         * locked and ready layouts put their label straight under the name instead.
         */
        private Table rightColumn;
        private final AutoFitLabel readyLabel;
        private final AutoFitLabel nameLabel;
        private final AutoFitLabel claimLabel;
        private final AutoFitLabel progressLabel;
        private final DocksLineBuildingController line;

        public DocksLineRow(DocksLineBuildingController line) {
            GameApp.getInstance().getHud().registerUiChangeable(this);
            this.line = line;

            setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));

            final LabelFactory.FontSize size = LabelFactory.FontSize.SIZE_36;

            nameLabel = LabelFactory.createPlainLabel(size, TextColor.JASMINE_LIGHT);
            nameLabel.setKeyedText(LocalizationKey.DOCK_NAME, line.getName());
            nameLabel.setAlignment(Align.left);
            lockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, size, GameResourceManager.FontStyle.BOLD, TextColor.RED);
            lockedLabel.setAlignment(Align.left);
            readyLabel = LabelFactory.createFormattedLabel(LocalizationKey.READY_TO_SEND, size, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            readyLabel.setAlignment(Align.left);
            claimLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIM, size, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN);
            claimLabel.setAlignment(Align.left);
            progressLabel = LabelFactory.createLabel(size, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
            progressLabel.setAlignment(Align.left);

            rewardIcon = new Image(FontFactory.getFont("ui-master-box-closed"));
            rewardIcon.setScaling(Scaling.fit);

            progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);
            progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
            progressBar.setPadding(5);
            // The bar reads its figures from this source: the float is the line's remaining time
            // and the long is the total cargo time from the line's cargo time provider.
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
            iconContainer.add(iconImage).fill().pad(5);
            add(iconContainer).minWidth(80).padLeft(13);

            contentRow = new Table();

            add(contentRow).fill().padLeft(15);

            rightColumn = new Table();

            // A player level below this line's unlock level forces the locked layout whatever the
            // saved state is; otherwise the state picks the layout. A state other than the three
            // checked leaves the content table empty, so only the icon box shows.
            if (GameApp.getInstance().getPlayerData().getLevel() < GameApp.getInstance().getGameData().getBuildingsData().getDocksLineUnlockLevel(line.getIndex())) {
                showLocked();
            } else {
                if (line.getDocksLineUserData().state == TransportLineUserData.State.START) {
                    showReady();
                } else if (line.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
                    showProgress();
                } else if (line.getDocksLineUserData().state == TransportLineUserData.State.CLAIM) {
                    showClaim();
                }
            }

        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // The text updates only in the PROGRESS state; other states keep whatever text was
            // last set. The difference is cast to int, which truncates: a total of 600 and a float
            // of 150.7 give 449.3, formatted from 449.
            if (line.getDocksLineUserData().state == TransportLineUserData.State.PROGRESS) {
                // remaining cargo time: total minus elapsed
                progressLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatTimeDetailed((int) (line.getCargoTimeProvider().getLongValue() - line.getCargoTimeProvider().getFloatValue()), true, false));
            }
        }

        /**
         * Like each show method, this clears contentRow first and re-adds the name, so repeated
         * switching does not stack children. The claim label and reward icon sit side by side in
         * rightColumn, below the name.
         */
        public void showClaim() {
            iconImage.setDrawable(FontFactory.getFont("ui-dock-claim-reward-icon"));
            contentRow.clearChildren();
            contentRow.add(nameLabel).expand().row();
            rightColumn.clearChildren();
            rightColumn.add(claimLabel);
            rightColumn.add(rewardIcon).width(70).left().bottom();
            contentRow.add(rightColumn).fill();
        }

        /**
         * rightColumn is not cleared here; it drops out because contentRow is cleared and
         * rightColumn is not re-added.
         */
        public void showLocked() {
            iconImage.setDrawable(FontFactory.getFont("ui-lock-icon"));
            contentRow.clearChildren();
            contentRow.add(nameLabel).expand().row();
            contentRow.add(lockedLabel).expand();
        }

        public void showProgress() {
            iconImage.setDrawable(FontFactory.getFont("ui-station-in-progress-icon"));
            contentRow.clearChildren();
            contentRow.add(nameLabel).expand().row();
            rightColumn.clearChildren();
            // Aligns the progress label and bar to the bottom of the column; the label keeps a
            // fixed width of 150 and the bar expands into the rest, right-aligned.
            rightColumn.bottom();
            rightColumn.add(progressLabel).width(150);
            rightColumn.add(progressBar).minHeight(25f).expand().padLeft(10).padRight(10).padBottom(5).right();
            contentRow.add(rightColumn).fill();
        }

        public void showReady() {
            iconImage.setDrawable(FontFactory.getFont("ui-dock-sub-ready-icon"));
            contentRow.clearChildren();
            contentRow.add(nameLabel).expand().row();
            contentRow.add(readyLabel).expand();
        }


        @Override
        public void onResult(GameMode mode) {
            // Sets the claim layout's reward icon to the currency registry's icon name for the
            // given game mode; only the icon changes, not the current layout.
            rewardIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(mode)));
        }
    }

    public void addDocksLine(int index) {

        controller.getUserData().getDocksLine(controller.getDocksLines().get(index).getID());

        DocksLineRow row = new DocksLineRow(controller.getDocksLines().get(index));

        rows.put(controller.getDocksLines().get(index).getID(), row);

        // The row is appended below the rows added before it, at least 90 high with 30 of space
        // under it.
        linesTable.add(row).minHeight(90).padBottom(30).expand().row();
    }

    /**
     * Precondition for all three show methods: addDocksLine must already have run for lineId,
     * since ObjectMap.get returns null for an unknown key and the call on that null would throw.
     */
    public void showClaim(String lineId) {
        rows.get(lineId).showClaim();
    }

    public void showProgress(String lineId) {
        rows.get(lineId).showProgress();
    }

    public void showReady(String lineId) {
        rows.get(lineId).showReady();
    }
}
