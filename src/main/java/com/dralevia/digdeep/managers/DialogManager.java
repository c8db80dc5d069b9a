/*
 * Builds, shows and hides the game's dialogs and keeps track of which ones are on screen. Most
 * dialogs are created on first request and then reused. Ordinary dialogs go onto dialogStack, with
 * a shared dimmer re-parented to sit just beneath the top one. Full-screen dialogs (level-up,
 * reward, settings) are held in activeDialog instead. showDialog and hideDialog play the
 * scale-and-fade animations, fire DialogOpenEvent and DialogCloseEvent through EventManager, and
 * lock or unlock map movement via the NavigationManager, with canMoveMap deciding every unlock.
 * init must run before any call that touches the stage or the overlays.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.BuildingBoosterData;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.data.gamedata.ShopCardPackData;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.events.DialogCloseEvent;
import com.dralevia.digdeep.events.DialogOpenEvent;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.RewardDialogCloseEvent;
import com.dralevia.digdeep.events.RewardDialogOpenEvent;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.lte.kansas.controllers.LTERecipeBuildingController;
import com.dralevia.digdeep.lte.kansas.controllers.RobotBuildingController;
import com.dralevia.digdeep.lte.kansas.ui.dialogs.LteRobotPartsAssembleDialog;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.dialogs.BanditOfferDialog;
import com.dralevia.digdeep.ui.dialogs.BeforeYouLeaveDialog;
import com.dralevia.digdeep.ui.dialogs.BoosterExtendDialog;
import com.dralevia.digdeep.ui.dialogs.BoosterSelectionDialog;
import com.dralevia.digdeep.ui.dialogs.CardPackDialog;
import com.dralevia.digdeep.ui.dialogs.CascadeVideoRewardDialog;
import com.dralevia.digdeep.ui.dialogs.ChangeUsernameDialog;
import com.dralevia.digdeep.ui.dialogs.ChooseBuildingBoosterDialog;
import com.dralevia.digdeep.ui.dialogs.ChooseRecipeDialog;
import com.dralevia.digdeep.ui.dialogs.CloudSaveDialog;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.ui.dialogs.DailyQuestDialog;
import com.dralevia.digdeep.ui.dialogs.DoubleIncomeDialog;
import com.dralevia.digdeep.ui.dialogs.EmailSubscribeDialog;
import com.dralevia.digdeep.ui.dialogs.GdprDialog;
import com.dralevia.digdeep.ui.dialogs.InboxDialog;
import com.dralevia.digdeep.ui.dialogs.ItemDialog;
import com.dralevia.digdeep.ui.dialogs.LanguageDialog;
import com.dralevia.digdeep.ui.dialogs.ListEntryActions;
import com.dralevia.digdeep.ui.dialogs.LogDialog;
import com.dralevia.digdeep.ui.dialogs.LteOfferDialog;
import com.dralevia.digdeep.ui.dialogs.ManagerAssignDialog;
import com.dralevia.digdeep.ui.dialogs.MasterCardDialog;
import com.dralevia.digdeep.ui.dialogs.MasterCardPurchaseDialog;
import com.dralevia.digdeep.ui.dialogs.MasterSkillsDialog;
import com.dralevia.digdeep.ui.dialogs.MasterUpgradeDialog;
import com.dralevia.digdeep.ui.dialogs.MayorVaultDialog;
import com.dralevia.digdeep.ui.dialogs.MerchantDialog;
import com.dralevia.digdeep.ui.dialogs.MessageDialog;
import com.dralevia.digdeep.ui.dialogs.MineFinishDialog;
import com.dralevia.digdeep.ui.dialogs.MissingCoinsDialog;
import com.dralevia.digdeep.ui.dialogs.MissingCrystalsDialog;
import com.dralevia.digdeep.ui.dialogs.OfferDialog;
import com.dralevia.digdeep.ui.dialogs.OfficePaperTradeDialog;
import com.dralevia.digdeep.ui.dialogs.OfflineRewardDialog;
import com.dralevia.digdeep.ui.dialogs.PossibleMaterialsDialog;
import com.dralevia.digdeep.ui.dialogs.ProduceMaterialDialog;
import com.dralevia.digdeep.ui.dialogs.RateUsDialog;
import com.dralevia.digdeep.ui.dialogs.RecipeBuildingUpgradeDialog;
import com.dralevia.digdeep.ui.dialogs.RecipeDialog;
import com.dralevia.digdeep.ui.dialogs.RecipeFilterDialog;
import com.dralevia.digdeep.ui.dialogs.RefreshContractDialog;
import com.dralevia.digdeep.ui.dialogs.RemoveAdsDialog;
import com.dralevia.digdeep.ui.dialogs.ResourceCollectDialog;
import com.dralevia.digdeep.ui.dialogs.RewardedVideoDialog;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.SettingsLoadDialog;
import com.dralevia.digdeep.ui.dialogs.SocialLinksDialog;
import com.dralevia.digdeep.ui.dialogs.StationRefillDialog;
import com.dralevia.digdeep.ui.dialogs.TaxComboDialog;
import com.dralevia.digdeep.ui.dialogs.WatchVideoCoinsDialog;
import com.dralevia.digdeep.ui.dialogs.WelcomeBackDialog;
import com.dralevia.digdeep.ui.dialogs.custom.CustomSettingsDialog;
import com.dralevia.digdeep.ui.dialogs.custom.IdleTimeBoostDialog;
import com.dralevia.digdeep.ui.dialogs.custom.LevelUpDialog;
import com.dralevia.digdeep.ui.dialogs.custom.RewardDialog;
import com.dralevia.digdeep.ui.dialogs.custom.TripledLevelUpRewardDialog;
import com.dralevia.digdeep.ui.dialogs.lte.LTEChooseRecipeDialog;
import com.dralevia.digdeep.ui.menu.MenuBar;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.menu.pages.WarehousePage;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import java.util.Set;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.event.data.EventOfferData;
import app.lte.dialogs.LevelUpRewardsDialog;
import app.lte.dialogs.LteEndDialog;
import app.lte.dialogs.LteLeaveDialog;
import app.lte.dialogs.LteRewardsDialog;
import app.lte.dialogs.LteStartDialog;
import app.lte.dialogs.NewDayDialog;
import app.widgets.OfferCardWidget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.quest.ui.QuestWindow;
import app.reward.ChildrenOnlyGroup;
import app.reward.ColorPalette;
import app.reward.NumericConfig;
import app.reward.Opacity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One instance holds all dialog state and is reached through GameApp (checkAuthPrompt calls
 * GameApp.getInstance().getDialogManager()), so every dialog built here lives as long as that
 * instance.
 */
public class DialogManager {

    /**
     * Ordinary dialogs in the order they were opened. The last entry is the top dialog that
     * getTopDialog returns, that dimmer taps hide and that tryShowNextDialog acts on. hideDialog
     * removes an entry before its closing animation starts, so a dialog that is still fading out
     * no longer counts as open.
     */
    private Array<BaseDialog> dialogStack = new Array<>();

    /**
     * When false, tapping the dimmer no longer hides the top dialog; disableDialogQueue and
     * enableDialogQueue switch it. It does not affect tryShowNextDialog, which hides a
     * SaveDialogMarker top dialog either way.
     */
    private boolean dismissOnTap = true;

    /**
     * True between beginTransition and endTransition. While it is set, canMoveMap returns false,
     * so any hide in between leaves the map locked until endTransition runs.
     */
    private boolean inTransition;

    /**
     * Filled by runAfterLevelUp while the level-up dialog shows; run by hideLevelUp.
     */
    private final Array<Runnable> afterLevelUpActions = new Array<>();

