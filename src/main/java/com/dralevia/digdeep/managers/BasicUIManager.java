/*
 * Builds and drives the on-screen HUD for the regular game and its LTE mode. initiate creates
 * every widget inside the container passed to setContainer. Event handlers, registered with
 * EventManager in the constructor, then add, remove, slide and refresh those widgets as currency,
 * level, location and game mode change. Most widgets enter and leave through scene2d action
 * sequences that slide them past a screen edge and remove them from the container at the end, so
 * for most of them being a child of the container is what shows them. act runs every frame to pin
 * the mine deploy widgets to the mine renderer, count gameplay seconds and restack the right-hand
 * column under the radio log. setContainer must come before initiate, and initiate before anything
 * that touches a widget; touch-up handling also waits for UIReadyEvent.
 */
package com.dralevia.digdeep.managers;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import building.view.MineBuilding;
import building.view.MineAreaView;
import building.view.RenderNode2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.events.AdLoadFailEvent;
import com.dralevia.digdeep.events.AdLoadSuccessEvent;
import com.dralevia.digdeep.events.BanditCarArriveEvent;
import com.dralevia.digdeep.events.BanditCarLeaveEvent;
import com.dralevia.digdeep.events.CoinsChangeEvent;
import com.dralevia.digdeep.events.CrystalsChangeEvent;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.GameModeChangedEvent;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.LocationChangeEvent;
import com.dralevia.digdeep.events.NewMineUnlockedEvent;
import com.dralevia.digdeep.events.NoAdsOfferBuyEvent;
import com.dralevia.digdeep.events.TimerFinishedEvent;
import com.dralevia.digdeep.events.TokensChangeEvent;
import com.dralevia.digdeep.events.UIReadyEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.appsflyer.TimerEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.lte.LTECoinsChangeEvent;
import com.dralevia.digdeep.events.lte.analytics.LTELevelChangeEvent;
import com.dralevia.digdeep.lte.LTEManager;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.ui.buttons.MenuIconButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.dialogs.custom.TripledLevelUpRewardDialog;
import com.dralevia.digdeep.ui.widgets.BanditCarWidget;
import com.dralevia.digdeep.ui.widgets.CurrencyWidget;
import com.dralevia.digdeep.ui.widgets.DailyQuestWidget;
import com.dralevia.digdeep.ui.widgets.EventButtonWidget;
import com.dralevia.digdeep.ui.widgets.EventOfferWidget;
import com.dralevia.digdeep.ui.widgets.MineDeployWidget;
import com.dralevia.digdeep.ui.widgets.NavigationWidget;
import com.dralevia.digdeep.ui.widgets.RadioLogWidget;
import com.dralevia.digdeep.ui.widgets.SlidingActorList;
import com.dralevia.digdeep.ui.widgets.TaxWidget;
import com.dralevia.digdeep.ui.widgets.VaultWidget;
import com.dralevia.digdeep.ui.widgets.VideoRewardButton;
import com.dralevia.digdeep.ui.widgets.VideoRewardWidget;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.StageCoords;

import app.reward.ButtonFactory;
import app.reward.ChildrenOnlyGroup;
import app.reward.NumericConfig;
import app.reward.ResultCallback;
import app.reward.VideoAdButton;
import app.reward.WidgetFactory;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.locale.LocalizationKey;

import kansas.MineAreaActor;
import kansas.MineShaftRenderer;

import app.hangar.DayBannerWidget;
import app.hangar.EventTimerWidget;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import app.calvaRo.MiniOffer;

import app.ralsaVan.BaseOffer;

import progress.RewardsProgressBarWidget;

import app.quest.ui.QuestGroupList;
import app.quest.ui.QuestWindow;

import app.event.ui.Tooltip;

public class BasicUIManager implements IObserver {

    // player level from which the right side reward icons are shown
    public static final int RIGHT_REWARD_CONTAINER_APPEAR_LEVEL = 8;
    /**
     * Parent group for every widget this manager shows. It is null until setContainer runs, and
     * initiate reads its width and height for nearly every placement, so it must be set first.
     */
    private ChildrenOnlyGroup container;

    /**
     * Deploy widget for the regular mine. Its callbacks look up getCurrentMineArea when clicked,
     * and act re-pins it to the mine's bottom every frame while underground.
     */
    private MineDeployWidget buildMiningBuildingWidget;
    /**
     * LTE counterpart of buildMiningBuildingWidget. It is wired to getCurrentLteMineArea and
     * repositioned by act only in LTE_UNDERGROUND.
     */
    private MineDeployWidget buildLTEMiningBuildingWidget;
    /**
     * Present in the container only while the "city_tax_double_timer" timer exists; the timer's
     * finish event removes it.
     */
    private TaxWidget cityTaxFillWidget;
    private DailyQuestWidget dailyQuestIconWidget;
    private EventOfferWidget lteOfferWidget;
    private CurrencyWidget currencyWidget;
    private VideoRewardWidget cascadeRewardsWidget;
    private VaultWidget vaultWidget;
    /**
     * Column holding the cascade reward and vault widgets. It waits off the right edge and slides
     * in once the player level reaches RIGHT_REWARD_CONTAINER_APPEAR_LEVEL; act sets its Y every
     * frame.
     */
    private SizedTable rightIconsContainer;
    /**
     * Fills the container and is top-aligned. It hosts whichever quest window
     * addQuestTopPanelGroup last stacked into it.
     */
    private Table topPanelTable;
    private Table playerStatsTable;
    /**
     * Regular-mode quest panel; the anonymous subclass in initiate adds the level-up sequence.
     * onGameModeChanged swaps it with lteQuestTopPanelGroup.
     */
    private QuestWindow questTopPanelGroup;
    private DayBannerWidget lteQuestTopPanelGroup;

    private IconStackButton backToBaseButton;
    private IconStackButton lteBackToBaseButton;
    private MenuIconButton showSettingsButton;
    private EventButtonWidget enterLteWidget;
    private NotificationTextButton leaveLteButton;
    private EventTimerWidget lteTimerWidget;
    private RewardsProgressBarWidget rewardsProgressBarWidget;
    private VideoRewardButton videoAdWidget;
    private RadioLogWidget radioLogWidget;
    /**
     * Sliding list of mini offer buttons for the regular mode. act keeps it directly under the
     * radio log.
     */
    private SlidingActorList calvaRoContainer;
    /**
     * Mini offer list for LTE mode. Its position is set once in initiate and act does not move it;
     * onGameModeChanged shows it instead of calvaRoContainer.
     */
    private SlidingActorList lteCalvaRoContainer;
    private BanditCarWidget banditFollowWidget;
    /**
     * Holds the last vector returned by StageCoords.screenToUi in the update...Position methods,
     * and is replaced on every such call.
     */
    private Vector2 buildMiningBuildingUITmpPos = new Vector2();
    /**
     * Button of the most recently added mini offer from either list. The remove methods do not
     * reset it.
     */
    private BaseOffer currentMiniOfferWidget;
    private NavigationWidget upgroundNavigateWidget;

    /**
     * Stays false until UIReadyEvent arrives; until then onUITouchUp ignores touches, so the quest
     * panels never see a touch before the UI has finished setting up.
     */
    private boolean uiReady = false;

    /**
     * Seconds gathered since the last one-second tick in act. It is reset to 0 rather than
     * reduced, so any overshoot past the threshold is dropped.
     */
    float elapsedTime = 0f;
    private Table statsWrapperTable;

    /**
     * Receivers of the ad load and no-ads events. Entries are added through addVideoAdButton;
     * nulls are skipped.
     */
    private final Array<VideoAdButton> videoAdButtons;
    /**
     * Callbacks that updateUiChangeables calls with the current game mode. removeUiChangeable
     * matches entries by identity, not equals.
     */
    private final Array<ResultCallback> uiChangeables;

    /**
     * Registers with EventManager before any widget exists and creates only the two arrays.
     * Handlers that dereference widgets therefore rely on setContainer and initiate having run
     * before their events fire.
     */
    public BasicUIManager() {
        EventManager.getInstance().registerObserver(this);
        videoAdButtons = new Array<>();
        uiChangeables = new Array<>();
    }

