/*
 * Walks the player through upgrading one mining building, found by mine area and segment. execute
 * locks the camera and all input, tops up coins so the upgrade is affordable, enables only that
 * building's upgrade button, shows helper text under it after a short delay and hides a HUD
 * container. Each upgrade event increments a counter. The first and second upgrades top up coins
 * again and show a reminder. The third upgrade disposes, which restores the camera, input and
 * container. Closing the manager-assign dialog relocks the camera.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import app.context.GameApp;
import com.dralevia.digdeep.controllers.MiningBuildingController;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.analytics.MiningBuildingUpgradeEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.CurrencyButton;
import com.dralevia.digdeep.ui.controllers.MiningBuildingPanel;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;
import app.locale.LocalizationKey;

public class MiningBuildingUpgradeGameHelper extends AbstractGameHelper{


    /**
     * Set in execute and read by the upgrade handler, so execute must run before any upgrade event
     * arrives.
     */
    private MiningBuildingController miningBuildingController;
    private LocalizationKey key;
    private String mineAreaID;
    private int segment;

    /**
     * Counts upgrade events since this helper was created; execute does not reset it.
     */
    private int upgradeAmount;

    @Override
    public void dispose() {
        super.dispose();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getCameraController().setMoveDisabled(false);
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();

        GameApp.getInstance().getHud().getCalvaRoContainer().setVisible(true);

    }

    public void execute(String mineAreaID, int segment, LocalizationKey helperKey) {
        super.execute();

        this.mineAreaID = mineAreaID;
        this.segment = segment;
        this.key = helperKey;

        // Looks up the controller by mine area and segment; everything after this line depends on
        // it.
        miningBuildingController = GameApp.getInstance().getMiningBuildingsManager().findBySegment(mineAreaID, segment);

        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getCameraController().setMoveDisabled(true);
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();
        // if we don't have enough money, add to show how to upgrade

        boolean canAfford = GameApp.getInstance().getPlayerData().canAffordCoins(miningBuildingController.getCurrentUpgradePrice());
        if (!canAfford) {
            // Adds exactly the shortfall. A price of 500 with 320 coins adds 180, leaving the
            // balance equal to the price. The grant is logged with the game-helper origin.
            GameApp.getInstance().getPlayerData().addCoins(miningBuildingController.getCurrentUpgradePrice() - GameApp.getInstance().getPlayerData().getCoins(), OriginType.game_helpers, Origin.upgrade_mining_floor);
        }

        // focus on upgrade button
        MiningBuildingPanel ui = (MiningBuildingPanel) miningBuildingController.getUi();
        CurrencyButton upgradeButton = ui.getUpgradeButton();
        // This button is the only UI element enabled after the blanket disable above.
        GameApp.getInstance().getInteractionManager().enableUIElement(upgradeButton);

        // The button's stage position is read when the timer fires, 0.1 s later, not at scheduling
        // time.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // show helper text
                Vector2 pos = upgradeButton.localToStageCoordinates(new Vector2(0, 0));
                // Anchored at the horizontal centre of the bottom edge: an origin of (200, 60) and
                // width 120 give (260, 60).
                GameApp.getInstance().getGameHelperManager().showHelper(helperKey, pos.x + upgradeButton.getWidth() / 2f, pos.y , Align.bottom, Align.left);

            }
        }, 0.1f);

        // Hidden for the whole step; dispose makes it visible again.
        GameApp.getInstance().getHud().getCalvaRoContainer().setVisible(false);
    }

    @EventHandler
    public void onAssignDialogCloseEvent(DialogCloseEvent event) {
        // Only closing a ManagerAssignDialog relocks the camera; closing any other dialog is
        // ignored.
        if (event.getBaseDialog() instanceof ManagerAssignDialog) {
            GameApp.getInstance().getCameraController().lockCamera();
            GameApp.getInstance().getCameraController().setMoveDisabled(true);
        }
    }

    @EventHandler
    public void onMiningBuildingUpgradeEvent(MiningBuildingUpgradeEvent event) {
        upgradeAmount++;

        // After the increment, the first and second upgrade events take this branch and the third
        // or any later one disposes.
        if (upgradeAmount < 3) {

            if (upgradeAmount < 1) {
                return;
            }

            // Locks the camera again before pointing at the button a second time.
            GameApp.getInstance().getCameraController().lockCamera();
            GameApp.getInstance().getCameraController().setMoveDisabled(true);

            // Hide Helper
            GameApp.getInstance().getGameHelperManager().hideHelper();

            MiningBuildingPanel ui = (MiningBuildingPanel) miningBuildingController.getUi();
            // if we don't have enough money, add to show how to upgrade
            boolean canAfford = GameApp.getInstance().getPlayerData().canAffordCoins(miningBuildingController.getCurrentUpgradePrice());
            if (!canAfford) {
                // Same shortfall top-up, so the next upgrade is affordable too.
                GameApp.getInstance().getPlayerData().addCoins(miningBuildingController.getCurrentUpgradePrice() - GameApp.getInstance().getPlayerData().getCoins(), OriginType.game_helpers, Origin.upgrade_mining_floor);
            }

            // focus on upgrade button
            CurrencyButton button = ui.getUpgradeButton();
            GameApp.getInstance().getInteractionManager().enableUIElement(button);

            // Uses the fixed reminder key rather than the key passed to execute.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // show helper text
                    Vector2 pos = button.localToStageCoordinates(new Vector2(0, 0));
                    GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.MINING_BUILDING_UPGRADE_MORE_REMINDER, pos.x + button.getWidth() / 2f, pos.y , Align.bottom, Align.left);

                }
            }, 0.1f);
        } else {
            this.dispose();
        }
    }
}