    /**
     * The dialog fields from here to rewardDialog start null and are built on first request by the
     * matching show or get method, then reused. Anything handed to a constructor, such as a
     * controller or a master list, stays with that first instance.
     */
    private RecipeFilterDialog recipeFilterDialog;
    private MasterSkillsDialog masterSkillsDialog;
    private EmailSubscribeDialog emailSubscribeDialog;
    private LogDialog logDialog;
    private OfferDialog offerDialog;
    private SocialLinksDialog socialLinksDialog;
    private ChangeUsernameDialog changeUsernameDialog;
    private SettingsLoadDialog settingsLoadDialog;
    private ResourceCollectDialog resourceCollectDialog;
    private CardPackDialog cardPackDialog;
    private MasterCardDialog masterCardDialog;
    private RewardedVideoDialog rewardedVideoDialog;
    private RecipeDialog recipeDialog;
    private InboxDialog inboxDialog;
    private WatchVideoCoinsDialog watchVideoCoinsDialog;
    private BoosterExtendDialog boosterExtendDialog;
    private CascadeVideoRewardDialog cascadeVideoRewardDialog;
    private MissingCoinsDialog missingCoinsDialog;
    private MissingCrystalsDialog missingCrystalsDialog;
    private DailyQuestDialog dailyQuestDialog;
    private MayorVaultDialog mayorVaultDialog;
    private DoubleIncomeDialog doubleIncomeDialog;
    private LteStartDialog lteStartDialog;
    private LteLeaveDialog lteLeaveDialog;
    private OfficePaperTradeDialog officePaperTradeDialog;
    private BanditOfferDialog banditOfferDialog;
    private MerchantDialog merchantDialog;
    private PossibleMaterialsDialog possibleMaterialsDialog;
    private BoosterSelectionDialog boosterSelectionDialog;
    private ChooseRecipeDialog chooseRecipeDialog;
    private ItemDialog itemDialog;
    private LTEChooseRecipeDialog lteChooseRecipeDialog;
    private RemoveAdsDialog removeAdsDialog;
    private ManagerAssignDialog managerAssignDialog;
    private BeforeYouLeaveDialog beforeYouLeaveDialog;
    /**
     * Kept apart from managerAssignDialog: showLteAssign builds it with LTE masters and overridden
     * lookups, so the regular and LTE assign dialogs are never the same instance.
     */
    private ManagerAssignDialog lteManagerAssignDialog;
    private MasterCardPurchaseDialog masterCardPurchaseDialog;
    private OfflineRewardDialog offlineRewardDialog;
    private StationRefillDialog stationRefillDialog;
    private WelcomeBackDialog welcomeBackDialog;
    private ProduceMaterialDialog produceMaterialDialog;
    private MessageDialog messageDialog;
    private TaxComboDialog taxComboDialog;
    private RecipeBuildingUpgradeDialog recipeBuildingUpgradeDialog;
    private GdprDialog gdprDialog;
    private ConfirmDialog confirmDialog;
    private RefreshContractDialog refreshContractDialog;
    private NewDayDialog newDayDialog;
    private LanguageDialog languageDialog;
    private LteOfferDialog lteOfferDialog;
    private LteEndDialog lteEndDialog;
    private CloudSaveDialog cloudSaveDialog;
    private LteRewardsDialog lteRewardsDialog;
    private MasterUpgradeDialog masterUpgradeDialog;
    private ChooseBuildingBoosterDialog chooseBuildingBoosterDialog;
    private LteRobotPartsAssembleDialog lteRobotPartsAssembleDialog;
    private RateUsDialog rateUsDialog;
    private MineFinishDialog mineFinishDialog;
    private IdleTimeBoostDialog idleTimeBoostDialog;
    /**
     * The level-up dialog most recently returned by getCustomDialog. isLevelUpShown,
     * showDialogOfType and hideLevelUp all act on whichever instance this holds at the time.
     */
    private LevelUpDialog customDialog;
    /**
     * Built only by showRewardDialog. It stays null until then, which is why hideRewardDialog
     * checks for null and getRewardDialog may return null.
     */
    private RewardDialog rewardDialog;

    /**
     * Half-transparent black layer that dims what lies below the top dialog and catches taps on
     * it. showDialog, showDialogOfType and the close paths keep moving it so that it sits directly
     * beneath the dialog in front.
     */
    private Table dimmerOverlay;
    /**
     * Full-stage blocker used only behind the settings panel. Each showSettingsDialog replaces its
     * click listener with one that hides settings.
     */
    private Table touchBlocker;

    /**
     * Root group set by init. Every dialog, overlay and size calculation here reads it, so it must
     * be set before any show call.
     */
    private ChildrenOnlyGroup stage;

    /**
     * Full-screen dialog shown outside dialogStack: the level-up dialog, the reward dialog or the
     * settings panel. While it is non-null, hasOpenDialogs is true and canMoveMap keeps the map
     * locked.
     */
    private Table activeDialog;

    /**
     * Created together with the manager rather than on first request, so showSettingsDialog and
     * getCustomSettingsDialog find it ready.
     */
    private CustomSettingsDialog settingsDialog = new CustomSettingsDialog();

    /**
     * Holds one LevelUpDialog per requested class, filled by getCustomDialog, so each kind is
     * built once and reused on later level-ups.
     */
    private final ObjectMap<Class<? extends LevelUpDialog>, LevelUpDialog> customDialogCache = new ObjectMap<>();

    /**
     * Passed to settingsDialog.hide as its callback, so the blocker and the panel leave the stage
     * together.
     */
    private void removeOverlays() {
        touchBlocker.remove();
        settingsDialog.remove();
    }

    /**
     * Final step of the animated close in hideDialog. The dialog was already taken off dialogStack
     * when the hide began, so the size check here sees the stack without it. With dialogs left,
     * the dimmer moves to the second-to-last child slot, just under the topmost actor. Example:
     * three children remaining gives index 1; one child gives max(0, -1) = 0. The caller's
     * runnable runs only after the close event has fired.
     */
    private void onDialogClosed(BaseDialog dialog, Runnable onClosedRunnable) {
        dialog.remove();
        // Scaling needed transform on; with it off again the group draws without its own transform
        // matrix.
        dialog.setTransform(false);


        if (dialogStack.size == 0) {
            dimmerOverlay.remove();
        } else {
            dimmerOverlay.setZIndex(Math.max(0, stage.getChildren().size - 2));
        }

        DialogCloseEvent dialogOpenEvent = EventManager.getInstance().obtainEvent(DialogCloseEvent.class);
        dialogOpenEvent.setBaseDialog(dialog);
        EventManager.getInstance().fireEvent(dialogOpenEvent);

        if (onClosedRunnable != null) {
            onClosedRunnable.run();
        }
    }

    /**
     * Last step of the opening animation in showDialog. It drops transform, announces the dialog
     * through a DialogOpenEvent, then runs the caller's runnable, so event listeners always see
     * the event before the callback.
     */
    private static void onDialogOpened(BaseDialog dialog, Runnable onOpenedRunnable) {
        dialog.setTransform(false);

        DialogOpenEvent dialogOpenEvent = EventManager.getInstance().obtainEvent(DialogOpenEvent.class);
        dialogOpenEvent.setBaseDialog(dialog);
        EventManager.getInstance().fireEvent(dialogOpenEvent);

        if (onOpenedRunnable != null) {
            onOpenedRunnable.run();
        }
    }

