/*
 * Builds the assignment card for one master: a portrait, a stats table, an assign/remove button,
 * and a corner badge showing which kind of building currently holds the master. show() fills the
 * stats from current player data, and setRemoveMode switches the button between assign and remove
 * and refreshes the badge. Button clicks go through a chain of checks before reaching
 * assignDialog.addItem or remove. Clicking the card's upper background opens a mode-dependent
 * dialog instead. assignDialog must be set through setAssignDialog before either click handler
 * uses it.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.managers.MiningBuildingManager;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class MasterCard extends BackgroundTable {

    private final MasterManagerView managerView;
    private final MasterData master;
    private final AutoFitLabel nameLabel;
    private final NotificationTextButton assignButton;
    /**
     * Cleared and refilled by show(), so repeated calls do not stack rows.
     */
    private final BackgroundTable statsTable;

    private final StatCard skillStat;
    private final StatCard otherStat;
    /**
     * Added to the stats table only when the master has an extra action with a non-empty
     * description.
     */
    private final StatCard extraStat;
    /**
     * Added with addActor at fixed coordinates instead of into a table cell.
     */
    private final Image badgeImage;

    private ListEntryActions assignDialog;
    /**
     * When true, the button unassigns on click instead of assigning.
     */
    private boolean removeMode;
    private MasterUserData masterUserData;

    public MasterCard(MasterData master) {
        this.master = master;
        // The badge position below depends on this preferred height.
        setPrefSize(600,850);
        top();

        setBackground(FontFactory.getFont("ui-" + master.getRarity().getName() + "-manager-card-background"));

        statsTable = new BackgroundTable();

        nameLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        nameLabel.setMaxLines(2);

        Table assignBackground = new Table();
        assignBackground.setBackground(FontFactory.getFont("ui-assign-manager-card-background_"));
        // The bottom pad of 110 keeps this clickable area clear of the button row. The -12 side
        // pads make it extend 12 units past each edge.
        addToBackground(assignBackground).grow().pad(0, -12 ,110, -12);

        assignButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.MASTER_ASSIGN, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        managerView = WidgetFactory.createMasterWidget(master);
        skillStat = new StatCard(master.getType().getStatIcon());
        otherStat = new StatCard("ui-other-stat-icon");
        extraStat = new StatCard(master.getExtraSkillIcon());

        badgeImage = new Image();
        badgeImage.setScaling(Scaling.fit);
        badgeImage.setSize(92,92);
        // With a preferred height of 850 and a badge height of 92, the badge sits at y = 850 - 92
        // + 5 = 763, overhanging the top-left corner by 5 units.
        badgeImage.setPosition(-5, getPrefHeight() - badgeImage.getHeight() + 5);

        assignButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // Remove mode: unassign the master.
                if (removeMode) {
                    assignDialog.remove(master.getId());
                    // Switching back refreshes the badge, which fades out if the master is no
                    // longer assigned anywhere, and restores the green assign button.
                    setRemoveMode(false);
                    return;
                }

                // A master can't be moved away from a lab whose work is in progress.
                if (GameApp.getInstance().getOfficeBuildingController() != null && GameApp.getInstance().getOfficeBuildingController().isFoundAndImpossibleToRemoveMasterFromLab(master.getId())) {
                    GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.MANAGER_CANT_REASSIGN_FROM_INPROGRESS_OFFICE);
                    return;
                }

                // Already assigned somewhere: ask before reassigning.
                if (GameApp.getInstance().getMiningBuildingsManager().getBadgeType(master.getId()) != MiningBuildingManager.MineBadgeType.NONE
                || GameApp.getInstance().getSmeltingBuildingController().isMasterAssignedToBuilding(master.getId())
                || GameApp.getInstance().getCraftingController().isMasterAssignedToBuilding(master.getId())
                || (GameApp.getInstance().getMakeryController() != null &&  GameApp.getInstance().getMakeryController().isMasterAssignedToBuilding(master.getId()))
                || (GameApp.getInstance().getOfficeBuildingController() != null && GameApp.getInstance().getOfficeBuildingController().isAssignedToAnyLab(master.getId()))) {
                    showAssignConfirm();
                    return;
                }

                // LTE buildings are only consulted in LTE mode; in other modes a master not caught
                // above goes straight to addItem.
                if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {

                    // Assigned to an LTE recipe building
                    if (GameApp.getInstance().getLteManager().getLteRecipeBuildingController().isMasterAssignedToBuilding(master.getId())) {
                        showAssignConfirm();
                        return;
                    }

                    // Assigned to an LTE mining building
                    if (GameApp.getInstance().getLteManager().isMasterAssignedToMiningBuilding(master.getId())) {
                        showAssignConfirm();
                        return;
                    }
                }

                // Reached only when none of the checks above found an existing assignment, so no
                // confirmation is asked.
                assignDialog.addItem(master.getId());
            }
        });

        // Disabled actors and all their children are skipped in hit testing, so taps over the
        // portrait and stats reach the assignBackground area underneath.
        managerView.setTouchable(Touchable.disabled);
        statsTable.setTouchable(Touchable.disabled);

        assignBackground.setTouchable(Touchable.enabled);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(assignBackground);
        assignBackground.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Modes other than GAME and LTE ignore this click.
                if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
                    GameApp.getInstance().getDialogManager().showMasterUpgrade(master, assignDialog);
                } else if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                    GameApp.getInstance().getDialogManager().showMasterCard(master);
                }
            }
        });



        top();
        statsTable.top();

        add(managerView).size(236, 311).padTop(40).row();
        add(statsTable).growX().height(342).pad(10, 20,20,20).row();

        add(assignButton).size(442, 113);

        // Added after the cells, so the badge is drawn above the card contents.
        addActor(badgeImage);
    }

    /**
     * Picks the first match in this order: the mining badge type's own icon, smelting, crafting,
     * office, makery, then (in LTE mode only) LTE mining and LTE recipe buildings. With no match,
     * the badge fades out over 0.1 s and its drawable is then cleared. Clearing actions and
     * restoring alpha first cancels a fade still in progress, so a badge set right after a fade
     * began stays visible.
     */
    private void updateBadge() {
        badgeImage.clearActions();
        badgeImage.getColor().a = 1f;
        MiningBuildingManager.MineBadgeType badgeType = GameApp.getInstance().getMiningBuildingsManager().getBadgeType(master.getId());
        if (badgeType != MiningBuildingManager.MineBadgeType.NONE) {
            badgeImage.setDrawable(FontFactory.getFont(badgeType.getIconName()));
        } else {
            if (GameApp.getInstance().getSmeltingBuildingController().isMasterAssignedToBuilding(master.getId())) {
                badgeImage.setDrawable(FontFactory.getFont("ui-factory-a-badge"));
            } else
            if (GameApp.getInstance().getCraftingController().isMasterAssignedToBuilding(master.getId())) {
                badgeImage.setDrawable(FontFactory.getFont("ui-factory-b-badge"));
            } else
            if (GameApp.getInstance().getOfficeBuildingController() != null && GameApp.getInstance().getOfficeBuildingController().isAssignedToAnyLab(master.getId())) {
                badgeImage.setDrawable(FontFactory.getFont("ui-office-badge"));
            } else
            if (GameApp.getInstance().getMakeryController() != null && GameApp.getInstance().getMakeryController().isMasterAssignedToBuilding(master.getId())) {
                badgeImage.setDrawable(FontFactory.getFont("ui-factory-c-badge"));
            } else
            {
                if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.LTE) {
                    if (GameApp.getInstance().getLteManager().isMasterAssignedToMiningBuilding(master.getId())) {
                        badgeImage.setDrawable(FontFactory.getFont("ui-mine-badge"));
                    } else
                    if (GameApp.getInstance().getLteManager().getLteRecipeBuildingController().isMasterAssignedToBuilding(master.getId())) {
                        badgeImage.setDrawable(FontFactory.getFont("ui-factory-a-badge"));
                    } else {
                        badgeImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.1f), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                            clearBadgeLte();
                        })));
                    }
                } else {
                    badgeImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.1f), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                        clearBadge();
                    })));
                }

            }

        }
    }

    /**
     * Runs four brown-to-white pulses of 0.9 s each, 3.6 s in all, ending on white. Clearing
     * actions first makes a repeated call restart the sequence. Nothing runs in remove mode.
     */
    public void animateButton() {
        assignButton.clearActions();
        if (!removeMode) {
            assignButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(ColorPalette.LIGHT_BROWN.getColor(), 0.5f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE, 0.4f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(ColorPalette.LIGHT_BROWN.getColor(), 0.5f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE, 0.4f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(ColorPalette.LIGHT_BROWN.getColor(), 0.5f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE, 0.4f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(ColorPalette.LIGHT_BROWN.getColor(), 0.5f, com.badlogic.gdx.math.Interpolation.pow2),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.color(com.badlogic.gdx.graphics.Color.WHITE, 0.4f, com.badlogic.gdx.math.Interpolation.pow2)
            ));
        }
    }

    /**
     * Gives the skill stat or the other stat an opaque coffee background and makes the other one
     * transparent. The extra stat is left unchanged.
     */
    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            skillStat.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_100, ColorPalette.COFFEE));
            otherStat.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_0, ColorPalette.COFFEE));
        } else {
            skillStat.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_0, ColorPalette.COFFEE));
            otherStat.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_100, ColorPalette.COFFEE));
        }
    }

    /**
     * The badge is refreshed on both transitions, not only when leaving remove mode.
     */
    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        updateBadge();

        if (removeMode) {
            assignButton.setBackground(FontFactory.getFont("ui-secondary-red-button"));
            assignButton.setText(LocalizationKey.MASTER_REMOVE);
        } else {
            assignButton.setBackground(FontFactory.getFont("ui-secondary-green-button"));
            assignButton.setText(LocalizationKey.MASTER_ASSIGN);
        }
    }

    /**
     * Re-reads the player's record on each call. A missing record uses level index 0, and both
     * percentages come from that level's entry. The extra row has a fixed height of 94 and appears
     * only when both conditions hold.
     */
    public void show() {
        masterUserData = GameApp.getInstance().getPlayerData().getMaster(master.getId());
        int level = masterUserData == null ? 0 : masterUserData.getLevel();
        skillStat.setLocalizedText(master.getType().getSkillShortDescription(), GrowthUtils.toPercentage(master.getLevels().get(level).getPrimarySpeedMul()));
        otherStat.setLocalizedText(LocalizationKey.MANAGER_OTHER_BOOST_DESCRIPTION, GrowthUtils.toPercentage(master.getLevels().get(level).getSecondarySpeedMul()));

        statsTable.clearChildren();
        statsTable.add(skillStat).growX().pad(10).row();
        statsTable.add(otherStat).growX().pad(10);

        LocalizationKey extraSkillShortDescription = master.getExtraSkillShortDescription();
        if (master.getExtraAction() != MasterData.ExtraAction.NONE && extraSkillShortDescription != LocalizationKey.EMPTY) {
            extraStat.setLocalizedText(extraSkillShortDescription, master.getExtraSkillValue());
            statsTable.row();
            statsTable.add(extraStat).growX().height(94).pad(10);
        }
    }

    /**
     * Runs at the end of the fade; the image stays at alpha 0 until the next updateBadge resets it
     * to 1.
     */
    private void clearBadgeLte() {
        badgeImage.setDrawable(null);
    }

    private void clearBadge() {
        badgeImage.setDrawable(null);
    }

    // Asks for confirmation before moving a master that is already assigned.
    private void showAssignConfirm() {
        // Cancel does nothing. Confirm adds the master through whatever assignDialog is set at the
        // moment of confirming.
        GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.MANAGER_ASSIGNED_CONFIRM_TEXT, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                assignDialog.addItem(master.getId());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public NotificationTextButton getAssignButton() {
        return assignButton;
    }

    public void setAssignDialog(ListEntryActions assignDialog) {
        this.assignDialog = assignDialog;
    }

    /**
     * Redraws only the portrait; the stats stay as they were at the last show() call.
     */
    public void refreshManagerView() {
        managerView.showFullView();
    }
}
