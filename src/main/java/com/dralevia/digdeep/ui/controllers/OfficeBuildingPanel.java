/*
 * Builds a scene2d panel for an office building controller that lists one card per lab. Each card
 * shows its lab's state as locked, idle, ready or in progress. addLab creates the cards and stores
 * them by lab id, so the state-change and unlock handlers can find the matching card and redraw
 * it. Events whose id has no card are ignored. On every state switch a card rebuilds its content
 * through clearState, and while in progress its act method refreshes the time text each frame.
 */
package com.dralevia.digdeep.ui.controllers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.controllers.OfficeBuildingController;
import com.dralevia.digdeep.controllers.OfficeLabBuildingController;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.OfficeLabStateChangeEvent;
import com.dralevia.digdeep.events.firebase.OfficeLabUnlockEvent;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.QuestProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class OfficeBuildingPanel extends ControllerPanel<OfficeBuildingController> {
    /**
     * Keyed by the lab id from user data. A second addLab for the same id replaces the map entry,
     * but the earlier card stays in labList.
     */
    private final ObjectMap<String, OfficeLabCard> labCards = new ObjectMap<>();
    private final Table labList;

    public OfficeBuildingPanel(OfficeBuildingController controller) {
        super(controller);
        setPrefSize(550, 483);

        contentTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));
        Table divider = new Table();
        divider.add(new Image(FontFactory.getFont("ui-divider"))).width(355);
        Label permitLabel = LabelFactory.createStyledLabel(LocalizationKey.PERMIT_OFFICE, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
        permitLabel.setWrap(true);
        permitLabel.setAlignment(Align.center);

        contentTable.top();
        // width(0) together with growX stops the wrapping label's preferred width from widening
        // the table, so the text wraps to the column width instead.
        contentTable.add(permitLabel).growX().width(0).padTop(5).row();
        contentTable.add(divider).growX().padTop(5).row();
        labList = new Table();
        // Cards from addLab are stacked here, one per row, in the order they are added.
        contentTable.add(labList).growX().padTop(5).row();
    }

    /**
     * The same index picks the lab id from the game's building data and the lab controller from
     * controller.getOfficeLabs(). The card is registered under the user data's id, so later events
     * must carry that id to reach it.
     */
    public void addLab(int index) {
        ResearchBuildingLabUserData labData = controller.getData().getLab(GameApp.getInstance().getGameData().getBuildingsData().getOfficeBuildingLabID(index));
        OfficeLabCard labCard = new OfficeLabCard(controller.getOfficeLabs().get(index));
        labCards.put(labData.id, labCard);
        labList.add(labCard).height(90).padBottom(30).growX().row();
    }


    /**
     * Uses the same state-to-view mapping as the card constructor, so a card redrawn by an event
     * looks the same as one first built in that state.
     */
    public void onLabStateChange(OfficeLabStateChangeEvent event) {
        OfficeLabCard labCard = labCards.get(event.getLabId());
        if (labCard != null) {
            switch (event.getState()) {
                case LOCKED:
                    labCard.showLocked();
                    break;
                case IDLE:
                    labCard.showIdle();
                    break;
                case READY:
                    labCard.showReady();
                    break;
                case PROGRESS:
                    labCard.showProgress();
                    break;
            }
        }
    }

    /**
     * An unlock always moves the card to the idle view, whatever it showed before.
     */
    public void onLabUnlock(OfficeLabUnlockEvent event) {
        OfficeLabCard labCard = labCards.get(event.getId());
        if (labCard != null) {
            labCard.showIdle();
        }
    }

    static class OfficeLabCard extends BackgroundTable {
        private final OfficeLabBuildingController lab;

        private final AutoFitLabel nameLabel;
        private final AutoFitLabel readyLabel;
        private final AutoFitLabel lockedLabel;
        private final AutoFitLabel placeholderIcon;
        private final AutoFitLabel timeLabel;

        /**
         * The time source for the progress bar. It is handed to the bar only when the progress
         * view is shown.
         */
        private final NumericConfig paperMakingTimeProvider;
        private final Image statIcon;
        private final BackgroundTable statIconBox;
        private final Table contentBox;

        private final QuestProgress progressBar;
        /**
         * Set only by showProgress and reset by clearState. act uses it to decide whether to copy
         * the bar's text into timeLabel.
         */
        private boolean inProgress;

        public OfficeLabCard(OfficeLabBuildingController lab) {
            this.lab = lab;

            setBackground(FontFactory.getFontWithColor("ui-white-square-filled", ColorPalette.BISTRE));

            nameLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE_LIGHT);
            nameLabel.setTextKey(lab.getLabNameKey());

            readyLabel = LabelFactory.createFormattedLabel(LocalizationKey.OFFICE_READY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN);
            lockedLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE_LIGHT);
            placeholderIcon = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);
            placeholderIcon.setKeyedText(LocalizationKey.COMMON_TEXT, "?");
            timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE_LIGHT);

            nameLabel.setAlignment(Align.left);
            readyLabel.setAlignment(Align.left);
            lockedLabel.setAlignment(Align.left);

            paperMakingTimeProvider = lab.getPaperMakingTimeProvider();
            statIcon = new Image();
            statIcon.setScaling(Scaling.fit);

            statIconBox = new BackgroundTable();
            statIconBox.setBackground(FontFactory.getFont("ui-stat-icon-background"));

            contentBox = new Table();

            // The card has two columns: an 80-pixel icon box and a content box that takes the
            // remaining space.
            add(statIconBox).size(80).padLeft(13);
            statIconBox.add(statIcon).grow().pad(5);

            add(contentBox).grow().padLeft(15);
            contentBox.top();

            // Created once per card and reused, so entering the progress view again puts the same
            // bar back into a new row.
            progressBar = WidgetFactory.createStyledBar(QuestProgress.ProgressType.TIME,
                    "ui-quest-progress-tile",
                    "ui-quest-progress-fill",
                    false);

            progressBar.setFillColor(ColorPalette.TIGERS_EYE.getColor());
            progressBar.setPadding(5);

            // The initial view follows the lab's current state when the card is built.
            switch (lab.getState()) {
                case LOCKED:
                    showLocked();
                    break;
                case IDLE:
                    showIdle();
                    break;
                case READY:
                    showReady();
                    break;
                case PROGRESS:
                    showProgress();
                    break;
            }
        }

        /**
         * Clears the icon's drawable and lays the "?" placeholder over the whole box.
         * setFillParent sizes the placeholder to the box instead of giving it a table cell. The
         * idle and progress views both use this.
         */
        private void showStatIcon() {
            statIcon.setDrawable(null);
            placeholderIcon.setAlignment(Align.center);
            placeholderIcon.setFillParent(true);
            placeholderIcon.setPosition(0, 0);
            statIconBox.addActor(placeholderIcon);
        }

        /**
         * Every show method calls this first. It removes the previous state's rows and placeholder
         * and puts the name row back; without it, rows from earlier states would pile up under the
         * name.
         */
        private void clearState() {
            inProgress = false;
            placeholderIcon.remove();
            contentBox.clearChildren();
            contentBox.add(nameLabel).growX().row();
        }

        private void showIdle() {
            clearState();
            showStatIcon();
        }

        private void showLocked() {
            clearState();
            statIcon.setDrawable(FontFactory.getFont("ui-lock-icon"));
            // Locked and ready each add a single label row under the name and set a fixed icon, so
            // the placeholder stays removed.
            contentBox.add(lockedLabel).growX();
        }

        private void showReady() {
            clearState();
            statIcon.setDrawable(FontFactory.getFont("ui-licenses-pocket"));
            contentBox.add(readyLabel).growX();
        }

        private void showProgress() {
            progressBar.setSource(paperMakingTimeProvider);
            clearState();

            // This must come after clearState, which resets the flag to false.
            inProgress = true;

            Table progressRow = new Table();
            contentBox.add(progressRow).growX();

            // The time label gets a fixed 150-pixel width, and the bar fills whatever width is
            // left in the row.
            progressRow.add(timeLabel).pad(0, 10, 20, 10).width(150);
            progressRow.add(progressBar).growX().padRight(10).height(25);

            showStatIcon();
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Only the progress view keeps timeLabel on screen. In any other state the label is
            // detached and is not updated.
            if (inProgress) {
                timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, progressBar.getLabelText());
            }
        }
    }
}