    /**
     * Shared by showLevelUpRewardsDialog and showBeforeYouLeaveWithHeader. Stacked dialogs are
     * closed first so the level-up dialog stands alone, and while it is held in activeDialog,
     * showDialog refuses new dialogs. getCustomDialog sets both activeDialog and customDialog,
     * which is why the following lines can use customDialog directly.
     */
    private <T extends LevelUpDialog> void showDialogOfType(QuestWindow header, Class<T> dialogType) {
        if (isDialogOpen()) {
            closeAllDialogs();
        }

        // The shop overlay is closed as well, because canMoveMap counts it as something still
        // holding the map.
        if (GameApp.getInstance().getMainMenu().isOverlayVisible()) {
            GameApp.getInstance().getMainMenu().close();
        }
        activeDialog = getCustomDialog(dialogType);

        // The HUD hidden here comes back in hideLevelUp.
        GameApp.getInstance().getGameScreen().getUiStage().hideHud();

        customDialog.cleanup();
        customDialog.setHeader(header);
        // The dialog fills the stage, so the centring below always works out to (0, 0). For
        // example, a 1080-wide stage gives 540 - 540 = 0.
        customDialog.setSize(stage.getWidth(), stage.getHeight());
        customDialog.setPosition(stage.getWidth() / 2f - customDialog.getWidth() / 2f,
                stage.getHeight() / 2f - customDialog.getHeight() / 2f);
        // Removing and re-adding the dimmer, then adding the dialog, leaves the dimmer second from
        // the top, directly under the level-up dialog.
        dimmerOverlay.remove();
        customDialog.show();
        stage.addActor(dimmerOverlay);
        stage.addActor(customDialog);
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
    }

    /**
     * Shares managerAssignDialog with showManagerAssign, so both return the same instance built
     * from the regular masters list.
     */
    public ManagerAssignDialog getManagerAssignDialog() {
        if (managerAssignDialog == null) {
            managerAssignDialog = new ManagerAssignDialog(GameApp.getInstance().getGameData().getMastersList());
        }
        return managerAssignDialog;
    }

    /**
     * Also reached as the last step of tryShowNextDialog for players at level 10 and above.
     */
    public void showBeforeYouLeave() {
        if (beforeYouLeaveDialog == null) {
            beforeYouLeaveDialog = new BeforeYouLeaveDialog();
        }
        beforeYouLeaveDialog.show();
    }

    public MasterUpgradeDialog getMasterUpgradeDialog() {
        if (masterUpgradeDialog == null) {
            masterUpgradeDialog = new MasterUpgradeDialog();
        }

        return masterUpgradeDialog;
    }

    /**
     * No show call is made here; the three old totals are only passed to setValues on the lazily
     * built dialog.
     */
    public void showSettingsLoad(int oldCoins, int oldTokens, int oldCrystals) {
        if (settingsLoadDialog == null) {
            settingsLoadDialog = new SettingsLoadDialog();
        }
        settingsLoadDialog.setValues(oldCoins, oldTokens, oldCrystals);
    }

    /**
     * Returns the same MissingCrystalsDialog instance that showNotEnoughCrystals fills in.
     */
    public MissingCrystalsDialog getUnlockDialog() {
        if (missingCrystalsDialog == null) {
            missingCrystalsDialog = new MissingCrystalsDialog();
        }
        return missingCrystalsDialog;
    }

    /**
     * onCollectedRunnable is forwarded unchanged to ResourceCollectDialog.open together with the
     * three amounts.
     */
    public void showResourceCollect(int coinsAdd, int tokens, int perkTokens, Runnable onCollectedRunnable) {
        if (resourceCollectDialog == null) {
            resourceCollectDialog = new ResourceCollectDialog();
        }
        resourceCollectDialog.open(coinsAdd, tokens, perkTokens, onCollectedRunnable);

    }

    /**
     * Same instance that showNoAdsOfferDialog opens.
     */
    public RemoveAdsDialog getNoAdsOfferDialog() {
        if (removeAdsDialog == null) {
            removeAdsDialog = new RemoveAdsDialog();
        }
        return removeAdsDialog;
    }

    public void showLog() {
        if (logDialog == null) {
            logDialog = new LogDialog();
        }
        logDialog.show();
    }

    /**
     * Shares itemDialog with showOfferDialog, so both return the same ItemDialog.
     */
    public ItemDialog getRecipeBuildingDialog() {
        if (itemDialog == null) {
            itemDialog = new ItemDialog();
        }
        return itemDialog;
    }

    /**
     * Both runnables and the reward amount go to LteEndDialog.showWithRewards, which decides when
     * each runnable runs.
     */
    public void showLteEndDialog(Runnable onOpenRunnable, Runnable onCloseRunnable, int rewardAmount) {
        if (lteEndDialog == null) {
            lteEndDialog = new LteEndDialog();
        }
        lteEndDialog.showWithRewards(onOpenRunnable, onCloseRunnable, rewardAmount);
    }

    public RateUsDialog getRateDialog() {
        if (rateUsDialog == null) {
            rateUsDialog = new RateUsDialog();
        }
        return rateUsDialog;
    }

    /**
     * Same LteStartDialog instance that getLteStartDialog returns.
     */
    public void showEnterLteDialog() {
        if (lteStartDialog == null) {
            lteStartDialog = new LteStartDialog();
        }
        lteStartDialog.show();
    }

    /**
     * Returns the same OfflineRewardDialog that showOfflineReward uses, but without the GDPR check
     * made there.
     */
    public OfflineRewardDialog getWelcomeBackDialog() {
        if (offlineRewardDialog == null) {
            offlineRewardDialog = new OfflineRewardDialog();
        }
        return offlineRewardDialog;
    }

    /**
     * tryShowNextDialog calls this when the player is on the LTE surface.
     */
    public void showLeaveLteDialog() {
        if (lteLeaveDialog == null) {
            lteLeaveDialog = new LteLeaveDialog();
        }
        lteLeaveDialog.show();
    }

    /**
     * Returns quietly when no reward dialog was ever built. activeDialog is cleared before
     * canMoveMap runs, so the reward dialog no longer counts. The HUD returns, and the
     * RewardDialogCloseEvent fires last, after the dialog is off the stage.
     */
    public void hideRewardDialog() {
        if (rewardDialog == null) {
            return;
        }
        activeDialog = null;
        if (canMoveMap()) {
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }
        rewardDialog.hide();
        GameApp.getInstance().getGameScreen().getUiStage().showHud();
        rewardDialog.remove();

        RewardDialogCloseEvent dialogCloseEvent = EventManager.getInstance().obtainEvent(RewardDialogCloseEvent.class);
        EventManager.getInstance().fireEvent(dialogCloseEvent);
    }

    /**
     * The panel and its touch blocker leave the stage only when hide invokes removeOverlays.
     * activeDialog is cleared right after the hide call, before canMoveMap is asked.
     */
    public void hideSettingsDialog() {
        CustomSettingsDialog dialog = settingsDialog;
        if (dialog == null) {
            return;
        }
        dialog.hide(() -> removeOverlays());
        activeDialog = null;

        if (canMoveMap()) {
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }
    }

    /**
     * The first call builds an assign dialog from the current LTE event's masters, with master
     * lookup and unlock checks redirected to LteManager. Later calls reuse that instance, so the
     * master list read at construction is not read again; only actions, header, blocked ids,
     * action text and price change on each call.
     */
    public void showLteAssign(ListEntryActions actions, String header, Set<String> blockedids, String actionText, int price) {
        if (lteManagerAssignDialog == null) {
            lteManagerAssignDialog = new ManagerAssignDialog(GameApp.getInstance().getGameData().getLTEMastersData(GameApp.getInstance().getLteManager().getEventID()).getMasters()) {
                @Override
                protected MasterData getMasterDataById(String masterId) {
                    return GameApp.getInstance().getLteManager().getMasterByID(masterId);
                }

                @Override
                protected boolean isMasterUnlocked(String masterId) {
                    return GameApp.getInstance().getLteManager().getMasters().contains(masterId, false);
                }
            };
        }
        lteManagerAssignDialog.show(actions, header, blockedids, actionText, price);
    }

    /**
     * continueAction is handed to NewDayDialog.show; getHurricaneDialog returns this same
     * instance.
     */
    public void showNewDay(Runnable continueAction) {
        if (newDayDialog == null) {
            newDayDialog = new NewDayDialog();
        }
        newDayDialog.show(continueAction);
    }

