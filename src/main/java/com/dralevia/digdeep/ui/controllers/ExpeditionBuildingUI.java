/*
 * Builds the research lab panel of the expedition building: a content table holding a title, a
 * pair of mirrored dividers and a table of lab rows. Each lab row is an ExpeditionLabWidget that
 * addLab creates and stores by lab ID, so lab state-change and unlock events can find it and
 * switch its display. A widget shows one of four looks, locked, idle, ready or in progress, and
 * each is rebuilt from scratch through resetState. While in progress, the widget copies the
 * progress bar's display value into its time label on every act call.
 */
package com.dralevia.digdeep.ui.controllers;

import b.a.a.a0.a.k.q;

import com.badlogic.gdx.utils.a0;
import com.badlogic.gdx.utils.j0;
import com.dralevia.digdeep.components.ExpeditionTimeProvider;
import com.dralevia.digdeep.components.LabelFactory;
import com.dralevia.digdeep.components.Opacity;
import com.dralevia.digdeep.components.ProgressBarFactory;
import com.dralevia.digdeep.components.TextColor;
import com.dralevia.digdeep.components.ColorPalette;
import com.dralevia.digdeep.components.StyledLabel;
import com.dralevia.digdeep.controllers.ExpeditionBuildingController;
import com.dralevia.digdeep.controllers.ExpeditionLabBuildingController;
import com.dralevia.digdeep.utils.DrawableProvider;
import com.dralevia.digdeep.utils.MaterialsTable;
import com.dralevia.digdeep.data.gamedata.ExpeditionItemData;
import com.dralevia.digdeep.data.userdata.ResearchBuildingLabUserData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.ExpeditionLabStateChangeEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.firebase.ExpeditionLabUnlockEvent;
import com.dralevia.digdeep.GameContext;
import com.dralevia.digdeep.localization.TextKey;
import com.dralevia.digdeep.fonts.Fonts;
import com.dralevia.digdeep.ui.widgets.progress.ExpeditionProgressBar;

public class ExpeditionBuildingUI extends BaseUI<ExpeditionBuildingController> implements IObserver {


    /**
     * Keyed by the lab's user-data ID. The event handlers look widgets up with the event's lab ID,
     * so both must use the same IDs.
     */
    private final a0<String, ExpeditionLabWidget> labWidgetsMap = new a0<>();
    private final q labsTable;