    /**
     * Creates, sizes, places and wires every widget, using the container's size for layout. Some
     * widgets are added to the container at once; others are added only when a condition holds
     * (bandit car present, tax timer running, level thresholds, LTE event state). The two back
     * buttons are added and immediately animated out, so they start hidden.
     */
    public void initiate() {
        banditFollowWidget = new BanditCarWidget();
        banditFollowWidget.setSize(banditFollowWidget.getPrefWidth(), banditFollowWidget.getPrefHeight());
        // Sits 200 units in from the left, with its top 200 below the container's top. With a
        // container height of 1920 and a widget height of 150, y is 1920 - 150 - 200 = 1570.
        banditFollowWidget.setPosition(200, (container.getHeight() - banditFollowWidget.getHeight()) - 200);
        // The widget appears now only if a bandit car already exists; otherwise it waits for
        // BanditCarArriveEvent or a switch back to GAME mode.
        if (GameApp.getInstance().getCitySim().getBanditCar() != null) {
            showBanditFollowWidget();
        }

        upgroundNavigateWidget = new NavigationWidget();
        upgroundNavigateWidget.setSize(upgroundNavigateWidget.getPrefWidth(), upgroundNavigateWidget.getPrefHeight());
        // Centered horizontally and 300 above the vertical center. In a 1080x1920 container, a
        // 400x200 widget lands at (340, 1160).
        upgroundNavigateWidget.setPosition((container.getWidth() - upgroundNavigateWidget.getWidth()) / 2f, (container.getHeight() - upgroundNavigateWidget.getHeight()) / 2f + 300);

        // Not added here; showLteTimerWidget adds it when LTE mode starts, and
        // updateLteTimerWidgetTime feeds its countdown.
        lteTimerWidget = new EventTimerWidget();
        lteTimerWidget.setSize(lteTimerWidget.getPrefWidth(), lteTimerWidget.getPrefHeight());
        lteTimerWidget.setPosition(245, 1317);

        // Created and registered for clicks but not yet added to the container; showLeaveLteButton
        // places it and slides it in.
        leaveLteButton = ButtonFactory.createLeaveLteButton();
        leaveLteButton.setSize(200, 114);
        leaveLteButton.setWrap(true);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(leaveLteButton);
        leaveLteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showLeaveLteDialog();
                // The leave, enter, offer, settings and daily quest clicks all post this same
                // global audio event id.
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        enterLteWidget = new EventButtonWidget();
        enterLteWidget.setTouchable(Touchable.enabled);
        enterLteWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showEnterLteDialog();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });
        enterLteWidget.setWidth(enterLteWidget.getPrefWidth());
        enterLteWidget.setHeight(enterLteWidget.getPrefHeight());
        enterLteWidget.setPosition(50, 10);
        // Adds the button only while the LTE event is ongoing or announced. Click registration
        // below happens either way.
        showEnterLteButton();
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(enterLteWidget);

        radioLogWidget = WidgetFactory.createRadioLogWidget();
        radioLogWidget.setWidth(radioLogWidget.getPrefWidth());
        radioLogWidget.setHeight(radioLogWidget.getPrefHeight());
        // X equals the container width, so the radio starts just past the right edge. It is not
        // added here; showRadio adds it and slides it left by its own width.
        radioLogWidget.setPosition(container.getWidth(), container.getHeight() - radioLogWidget.getHeight() - 200);

        lteOfferWidget = new EventOfferWidget();
        lteOfferWidget.setSize(lteOfferWidget.getPrefWidth(), lteOfferWidget.getPrefHeight());
        // The offer widget stays a child of the container for good. Show and hide slide it and
        // toggle visibility instead of removing it.
        lteOfferWidget.setVisible(false);
        lteOfferWidget.setY(container.getHeight() - lteOfferWidget.getHeight() - 200);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(lteOfferWidget);
        container.addActor(lteOfferWidget);
        lteOfferWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showLteOfferDialog();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });

        calvaRoContainer = new SlidingActorList();
        calvaRoContainer.setX(container.getWidth() - calvaRoContainer.getWidth());
        // At this point the radio's X equals the container width, so the fraction term is zero and
        // the list starts 30 above the radio's Y. act recomputes this Y on every frame anyway.
        calvaRoContainer.setY(radioLogWidget.getY() - (container.getWidth() - radioLogWidget.getX()) / 2.5f + 30);

        lteCalvaRoContainer = new SlidingActorList();
        lteCalvaRoContainer.setX(container.getWidth() - calvaRoContainer.getWidth());
        // Puts the top of the LTE list 200 below the bottom of the offer widget. act never updates
        // it, so this placement holds.
        lteCalvaRoContainer.setY(lteOfferWidget.getY() - lteCalvaRoContainer.getHeight() - 200);
        lteCalvaRoContainer.setVisible(false);
        container.addActor(lteCalvaRoContainer);

        rightIconsContainer = new SizedTable<>();
        rightIconsContainer.setX(container.getWidth());
        // calvaRoContainer's X is the container width minus its own width, so the term equals that
        // width divided by 1.5. For a width of 300 the icons start 200 - 20 = 180 below the list's
        // Y; act replaces this value every frame.
        rightIconsContainer.setY(calvaRoContainer.getY() - (container.getWidth()-calvaRoContainer.getX()) / 1.5f + 20);
        // The offer list is added here, but rightIconsContainer is not; only
        // showRightIconsContainer adds it.
        container.addActor(calvaRoContainer);

        cascadeRewardsWidget = new VideoRewardWidget();
        // Cascade rewards form the first row and the vault the second, each padded 10 vertically
        // and 5 horizontally.
        rightIconsContainer.add(cascadeRewardsWidget).pad(10, 5, 10, 5).row();
        vaultWidget = new VaultWidget();
        rightIconsContainer.add(vaultWidget).pad(10, 5, 10, 5);

        cityTaxFillWidget = new TaxWidget();
        cityTaxFillWidget.setSize(cityTaxFillWidget.getPrefWidth(), cityTaxFillWidget.getPrefHeight());
        // The left edge is 596 plus the widget's own width; a 120-wide widget starts at 716. The
        // top sits 188 below the container's top.
        cityTaxFillWidget.setPosition(596 + cityTaxFillWidget.getWidth(), container.getHeight() - 188 - cityTaxFillWidget.getHeight());
        // act, showCityTaxWidget and onTimerFinishedEvent check the same timer key, so the widget
        // exists only while that timer is registered.
        if (GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            showCityTaxWidget();
        }
        cityTaxFillWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Anchors the tax description tooltip to the widget, 25 units below it, with the
                // UP direction.
                GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.TAX_WIDGET_DESCRIPTION, cityTaxFillWidget, 0, -25,
                        Tooltip.Direction.UP);
            }
        });

        // The right icons appear now only for players already at or past the threshold. Players
        // who reach it later get them on their next move OUTSIDE through onLocationChangeEvent.
        if (GameApp.getInstance().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) {
            showRightIconsContainer();
        }

        // Level-up sequence run by the quest window. Both branches read the level before levelUp
        // increments it. Level 1 plays the effect, sound and a banner showing level + 1 (so 2).
        // Level 2 or more queues TripledLevelUpRewardDialog as the current level's reward and
        // calls enter(). Any lower level skips both branches.
        questTopPanelGroup = new QuestWindow() {
            @Override
            public void onLevelUpComplete() {
                if (GameApp.getInstance().getPlayerData().getLevel() == 1) {
                    GameApp.getInstance().getEffectsManager().playLevelUpEffect(questTopPanelGroup);
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1449274035L);
                    GameApp.getInstance().getEffectsManager().showLevelUpBanner(LocalizationKey.COMMON_LEVEL_NUMBER_TEXT, GameApp.getInstance().getPlayerData().getLevel() + 1);
                } else if (GameApp.getInstance().getPlayerData().getLevel() >= 2) {
                    GameApp.getInstance().getPlayerData().addCurrentLevelReward(TripledLevelUpRewardDialog.class);
                    enter();
                }
                // Runs after the branches so they saw the old level; the save and forceSave calls
                // that follow then store the new one.
                GameApp.getInstance().getPlayerData().levelUp();
                GameApp.getInstance().getSaveManager().save();
                GameApp.getInstance().getSaveManager().forceSave();
            }
        };

        // Sets the level display once at creation; later changes come through onLevelChangeEvent.
        questTopPanelGroup.getInfoWidget().setLevel(GameApp.getInstance().getPlayerData().getLevel());

        // Passed to addQuestTopPanelGroup and returned as a QuestWindow, so this widget type must
        // be a QuestWindow.
        lteQuestTopPanelGroup = new DayBannerWidget();

        lteBackToBaseButton = ButtonFactory.createWhiteSquare("ui-back-active-icon");
        lteBackToBaseButton.setWidth(lteBackToBaseButton.getPrefWidth());
        lteBackToBaseButton.setHeight(lteBackToBaseButton.getPrefHeight());
        lteBackToBaseButton.setPosition(0, container.getHeight() - lteBackToBaseButton.getPrefHeight());
        lteBackToBaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Clicks are dropped while the interaction manager reports clicks disabled; the
                // regular back button uses the same check.
                if (GameApp.getInstance().getInteractionManager().isClickDisabled()) {
                    return;
                }
                // The LTE mine is exited only from LTE_UNDERGROUND. Closing the current menu page
                // runs in every other case that gets this far.
                if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                    GameApp.getInstance().getNavigationManager().exitLTEMineLocation();
                }
                GameApp.getInstance().getMenu().closeCurrentPage();
            }
        });
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(lteBackToBaseButton);
        container.addActor(lteBackToBaseButton);
        // Added and then hidden at once: the hide slides it left by its width plus 10 and removes
        // it. It stays out of the container until showLteBackToBaseButton.
        hideLteBackToBaseButton();

        backToBaseButton = ButtonFactory.createWhiteSquare("ui-back-active-icon");
        backToBaseButton.setWidth(backToBaseButton.getPrefWidth());
        backToBaseButton.setHeight(backToBaseButton.getPrefHeight());
        backToBaseButton.setPosition(0, container.getHeight() - backToBaseButton.getPrefHeight());
        backToBaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (GameApp.getInstance().getInteractionManager().isClickDisabled()) {
                    return;
                }

                // Picks the exit call that matches the current location mode. A mode with no
                // branch here, such as OUTSIDE, only gets the main menu closed at the end.
                if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                    // Leaving the mine is allowed only once the tutorial step has reached
                    // FINISHED. Closing the menu below runs in every case.
                    if (GameApp.getInstance().getPlayerData().getTutorialStep() >= GameHelperManager.TutorialStep.FINISHED.getStep()) {
                        GameApp.getInstance().getNavigationManager().exitMineLocation();
                        // The rate prompt is offered only to players who have not rated and only
                        // when the rate dialog is hooked. It opens one second later through the
                        // shared libGDX Timer, not inside this click.
                        if (!GameApp.getInstance().getPlayerData().isRated() && GameApp.getInstance().getDialogManager().getRateDialog().isHooked()) {
                            Timer.instance().scheduleTask(new Timer.Task() {
                                @Override
                                public void run() {
                                    GameApp.getInstance().getDialogManager().showRateDialog();
                                }
                            }, 1f);
                        }

                    }
                } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
                    GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
                }
                else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
                    GameApp.getInstance().getNavigationManager().exitStationBuilding();
                }
                else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
                    GameApp.getInstance().getNavigationManager().exitBaseBuilding();
                }
                else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
                    GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
                }
                else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
                    GameApp.getInstance().getNavigationManager().exitDocksBuilding();
                }
                GameApp.getInstance().getMainMenu().close();
            }
        });
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(backToBaseButton);
        container.addActor(backToBaseButton);
        // Same start-hidden pattern as the LTE back button; showBackToBaseButton brings it back.
        hideBackToBaseButton();

        showSettingsButton = new MenuIconButton();
        showSettingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                showSettingsButton.clearActions();
                // Slides the button 200 units up in 0.1 s. Since it sits flush with the top edge
                // and is 160 high, it ends fully above the container. clearActions first cancels
                // any motion still running on it.
                showSettingsButton.addAction(Actions.moveBy(0, 200, 0.1f));
                GameApp.getInstance().getDialogManager().showSettingsDialog();
            }
        });
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(showSettingsButton);

        topPanelTable = new Table();
        topPanelTable.top();
        container.addActor(topPanelTable);
        // Because fillParent is set, the table tracks the container's size; the earlier top()
        // keeps its stacked content at the upper edge.
        topPanelTable.setFillParent(true);

        showSettingsButton.setSize(160, 160);
        // Anchors the 160x160 settings button to the container's top-right corner.
        showSettingsButton.setPosition(container.getWidth() - showSettingsButton.getWidth(), container.getHeight() - showSettingsButton.getHeight());
        container.addActor(showSettingsButton);

        playerStatsTable = new Table();
        playerStatsTable.right();
        currencyWidget = WidgetFactory.createCurrencyWidget();
        // The currency widget sits right-aligned with 20 units of padding. playerStatsTable
        // reaches the screen only through addQuestTopPanelGroup.
        playerStatsTable.add(currencyWidget).padRight(20f);

        topPanelTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });

        statsWrapperTable = new Table();

        // Starts with the regular quest panel; onGameModeChanged swaps in the LTE panel later.
        addQuestTopPanelGroup(questTopPanelGroup);

        buildMiningBuildingWidget = WidgetFactory.createMineDeployWidget();
        buildMiningBuildingWidget.setWidth(buildMiningBuildingWidget.getPrefWidth());
        buildMiningBuildingWidget.setHeight(buildMiningBuildingWidget.getPrefHeight());
        // Each callback fetches the current mine area when it runs, so it acts on whichever mine
        // is current at click time, not at setup.
        buildMiningBuildingWidget.setBuildCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentMineArea().startDeployMiningBuilding();
            }
        });
        buildMiningBuildingWidget.setSpeedUpCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentMineArea().finishNowDeploying();
            }
        });
        buildMiningBuildingWidget.setFinishCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentMineArea().finishNowForFree();
            }
        });

        buildLTEMiningBuildingWidget = WidgetFactory.createMineDeployWidget();
        buildLTEMiningBuildingWidget.setWidth(buildLTEMiningBuildingWidget.getPrefWidth());
        buildLTEMiningBuildingWidget.setHeight(buildLTEMiningBuildingWidget.getPrefHeight());
        buildLTEMiningBuildingWidget.setBuildCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentLteMineArea().startDeployMiningBuilding();
            }
        });
        buildLTEMiningBuildingWidget.setSpeedUpCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentLteMineArea().finishNowDeploying();
            }
        });
        buildLTEMiningBuildingWidget.setFinishCallback(new Runnable() {
            @Override
            public void run() {
                GameApp.getInstance().getCurrentLteMineArea().finishNowForFree();
            }
        });

        videoAdWidget = WidgetFactory.createVideoRewardButton();
        videoAdWidget.setWidth(videoAdWidget.getPrefWidth());
        videoAdWidget.setHeight(videoAdWidget.getPrefHeight());
        // Does nothing below level 5; onLevelChangeEvent shows the widget when level 5 is reached.
        showVideoAdRewardWidget();

        dailyQuestIconWidget = new DailyQuestWidget();
        dailyQuestIconWidget.setSize(dailyQuestIconWidget.getPrefWidth(), dailyQuestIconWidget.getPrefHeight());
        // This placement right of the back button is provisional: firstShowDailyQuestsIconWidget
        // below moves the icon off the left edge and slides it to x = 30.
        dailyQuestIconWidget.setPosition(backToBaseButton.getX() + backToBaseButton.getWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        dailyQuestIconWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showDailyQuestsDialog();
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
            }
        });
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(dailyQuestIconWidget);

        firstShowDailyQuestsIconWidget();
    }

    /**
     * Per-frame update that needs initiate to have run. Only the deploy widget of the current mine
     * location is repositioned. The one-second tick drives gameplay time and the tax countdown.
     * The right-hand column is then restacked from the radio's current position.
     */
    public void act(float delta) {
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            updateBuildMiningBuildingWidgetPosition();
        } else if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            updateBuildLTEMiningBuildingWidgetPosition();
        }

        // counts gameplay seconds and reports every full minute during the first hour
        elapsedTime += delta;
        // The threshold is one second plus half a frame. At a steady 60 fps (delta ≈ 0.0167), 60
        // frames add up to 1.000, which is below 1.0083, so the tick lands on frame 61 and the
        // reset then drops its 0.0167 overshoot.
        if (elapsedTime >= 1 + delta / 2f) {
            elapsedTime = 0;
            GameApp.getInstance().getSaveManager().increaseIndependentGameplayTime();
            int timeInSeconds = GameApp.getInstance().getSaveManager().getIndependentGameplayTime();
            // Reports only whole minutes up to 3600 seconds. At 120 seconds it fires with time 2;
            // at 3660 seconds nothing fires.
            if (timeInSeconds % 60 == 0 && timeInSeconds <= 3600) {
                TimerEvent timerEvent = EventManager.getInstance().obtainEvent(TimerEvent.class);
                timerEvent.setTime(timeInSeconds / 60);
                EventManager.getInstance().fireEvent(timerEvent);
            }
            // The tax countdown is refreshed once per tick, and only while its timer still exists.
            if (GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
                cityTaxFillWidget.updateTimer();
            }
        }

        if (radioLogWidget != null && calvaRoContainer != null) {
            // The list's top stays level with the radio's top, lowered by two thirds of how far
            // the radio has slid in. With the radio slid in by 300, the list's top sits 200 below
            // the radio's top, so the list follows the radio's slide animation.
            calvaRoContainer.setY(radioLogWidget.getY() - calvaRoContainer.getHeight() +
                    (radioLogWidget.getHeight() - (container.getWidth() - radioLogWidget.getX()) / 1.5f));
        }

        if (rightIconsContainer != null && calvaRoContainer != null) {
            // The icons hang directly below the list, with their top at the list's bottom.
            rightIconsContainer.setY(calvaRoContainer.getY() - rightIconsContainer.getHeight());
        }
    }

    /**
     * Lets the quest panel for the current mode react to a touch-up, so a touch outside it can
     * close it. GAME mode goes to the regular panel; any other mode goes to the LTE panel.
     */
    private void closeQuestExpandableWidgetOnOutsideClick(UITouchUpEvent event) {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            // While the mine shows its building helper, a touch on the deploy button returns
            // early, so the quest panel is not told about that touch.
            if (GameApp.getInstance().getCurrentMineArea() != null &&
                    GameApp.getInstance().getCurrentMineArea().shouldShowHelperWhileBuilding() &&
                    buildMiningBuildingWidget.isTouchOnDeployButton(event)) {
                return;
            }
            questTopPanelGroup.handleTouchUp(event);
        } else {
            lteQuestTopPanelGroup.handleTouchUp(event);
        }
    }

    /**
     * Slides the column back to the container's right edge over 0.5 s, then removes it.
     * clearActions stops an unfinished slide-in so the two cannot run together.
     */
    private void hideRightIconsContainer() {
        rightIconsContainer.clearActions();
        rightIconsContainer.addAction(Actions.sequence(Actions.moveTo(container.getWidth(), rightIconsContainer.getY(), 0.5f, Interpolation.swing), Actions.run(new Runnable() {
            @Override
            public void run() {
                rightIconsContainer.remove();
            }
        })));
    }

    /**
     * Alpha is zeroed before adding so the widget is not drawn opaque before the 0.2 s fade. Its
     * screen position is updated before the fade starts, then activate is called.
     */
    private void showBanditFollowWidget() {
        banditFollowWidget.getColor().a = 0;
        container.addActor(banditFollowWidget);
        banditFollowWidget.updateScreenPosition();
        banditFollowWidget.addAction(Actions.fadeIn(0.2f, Interpolation.pow2In));
        banditFollowWidget.activate();
    }

    /**
     * Adds and sizes the column, resets X to the container width, and slides it left until its
     * right edge meets the container's right edge, over 0.5 s. Y is left alone because act manages
     * it.
     */
    private void showRightIconsContainer() {
        container.addActor(rightIconsContainer);
        rightIconsContainer.setSize(rightIconsContainer.getPrefWidth(), rightIconsContainer.getPrefHeight());
        rightIconsContainer.setX(container.getWidth());
        rightIconsContainer.clearActions();
        rightIconsContainer.addAction(Actions.sequence(Actions.moveTo(container.getWidth() - rightIconsContainer.getWidth(), rightIconsContainer.getY(), 0.5f, Interpolation.swing)));
    }

    /**
     * Below level 5 this does nothing. Otherwise the button starts at the right edge, slides left
     * by its width plus 60 so its right edge ends 60 inside, then bobs 10 down and back, one
     * second each way, forever. clearActions removes any earlier bob loop first.
     */
    private void showVideoAdRewardWidget() {
        if (GameApp.getInstance().getPlayerData().getLevel() < 5) {
            return;
        }

        container.addActor(videoAdWidget);
        // Bottom right, below the column the radio, the offers list and the right icons fill from the top.
        videoAdWidget.setPosition(container.getWidth(), 20);
        videoAdWidget.clearActions();
        videoAdWidget.addAction(
                Actions.sequence(
                        Actions.moveBy(-videoAdWidget.getWidth() - 60, 0, 0.5f, Interpolation.swingIn),
                        Actions.forever(
                                Actions.sequence(
                                        Actions.moveBy(0, -10, 1f, Interpolation.pow2),
                                        Actions.moveBy(0, 10, 1f, Interpolation.pow2)
                                )
                        )
                )
        );
    }

    /**
     * Outside, the icon sits at x = 30; anywhere else it sits just right of the back button. Both
     * spots are 20 below the top.
     */
    public void addDailyQuestsIconWidget() {
        container.addActor(dailyQuestIconWidget);
        if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            dailyQuestIconWidget.setPosition(30, container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        } else {
            dailyQuestIconWidget.setPosition(backToBaseButton.getX() + backToBaseButton.getWidth(),
                    container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        }
    }

    /**
     * The offer's button is sized to its preferred size, appended to the LTE list and remembered
     * as currentMiniOfferWidget.
     */
    public void addLTEMiniOffer(MiniOffer miniOffer) {
        currentMiniOfferWidget = miniOffer.getButton();
        currentMiniOfferWidget.setSize(currentMiniOfferWidget.getPrefWidth(), currentMiniOfferWidget.getPrefHeight());
        lteCalvaRoContainer.addItem(currentMiniOfferWidget);
    }

    /**
     * Same as addLTEMiniOffer but for the regular-mode list.
     */
    public void addMiniOffer(MiniOffer miniOffer) {
        currentMiniOfferWidget = miniOffer.getButton();
        currentMiniOfferWidget.setSize(currentMiniOfferWidget.getPrefWidth(), currentMiniOfferWidget.getPrefHeight());
        calvaRoContainer.addItem(currentMiniOfferWidget);
    }

    /**
     * Swaps the top panel to the given quest window. stack layers the stats wrapper over the
     * window, both growing horizontally. The wrapper is cleared and refilled on each call, so
     * playerStatsTable ends up in exactly one place with 150 of right padding.
     */
    public void addQuestTopPanelGroup(QuestWindow questTopPanelGroup) {
        this.topPanelTable.clearChildren();

        topPanelTable.stack(questTopPanelGroup, statsWrapperTable).growX();

        statsWrapperTable.clearChildren();
        statsWrapperTable.right();
        statsWrapperTable.add(this.playerStatsTable).padRight(150);
    }

    /**
     * The bar is built only on the first call, from the level-up rewards of the event id current
     * at that moment. Later calls just re-apply the preferred size.
     */
    public void createRewardsProgressBar() {
        if (rewardsProgressBarWidget == null) {
            rewardsProgressBarWidget = new RewardsProgressBarWidget(
                    GameApp.getInstance().getGameData().getLTELevelUpRewardData(GameApp.getInstance().getLteManager().getEventID()).getRewards());
        }
        rewardsProgressBarWidget.setSize(rewardsProgressBarWidget.getPrefWidth(), rewardsProgressBarWidget.getPrefHeight());
    }

    /**
     * Below DailyQuestManager.APPEAR_LEVEL this does nothing. Otherwise the icon starts one
     * preferred width left of the edge and slides to x = 30 in 0.3 s.
     */
    public void firstShowDailyQuestsIconWidget() {
        if (GameApp.getInstance().getPlayerData().getLevel() < DailyQuestManager.APPEAR_LEVEL) {
            return;
        }
        container.addActor(dailyQuestIconWidget);
        dailyQuestIconWidget.setPosition(-dailyQuestIconWidget.getPrefWidth(), container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20);
        dailyQuestIconWidget.clearActions();
        dailyQuestIconWidget.addAction(Actions.moveTo(30, dailyQuestIconWidget.getY(), 0.3f, Interpolation.swingOut));
    }

    /**
     * Slides left by the width plus 10 over 0.3 s, which undoes showBackToBaseButton's move to x =
     * 10, then removes the button.
     */
    public void hideBackToBaseButton() {
        backToBaseButton.clearActions();
        backToBaseButton.addAction(
                Actions.sequence(
                        Actions.moveBy(-(backToBaseButton.getWidth() + 10), 0, 0.3f, Interpolation.swingIn),
                        Actions.run(backToBaseButton::remove)
                )
        );
    }

    /**
     * Convenience overload with an empty completion callback.
     */
    public void hideLeaveLteButton() {
        hideLeaveLteButton(() -> {});
    }

    /**
     * Convenience overload with an empty completion callback.
     */
    public void hideLteBackToBaseButton() {
        hideLteBackToBaseButton(() -> {});
    }

    /**
     * Slides the widget to a full width past the right edge (the same spot showLteOfferWidget
     * starts from), then makes it invisible. It is not removed, since it stays a child of the
     * container.
     */
    public void hideLteOfferWidget() {
        lteOfferWidget.clearActions();
        lteOfferWidget.addAction(Actions.sequence(Actions.moveTo(container.getWidth() + lteOfferWidget.getWidth(),
                container.getHeight() - lteOfferWidget.getHeight() - 200, 0.2f, Interpolation.swingIn), Actions.run(() -> lteOfferWidget.setVisible(false))));
    }

    /**
     * Slides the radio to the container's right edge over 0.4 s, then calls hide and removes it.
     * showRadio re-adds it later.
     */
    public void hideRadio() {
        radioLogWidget.addAction(Actions.sequence(
                Actions.moveTo(container.getWidth(), radioLogWidget.getY(), 0.4f, Interpolation.swingIn),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        radioLogWidget.hide();
                        radioLogWidget.remove();
                    }
                })
        ));
    }

    /**
     * Hides with a 0.2 s fade; this is also what the scheduled hide task calls.
     */
    public void hideUpgroundNavigateWidget() {
        hideUpgroundNavigateWidget(0.2f);
    }

    /**
     * Overload that passes an empty callback; the slide itself is the same as the Runnable
     * version.
     */
    public void moveDownDailyQuestIconWidget() {
        moveDownDailyQuestIconWidget(() -> {});
    }

    /**
     * Overload that passes an empty callback.
     */
    public void moveUpDailyQuestIconWidget() {
        moveUpDailyQuestIconWidget(() -> {});
    }

    /**
     * Fans the failure out to every registered ad button, so each shows itself as unavailable.
     */
    @EventHandler
    public void onAdLoadFail(AdLoadFailEvent event) {
        for (VideoAdButton videoAdButton : videoAdButtons) {
            videoAdButton.markUnavailable();
        }
    }

    /**
     * Fans a successful load out to every registered ad button.
     */
    @EventHandler
    public void onAdLoadSuccess(AdLoadSuccessEvent event) {
        for (VideoAdButton videoAdButton : videoAdButtons) {
            videoAdButton.setAvailable();
        }
    }

    /**
     * The widget is shown only in GAME mode. The event is forwarded in every mode so the widget
     * keeps following the car's state, and it is shown again on the switch back to GAME.
     */
    @EventHandler
    public void onBanditCarArriveEvent(BanditCarArriveEvent event) {
        if (GameApp.getInstance().getNavigationManager().getGameMode() == GameMode.GAME) {
            showBanditFollowWidget();
        }
        banditFollowWidget.onBanditCarArrive(event);
    }

    @EventHandler
    public void onBanditCarLeaveEvent(BanditCarLeaveEvent event) {
        banditFollowWidget.onBanditCarLeave(event);
    }

    /**
     * Coin changes refresh both the regular deploy widget's affordability and the coin display.
     * LTE coins take the separate path in onLteCoinsChange.
     */
    @EventHandler
    public void onCoinsChange(CoinsChangeEvent event) {
        buildMiningBuildingWidget.updateCoinAffordability();
        currencyWidget.updateCoins();
    }

    @EventHandler
    public void onCrystalsChange(CrystalsChangeEvent event) {
        currencyWidget.updateCrystals();
    }

    /**
     * Only GAME and LTE are handled; any other mode leaves the HUD as it is. The two branches
     * mirror each other: regular-only widgets are shown or restored in GAME and hidden or removed
     * in LTE, and the LTE widgets the other way round.
     */
    @EventHandler
    public void onGameModeChanged(GameModeChangedEvent event) {
        if (event.getGameMode() == GameMode.GAME) {
            dailyQuestIconWidget.setVisible(true);
            rightIconsContainer.setVisible(true);
            radioLogWidget.setVisible(true);
            calvaRoContainer.setVisible(true);
            lteCalvaRoContainer.setVisible(false);
            hideLteOfferWidget();
            addQuestTopPanelGroup(questTopPanelGroup);
            backToBaseButton.setVisible(true);
            currencyWidget.updateCoins();
            // Restores the enter button only if the LTE event is still ongoing or announced.
            showEnterLteButton();
            hideRewardsProgressBar();
            hideLteTimerWidget();
            hideLeaveLteButton();
            showCityTaxWidget();
            if (GameApp.getInstance().getCitySim().getBanditCar() != null) {
                showBanditFollowWidget();
            }
        } else if (event.getGameMode() == GameMode.LTE) {
            // The slide starts before the icon is hidden; scene2d keeps running actions on
            // invisible actors, so the move completes while it is not drawn.
            moveDownDailyQuestIconWidget();
            dailyQuestIconWidget.setVisible(false);
            rightIconsContainer.setVisible(false);
            radioLogWidget.setVisible(false);
            calvaRoContainer.setVisible(false);
            lteCalvaRoContainer.setVisible(true);
            showLteOfferWidget();
            lteOfferWidget.setEventId(GameApp.getInstance().getLteManager().getEventID());
            addQuestTopPanelGroup(lteQuestTopPanelGroup);
            backToBaseButton.setVisible(false);
            currencyWidget.updateCoinsOutsideGame();
            showLeaveLteButton();
            // Must run before showRewardsProgressBar, which reads the bar's width to center it.
            createRewardsProgressBar();
            showRewardsProgressBar();
            showLteTimerWidget();
            hideEnterLteButton();
            removeCityTaxWidget();
            banditFollowWidget.remove();
        }
    }

    /**
     * Level 11 and up turns the level features on, matching the disable below 11 in
     * onUIReadyEvent. Exactly level 5 brings in the video reward widget. The cascade rewards check
     * reads the player's stored level, not the event's level.
     */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {
        questTopPanelGroup.updateInfo(event.getLevel());
        if (event.getLevel() >= 11) {
            GameApp.getInstance().getLevelFeatureManager().enable();
        }

        GameApp.getInstance().getMainMenu().onLevelChanged(event.getLevel());
        if (event.getLevel() == 5) showVideoAdRewardWidget();

        if (GameApp.getInstance().getPlayerData().getLevel() == RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) {
            GameApp.getInstance().getDialogManager().getCascadeVideoRewardDialog().initRewards();
        }
    }

    /**
     * OUTSIDE brings back the top-left and right-hand widgets and removes both deploy widgets. The
     * two LTE locations swap the leave and back buttons. Every other location shows the back
     * button, shifts the daily icon and hides the right column.
     */
    @EventHandler
    public void onLocationChangeEvent(LocationChangeEvent event) {
        if (event.getLocation() == NavigationManager.LocationMode.OUTSIDE) {
            hideBackToBaseButton();
            moveUpDailyQuestIconWidget();
            hideUnlockNewSegmentWidget();
            hideUnlockNewLTESegmentWidget();
            if (GameApp.getInstance().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) {
                showRightIconsContainer();
            }
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_OUTSIDE) {
            hideUnlockNewLTESegmentWidget();
            // Chained so the leave button starts sliding in only after the back button's 0.3 s
            // exit has finished and it has been removed; the two never slide at the same time.
            hideLteBackToBaseButton(this::showLeaveLteButton);
        } else if (event.getLocation() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
            hideLeaveLteButton(this::showLteBackToBaseButton);
            GameApp.getInstance().getNavigationManager().setCurrentFloor(1);
            // The deploy widget is offered only for the LTE mine controller itself, and only while
            // that mine is unfinished.
            if (GameApp.getInstance().getCurrentLteMineArea().equals(GameApp.getInstance().getLteMineAreaController()) &&
                    !GameApp.getInstance().getCurrentLteMineArea().isMineFinished()) {
                // On segment 1 the widget appears at once. Otherwise it appears after 0.5 s, and
                // only if the player is still in LTE_UNDERGROUND when the timer fires.
                if (GameApp.getInstance().getCurrentLteMineArea().getCurrentSegment() == 1) {
                    showUnlockNewLTESegmentWidget();
                } else {
                    Timer.instance().scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.LTE_UNDERGROUND) {
                                showUnlockNewLTESegmentWidget();
                            }
                        }
                    }, 0.5f);
                }
            }
        } else {
            showBackToBaseButton();
            moveDownDailyQuestIconWidget();
            // Hidden only at or past the threshold, since only then could showRightIconsContainer
            // have added the column.
            if (GameApp.getInstance().getPlayerData().getLevel() >= RIGHT_REWARD_CONTAINER_APPEAR_LEVEL) {
                hideRightIconsContainer();
            }
            if (event.getLocation() == NavigationManager.LocationMode.UNDERGROUND) {
                GameApp.getInstance().getNavigationManager().setCurrentFloor(1);
                // Same rule as the LTE branch: only the main mine controller, only while
                // unfinished, at once on segment 1, otherwise after a 0.5 s check that the player
                // is still underground.
                if (GameApp.getInstance().getCurrentMineArea().equals(GameApp.getInstance().getMineController()) &&
                        !GameApp.getInstance().getCurrentMineArea().isMineFinished()) {
                    if (GameApp.getInstance().getCurrentMineArea().getCurrentSegment() == 1) {
                        showUnlockNewSegmentWidget();
                    } else {
                        Timer.instance().scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                if (GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
                                    showUnlockNewSegmentWidget();
                                }
                            }
                        }, 0.5f);
                    }
                }
            }
        }
    }

    /**
     * LTE coin changes refresh the LTE deploy widget's affordability and the coin display used
     * outside the regular game.
     */
    @EventHandler
    public void onLteCoinsChange(LTECoinsChangeEvent event) {
        buildLTEMiningBuildingWidget.updateLteAffordability();
        currencyWidget.updateCoinsOutsideGame();
    }

    /**
     * Refreshes the LTE banner's level and day and the rewards bar, then passes the level on to
     * the menu. The bar must already exist, which createRewardsProgressBar ensures when LTE mode
     * starts.
     */
    @EventHandler
    public void onLteLevelChangeEvent(LTELevelChangeEvent event) {
        lteQuestTopPanelGroup.updateInfo(event.getLevel());
        lteQuestTopPanelGroup.setDay(GameApp.getInstance().getLteManager().getDay());
        rewardsProgressBarWidget.refresh();
        GameApp.getInstance().getMenu().refreshOnEvent(event.getLevel());
    }

    /**
     * Reconfigures the regular deploy widget for the newly unlocked mine's current segment.
     */
    @EventHandler
    public void onNewMineAreaUnlockEvent(NewMineUnlockedEvent event) {
        setBuildingMiningStationBuildView();
    }

    /**
     * Horizontal center of a render node: its offset plus half its width. An offset of 100 and a
     * width of 300 give 250.
     */
    private float buildingCenter(RenderNode2 building) {
        return building.getOffsetX() + building.getWidth2() / 2f;
    }

    /**
     * Switches every registered ad button to its no-ads state.
     */
    @EventHandler
    public void onNoAdsOfferBuy(NoAdsOfferBuyEvent event) {
        for (VideoAdButton videoAdButton : videoAdButtons) {
            videoAdButton.showNoAdsState();
        }
    }

    /**
     * Only the city tax timer matters here; when it finishes, the tax widget is removed.
     */
    @EventHandler
    public void onTimerFinishedEvent(TimerFinishedEvent event) {
        if (event.getTimerKey().equals("city_tax_double_timer")) {
            removeCityTaxWidget();
        }
    }

    @EventHandler
    public void onTokenChange(TokensChangeEvent event) {
        currencyWidget.updateTokens();
    }

    /**
     * Runs once the UI reports ready. It lets the current mine check for a pending deploy, turns
     * level features off below level 11, initializes cascade rewards, and finally sets uiReady so
     * touch-ups start reaching the quest panels.
     */
    @EventHandler
    public void onUIReadyEvent(UIReadyEvent event) {
        if (GameApp.getInstance().getCurrentMineArea() != null) {
            GameApp.getInstance().getCurrentMineArea().checkMiningBuildingDeploy();
        }

        if (GameApp.getInstance().getLevelFeatureManager() != null && GameApp.getInstance().getPlayerData() != null &&
                GameApp.getInstance().getPlayerData().getLevel() < 11) {
            GameApp.getInstance().getLevelFeatureManager().disable();
        }

        GameApp.getInstance().getDialogManager().getCascadeVideoRewardDialog().initRewards();

        uiReady = true;
    }

    /**
     * Touch-ups are dropped until onUIReadyEvent has set uiReady.
     */
    @EventHandler
    public void onUITouchUp(UITouchUpEvent event) {
        if (uiReady) {
            closeQuestExpandableWidgetOnOutsideClick(event);
        }
    }

    /**
     * Appends the callback; duplicates are not filtered, so a callback registered twice is
     * notified twice.
     */
    public void registerUiChangeable(ResultCallback changeable) {
        if (uiChangeables != null) {
            uiChangeables.add(changeable);
        }
    }

    /**
     * Removes from the LTE list the button that the offer's getButton returns.
     */
    public void removeLTEMiniOffer(MiniOffer miniOffer) {
        BaseOffer miniOfferWidget = miniOffer.getButton();
        lteCalvaRoContainer.removeItem(miniOfferWidget);
    }

    /**
     * Removes from the regular list the button that the offer's getButton returns.
     */
    public void removeMiniOffer(MiniOffer miniOffer) {
        BaseOffer miniOfferWidget = miniOffer.getButton();
        calvaRoContainer.removeItem(miniOfferWidget);
    }

    /**
     * Identity comparison, so only the exact registered instance is removed.
     */
    public void removeUiChangeable(ResultCallback changeable) {
        if (uiChangeables != null) {
            uiChangeables.removeValue(changeable, true);
        }
    }

    /**
     * With no current mine, or once the current segment is past the mine's depth, the deploy
     * widget is removed instead of configured. Segments count from 1 but the config list from 0,
     * so segment 3 reads config entry 2.
     */
    public void setBuildingMiningStationBuildView() {
        if (GameApp.getInstance().getCurrentMineArea() == null ||
                GameApp.getInstance().getCurrentMineArea().getCurrentSegment() > GameApp.getInstance().getCurrentMineArea().getMineDepth()) {
            hideUnlockNewSegmentWidget();
            return;
        }

        int currentSegment = GameApp.getInstance().getCurrentMineArea().getCurrentSegment();
        long segmentPrice = GameApp.getInstance().getCurrentMineArea().getUnlockNewSegmentCoinPrice(currentSegment);
        buildMiningBuildingWidget.configureDeployment(currentSegment, segmentPrice,
                GameApp.getInstance().getCurrentMineArea().getMineConfigData().getSegment(currentSegment - 1).materialProbabilities,
                GameMode.GAME);
    }

    /**
     * LTE twin of setBuildingMiningStationBuildView, with the same depth check, 1-based segment to
     * 0-based config mapping and GameMode.LTE.
     */
    public void setLTEBuildingMiningStationBuildView() {
        if (GameApp.getInstance().getCurrentLteMineArea() == null ||
                GameApp.getInstance().getCurrentLteMineArea().getCurrentSegment() > GameApp.getInstance().getCurrentLteMineArea().getMineDepth()) {
            hideUnlockNewLTESegmentWidget();
            return;
        }

        int currentSegment = GameApp.getInstance().getCurrentLteMineArea().getCurrentSegment();
        long segmentPrice = GameApp.getInstance().getCurrentLteMineArea().getUnlockNewSegmentCoinPrice(currentSegment);
        buildLTEMiningBuildingWidget.configureDeployment(currentSegment, segmentPrice,
                GameApp.getInstance().getCurrentLteMineArea().getMineConfigData().getSegment(currentSegment - 1).materialProbabilities,
                GameMode.LTE);
    }

    /**
     * When the quest panel's direction is 1, the panel is toggled first and the level-up view
     * opens in the toggle's callback. Any other direction shows it at once.
     */
    public void setLTELevelUpView() {
        if (lteQuestTopPanelGroup.getQuestPanel().getDirection() == 1) {
            lteQuestTopPanelGroup.getQuestPanel().toggle(new Runnable() {
                @Override
                public void run() {
                    lteQuestTopPanelGroup.showLevelUp();
                }
            }, getLTEQuestGroupWidget());
        } else {
            lteQuestTopPanelGroup.showLevelUp();
        }
    }

    /**
     * Same direction rule as setLTELevelUpView, for the regular panel.
     */
    public void setLevelUpView() {
        if (questTopPanelGroup.getQuestPanel().getDirection() == 1) {
            questTopPanelGroup.getQuestPanel().toggle(() -> questTopPanelGroup.showLevelUp(), getQuestGroupWidget());
        } else {
            questTopPanelGroup.showLevelUp();
        }
    }

    /**
     * Starts one width left of the edge and moves right by the width plus 10, ending at x = 10.
     * For a width of 150 it goes from -150 to 10 over 0.3 s.
     */
    public void showBackToBaseButton() {
        container.addActor(backToBaseButton);
        backToBaseButton.clearActions();
        backToBaseButton.setPosition(-backToBaseButton.getWidth(), container.getHeight() - backToBaseButton.getPrefHeight());
        backToBaseButton.addAction(Actions.moveBy(backToBaseButton.getWidth() + 10, 0, 0.3f, Interpolation.swingOut));
    }

    /**
     * Does nothing unless the tax timer exists. Otherwise the widget is re-added to the container
     * and its countdown refreshed immediately, without waiting for act's next one-second tick.
     */
    public void showCityTaxWidget() {
        if (!GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            return;
        }
        cityTaxFillWidget.remove();
        container.addActor(cityTaxFillWidget);
        cityTaxFillWidget.updateTimer();
    }

    /**
     * Adds the enter button only while the event is ongoing or announced. In other states this
     * leaves the button as it was.
     */
    public void showEnterLteButton() {
        if (GameApp.getInstance().getLteManager().getEventState() == LTEManager.EventState.ongoing ||
                GameApp.getInstance().getLteManager().getEventState() == LTEManager.EventState.announced) {
            container.addActor(enterLteWidget);
        }
    }

    /**
     * The resting Y is 25 below the top; the button slides from one width left of the edge to x =
     * 25 over 0.2 s.
     */
    public void showLeaveLteButton() {
        float y = container.getHeight() - leaveLteButton.getHeight() - 25;
        container.addActor(leaveLteButton);
        leaveLteButton.setPosition(-leaveLteButton.getWidth(), y);
        leaveLteButton.clearActions();
        leaveLteButton.addAction(Actions.moveTo(25, y, 0.2f, Interpolation.swingOut));
    }

    /**
     * Same slide-in as showBackToBaseButton: from one width off the left edge to x = 10 over 0.3
     * s.
     */
    public void showLteBackToBaseButton() {
        container.addActor(lteBackToBaseButton);
        lteBackToBaseButton.clearActions();
        lteBackToBaseButton.setPosition(-lteBackToBaseButton.getWidth(), container.getHeight() - lteBackToBaseButton.getPrefHeight());
        lteBackToBaseButton.addAction(Actions.moveBy(lteBackToBaseButton.getWidth() + 10, 0, 0.3f, Interpolation.swingOut));
    }

    /**
     * Only when the LTE manager allows the offer. The widget is placed a full width past the right
     * edge, made visible, and slid in until its right edge meets the container edge, 200 below the
     * top.
     */
    public void showLteOfferWidget() {
        if (!GameApp.getInstance().getLteManager().shouldShowManagersOffer()) {
            return;
        }
        lteOfferWidget.setPosition(container.getWidth() + lteOfferWidget.getWidth(), container.getHeight() - lteOfferWidget.getHeight() - 200);
        lteOfferWidget.setVisible(true);
        lteOfferWidget.clearActions();
        lteOfferWidget.addAction(Actions.moveTo(container.getWidth() - lteOfferWidget.getWidth(), container.getHeight() - lteOfferWidget.getHeight() - 200, 0.2f, Interpolation.swingOut));
    }

    /**
     * Returns early when the radio reports it is showing. Otherwise it is re-added at the right
     * edge, slid left by its width over 0.25 s, and show is called only once the slide finishes.
     */
    public void showRadio() {
        if (radioLogWidget.isShow()) return;
        container.addActor(radioLogWidget);
        radioLogWidget.clearActions();
        radioLogWidget.setX(container.getWidth());
        radioLogWidget.addAction(Actions.sequence(Actions.moveBy(radioLogWidget.getWidth() * -1, 0, 0.25f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                radioLogWidget.show();
            }
        })));
    }

    /**
     * Centers the bar on the UI stage, shifted 75 to the left, at a fixed Y of 1172. With a
     * 1080-wide stage and a 600-wide bar, x is 240 - 75 = 165. Inserting it before topPanelTable
     * in the child order draws it beneath the top panel.
     */
    public void showRewardsProgressBar() {
        int centerFix = 75;
        int x = (int) ((GameApp.getInstance().getGameScreen().getUiStage().getWidth() - rewardsProgressBarWidget.getWidth()) / 2f - centerFix);
        rewardsProgressBarWidget.setPosition(x, 1172);
        container.addActorBefore(topPanelTable, rewardsProgressBarWidget);
    }

    /**
     * Every guard must pass: the widget exists, GAME mode, OUTSIDE location, no ongoing helper,
     * and player level 20 or more.
     */
    public void showUpgroundNavigateWidget() {
        if (upgroundNavigateWidget == null) {
            return;
        }

        if (GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) {
            return;
        }

        if (GameApp.getInstance().getNavigationManager().getLocationMode() != NavigationManager.LocationMode.OUTSIDE) {
            return;
        }

        if (GameApp.getInstance().getGameHelperManager().hasOngoingHelper()) {
            return;
        }

        if (GameApp.getInstance().getPlayerData().getLevel() < 20) {
            return;
        }

        container.addActor(upgroundNavigateWidget);
        // A second call while the widget is showing does not restart the fade.
        if (upgroundNavigateWidget.isShown()) {
            // already visible: only postpone hiding
            upgroundNavigateWidgetHideTask.cancel();
            // Pushes the automatic hide to 0.5 s from now.
            Timer.schedule(upgroundNavigateWidgetHideTask, 0.5f);
            upgroundNavigateWidget.onShow();
        } else {
            upgroundNavigateWidget.clearActions();
            // The task is cancelled before each schedule because libGDX Timer refuses to schedule
            // a task that is still pending.
            upgroundNavigateWidgetHideTask.cancel();
            Timer.schedule(upgroundNavigateWidgetHideTask, 2f);
            upgroundNavigateWidget.onShow();
            upgroundNavigateWidget.getColor().a = 0;
            upgroundNavigateWidget.setOrigin(Align.center);
            // Posts the sound first, then fades in from alpha 0 over 0.5 s, scaling about the
            // center. The hide task scheduled above fires 2 s after this call.
            upgroundNavigateWidget.addAction(Actions.sequence(Actions.run(() -> GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L)), Actions.fadeIn(0.5f)));
        }
    }

    /**
     * Pins the LTE deploy widget to the left X and bottom of the mine shaft renderer, converted
     * from screen to UI coordinates. The current LTE mine's renderer must be a MineAreaActor or
     * the cast fails.
     */
    public void updateBuildLTEMiningBuildingWidgetPosition() {
        MineAreaActor mineAreaRenderer = (MineAreaActor) GameApp.getInstance().getCurrentLteMineArea().getRenderer();
        MineShaftRenderer renderer = mineAreaRenderer.getMineRenderer();
        Vector2 position = StageCoords.screenToUi(renderer.getX(), renderer.getMineBottom());
        buildMiningBuildingUITmpPos = position;

        buildLTEMiningBuildingWidget.setPosition(buildMiningBuildingUITmpPos.x, buildMiningBuildingUITmpPos.y);
    }

    /**
     * Pins the regular deploy widget to the miner's X and bottom Y in UI coordinates. The current
     * mine's renderer must be a MineBuilding for the cast to succeed.
     */
    public void updateBuildMiningBuildingWidgetPosition() {
        MineBuilding mineAreaRenderer = (MineBuilding) GameApp.getInstance().getCurrentMineArea().getRenderer();
        MineAreaView miner = mineAreaRenderer.getMiner();
        Vector2 position = StageCoords.screenToUi(miner.getX(), miner.getBottomY());
        buildMiningBuildingUITmpPos = position;

        buildMiningBuildingWidget.setPosition(buildMiningBuildingUITmpPos.x, buildMiningBuildingUITmpPos.y);
    }

    /**
     * Calls each registered callback with the mode, in registration order.
     */
    public void updateUiChangeables(GameMode mode) {
        for (ResultCallback changeable : uiChangeables) {
            changeable.onResult(mode);
        }
    }

    private void hideUnlockNewLTESegmentWidget() {
        buildLTEMiningBuildingWidget.remove();
    }

    private void hideUnlockNewSegmentWidget() {
        buildMiningBuildingWidget.remove();
    }

    private void hideVideoAdRewardWidget() {
        videoAdWidget.remove();
    }

    /**
     * The exit slide ends at the top edge (no 25 margin, unlike showLeaveLteButton), so the button
     * drifts 25 up as it leaves. The callback runs only after the button has been removed, which
     * is what lets onLocationChangeEvent chain the swap.
     */
    public void hideLeaveLteButton(Runnable runnable) {
        float y = container.getHeight() - leaveLteButton.getHeight();
        leaveLteButton.clearActions();
        leaveLteButton.addAction(Actions.sequence(Actions.moveTo(-leaveLteButton.getWidth(), y, 0.2f, Interpolation.swingIn), Actions.run(() -> {
            leaveLteButton.remove();
            runnable.run();
        })));
    }

    /**
     * Slides out by the width plus 10, removes the button, then runs the callback, so the next
     * button appears only after this one is gone.
     */
    public void hideLteBackToBaseButton(Runnable runnable) {
        lteBackToBaseButton.clearActions();
        lteBackToBaseButton.addAction(Actions.sequence(Actions.moveBy(-(lteBackToBaseButton.getWidth() + 10), 0, 0.3f, Interpolation.swingIn), Actions.run(() -> {
            lteBackToBaseButton.remove();
            runnable.run();
        })));
    }

    /**
     * One shared task that the show method schedules and the hide method cancels; when it runs, it
     * fades the widget out over 0.2 s.
     */
    private Timer.Task upgroundNavigateWidgetHideTask = new Timer.Task() {
        @Override
        public void run() {
            hideUpgroundNavigateWidget();
        }
    };

    /**
     * The parameter is the fade-out duration, not a delay before it starts. The guards skip the
     * hide when the widget is missing, outside GAME mode or already hidden.
     */
    public void hideUpgroundNavigateWidget(float delay) {
        if (upgroundNavigateWidget == null) {
            return;
        }

        if (GameApp.getInstance().getNavigationManager().getGameMode() != GameMode.GAME) {
            return;
        }
        if (!upgroundNavigateWidget.isShown()) {
            return;
        }

        // Cancels any pending scheduled hide so it cannot fire again after this manual one.
        upgroundNavigateWidgetHideTask.cancel();
        upgroundNavigateWidget.addAction(Actions.sequence(
                Actions.run(() -> GameApp.getInstance().getAudioManager().postGlobalEvent(3692845161L)),
                Actions.fadeOut(delay),
                Actions.run(() -> {
                    upgroundNavigateWidget.remove();
                    upgroundNavigateWidget.hide();
                })
        ));

    }

    /**
     * Does nothing below DailyQuestManager.APPEAR_LEVEL, and then the callback never runs. The
     * target X is computed from the icon's current X plus the back button's width. Because the
     * actions run in parallel, the callback starts at the same moment as the slide, not after it.
     */
    public void moveDownDailyQuestIconWidget(Runnable runnable) {
        if (GameApp.getInstance().getPlayerData().getLevel() < DailyQuestManager.APPEAR_LEVEL) {
            return;
        }
        dailyQuestIconWidget.clearActions();
        dailyQuestIconWidget.addAction(
                Actions.parallel(
                        Actions.moveTo(dailyQuestIconWidget.getX() + backToBaseButton.getWidth(),
                                container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20,
                                0.3f, Interpolation.swingOut),
                        Actions.run(runnable)
                )
        );
    }

    /**
     * Returns the icon to x = 30, 20 below the top, over 0.3 s. Below APPEAR_LEVEL nothing moves
     * and the callback is skipped, and otherwise the callback runs at the start of the slide.
     */
    public void moveUpDailyQuestIconWidget(Runnable runnable) {
        if (GameApp.getInstance().getPlayerData().getLevel() < DailyQuestManager.APPEAR_LEVEL) {
            return;
        }
        dailyQuestIconWidget.clearActions();
        dailyQuestIconWidget.addAction(
                Actions.parallel(
                        Actions.moveTo(30, container.getHeight() - dailyQuestIconWidget.getPrefHeight() - 20, 0.3f, Interpolation.swingOut),
                        Actions.run(runnable))
        );
    }


    private void showUnlockNewLTESegmentWidget() {
        container.addActor(buildLTEMiningBuildingWidget);
    }

    private void showUnlockNewSegmentWidget() {
        container.addActor(buildMiningBuildingWidget);
    }

    /**
     * Lets other code place arbitrary actors into the same container this manager lays out.
     */
    public void addActor(Actor actor) {
        container.addActor(actor);
    }

    /**
     * Null buttons are ignored, so the ad event loops never meet a null entry.
     */
    public void addVideoAdButton(VideoAdButton adButton) {
        if (adButton != null) {
            videoAdButtons.add(adButton);
        }
    }

    /**
     * Returns the bottom-left position that centers the actor in the container. A 200x100 actor in
     * a 1080x1920 container gives (440, 910).
     */
    public Vector2 getActorCenter(Actor actor) {
        return new Vector2(container.getWidth() / 2f - actor.getWidth() / 2f, container.getHeight() / 2f - actor.getHeight() / 2f);
    }

    public MineDeployWidget getBuildLTEMiningBuildingWidget() {
        return buildLTEMiningBuildingWidget;
    }

    public MineDeployWidget getBuildMiningBuildingWidget() {
        return buildMiningBuildingWidget;
    }

    public TaxWidget getCityTaxFillWidget() {
        return cityTaxFillWidget;
    }

    public CurrencyWidget getCurrencyWidget() {
        return currencyWidget;
    }

    /** The coin icon of the currency widget, where flying coin and material effects end. */
    public Actor getCoinTarget() {
        return currencyWidget.getCoinsIcon();
    }

    /** The gem icon of the currency widget. */
    public Actor getCrystalTarget() {
        return currencyWidget.getGemIcon();
    }

    public DailyQuestWidget getDailyQuestIconWidget() {
        return dailyQuestIconWidget;
    }

    public QuestGroupList getLTEQuestGroupWidget() {
        return lteQuestTopPanelGroup.getQuestGroupList();
    }

    public QuestWindow getLteQuestTopPanelGroup() {
        return lteQuestTopPanelGroup;
    }

    public SlidingActorList getCalvaRoContainer() {
        return calvaRoContainer;
    }

    public QuestGroupList getQuestGroupWidget() {
        return questTopPanelGroup.getQuestGroupList();
    }

    public QuestWindow getQuestTopPanelGroup() {
        return questTopPanelGroup;
    }

    public RadioLogWidget getRadioLogWidget() {
        return radioLogWidget;
    }

    public RewardsProgressBarWidget getRewardsProgressBarWidget() {
        return rewardsProgressBarWidget;
    }

    public MenuIconButton getShowSettingsButton() {
        return showSettingsButton;
    }

    public VaultWidget getVaultWidget() {
        return vaultWidget;
    }

    public void hideEnterLteButton() {
        enterLteWidget.remove();
    }

    public void hideLteTimerWidget() {
        lteTimerWidget.remove();
    }

    /**
     * The bar must have been built by createRewardsProgressBar before this is called.
     */
    public void hideRewardsProgressBar() {
        rewardsProgressBarWidget.remove();
    }

    public void removeCityTaxWidget() {
        cityTaxFillWidget.remove();
    }

    /**
     * Passes the deploy timer config and shortcut override to the regular deploy widget.
     */
    public void setBuildingMiningStationDeployView(NumericConfig config, String overrideShortcut) {
        buildMiningBuildingWidget.setTimer(config, overrideShortcut);
    }

    /**
     * Must be called before initiate, which reads this container's size for layout.
     */
    public void setContainer(ChildrenOnlyGroup container) {
        this.container = container;
    }

    /**
     * LTE twin of setBuildingMiningStationDeployView.
     */
    public void setLTEBuildingMiningStationDeployView(NumericConfig config, String overrideShortcut) {
        buildLTEMiningBuildingWidget.setTimer(config, overrideShortcut);
    }

    public void setLTEQuestsView() {
        lteQuestTopPanelGroup.showQuests();
    }

    public void setLteEnterBtnActiveView() {
        enterLteWidget.setActiveView();
    }

    public void setLteEnterBtnPassiveView() {
        enterLteWidget.setPassiveView();
    }

    public void setQuestsView() {
        questTopPanelGroup.showQuests();
    }

    public void showLteTimerWidget() {
        container.addActor(lteTimerWidget);
    }

    /**
     * Forwards the remaining seconds to the enter button's time label.
     */
    public void updateLteEnterBtnTimeLabel(long seconds) {
        enterLteWidget.setTimeRemaining(seconds);
    }

    /**
     * Forwards the remaining seconds to the LTE timer widget, which is on screen only after
     * showLteTimerWidget.
     */
    public void updateLteTimerWidgetTime(long seconds) {
        lteTimerWidget.setRemainingTime(seconds);
    }
}