    /**
     * Main close path. The dialog leaves dialogStack at once, with Array.removeValue comparing by
     * equals, so canMoveMap already sees it gone and the map may unlock while the closing
     * animation still plays. A dialog that is not on the stack leaves the stack unchanged but
     * still goes through the close steps below.
     */
    public void hideDialog(BaseDialog baseDialog, float duration, Runnable onClosedRunnable) {
        dialogStack.removeValue(baseDialog, false);

        if (canMoveMap()) {
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }

        // a zero duration removes the dialog right away, without the closing animation
        if (duration == 0f) {
            // Same steps as onDialogClosed, run synchronously: the dimmer either goes or drops
            // under the new top actor, the close event fires, and then the callback runs.
            baseDialog.remove();

            if (dialogStack.size == 0) {
                dimmerOverlay.remove();
            } else {
                dimmerOverlay.setZIndex(Math.max(0, stage.getChildren().size - 2));
            }

            DialogCloseEvent dialogCloseEvent = EventManager.getInstance().obtainEvent(DialogCloseEvent.class);
            dialogCloseEvent.setBaseDialog(baseDialog);
            EventManager.getInstance().fireEvent(dialogCloseEvent);

            if (onClosedRunnable != null) {
                onClosedRunnable.run();
            }
            return;
        }

        // Transform must be on for scaleTo to show on a Group. clearActions drops an opening
        // animation that is still running, so a dialog closed mid-open does not keep growing.
        baseDialog.setTransform(true);
        baseDialog.clearActions();

        com.badlogic.gdx.scenes.scene2d.actions.RunnableAction closeEventAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> postCloseEvent());
        // The close steps use a fifth of the given duration, e.g. hideDialog(BaseDialog, Runnable) passes
        // 1f, giving 0.2 seconds, the same length showDialog uses for opening.
        float animationDuration = duration * 0.2f;