    public ExpeditionBuildingUI(ExpeditionBuildingController controller) {
        super(controller);

        // Registered at construction so the @EventHandler methods below receive lab events for the
        // lifetime of this UI.
        EventManager.getInstance().registerObserver(this);

        setPrefSize(550, 483);

        contentTable.setBackground(DrawableProvider.getFilledDrawable("ui-white-square", Opacity.OPACITY_50, ColorPalette.DARK_GREY));


        // init dividers table and dividers
        q dividersTable = new q();
        b.a.a.a0.a.k.e leftDivider = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-divider"));
        b.a.a.a0.a.b_2 rightDivider = new b.a.a.a0.a.k.e(DrawableProvider.getDrawable("ui-divider"));
        rightDivider.setOrigin(1);
        // The negative X scale mirrors the second divider so the two dividers face each other.
        rightDivider.setScaleX(-1);
        dividersTable.add(leftDivider).P(177.5f);
        dividersTable.add(rightDivider).P(177.5f);

        // research lab title
        b.a.a.a0.a.k.h researchLabLabel = LabelFactory.createLabel(TextKey.RESEARCH_LAB, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        researchLabLabel.k(true);
        researchLabLabel.c(1);

        contentTable.top();

        contentTable.add(researchLabLabel).k().A(5).F();
        contentTable.add(dividersTable).k().A(5).F();

        labsTable = new q();

        contentTable.add(labsTable).k().A(5).F();

    }


    /**
     * labIndex selects both the lab's ID in game data and its controller in the controller list,
     * so the two must be ordered alike. The new widget starts in the lab's current state.
     */
    public void addLab(int labIndex) {

        //init lab widget;
        String labName = GameContext.getInstance().getGameData().getBuildingsData().getExpeditionBuildingLabName(labIndex);
        String labID = GameContext.getInstance().getGameData().getBuildingsData().getExpeditionBuildingLabID(labIndex);
        // The user data for this lab ID supplies the map key, so it must exist for the ID, or
        // reading labData.id fails.
        ResearchBuildingLabUserData labData = controller.getUserData().getLab(labID);

        ExpeditionLabWidget labWidget = new ExpeditionLabWidget(controller.getLabControllers().get(labIndex));
        labWidgetsMap.x(labData.id, labWidget);

        labsTable.add(labWidget).m(90).x(30).k().F();
    }

    @EventHandler
    public void onExpeditionLabStateChange(ExpeditionLabStateChangeEvent event) {
        ExpeditionLabWidget widget = labWidgetsMap.l(event.getLabId());

        if(widget != null) {
            // A state with no matching case leaves the widget as it was.
            switch (event.getState()) {

                case LOCKED:
                    widget.showLockedState();
                    break;
                case IDLE:
                    widget.showIdleState();
                    break;
                case READY:
                    widget.showReadyState();
                    break;
                case PROGRESS:
                    widget.showProgressState();
                    break;
            }
        }
    }

    @EventHandler
    public void onExpeditionLabUnlockEvent (ExpeditionLabUnlockEvent event) {
        ExpeditionLabWidget labWidget = labWidgetsMap.l(event.getId());
        // As in the state-change handler, an unlock for a lab not in the map is ignored.
        if (labWidget != null) {
            labWidget.showIdleState();
        }
    }



    /**
     * One lab row: an icon frame on the left and a state table on the right that always starts
     * with the lab name. The labels and bar below are built once and re-added whenever the state
     * changes.
     */
    static class ExpeditionLabWidget extends MaterialsTable {

        private final StyledLabel nameLabel;
        private final StyledLabel readyLabel;
        private final StyledLabel lockedLabel;
        private final StyledLabel unknownLabel;
        private final ExpeditionProgressBar progressBar;
        private final StyledLabel timeLabel;
        private final ExpeditionTimeProvider timeProvider;
        private final b.a.a.a0.a.k.e iconImage;
        private final MaterialsTable iconFrame;
        private final q stateTable;
        /**
         * True only in the progress state; act reads it to decide whether to refresh the time
         * label.
         */
        private boolean progressActive;
        private final ExpeditionLabBuildingController labController;

        public ExpeditionLabWidget (ExpeditionLabBuildingController labController) {

            this.labController = labController;

            setBackground(DrawableProvider.getFilledDrawable("ui-white-square-filled", ColorPalette.BISTRE));


            nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
            nameLabel.setLocalizedText(TextKey.COMMON_TEXT, labController.getLabName());

            readyLabel = LabelFactory.createLabel(TextKey.EXPEDITION_READY, LabelFactory.FontSize.SIZE_36, Fonts.FontStyle.BOLD, TextColor.YELLOW_GREEN);
            lockedLabel = LabelFactory.createLabel(TextKey.COMMON_LOCKED, LabelFactory.FontSize.SIZE_36, Fonts.FontStyle.BOLD, TextColor.DEEP_CARROT_ORANGE);

            unknownLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, Fonts.FontStyle.BOLD, TextColor.JASMINE);
            unknownLabel.setLocalizedText(TextKey.COMMON_TEXT, "?");

            timeLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, Fonts.FontStyle.BOLD, TextColor.JASMINE);

            nameLabel.c(8);
            readyLabel.c(8);
            lockedLabel.c(8);

            timeProvider = labController.getExpeditionTimeProvider();

            iconImage = new b.a.a.a0.a.k.e();
            iconImage.d(j0.b);


            iconFrame = new MaterialsTable();
            iconFrame.setBackground(DrawableProvider.getDrawable("ui-manager-window-tile"));

            stateTable = new q();

            add(iconFrame).K(80).y(13);
            iconFrame.add(iconImage).j().t(5);
            add(stateTable).j().y(15);
            stateTable.top();

            progressBar = ProgressBarFactory.create(ExpeditionProgressBar.ProgressBarType.TIME, "ui-quest-progress-tile", "ui-quest-progress-fill", false);


            // Sets the initial look from the lab's current state, using the same mapping as the
            // event handler. If no case matches, the state table stays empty, without even the
            // name label.
            switch (labController.getState()) {

                case LOCKED:
                    showLockedState();
                    break;
                case IDLE:
                    showIdleState();
                    break;
                case READY:
                    showReadyState();
                    break;
                case PROGRESS:
                    showProgressState();
                    break;
            }
        }

        /**
         * Shows the "?" label stretched over the icon frame in place of an icon image; the idle
         * and progress states use it.
         */
        private void showUnknownIcon() {
            iconImage.c(null);
            unknownLabel.c(1);
            unknownLabel.setFillParent(true);
            unknownLabel.setPosition(0,0);
            iconFrame.addActor(unknownLabel);
        }

        /**
         * Every show method calls this first. It clears the progress flag, takes the "?" label off
         * the frame so it is never added twice, and leaves only the name label in the state table.
         */
        private void resetState() {
            progressActive = false;
            unknownLabel.remove();
            stateTable.clearChildren();
            stateTable.add(nameLabel).k().F();
        }

        private void showIdleState() {
            resetState();

            showUnknownIcon();
        }

        private void showLockedState() {
            resetState();

            iconImage.c(DrawableProvider.getDrawable("ui-lock-icon"));
            stateTable.add(lockedLabel).k();
        }

        private void showReadyState() {
            resetState();


            // Requires the controller's claim item ID to resolve to expedition item data, whose
            // region names the icon drawable.
            ExpeditionItemData item = GameContext.getInstance().getGameData().getExpeditionItemByID(labController.getClaimItemId());

            iconImage.c(DrawableProvider.getDrawable(item.getRegion()));
            stateTable.add(readyLabel).k();
        }

        private void showProgressState() {

            // The time provider is attached again each time the progress state is entered.
            progressBar.setTimeProvider(timeProvider);
            resetState();
            // Must come after resetState, which clears the flag; otherwise act would never update
            // the time label.
            progressActive = true;
            q progressCenterRow = new q();



            // The row holds the time label followed by the progress bar, placed under the name
            // label.
            stateTable.add(progressCenterRow).k().m(20);
            progressCenterRow.add(timeLabel).u(0, 10, 0, 10);

            progressCenterRow.add(progressBar).k().z(10);

            showUnknownIcon();

        }


        @Override
        public void act(float delta) {
            super.act(delta);

            if(progressActive) {
                // Runs on every act call while in progress, so the label tracks the bar's display
                // value frame by frame.
                timeLabel.setValue(progressBar.getDisplayValue());
            }
        }
    }
}
