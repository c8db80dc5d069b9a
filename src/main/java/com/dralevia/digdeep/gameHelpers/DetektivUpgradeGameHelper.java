/*
 * Guides the player through upgrading the detective master from level 0, with the field step
 * tracking how far the guide has got. Step 0 points at the managers menu button, step 1 at the
 * detective's entry on the managers page, step 2 at the upgrade button, and step 3 at the first
 * skill slot. Each event handler checks step before moving on, so events that arrive out of order
 * are ignored. Missing cards, coins and tokens are granted so each action can go through. dispose
 * cancels any pending skill timer, then re-enables page scrolling, input, camera and movement.
 */
package com.dralevia.digdeep.gameHelpers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameTouchUpEvent;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.events.MasterUpgradeScreenCloseEvent;
import com.dralevia.digdeep.events.MasterUpgradeScreenOpenEvent;
import com.dralevia.digdeep.events.MenuPageShowEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.dialogs.MasterUpgradeDialog;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.menu.pages.ManagersPage;
import com.dralevia.digdeep.utils.BackgroundTable;

import com.badlogic.gdx.math.Vector2;

import app.skills.widgets.SkillWidget;

import app.context.GameApp;

import app.locale.LocalizationKey;

public class DetektivUpgradeGameHelper extends AbstractGameHelper {

    /**
     * The same ID is used for the player's master record, the game data entry and the widget on
     * the managers page.
     */
    private final String detektiveID = "master_detective";
    private MasterData detectiveData;

    /**
     * Holds 0 to 3, and the event handlers compare against it to decide whether to move on.
     */
    private int step;

    /**
     * Kept so dispose can cancel the half-second delay if the helper ends before that delay runs.
     */
    private Timer.Task addSkillTask;

    public DetektivUpgradeGameHelper() {
    }

    @Override
    public void dispose() {
        super.dispose();
        if (addSkillTask != null) {
            addSkillTask.cancel();
        }
        GameApp.getInstance().getMainMenu().getManagersPage().enableScrolling();
        GameApp.getInstance().getGameHelperManager().hideHelper();
        GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        GameApp.getInstance().getCameraController().unlockCamera();
        GameApp.getInstance().getInteractionManager().enableAllUIElements();
        GameApp.getInstance().getInteractionManager().enableAllClickables();
    }

    @Override
    public void execute() {
        super.execute();

        // Reset on each run so the menu-page handler, which needs step 0, can start the chain.
        step = 0;

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        GameApp.getInstance().getCameraController().lockCamera();
        GameApp.getInstance().getInteractionManager().disableAllUIElements();
        GameApp.getInstance().getInteractionManager().disableAllClickables();

        MasterUserData master = GameApp.getInstance().getPlayerData().getMaster(detektiveID);
        // With no player record for the detective there is nothing to upgrade, so the helper ends
        // after the locks are undone.
        if (master == null) {
            dispose();
            return;
        }

        // Only level 0 is guided, because any detective already upgraded skips the guide.
        if (master.getLevel() > 0) {
            dispose();
            return;
        }

        detectiveData = GameApp.getInstance().getGameData().getMasterByID(detektiveID);

        // The card price comes from the level list at index 1. For example, a price of 10 with 3
        // cards owned adds 7 cards.
        int cardsPrice = detectiveData.getLevels().get(1).getCardPrice();
        if (master.getLevel() == 0 && master.getCards() < cardsPrice) {
            // give cards
            int cardsNeeded = cardsPrice - master.getCards();
            GameApp.getInstance().getPlayerData().addMasterCard(detektiveID, cardsNeeded);
        }

        // Re-reads master.getCards() after the grant, and if it still falls below the price the
        // helper disposes rather than guide an upgrade that cannot be paid for.
        if (master.getLevel() == 0 && master.getCards() >= detectiveData.getLevels().get(1).getCardPrice()) {
            // start by pointing at the managers menu button
            helpToOpenManagerPage();
        } else {
            dispose();
        }
    }