        // Sequence: the close sound plays, then the dialog shrinks to 0.7 with swingIn while
        // fading out, and finally onDialogClosed removes it, fires the close event and runs the
        // callback.
        baseDialog.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                closeEventAction,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(0.7f, 0.7f, animationDuration, com.badlogic.gdx.math.Interpolation.swingIn),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(animationDuration)
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> onDialogClosed(baseDialog, onClosedRunnable))
        ));
    }

    public void showLteRewards() {
        if (lteRewardsDialog == null) {
            lteRewardsDialog = new LteRewardsDialog();
        }
        lteRewardsDialog.show();
    }

    /**
     * The controller reaches the dialog only through its constructor, so later calls keep the
     * controller given on the first call.
     */
    public void showRobotParts(RobotBuildingController controller) {
        if (lteRobotPartsAssembleDialog == null) {
            lteRobotPartsAssembleDialog = new LteRobotPartsAssembleDialog(controller);
        }

        lteRobotPartsAssembleDialog.show();
    }

    /**
     * activeDialog is cleared before canMoveMap runs, so hasOpenDialogs no longer counts this
     * dialog. The header is handed back to the HUD's quest top panel, and the actions queued by
     * runAfterLevelUp run last.
     */
    public void hideLevelUp() {
        // Nothing was ever requested from getCustomDialog, so there is no level-up dialog to hide.
        if (customDialog == null) {
            return;
        }
        GameApp.getInstance().getGameScreen().getUiStage().showHud();
        dimmerOverlay.remove();
        customDialog.remove();
        activeDialog = null;
        QuestWindow questWindow = customDialog.getHeader();
        GameApp.getInstance().getHud().addQuestTopPanelGroup(questWindow);

        if (canMoveMap()) {
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }

        // Copied before clearing so the loop walks a fixed list. An action that calls
        // runAfterLevelUp now runs at once, because activeDialog is already null, instead of being
        // added to a list that would not be drained.
        Array<Runnable> actions = new Array<>(afterLevelUpActions);
        afterLevelUpActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    public void showManagerAssign(ListEntryActions actions, String header, Set<String> blockedIds, String actionText, int requiredRewards) {
        if (managerAssignDialog == null) {
            managerAssignDialog = new ManagerAssignDialog(GameApp.getInstance().getGameData().getMastersList());
        }
        managerAssignDialog.show(actions, header, blockedIds, actionText, requiredRewards);
    }

    public void showMasterDialog(MasterData masterData, OriginType originType, Origin origin, int currentLevel, int rewardsRequired) {
        if (masterCardPurchaseDialog == null) {
            masterCardPurchaseDialog = new MasterCardPurchaseDialog();
        }
        masterCardPurchaseDialog.showMasterCard(masterData, originType, origin, currentLevel, rewardsRequired);
    }

    /**
     * applyMasterData receives the master; no separate show call is made here.
     */
    public void showMasterCard(MasterData masterData) {
        if (masterCardDialog == null) {
            masterCardDialog = new MasterCardDialog();
        }
        masterCardDialog.applyMasterData(masterData);
    }

    /**
     * True only while activeDialog is the exact instance held in customDialog. Example: after
     * showLevelUpRewardsDialog, both point at the LevelUpRewardsDialog; hideLevelUp sets
     * activeDialog to null and this turns false. A getCustomDialog call for another class also
     * repoints customDialog and makes this false.
     */
    public boolean isLevelUpShown() {
        if (activeDialog == null) return false;

        return customDialog == activeDialog;
    }

    public void showMasterUpgrade(MasterData masterData, ListEntryActions actions) {
        if (masterUpgradeDialog == null) {
            masterUpgradeDialog = new MasterUpgradeDialog();
        }
        masterUpgradeDialog.show(masterData, actions);
    }


    /**
     * The material to produce, the click runnable, level and price all go to showForMaterial.
     */
    public void showBuyMaterialDialog(MaterialData outputMaterialData, Runnable onCreateClick, int level, int price) {
        if (produceMaterialDialog == null) {
            produceMaterialDialog = new ProduceMaterialDialog();
        }
        produceMaterialDialog.showForMaterial(outputMaterialData, onCreateClick, level, price);
    }


    public void openMerchantDialog(Runnable closeCallback) {
        if (merchantDialog == null) {
            merchantDialog = new MerchantDialog();
        }
        merchantDialog.show(closeCallback);
    }



    /**
     * Stacked dialogs and any open menus are cleared first, so MineFinishDialog opens with nothing
     * of these left on screen. Both menus are null-checked here, unlike in tryShowNextDialog.
     */
    public void showMineClearedDialog() {
        // ensure no dialogs are in the way
        closeAllDialogs();

        if (GameApp.getInstance().getMainMenu() != null) {
            GameApp.getInstance().getMainMenu().close();
        }
        if (GameApp.getInstance().getMenu() != null) {
            GameApp.getInstance().getMenu().closeCurrentPage();
        }

        if (mineFinishDialog == null) {
            mineFinishDialog = new MineFinishDialog();
        }

        mineFinishDialog.show();
    }

    public void showNotEnoughCoinsDialog(long missingValue) {
        if (missingCoinsDialog == null) {
            missingCoinsDialog = new MissingCoinsDialog();
        }
        missingCoinsDialog.setMissingCoins(missingValue);
    }

    public void showNotEnoughCrystals(int missingValue) {
        if (missingCrystalsDialog == null) {
            missingCrystalsDialog = new MissingCrystalsDialog();
        }
        missingCrystalsDialog.setMissingCrystals(missingValue);
    }


    /**
     * The enum constant's name becomes the offer id; for example, OriginType.chest gives "chest".
     */
    public void showNoAdsDialog(OriginType originType) {

        showNoAdsOfferDialog(originType.name());
    }

    public void showNoAdsOfferDialog(String offerId) {
        getNoAdsOfferDialog().showForOffer(offerId);
    }

    /**
     * From level 7, players not marked authenticated are asked to link a cloud save when
     * askForAuth is set. askForAuth is written as "false" and saved (save, then forceSave) before
     * the confirm dialog appears, so the prompt does not return even if the game ends right after
     * it. Confirming opens the cloud save dialog; cancelling does nothing.
     */
    public void checkAuthPrompt() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) return;

        if (!GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("authenticated")) {
            boolean shouldShow = GameApp.getInstance().getPlayerData().getBulkConfigBooleanValue("askForAuth");
            if (shouldShow) {
                GameApp.getInstance().getPlayerData().setBulkConfig("askForAuth", "false");
                GameApp.getInstance().getSaveManager().save();
                GameApp.getInstance().getSaveManager().forceSave();

                GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.DIALOG_AUTH_LINK, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        GameApp.getInstance().getDialogManager().showCloudSave();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        }
    }


    /**
     * Must run before any show or hide call, since it stores the root group and builds both
     * overlays at the stage's current size. Each overlay is registered with the interaction
     * manager and made touchable, so taps land on it rather than on actors below.
     */
    public void init(ChildrenOnlyGroup stage) {
        this.stage = stage;

        dimmerOverlay = new Table();
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(dimmerOverlay);
        dimmerOverlay.setSize(this.stage.getWidth(), this.stage.getHeight());
        dimmerOverlay.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));
        dimmerOverlay.setTouchable(Touchable.enabled);
        dimmerOverlay.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // A tap on the dimmer hides the top dialog only when tap dismissal is on and that
                // dialog is a SaveDialogMarker. Other dialogs ignore the tap, and an empty stack
                // does nothing.
                if (dialogStack.size > 0) {
                    BaseDialog baseDialog = dialogStack.get(dialogStack.size - 1);

                    if (dismissOnTap && baseDialog instanceof SaveDialogMarker) {
                        baseDialog.hide();
                    }
                }
            }
        });

        touchBlocker = new BackgroundTable();
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(touchBlocker);
        touchBlocker.setSize(this.stage.getWidth(), this.stage.getHeight());
        touchBlocker.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_50, ColorPalette.BLACK));
        touchBlocker.setTouchable(Touchable.enabled);

    }


    public void showOffer(OfferData bundleData) {
        if (offerDialog == null) {
            offerDialog = new OfferDialog();
        }

        offerDialog.showOffer(bundleData);
    }

    public void showOfferDialog(OfferCardWidget offerCardWidget, LocalizationKey description) {
        if (itemDialog == null) {
            itemDialog = new ItemDialog();
        }
        itemDialog.showItem(offerCardWidget, description);
    }

    public void showBoosterDialog(BuildingBoosterData boosterData, NumericConfig cost, String boosterId) {
        if (boosterExtendDialog == null) {
            boosterExtendDialog = new BoosterExtendDialog();
        }
        boosterExtendDialog.showBooster(boosterData, cost, boosterId);
    }

    public void showOfficePaperTrade() {
        if (officePaperTradeDialog == null) {
            officePaperTradeDialog = new OfficePaperTradeDialog();
        }
        officePaperTradeDialog.show();
    }

    public void showCloudSave() {
        if (cloudSaveDialog == null) {
            cloudSaveDialog = new CloudSaveDialog();
        }
        cloudSaveDialog.show();
    }

    public void showRateDialog() {
        if (rateUsDialog == null) {
            rateUsDialog = new RateUsDialog();
        }
        rateUsDialog.show();
    }

    public void showRecipeBuildingUpgrade(RecipeBuildingController controller) {
        if (recipeBuildingUpgradeDialog == null) {
            recipeBuildingUpgradeDialog = new RecipeBuildingUpgradeDialog();
        }
        recipeBuildingUpgradeDialog.setController(controller);
        recipeBuildingUpgradeDialog.show();
    }

    public void showCardPackDialog(ShopCardPackData data) {
        if (cardPackDialog == null) {
            cardPackDialog = new CardPackDialog();
        }
        cardPackDialog.show(data);
    }


    public void showRecipeInfo(RecipeData data, ClickListener clickListener) {
        if (recipeDialog == null) {
            recipeDialog = new RecipeDialog();
        }
        recipeDialog.open(data, clickListener);
    }

    public void showCascadeVideoReward() {
        if (cascadeVideoRewardDialog == null) {
            cascadeVideoRewardDialog = new CascadeVideoRewardDialog();
        }
        cascadeVideoRewardDialog.show();
    }

    /**
     * Only populateRewards is called; away time, idle gain and the material map go straight to
     * WelcomeBackDialog.
     */
    public void showWelcomeBack(long awayTime, long idleGain, ObjectIntMap<String> bannedMaterialIds) {
        if (welcomeBackDialog == null) {
            welcomeBackDialog = new WelcomeBackDialog();
        }
        welcomeBackDialog.populateRewards(awayTime, idleGain, bannedMaterialIds);
    }


    public void showRecipeFilter() {
        if (recipeFilterDialog == null) {
            recipeFilterDialog = new RecipeFilterDialog();
        }
        recipeFilterDialog.show();
    }

    /**
     * The dialog is built before the consent check, so it exists even when that check stops the
     * reward from showing.
     */
    public void showOfflineReward(long awayTime, long idleGain, ObjectIntMap<String> bannedMaterials) {
        if (offlineRewardDialog == null) {
            offlineRewardDialog = new OfflineRewardDialog();
        }
        // Blocks only when the platform requires GDPR and the save holds no signature; where GDPR
        // is not required, the reward shows regardless.
        if (!GameApp.getInstance().getSaveManager().signedGDPR() && GameApp.getInstance().getPlatform().isGdprRequired()) {
            // dont show if gdpr is not agreed to
            return;
        }
        offlineRewardDialog.showReward(awayTime, idleGain, bannedMaterials);
    }

    public void showChooseBuildingBooster(ChooseBuildingBoosterDialog.BoosterSelectCallback callback,
                                          Array<BuildingBoosterData> boosters, VideoAdViewEvent.Goal goal) {
        if (chooseBuildingBoosterDialog == null) {
            chooseBuildingBoosterDialog = new ChooseBuildingBoosterDialog();
        }
        chooseBuildingBoosterDialog.show(callback, boosters, goal);
    }

    /**
     * Below level 7 nothing is shown. Confirming clears every stacked dialog before opening the
     * coin shop so the shop is not covered; cancelling changes nothing.
     */
    public void showNotEnoughCoins() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 7) return;

        showConfirmDialog(LocalizationKey.NOT_ENOUGH_COINS, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                closeAllDialogs();
                GameApp.getInstance().getMainMenu().openShopCoins();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void showChooseRecipeDialog(RecipeBuildingController controller, ChooseRecipeDialog.RecipeSelectCallback callback) {
        if (chooseRecipeDialog == null) {
            chooseRecipeDialog = new ChooseRecipeDialog();
        }
        chooseRecipeDialog.show(controller, callback);
    }

    /**
     * Shown only when running as a desktop application; on other platforms the call returns before
     * the dialog is even built.
     */
    public void showMasterSkills() {
        if (com.badlogic.gdx.Gdx.app.getType() != com.badlogic.gdx.Application.ApplicationType.Desktop) return;


        if (masterSkillsDialog == null) {
            masterSkillsDialog = new MasterSkillsDialog();
        }
        masterSkillsDialog.show();
    }

    public void showTaxCombo() {
        if (taxComboDialog == null) {
            taxComboDialog = new TaxComboDialog();
        }
        taxComboDialog.show();
    }

    public void showSocialDialog() {
        if (socialLinksDialog == null) {
            socialLinksDialog = new SocialLinksDialog();
        }
        socialLinksDialog.show();
    }

    /**
     * Acts as a back action with a fixed priority. A series of guards first return without doing
     * anything: camera moving, no game screen, card pack or skill reroll popup, UI overlay,
     * running movie script, unfinished tutorial, active game helper, blocked camera input. After
     * that, each call takes at most one step: hide a SaveDialogMarker top dialog, close settings,
     * close the shop overlay, close the menu page, leave the LTE mine, ask to leave the LTE, go up
     * one level, or ask to quit.
     */
    public void tryShowNextDialog() {
        if (GameApp.getInstance().getCameraController().isMoving()) {
            return;
        }

        if (GameApp.getInstance().getGameScreen() == null) {
            return;
        }

        // The UI stage is null-checked before each popup and overlay query.
        if (GameApp.getInstance().getGameScreen().getUiStage() != null &&
                GameApp.getInstance().getGameScreen().getUiStage().getCardPackRewardPopup().isShown()) {
            return;
        }

        if (GameApp.getInstance().getGameScreen().getUiStage() != null &&
                GameApp.getInstance().getGameScreen().getUiStage().getSkillRerollPopup().isShown()) {
            return;
        }

        if (GameApp.getInstance().getGameScreen().getUiStage() != null &&
                GameApp.getInstance().getGameScreen().getUiStage().isOverlayActive()) {
            return;
        }

        if (GameApp.getInstance().getGameScreen().getOngoingMovieScript() != null) {
            return;
        }

        // Any step below FINISHED means the tutorial is still running, so the back action is
        // ignored.
        if (GameApp.getInstance().getPlayerData().getTutorialStep() < GameHelperManager.TutorialStep.FINISHED.getStep()) {
            return;
        }

        // don't when game helper is active
        if (GameApp.getInstance().getGameHelperManager().hasOngoingHelper()) {
            return;
        }

        if (GameApp.getInstance().getCameraController().isInputBlocked()) {
            return;
        }

        // if a dialog is shown, hide it only when it is a SaveDialogMarker
        if (isDialogOpen()) {
            if (getTopDialog() instanceof SaveDialogMarker) {
                getTopDialog().hide();
            }
            return;
        }

        // should hide settings
        if (activeDialog == settingsDialog) {
            hideSettingsDialog();
            return;
        }

        if (GameApp.getInstance().getMainMenu().isOverlayVisible()) {
            GameApp.getInstance().getMainMenu().close();
            return;
        }

        if (GameApp.getInstance().getMenu().isBackdropVisible()) {
            GameApp.getInstance().getMenu().closeCurrentPage();
            return;
        }

        // The underground LTE mine exits to the LTE surface, and on the LTE surface the leave
        // dialog asks first. Any other mode besides OUTSIDE steps up one level with goUp. Only
        // OUTSIDE falls through to the quit prompt.
        NavigationManager.LocationMode locationMode = GameApp.getInstance().getNavigationManager().getLocationMode();

        if (locationMode == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitLTEMineLocation();
            return;
        }

        if (locationMode == NavigationManager.LocationMode.LTE_OUTSIDE) {
            showLeaveLteDialog();
            return;
        }

        if (locationMode != NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().goUp();
            return;
        }

        // Below level 10, a plain confirm dialog ends the application on yes; from level 10 on,
        // the BeforeYouLeave dialog is shown instead.
        if (GameApp.getInstance().getPlayerData().getLevel() < 10) {
            showConfirmDialog(LocalizationKey.ARE_YOU_SURE_LEAVE, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    com.badlogic.gdx.Gdx.app.exit();
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            showBeforeYouLeave();
        }
    }

    /**
     * The insert values are passed along with the message key to ConfirmDialog.showMessage.
     */
    public void showConfirmDialog(LocalizationKey message, ConfirmDialog.ConfirmListener listener, Object... insert) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog();
        }

        confirmDialog.showMessage(message, listener, insert);
    }

    public void showStationRefill(MaterialData materialData, int priceInCoins, int amount, VideoAdViewEvent.Goal goal, Origin origin) {
        if (stationRefillDialog == null) {
            stationRefillDialog = new StationRefillDialog();
        }
        stationRefillDialog.show(materialData, priceInCoins, amount, goal, origin);
    }

    /**
     * Walks from the top entry down, calling hide on each dialog. Going backwards keeps the
     * remaining indices valid if hide takes a dialog off dialogStack while the loop runs.
     * Full-screen dialogs held in activeDialog are not touched.
     */
    public void closeAllDialogs() {
        for (int i = dialogStack.size - 1; i >= 0; i--) {
            dialogStack.get(i).hide();
        }
    }

    public void showIdleTimeRewards(IdleTimeBooster booster, int durationInMins) {
        if (idleTimeBoostDialog == null) {
            idleTimeBoostDialog = new IdleTimeBoostDialog();
        }
        idleTimeBoostDialog.showBoost(booster, durationInMins);
    }

    public void showRefreshContractDialog(RefreshContractDialog.RefreshListener callback) {
        if (refreshContractDialog == null) {
            refreshContractDialog = new RefreshContractDialog();
        }
        refreshContractDialog.showWithListener(callback);
    }

    public void showEmailSubscribe() {
        if (emailSubscribeDialog == null) {
            emailSubscribeDialog = new EmailSubscribeDialog();
        }
        emailSubscribeDialog.show();
    }

    /**
     * The bundle is granted to the player, with chest and standard as its origin, and saved at
     * once, all before anything is drawn; the player keeps it whether or not the dialog is closed.
     * The dialog fills the stage, becomes activeDialog, hides the HUD and locks the map. Unlike
     * showDialog, it is added without the dimmer and without an opening animation.
     */
    public void showRewardDialog(BundleData bundleData, LocalizationKey description, TextureRegion textureRegion) {
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog();
        }
        GameApp.getInstance().getPlayerData().addBundle(bundleData, OriginType.chest, Origin.standard);

        // instantly save because a bundle was granted
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);
        activeDialog = rewardDialog;

        GameApp.getInstance().getGameScreen().getUiStage().hideHud();
        rewardDialog.showRewards(bundleData, description, textureRegion);

        rewardDialog.setSize(stage.getWidth(), stage.getHeight());
        rewardDialog.setPosition(stage.getWidth() / 2f - rewardDialog.getWidth() / 2f,
                stage.getHeight() / 2f - rewardDialog.getHeight() / 2f);

        stage.addActor(rewardDialog);

        RewardDialogOpenEvent dialogOpenEvent = EventManager.getInstance().obtainEvent(RewardDialogOpenEvent.class);
        EventManager.getInstance().fireEvent(dialogOpenEvent);
    }

    /**
     * The dialog is built before the level check, but below level 7 it is not shown. doNothing is
     * passed as the last runnable, so that hook has no effect from this path.
     */
    public void showBoosterSelection(ChooseBuildingBoosterDialog.BoosterSelectCallback callback,
                                     Array<BuildingBoosterData> boosters, BoosterSelectionDialog.BuildingType buildingType, VideoAdViewEvent.Goal goal) {
        if (boosterSelectionDialog == null) {
            boosterSelectionDialog = new BoosterSelectionDialog();
        }

        if (GameApp.getInstance().getPlayerData().getLevel() < 7) return;

        boosterSelectionDialog.showBoosters(callback, boosters, buildingType, goal, () -> doNothing());

    }

    public BanditOfferDialog getBanditOfferDialog() {
        if (banditOfferDialog == null) {
            banditOfferDialog = new BanditOfferDialog();
        }
        return banditOfferDialog;
    }

    /**
     * The panel is 498 wide and 1440 high, with its left edge at the stage's right edge, just
     * outside the visible area. The blocker is added on top of the stage and the panel right after
     * it, so the panel draws above the blocker. Listeners are cleared before adding the new one,
     * so repeated opens do not pile up hide callbacks.
     */
    public void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new CustomSettingsDialog();
        }

        settingsDialog.setSize(498, 1440);
        settingsDialog.setPosition(stage.getWidth(), 0);
        stage.addActor(touchBlocker);
        stage.addActorAfter(touchBlocker, settingsDialog);
        settingsDialog.show();
        activeDialog = settingsDialog;

        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

        // Touchable is set again on every open, whatever state the blocker was left in.
        touchBlocker.setTouchable(Touchable.enabled);
        touchBlocker.clearListeners();
        touchBlocker.addListener(new ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hideSettingsDialog();
            }
        });
    }

    public void showChangeUsernameDialog() {
        if (changeUsernameDialog == null) {
            changeUsernameDialog = new ChangeUsernameDialog();
        }
        changeUsernameDialog.show();
    }

    public CascadeVideoRewardDialog getCascadeVideoRewardDialog() {
        if (cascadeVideoRewardDialog == null) {
            cascadeVideoRewardDialog = new CascadeVideoRewardDialog();
        }
        return cascadeVideoRewardDialog;
    }

    public void showDailyQuestsDialog() {
        if (dailyQuestDialog == null) {
            dailyQuestDialog = new DailyQuestDialog();
        }
        dailyQuestDialog.show();
    }

    public void showMayorVault() {
        if (mayorVaultDialog == null) {
            mayorVaultDialog = new MayorVaultDialog();
        }
        mayorVaultDialog.show();
    }


    public ChooseRecipeDialog getRecipeChooseDialog() {
        if (chooseRecipeDialog == null) {
            chooseRecipeDialog = new ChooseRecipeDialog();
        }

        return chooseRecipeDialog;
    }

    /**
     * Refused while the level-up dialog is showing: the dialog is marked not shown and never
     * stacked. Only the current top entry is compared with the new one. Size comes from the
     * preferred size, and growable axes first stretch that to the stage minus paddings. Example: a
     * 1080-wide stage with 40 padding each side gives width 1000 and x = 40; an 800-wide
     * non-growable dialog with zero offset gets x = 540 - 400 = 140.
     */
    public void showDialog(BaseDialog baseDialog, Runnable onOpenedRunnable) {
        if (isLevelUpShown()) {
            baseDialog.setShown(false);
            return;
        }

        if (baseDialog == getTopDialog()) {
            // its already top dont do anything
            return;
        }

        dialogStack.add(baseDialog);

        if (baseDialog.isxGrowable()) {
            baseDialog.setPrefWidthOnly(stage.getWidth() - baseDialog.getLeftPadding() - baseDialog.getRightPadding());
        }

        if (baseDialog.isyGrowable()) {
            baseDialog.setPrefHeightOnly(stage.getHeight() - baseDialog.getTopPadding() - baseDialog.getBottomPadding());
        }

        baseDialog.setHeight(baseDialog.getPrefHeight());
        baseDialog.setWidth(baseDialog.getPrefWidth());

        if (baseDialog.isxGrowable()) {
            baseDialog.setX(baseDialog.getLeftPadding());
        } else {
            baseDialog.setX(stage.getWidth() / 2f - baseDialog.getPrefWidth() / 2f + baseDialog.getHorizontalOffset());
        }

        if (baseDialog.isyGrowable()) {
            baseDialog.setY(baseDialog.getBottomPadding());
        } else {
            baseDialog.setY(stage.getHeight() / 2f - baseDialog.getPrefHeight() / 2f + baseDialog.getVerticalOffset());
        }

        // The dialog starts at 70% scale with zero alpha, and transform must be on for the scale
        // to show. The dimmer is re-added as the last child and the dialog inserted right after
        // it, so the dimmer sits just under the new dialog and over older stacked dialogs.
        baseDialog.setTransform(true);
        baseDialog.setScale(0.7f);
        dimmerOverlay.remove();
        stage.addActor(dimmerOverlay);
        stage.addActorAfter(dimmerOverlay, baseDialog);

        baseDialog.clearActions();
        // With the origin at the centre, the 0.7 starting scale and the growth
        // back to 1 are anchored on the middle of the dialog rather than its corner.
        baseDialog.setOrigin(Align.center);

        baseDialog.getColor().a = 0f;

        // The open sound plays first, then scaling to 1 with swingOut and the fade-in run together
        // for 0.2 seconds. onDialogOpened fires the open event and the callback only after that,
        // but the map is locked immediately, not at the end of the animation.
        baseDialog.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> postOpenEvent()),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1, 1, 0.2f, com.badlogic.gdx.math.Interpolation.swingOut),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.2f)
                ),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> {
                    onDialogOpened(baseDialog, onOpenedRunnable);
                })
        ));
        GameApp.getInstance().getNavigationManager().setMoveDisabled(true);

    }

    public void showWatchVideoCoins() {
        if (watchVideoCoinsDialog == null) {
            watchVideoCoinsDialog = new WatchVideoCoinsDialog();
        }
        watchVideoCoinsDialog.show();
    }

    /**
     * Null when dialogStack is empty; hideDialog() and tryShowNextDialog depend on that.
     */
    public BaseDialog getTopDialog() {
        if (dialogStack.size > 0) {
            return dialogStack.get(dialogStack.size - 1);
        }
        return null;
    }

    public void showPossibleMaterials() {
        if (possibleMaterialsDialog == null) {
            possibleMaterialsDialog = new PossibleMaterialsDialog();
        }
        possibleMaterialsDialog.show();
    }

    public void showRewardedVideoDialog(RewardedVideoDialog.RewardListener listener) {
        if (rewardedVideoDialog == null) {
            rewardedVideoDialog = new RewardedVideoDialog();
        }
        rewardedVideoDialog.showWithListener(listener);
    }

    public void showClaimAllDialog(Runnable onHide) {
        if (doubleIncomeDialog == null) {
            doubleIncomeDialog = new DoubleIncomeDialog();
        }

        doubleIncomeDialog.show(onHide);
    }

    public CustomSettingsDialog getCustomSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new CustomSettingsDialog();
        }
        return settingsDialog;
    }

    public void showGdprDialog(Runnable onHide) {
        if (gdprDialog == null) {
            gdprDialog = new GdprDialog();
        }
        gdprDialog.show(onHide);
    }

    public DailyQuestDialog getDailyQuestsDialog() {
        if (dailyQuestDialog == null) {
            dailyQuestDialog = new DailyQuestDialog();
        }
        return dailyQuestDialog;
    }

    public BeforeYouLeaveDialog getIdleBoostDialog() {
        if (beforeYouLeaveDialog == null) {
            beforeYouLeaveDialog = new BeforeYouLeaveDialog();
        }
        return beforeYouLeaveDialog;
    }

    public void showInboxDialog() {
        if (inboxDialog == null) {
            inboxDialog = new InboxDialog();
        }

        inboxDialog.show();
    }

    /**
     * On a cache miss the cache is filled with the requested dialog,
     * TripledLevelUpRewardDialog when that class is asked for and LevelUpRewardsDialog otherwise.
     * The result is also stored in customDialog, which isCustomDialogShown compares
     * against.
     */
    public <T extends LevelUpDialog> LevelUpDialog getCustomDialog(Class<T> dialogClass) {
        // Any class other than TripledLevelUpRewardDialog gets a LevelUpRewardsDialog instance,
        // stored under the requested class as the key.
        if (!customDialogCache.containsKey(dialogClass)) {

            if (dialogClass == TripledLevelUpRewardDialog.class) {
                customDialogCache.put(TripledLevelUpRewardDialog.class, new TripledLevelUpRewardDialog());
            } else {
                customDialogCache.put(dialogClass, new LevelUpRewardsDialog());
            }
        }
        customDialog = customDialogCache.get(dialogClass);
        return customDialog;
    }

    /**
     * Both info methods share one MessageDialog; this one also forwards a callback.
     */
    public void showInfoDialogWithCallback(LocalizationKey key, Runnable callback, Object... text) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.showMessageWithCallback(key, callback, text);
    }

    public LteStartDialog getLteStartDialog() {
        if (lteStartDialog == null) {
            lteStartDialog = new LteStartDialog();
        }
        return lteStartDialog;
    }

    public void showInfoDialog(LocalizationKey key, Object... text) {
        if (messageDialog == null) {
            messageDialog = new MessageDialog();
        }
        messageDialog.showMessage(key, text);
    }

    public void showLteRecipe(LTERecipeBuildingController controller, LTEChooseRecipeDialog.RecipeSelectCallback callback) {
        if (lteChooseRecipeDialog == null) {
            lteChooseRecipeDialog = new LTEChooseRecipeDialog();
        }
        lteChooseRecipeDialog.show(controller, callback);
    }


    public NewDayDialog getHurricaneDialog() {
        if (newDayDialog == null) {
            newDayDialog = new NewDayDialog();
        }
        return newDayDialog;
    }

    public void showLteOfferDialog() {
        // Reads event id, product id and price from LteManager's level-up reward data and opens
        // the LTE offer with them.
        EventOfferData lteLevelUpData = GameApp.getInstance().getLteManager().getLteLevelUpRewardData();
        showLteOffer(lteLevelUpData.getEventId(), lteLevelUpData.getProductId(), lteLevelUpData.getPrice());
    }

    public LteOfferDialog getLteOfferDialog() {
        if (lteOfferDialog == null) {
            lteOfferDialog = new LteOfferDialog();
        }
        return lteOfferDialog;
    }

    public void showLteOffer(String cardpackId, String productId, float price) {
        if (lteOfferDialog == null) {
            lteOfferDialog = new LteOfferDialog();
        }
        lteOfferDialog.open(cardpackId, productId, price);
    }

    public LteRewardsDialog getLteRewardsDialog() {
        if (lteRewardsDialog == null) {
            lteRewardsDialog = new LteRewardsDialog();
        }
        return lteRewardsDialog;
    }

    public void showLanguageDialog() {
        if (languageDialog == null) {
            languageDialog = new LanguageDialog();
        }

        languageDialog.show();
    }

    /**
     * Both helpers post the same global audio event id, so opening and closing play the same sound
     * event.
     */
    private static void postCloseEvent() {
        GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);
    }

    private static void postOpenEvent() {
        GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L);
    }

    /**
     * Empty body, handed to showBoosterSelection as a runnable that does nothing.
     */
    private static void doNothing() {
    }

    /**
     * The map may move only when dialogStack is empty, no full-screen dialog is in activeDialog,
     * no dialog transition is under way, and the shop is closed.
     */
    private boolean canMoveMap() {
        return !isDialogOpen() && !hasOpenDialogs() && !inTransition && !GameApp.getInstance().getMainMenu().isOverlayVisible();
    }

    public void showLevelUpRewardsDialog(QuestWindow header) {
        showDialogOfType(header, LevelUpRewardsDialog.class);
    }

    /**
     * Passes no callback to the full hideDialog.
     */
    public void hideDialog(BaseDialog baseDialog, float delay) {
        hideDialog(baseDialog, delay, null);
    }

    /**
     * Uses duration 1f, which hideDialog turns into 0.2-second close steps.
     */
    public void hideDialog(BaseDialog baseDialog, Runnable onOpenRunnable) {
        hideDialog(baseDialog, 1f, onOpenRunnable);
    }

    /**
     * Counts only activeDialog (level-up, reward or settings); stacked dialogs are reported by
     * isDialogOpen.
     */
    public boolean hasOpenDialogs() {
        return activeDialog != null;
    }

    public boolean isDialogOpen() {
        return dialogStack.size > 0;
    }

    /**
     * Goes through getBanditOfferDialog so the dialog is built on demand.
     */
    public void showBanditDialog(boolean flag, long value, BanditOfferDialog.BanditOfferCallback listener) {
        getBanditOfferDialog().open(flag, value, listener);
    }

    public void disableDialogQueue() {
        dismissOnTap = false;
    }

    public void enableDialogQueue() {
        dismissOnTap = true;
    }

    public RewardDialog getRewardDialog() {
        return rewardDialog;
    }

    /**
     * Opens TripledLevelUpRewardDialog full screen through showDialogOfType, with the given
     * header.
     */
    public void showBeforeYouLeaveWithHeader(QuestWindow header) {
        showDialogOfType(header, TripledLevelUpRewardDialog.class);
    }

    /**
     * The cast holds because every class other than TripledLevelUpRewardDialog maps to a
     * LevelUpRewardsDialog. This call also repoints customDialog, which isLevelUpShown compares
     * against.
     */
    public LevelUpRewardsDialog getLevelUpRewardsDialog() {
        return (LevelUpRewardsDialog) getCustomDialog(LevelUpRewardsDialog.class);
    }

    /**
     * Hides the dialog on top of dialogStack, if any.
     */
    public void hideDialog() {
        BaseDialog topDialog = getTopDialog();
        if (topDialog != null) {
            topDialog.hide();
        }
    }

    public OfferDialog getOfferDialog() {
        if (offerDialog == null) {
            offerDialog = new OfferDialog();
        }
        return offerDialog;
    }

    /**
     * The warehouse is a page of the main menu; boosters and masters reach its seller widget
     * through here.
     */
    public WarehousePage getWarehouseDialog() {
        return GameApp.getInstance().getMainMenu().getWarehousePage();
    }

    /**
     * Opens the warehouse page with the material selected; a page already open stays open and
     * only the selection changes.
     */
    public void showWarehouseDialog(String materialId) {
        // Stacked dialogs close first so the page is not left behind them.
        closeAllDialogs();
        MenuBar menu = GameApp.getInstance().getMainMenu();
        if (menu.getCurrentPage() == menu.getWarehousePage() && menu.getWarehousePage().isOpened()) {
            // On an already open page a null id leaves the current selection as it is;
            // toggleWarehousePage receives the id as given.
            if (materialId != null) {
                menu.getWarehousePage().selectMaterialItem(materialId);
            }
        } else {
            menu.toggleWarehousePage(materialId);
        }
    }

    /**
     * True while a page of the main menu is open.
     */
    public boolean isMenuOpen() {
        MenuPage page = GameApp.getInstance().getMainMenu().getCurrentPage();
        return page != null && page.isOpened();
    }

    /**
     * Runs the action once the level-up dialog has been closed, or at once when none is showing.
     */
    public void runAfterLevelUp(Runnable action) {
        // Actions queued here are run by hideLevelUp in the order they were added.
        if (isLevelUpShown()) {
            afterLevelUpActions.add(action);
        } else {
            action.run();
        }
    }

    /**
     * Shows the key through the shared message dialog with no insert values.
     */
    public void showLocalizedError(LocalizationKey key) {
        showInfoDialog(key);
    }

    /**
     * Clears the stacked dialogs and opens the shop on the coins tab.
     */
    public void showCoinShop() {
        // Closing first keeps stacked dialogs from covering the shop page.
        closeAllDialogs();
        GameApp.getInstance().getMainMenu().openShopCoins();
    }

    /**
     * Between the two calls one dialog hands over to the next (e.g. a card pack opening), so the
     * map stays locked while neither is on screen.
     */
    public void beginTransition() {
        inTransition = true;
    }

    /**
     * Unlocks the map only when nothing else still holds it, such as a stacked dialog, a
     * full-screen dialog or the shop overlay.
     */
    public void endTransition() {
        inTransition = false;
        if (canMoveMap()) {
            GameApp.getInstance().getNavigationManager().setMoveDisabled(false);
        }
    }

    /**
     * Same instance that showNotEnoughCoinsDialog fills in.
     */
    public MissingCoinsDialog getCoinsDialog() {
        if (missingCoinsDialog == null) {
            missingCoinsDialog = new MissingCoinsDialog();
        }
        return missingCoinsDialog;
    }
}