    private void helpToOpenManagerPage() {
        Actor menuButton = GameApp.getInstance().getMainMenu().getManagersButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(menuButton);


        Vector2 position = menuButton.localToStageCoordinates(new Vector2(0, 0));
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_MENU_BUTTON,
                position.x + menuButton.getWidth(), position.y + menuButton.getHeight() / 2, Align.right, Align.right);
    }

    private void helpWithSelectDetektive() {
        // Set before the null check, so later dialog events can match step 1 only once this point
        // is reached.
        step = 1;
        BackgroundTable masterWidget = GameApp.getInstance().getMainMenu().getManagersPage().getMasterWidgetByID(detektiveID);
        if (masterWidget == null) {
            dispose();
            return;
        }
        GameApp.getInstance().getMainMenu().getManagersPage().selectManagers();
        GameApp.getInstance().getMainMenu().getManagersPage().scrollToTop();
        // The widget's stage position is read only when this task runs, half a second after the
        // managers tab is selected and the list is scrolled to the top. Scrolling is disabled at
        // the same moment so the position stays valid while the bubble is shown.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GameApp.getInstance().getMainMenu().getManagersPage().disableScrolling();
                GameApp.getInstance().getInteractionManager().enableUIElement(masterWidget);
                Vector2 position = masterWidget.localToStageCoordinates(new Vector2(0, 0));
                // The detective's title key is passed as an extra argument alongside the text key.
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_SELECT,
                        position.x + masterWidget.getWidth(), position.y + masterWidget.getHeight() / 2, Align.right, Align.right, detectiveData.getTitleKey());
            }
        }, 0.5f);
    }

    private void helpUpgradeDetektive() {
        step = 2;

        // Uses the coin price at level index 0, and when that cannot be afforded it adds the full
        // price, not just the shortfall.
        int coins = detectiveData.getLevels().get(0).getCoinPrice();
        if (!GameApp.getInstance().getPlayerData().canAffordCoins(coins)) {
            GameApp.getInstance().getPlayerData().addCoins(coins, OriginType.game_helpers, Origin.manager);
        }

        Actor upgradeButton = GameApp.getInstance().getDialogManager().getMasterUpgradeDialog().getUpgradeButton();
        GameApp.getInstance().getInteractionManager().enableUIElement(upgradeButton);


        Vector2 position = upgradeButton.localToStageCoordinates(new Vector2(0, 0));
        // Anchored at the button's left edge, half-way up.
        GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_UPGRADE_BUTTON,
                position.x, position.y + upgradeButton.getHeight() / 2, Align.left, Align.right);
    }

    private void helpAddSkill() {
        SkillWidget skillWidgetBySlot = GameApp.getInstance().getDialogManager().getMasterUpgradeDialog().getSkillWidgetBySlot(0);

        GameApp.getInstance().getInteractionManager().enableUIElement(skillWidgetBySlot);

        // Grants 15 tokens when 15 cannot be afforded, with the same full-amount rule as the
        // coins.
        if (!GameApp.getInstance().getPlayerData().canAffordTokens(15)) {
            GameApp.getInstance().getPlayerData().addTokens(15, OriginType.game_helpers, "detektiv_helper");
        }

        // The reroll popup gets a fixed pool of skills 181, 202 and 183, in that order.
        Array<AbstractSkill> skills = new Array<>();

        AbstractSkill skill = GameApp.getInstance().getGameData().getSkillById(181);
        skills.add(skill);

        AbstractSkill skill2 = GameApp.getInstance().getGameData().getSkillById(202);
        skills.add(skill2);

        AbstractSkill skill3 = GameApp.getInstance().getGameData().getSkillById(183);
        skills.add(skill3);

        GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup().setSkillPool(skills);


        // step becomes 3 only when the task runs, so touch-ups in the half second before the
        // bubble appears do not dispose the helper.
        addSkillTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                step = 3;
                Vector2 position = skillWidgetBySlot.localToStageCoordinates(new Vector2(0, 0));
                GameApp.getInstance().getGameHelperManager().showHelper(LocalizationKey.HELPER_DETEKTIVE_MANAGER_ADD_SKILL,
                        position.x + skillWidgetBySlot.getWidth() / 2, position.y + skillWidgetBySlot.getHeight(), Align.top, Align.right);
            }
        }, 0.5f);
    }

    @EventHandler
    public void onMenuPageShowEvent(MenuPageShowEvent event) {
        // Fires only from step 0, so reopening the managers page later does not restart selection.
        if (event.getPage() instanceof ManagersPage && step == 0) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getGameHelperManager().hideHelper();
            helpWithSelectDetektive();
        }
    }

    @EventHandler
    public void onDialogOpenEvent(DialogOpenEvent event) {
        if (event.getBaseDialog() instanceof MasterUpgradeDialog && step == 1) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getGameHelperManager().hideHelper();
            helpUpgradeDetektive();
        }
    }

    @EventHandler
    public void onMasterUpgradeScreenCloseEvent(MasterUpgradeScreenCloseEvent event) {
        // When the upgrade screen closes at step 2, the master upgrade dialog is reopened with
        // no-op list callbacks so the skill slot can be shown.
        if (step == 2) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getDialogManager().showMasterUpgrade(detectiveData, new ListEntryActions() {
                @Override
                public void addItem(String id) {
                }

                @Override
                public void updateItem(String id) {
                }

                @Override
                public void remove(String id) {
                }
            });
            GameApp.getInstance().getGameHelperManager().hideHelper();
            helpAddSkill();
        }
    }

    @EventHandler
    public void onGameTouchUp(GameTouchUpEvent event) {
        // Touches end the helper only after the add-skill bubble is showing.
        if (step == 3) {
            dispose();
        }
    }

    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        if (step == 3) {
            dispose();
        }
    }

    @EventHandler
    public void onMasterSkillAddEvent(MasterSkillAddEvent event) {
        // Adding a skill ends the helper whatever the current step is.
        dispose();
    }

    @EventHandler
    public void onMasterUpgradeScreenOpenEvent(MasterUpgradeScreenOpenEvent event) {
        // Only hides the bubble and leaves step as it is, so the close handler can still move to
        // the next stage.
        GameApp.getInstance().getGameHelperManager().hideHelper();
    }
}
