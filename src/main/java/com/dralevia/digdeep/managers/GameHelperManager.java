/*
 * Drives in-game guidance by starting tutorial helper objects, showing and hiding one shared
 * dialog widget, and reacting to game events. The main tutorial is a chain: each helper's dispose
 * override checks the saved tutorial step, fires a TutorialStepEvent, writes the next step and
 * starts the next helper. Control passes from opening the chest to smelting, crafting, selling,
 * levelling up, entering the mine and placing a mining building. checkTutorial resumes that chain
 * from whatever step is saved, while most other help methods run one helper and fire a named
 * SoftTutorialEvents event when it is disposed. The show methods depend on setContainer having
 * been called first.
 */
package com.dralevia.digdeep.managers;

import building.view.CityCouncilView;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.controllers.RecipeBuildingController;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.RecipeChooseEvent;
import com.dralevia.digdeep.events.analytics.BackgroundTriggerActionEndEvent;
import com.dralevia.digdeep.events.appsflyer.SoftTutorialEvents;
import com.dralevia.digdeep.events.firebase.PostExitToCity;
import com.dralevia.digdeep.events.firebase.QuestCompleteEvent;
import com.dralevia.digdeep.events.firebase.TutorialStepEvent;
import com.dralevia.digdeep.gameHelpers.AbstractGameHelper;
import com.dralevia.digdeep.gameHelpers.AbstractSellResourcesGameHelper;
import com.dralevia.digdeep.gameHelpers.AssignManagerToCraftingHelper;
import com.dralevia.digdeep.gameHelpers.AssignManagerToMiningBuildingHelper;
import com.dralevia.digdeep.gameHelpers.AssignManagerToSmeltingHelper;
import com.dralevia.digdeep.gameHelpers.BanditCarHelper;
import com.dralevia.digdeep.gameHelpers.CityTaxBuildingGameHelper;
import com.dralevia.digdeep.gameHelpers.CraftingBuildingHelper;
import com.dralevia.digdeep.gameHelpers.CraftingFreeBoostGameHelper;
import com.dralevia.digdeep.gameHelpers.DailyQuestHelper;
import com.dralevia.digdeep.gameHelpers.DetektivUpgradeGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterBunkerGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterDocksGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterMineAndBuildGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterMineGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterOfficeGameHelper;
import com.dralevia.digdeep.gameHelpers.EnterStationGameHelper;
import com.dralevia.digdeep.gameHelpers.FollowQuestsGameHelper;
import com.dralevia.digdeep.gameHelpers.TelroNorHelper;
import com.dralevia.digdeep.gameHelpers.LTEProductionBuildHelper;
import com.dralevia.digdeep.gameHelpers.LevelUpHelper;
import com.dralevia.digdeep.gameHelpers.MakeryBuildingHelper;
import com.dralevia.digdeep.gameHelpers.MasterUpgradeGameHelper;
import com.dralevia.digdeep.gameHelpers.MerchantCarHelper;
import com.dralevia.digdeep.gameHelpers.MiningBuildingCreateGameHelper;
import com.dralevia.digdeep.gameHelpers.MiningBuildingGameHelper;
import com.dralevia.digdeep.gameHelpers.OpenChestGameHelper;
import com.dralevia.digdeep.gameHelpers.ProductionBoostHelper;
import com.dralevia.digdeep.gameHelpers.ProductionHelper;
import com.dralevia.digdeep.gameHelpers.QuestsGoGameHelper;
import com.dralevia.digdeep.gameHelpers.ResearchTabGameHelper;
import com.dralevia.digdeep.gameHelpers.SellExactMaterialGameHelper;
import com.dralevia.digdeep.gameHelpers.SmeltingBuildingHelper;
import com.dralevia.digdeep.gameHelpers.UnlockSlotHelper;
import com.dralevia.digdeep.gameHelpers.WarehouseSellButtonGameHelper;
import com.dralevia.digdeep.ui.menu.MenuTab;
import com.dralevia.digdeep.ui.menu.pages.ProductionPage;
import com.dralevia.digdeep.ui.menu.pages.SmeltingProductionPage;
import com.dralevia.digdeep.ui.widgets.TutorialDialog;

import app.reward.ChildrenOnlyGroup;
import app.reward.WidgetFactory;

import app.locale.LocalizationKey;

import app.context.GameApp;

public class GameHelperManager implements IObserver {
    public static final int BUILDING_BOOSTS_APPEAR_LEVEL = 6;
    /**
     * True from any show method until hideHelper; read through isGameHelperShown.
     */
    private boolean gameHelperShown;
    /**
     * Created once in the constructor and reused: show methods add it to the container again,
     * hideHelper resets and detaches it.
     */
    private TutorialDialog gameHelperWidget;
    /**
     * Parent the dialog is added to; it stays null until setContainer, so every show method and
     * both addContainer methods depend on that call coming first.
     */
    private ChildrenOnlyGroup gameHelperContainer;

    /**
     * Only written through setOngoingHelper; hasOngoingHelper reports whether it is non-null.
     */
    private AbstractGameHelper ongoingHelper;

    /**
     * Once set true through setProductionHelperHappened, helpWithProductionBuildingBoost returns
     * without starting anything.
     */
    private boolean productionHelperHappened = false;

    /**
     * Set when the copper mine manager step finishes and consumed by onPostExitToCity, which shows
     * the bandit car helper once, on the next exit to the city.
     */
    private boolean bandittHelperScheduled = false;

    public GameHelperManager () {
        EventManager.getInstance().registerObserver(this);

        gameHelperWidget = WidgetFactory.createTutorialDialog();
    }

    /**
     * Side tutorial started from helpWithEnterMine while the player is level 7: place a mining
     * building, then assign a manager to segment 1 of "copper_aluminum_mine_area", then start
     * helpWithDetektiveUpgrade and queue the bandit car helper.
     */
    private void helpWithMakeFirstCopperMiningBuildingTutorial() {
        MiningBuildingGameHelper miningBuildingGameHelper = new MiningBuildingGameHelper() {
            @Override
            public void dispose() {
                // Every override in this class calls the base dispose before any follow-up work,
                // so the next helper starts only after this one's own cleanup has run.
                super.dispose();
                AssignManagerToMiningBuildingHelper assignManagerToMiningBuildingHelper = new AssignManagerToMiningBuildingHelper() {
                    @Override
                    public void dispose() {
                        super.dispose();

                        SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                        softTutorialEvent.setTutorialName("help_with_assign_manager_to_mining_building");
                        EventManager.getInstance().fireEvent(softTutorialEvent);

                        // The upgrade helper starts at once, while the bandit car helper is
                        // deferred through the flag until the next PostExitToCity event.
                        helpWithDetektiveUpgrade();
                        bandittHelperScheduled = true;
                    }
                };

                // The nested helper is created and executed inside the outer dispose, so the
                // manager step begins only once the building step has ended.
                assignManagerToMiningBuildingHelper.execute("copper_aluminum_mine_area", 1, LocalizationKey.HELPER_ASSIGN_MANAGER);
            }
        };

        miningBuildingGameHelper.execute();
    }

    /**
     * Final link of the main tutorial, started by the enter-mine helper's dispose.
     */
    private void helpWithMakeMiningBuilding() {
        MiningBuildingCreateGameHelper miningBuildingGameHelper = new MiningBuildingCreateGameHelper(){
            @Override
            public void dispose() {
                super.dispose();

                // The tutorial is finished only when the saved step still reads MINING_BUILDING
                // (7) at dispose; at any other step this helper just closes.
                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep mining = TutorialStep.MINING_BUILDING;
                if (tutorialStep == mining.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    stepEvent.setStepName(mining.name());
                    stepEvent.setStep(mining.step);
                    EventManager.getInstance().fireEvent(stepEvent);

                    // Writing FINISHED (8) makes checkTutorial's step < 8 test fail from now on;
                    // the calls after it undo the UI, clickable and camera locks applied earlier
                    // in this class and allow navigation moves again.
                    GameApp.getInstance().getPlayerData().setTutorialStep(TutorialStep.FINISHED.step);

                    GameApp.getInstance().getInteractionManager().enableAllUIElements();
                    GameApp.getInstance().getInteractionManager().enableAllClickables();
                    GameApp.getInstance().getCameraController().unlockCamera();
                    GameApp.getInstance().getNavigationManager().setMoveDisabled(false);

                    // Hands off to the follow-quests helper with the final text; that helper's
                    // dispose only fires its soft tutorial event.
                    helpWithFollowQuests(LocalizationKey.HELPER_FINAL);
                }
            }
        };

        miningBuildingGameHelper.execute();
    }

    /*
    These following helpers are triggered after certain circumstances

    related steps progressing is handled by helpers separately by dispose method
     */
    public void checkTutorial() {
        // Any step below FINISHED (8) means the tutorial is unfinished; UI elements and clickables
        // are disabled right away, before the half-second delay runs out.
        int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
        if (tutorialStep < TutorialStep.FINISHED.step) {
            GameApp.getInstance().getInteractionManager().disableAllUIElements();
            GameApp.getInstance().getInteractionManager().disableAllClickables();
            // resume the unfinished tutorial at its saved step after a short delay
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    // Each branch reads the saved step again when the timer fires, 0.5 s later,
                    // rather than reusing the value read above. A step of INTRO (0) matches no
                    // branch, so at that step input stays disabled and no helper is started here.
                    if (GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.OPEN_CHEST.step) {
                        // An existing warehouse selection is kept; "tutorial-chest" is selected
                        // only when nothing is selected.
                        if (!GameApp.getInstance().getWarehouse().hasSelection()) {
                            GameApp.getInstance().getWarehouse().selectChest("tutorial-chest");
                        }
                        helpWithOpenChest();
                    } else if(GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.SMELTING_BUILDING.step) {
                        // Resuming at SMELTING_BUILDING (2) starts the smelting helper directly,
                        // so helpWithOpenChest and its INTRO event are not repeated.
                        helpWithSmeltingBuilding();
                    } else if(GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.CRAFTING_BUILDING.step) {
                        helpWithCraftingBuilding();
                    } else if(GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.SELL_RESOURCES.step) {
                        // Selling resumes with the same "iron-bolt" material that the crafting
                        // step passes.
                        helpWithSellExactMaterial("iron-bolt");
                    } else if(GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.LEVEL_UP.step) {
                        helpWithLevelUp();
                    } else if(GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.ENTER_MINE.step
                            || GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.MINING_BUILDING.getStep()) {
                        GameApp.getInstance().getCameraController().lockCamera();
                        // Moves the camera to the mine renderer's x plus half its getWidth2() and
                        // starts the helper in the move callback with willTravel false, whereas
                        // helpWithLevelUp passes true.
                        GameApp.getInstance().getCameraController().moveTo(GameApp.getInstance().getMineController().getRenderer().getX() + GameApp.getInstance().getMineController().getRenderer().getWidth2() / 2f, new Runnable() {
                            @Override
                            public void run() {
                                helpWithEnterMine(false);
                            }
                        });
                    }
                }
            }, 0.5f);
        }
    }

    /**
     * Standalone manager-assignment help for a caller-chosen mine, segment, text and manager;
     * unlike the copper mine chain, nothing is scheduled after its dispose.
     */
    public void helpWithAssignManagerToMiningBuilding(String mineId, int segment, LocalizationKey text, String managerId, boolean showTooltip) {
        AssignManagerToMiningBuildingHelper assignManagerToMiningBuildingHelper = new AssignManagerToMiningBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_assign_manager_to_mining_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        assignManagerToMiningBuildingHelper.execute(mineId, segment, text, managerId);

        // The tooltip flag is set after execute has already been called, so it only affects what
        // the helper reads after that call returns.
        assignManagerToMiningBuildingHelper.setShowInfoTooltip(showTooltip);
    }

    /**
     * Plain helper with no dispose override, so no soft tutorial event fires; onPostExitToCity
     * also reaches it.
     */
    public void helpWithBanditCar() {
        BanditCarHelper banditCarHelper = new BanditCarHelper();

        banditCarHelper.execute();
    }

    public void helpWithBunkerBuilding() {
        // Pattern shared by the soft-help methods below: an anonymous subclass whose dispose calls
        // the base dispose, then fires a SoftTutorialEvents event whose tutorial name says which
        // help ended.
        EnterBunkerGameHelper enterBunkerGameHelper = new EnterBunkerGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                // Events are taken from EventManager.obtainEvent rather than constructed, filled
                // in, then passed to fireEvent; only the tutorial name is set.
                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_bunker_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        enterBunkerGameHelper.execute();
    }

    public void helpWithCityTaxBuiling() {
        CityTaxBuildingGameHelper cityTaxBuildingGameHelper = new CityTaxBuildingGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                // The completion event is named "help_with_city_tax_building"; the helper itself
                // takes no arguments.
                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_city_tax_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        cityTaxBuildingGameHelper.execute();
    }

    public void helpWithCraftingBuilding() {
        // Third link of the main chain, started by the smelting helper's dispose or by
        // checkTutorial at CRAFTING_BUILDING (3).
        CraftingBuildingHelper craftingBuildingHelper = new CraftingBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep sellStep = TutorialStep.SELL_RESOURCES;
                // Proceeds only when the saved step already reads SELL_RESOURCES (4). The event
                // reports the finished CRAFTING_BUILDING step (3), the value 4 is written back
                // unchanged, and the selling helper starts with "iron-bolt".
                if (tutorialStep == sellStep.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    TutorialStep craftingStep = TutorialStep.CRAFTING_BUILDING;
                    stepEvent.setStepName(craftingStep.name());
                    stepEvent.setStep(craftingStep.step);
                    EventManager.getInstance().fireEvent(stepEvent);

                    GameApp.getInstance().getPlayerData().setTutorialStep(sellStep.step);
                    helpWithSellExactMaterial("iron-bolt");
                }
            }
        };

        craftingBuildingHelper.execute();
    }

    public void helpWithCraftingFreeBoost() {
        // Started from onRecipeChooseEvent when charcoal-iron is chosen at level 6 while quest 16
        // has zero progress.
        CraftingFreeBoostGameHelper craftingFreeBoostGameHelper = new CraftingFreeBoostGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_crafting_free_boost");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        craftingFreeBoostGameHelper.execute();
    }

    public void helpWithDailyQuest() {
        // No dispose override, so nothing is fired when this helper ends.
        DailyQuestHelper dailyQuestHelper = new DailyQuestHelper();
        dailyQuestHelper.execute();
    }

    public void helpWithDetektiveUpgrade() {
        // Started when the copper mine manager step ends; plain helper with no completion event.
        DetektivUpgradeGameHelper detektiveUpgradeHelper = new DetektivUpgradeGameHelper();

        detektiveUpgradeHelper.execute();
    }

    public void helpWithDocksBuilding() {
        EnterDocksGameHelper enterDocksGameHelper = new EnterDocksGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_docks_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        enterDocksGameHelper.execute();
    }

    public void helpWithEnterMine(boolean willTravel) {
        // Dispose handles two paths, and both checks always run: the main tutorial at step 6 or 7,
        // and the copper mine side tutorial at level 7. A player who matches both gets both
        // follow-up helpers started.
        EnterMineGameHelper enterMineGameHelper = new EnterMineGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep enterMineStep = TutorialStep.ENTER_MINE;
                // Either step fires the ENTER_MINE event and writes MINING_BUILDING (7), so
                // resuming at 7 reports ENTER_MINE again before the building step restarts.
                if (tutorialStep == enterMineStep.step || GameApp.getInstance().getPlayerData().getTutorialStep() == TutorialStep.MINING_BUILDING.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    stepEvent.setStepName(enterMineStep.name());
                    stepEvent.setStep(enterMineStep.step);
                    EventManager.getInstance().fireEvent(stepEvent);
                    GameApp.getInstance().getPlayerData().setTutorialStep(TutorialStep.MINING_BUILDING.step);
                    helpWithMakeMiningBuilding();
                }

                // The level is compared exactly, so the side tutorial starts on every enter-mine
                // dispose while the level is 7 and never at 6 or 8.
                if (GameApp.getInstance().getPlayerData().getLevel() == 7) {
                    helpWithMakeFirstCopperMiningBuildingTutorial();
                }
            }
        };

        // willTravel goes to the helper unchanged; the level-up link passes true, the resume path
        // false.
        enterMineGameHelper.execute(willTravel);
    }

    public void helpWithEnterMineAndBuild() {
        EnterMineAndBuildGameHelper enterMineAndBuildGameHelper = new EnterMineAndBuildGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_enter_mine_and_build");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        enterMineAndBuildGameHelper.execute();
    }

    /**
     * The text comes from the caller; the main chain passes HELPER_FINAL.
     */
    public void helpWithFollowQuests(LocalizationKey text) {
        FollowQuestsGameHelper followQuestsGameHelper = new FollowQuestsGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_follow_quests");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        followQuestsGameHelper.execute(text);
    }

    public void helpWithHoparManager() {
        // Started from onBackgroundTriggerActionEndEvent when the tentacle intro animation ends;
        // the helper is executed for the "master_hopar" id.
        AssignManagerToSmeltingHelper assignManagerToHoparGameHelper = new AssignManagerToSmeltingHelper();

        assignManagerToHoparGameHelper.execute("master_hopar");
    }

    public void helpWithTelroNor(String text, LocalizationKey photoPath) {
        // text and photoPath are forwarded to execute in that order; the completion event is named
        // "help_with_inner_building".
        TelroNorHelper telroNorHelper = new TelroNorHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_inner_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        telroNorHelper.execute(text, photoPath);
    }

    public void helpWithLTEProductionBuildingBuild(Runnable onComplete) {
        // onComplete runs inside dispose, after the completion event. It must be non-null: it is
        // called without a check, so a null callback would throw when the helper ends, not here.
        LTEProductionBuildHelper lteProductionBuildHelper = new LTEProductionBuildHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_lte_production_building_build");
                EventManager.getInstance().fireEvent(softTutorialEvent);
                onComplete.run();
            }
        };

        lteProductionBuildHelper.execute();
    }

    public void helpWithLevelUp() {
        // Fifth link of the main chain, started by the selling helper's dispose or by
        // checkTutorial at LEVEL_UP (5).
        LevelUpHelper levelUpHelper = new LevelUpHelper() {
            @Override
            public void dispose() {
                super.dispose();

                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep levelUp = TutorialStep.LEVEL_UP;
                if (tutorialStep == levelUp.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    stepEvent.setStepName(levelUp.name());
                    stepEvent.setStep(levelUp.step);
                    EventManager.getInstance().fireEvent(stepEvent);

                    // Advances to ENTER_MINE (6) and disables input again before sending the
                    // player to the mine with willTravel true.
                    GameApp.getInstance().getPlayerData().setTutorialStep(TutorialStep.ENTER_MINE.step);

                    GameApp.getInstance().getInteractionManager().disableAllUIElements();
                    GameApp.getInstance().getInteractionManager().disableAllClickables();

                    helpWithEnterMine(true);

                    // These run after helpWithEnterMine(true) has returned, so anything its
                    // execute reads right away still sees the earlier mine and segment; the player
                    // ends up at segment 1 of "iron_coal_mine_area".
                    GameApp.getInstance().getPlayerData().setCurrentMineID("iron_coal_mine_area");
                    GameApp.getInstance().getPlayerData().getMineAreaUserData("iron_coal_mine_area").setSegment(1);
                }
            }
        };

        levelUpHelper.execute();
    }

    public void helpWithMakeryBuildingUnlock() {
        // The completion event is named "help_with_makery_building"; the helper takes no
        // arguments.
        MakeryBuildingHelper makeryBuildingHelper = new MakeryBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_makery_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        makeryBuildingHelper.execute();
    }

    public void helpWithMerchant() {
        // Plain helper with no dispose override, so its end fires nothing.
        MerchantCarHelper merchantCarHelper = new MerchantCarHelper();

        merchantCarHelper.execute();
    }

    public void helpWithOfficeBuilding() {
        EnterOfficeGameHelper enterOfficeGameHelper = new EnterOfficeGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_office_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        enterOfficeGameHelper.execute();
    }

    public void helpWithOpenChest() {
        // First link of the main chain. The INTRO event fires as soon as this method is called,
        // when the chest help starts rather than when it ends.
        TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
        TutorialStep intro = TutorialStep.INTRO;
        stepEvent.setStepName(intro.name());
        stepEvent.setStep(intro.getStep());
        EventManager.getInstance().fireEvent(stepEvent);

        GameApp.getInstance().getBaseBuildingController().dropDown();
        OpenChestGameHelper openChestGameHelper = new OpenChestGameHelper(){
            @Override
            public void dispose() {
                super.dispose();
                ((CityCouncilView) GameApp.getInstance().getBaseBuildingController().getRenderer()).raiseCrane();
                // The OPEN_CHEST event and the smelting helper run only from the camera move
                // callback, so they wait until moveAndZoom calls back.
                GameApp.getInstance().getCameraController().moveAndZoom(0, 0, 1, 0.2f, new Runnable() {
                    @Override
                    public void run() {
                        TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                        TutorialStep openChest = TutorialStep.OPEN_CHEST;
                        stepEvent.setStepName(openChest.name());
                        stepEvent.setStep(openChest.step);
                        EventManager.getInstance().fireEvent(stepEvent);

                        // No tutorial step is written in this link; the smelting helper's dispose
                        // goes on only if the saved step reads CRAFTING_BUILDING (3) by then.
                        helpWithSmeltingBuilding();
                    }
                });
            }
        };

        openChestGameHelper.execute();
    }

    public void helpWithProduction(ProductionPage page, MaterialData targetMaterial) {
        // The page and target material go to the helper's constructor, not to execute.
        ProductionHelper productionHelper = new ProductionHelper(page, targetMaterial) {
            @Override
            public void dispose() {
                super.dispose();

                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_production");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        productionHelper.execute();
    }

    public void helpWithProductionBuildingBoost(RecipeBuildingController controller) {
        // Skipped whenever setProductionHelperHappened(true) has been called; no code in this
        // class sets the flag itself.
        if (productionHelperHappened) {
            return;
        }

        // No dispose override, so unlike the other production helpers no soft tutorial event fires
        // when it ends.
        ProductionBoostHelper smeltingBuildingBoostHelper = new ProductionBoostHelper();
        smeltingBuildingBoostHelper.execute(controller);
    }

    public void helpWithQuestsGo() {
        QuestsGoGameHelper questsGoGameHelper = new QuestsGoGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_quests_go");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        questsGoGameHelper.execute();
    }

    public void helpWithResearchTab() {
        ResearchTabGameHelper researchTabGameHelper = new ResearchTabGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_research_tab");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        researchTabGameHelper.execute();
    }

    public void helpWithScientistManager() {
        // Executed for the "master_scientist" id; no completion event.
        AssignManagerToCraftingHelper assignManagerToScientistGameHelper = new AssignManagerToCraftingHelper();

        assignManagerToScientistGameHelper.execute("master_scientist");
    }

    public void helpWithSellButton() {
        // Convenience overload that always passes onTutorial true.
        helpWithSellButton(true);
    }

    public void helpWithSellExactMaterial(String materialId) {
        // Fourth link of the main chain; materialId is passed to execute, and the chain itself
        // always uses "iron-bolt".
        SellExactMaterialGameHelper sellExactMaterialGameHelper = new SellExactMaterialGameHelper() {
            @Override
            public void dispose() {
                super.dispose();

                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep sellMaterial = TutorialStep.SELL_RESOURCES;
                // At SELL_RESOURCES (4) it fires that event, advances to LEVEL_UP (5) and starts
                // the level-up helper; at any other step the helper simply ends, so selling help
                // outside the tutorial moves nothing forward.
                if (tutorialStep == sellMaterial.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    stepEvent.setStepName(sellMaterial.name());
                    stepEvent.setStep(sellMaterial.step);
                    EventManager.getInstance().fireEvent(stepEvent);

                    GameApp.getInstance().getPlayerData().setTutorialStep(TutorialStep.LEVEL_UP.step);
                    helpWithLevelUp();
                }
            }
        };

        sellExactMaterialGameHelper.execute(materialId);
    }

    public void helpWithSellResources() {
        // Delegates to the MenuTab overload, which returns without doing anything if the main menu
        // hands back a null warehouse button.
        helpWithSellResources(GameApp.getInstance().getMainMenu().getWarehouseButton());
    }

    public void helpWithSmeltingBuilding() {
        // Second link of the main chain, started after the chest camera move or by checkTutorial
        // at SMELTING_BUILDING (2).
        SmeltingBuildingHelper smeltingBuildingHelper = new SmeltingBuildingHelper() {
            @Override
            public void dispose() {
                super.dispose();

                int tutorialStep = GameApp.getInstance().getPlayerData().getTutorialStep();
                TutorialStep craftingStep = TutorialStep.CRAFTING_BUILDING;
                // Proceeds only when the saved step already reads CRAFTING_BUILDING (3): it
                // reports SMELTING_BUILDING (2), writes 3 back unchanged and starts the crafting
                // helper.
                if (tutorialStep == craftingStep.step) {
                    TutorialStepEvent stepEvent = EventManager.getInstance().obtainEvent(TutorialStepEvent.class);
                    TutorialStep smeltingStep = TutorialStep.SMELTING_BUILDING;
                    stepEvent.setStepName(smeltingStep.name());
                    stepEvent.setStep(smeltingStep.step);
                    EventManager.getInstance().fireEvent(stepEvent);

                    GameApp.getInstance().getPlayerData().setTutorialStep(craftingStep.step);
                    helpWithCraftingBuilding();
                }
            }
        };

        smeltingBuildingHelper.execute();
    }

    public void helpWithStationBuilding() {
        EnterStationGameHelper enterStationGameHelper = new EnterStationGameHelper() {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_station_building");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        enterStationGameHelper.execute();
    }

    public void helpWithUnlockSlot(SmeltingProductionPage smeltingProductionPage) {
        // The smelting page goes to the helper's constructor; the completion event is named
        // "help_with_unlock_slot".
        UnlockSlotHelper unlockSlotHelper = new UnlockSlotHelper(smeltingProductionPage) {
            @Override
            public void dispose() {
                super.dispose();


                SoftTutorialEvents softTutorialEvent = EventManager.getInstance().obtainEvent(SoftTutorialEvents.class);
                softTutorialEvent.setTutorialName("help_with_unlock_slot");
                EventManager.getInstance().fireEvent(softTutorialEvent);
            }
        };

        unlockSlotHelper.execute();
    }

    public void helpWithUpgradeManager(LocalizationKey howToUseManagers, MasterData master) {
        MasterUpgradeGameHelper masterUpgradeGamePlayHelper = new MasterUpgradeGameHelper();

        // execute takes the master first and the text second, the reverse of this method's
        // parameter order.
        masterUpgradeGamePlayHelper.execute(master, howToUseManagers);
    }

    public void hideHelper() {
        // Clears the flag, resets the dialog's content and detaches it; the widget instance is
        // kept for the next show call.
        gameHelperShown = false;
        gameHelperWidget.reset();
        gameHelperWidget.remove();
    }

    @EventHandler
    public void onBackgroundTriggerActionEndEvent(BackgroundTriggerActionEndEvent event) {
        // Both strings must match exactly; getBg() and getAnimation() are dereferenced, so neither
        // may be null.
        if (event.getBg().equals("tentacle") && event.getAnimation().equals("game-tentacle-hand-intro")) {
            helpWithHoparManager();
        }
    }

    @EventHandler
    public void onPostExitToCity(PostExitToCity event) {
        // One-shot: the flag is cleared after the helper starts, so later exits do nothing until
        // the copper mine chain sets it again.
        if (bandittHelperScheduled) {
            helpWithBanditCar();
            bandittHelperScheduled = false;
        }
    }

    @EventHandler
    public void onQuestComplete(QuestCompleteEvent event) {

    }

    @EventHandler
    public void onRecipeChooseEvent (RecipeChooseEvent event) {
        // Example: charcoal-iron chosen at level 6, quest 16 at progress 0, with 3 coal-block
        // stored starts the free boost helper and raises coal-block to 10; with 12 stored the
        // amount stays 12. Any other level or non-zero progress does nothing.
        if (event.getRecipeData().getMaterialData().getId().equals("charcoal-iron")) {
            if (GameApp.getInstance().getPlayerData().getLevel() == 6) {
                if (GameApp.getInstance().getPlayerData().getQuestProgress(16) == 0) {
                    helpWithCraftingFreeBoost();
                    if (GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount("coal-block") < 10) {
                        GameApp.getInstance().getPlayerData().getWarehouse().setMaterial("coal-block", 10, false);
                    }
                }
            }
        }
    }

    public void setContainer(ChildrenOnlyGroup gameHelperContainer) {
        this.gameHelperContainer = gameHelperContainer;
        // The container's size is copied once, at this call; later container resizes reach the
        // widget only if setContainer is called again.
        gameHelperWidget.setWidth(gameHelperContainer.getWidth());
        gameHelperWidget.setHeight(gameHelperContainer.getHeight());
    }

    public void setCharacter(String photoName) {
        // Changes the character on the shared widget, so it applies to the dialog shown by later
        // show calls.
        gameHelperWidget.setGuy(photoName);
    }

    /**
     * Shows the dialog with a character on the given side; the same widget instance is added to
     * the container on each call.
     */
    public void showHelper(LocalizationKey text, int characterSide) {
        gameHelperShown = true;
        gameHelperWidget.showDialog(text, characterSide);
        gameHelperContainer.addActor(gameHelperWidget);
    }

    public void showHelperWithoutCharacter(LocalizationKey localizationKey, float x, float y, int arrowDirection, Object... textArgs) {
        gameHelperShown = true;
        // Always passes true and left alignment to pointTo; no character side is taken, and
        // textArgs are forwarded as given.
        gameHelperWidget.pointTo(localizationKey, true, x, y, arrowDirection, Align.left, textArgs);
        gameHelperContainer.addActor(gameHelperWidget);
    }

    public void helpWithSellButton(boolean onTutorial) {
        WarehouseSellButtonGameHelper warehouseSellButtonGameHelper = new WarehouseSellButtonGameHelper();

        // onTutorial is forwarded unchanged; the no-argument overload fixes it to true.
        warehouseSellButtonGameHelper.execute(onTutorial);
    }

    public void helpWithSellResources(MenuTab warehouseMenuButton) {
        // A null tab ends the call before any helper is created.
        if (warehouseMenuButton == null) return;

        // The anonymous subclass supplies only the warehouse tab, captured from the parameter.
        AbstractSellResourcesGameHelper sellResourcesGameHelper = new AbstractSellResourcesGameHelper() {
            @Override
            protected MenuTab getWarehouseMenuButton() {
                return warehouseMenuButton;
            }
        };

        sellResourcesGameHelper.execute();
    }

    public void showHelper(LocalizationKey localizationKey, float x, float y, int arrowDirection, int characterSide, Object... textArgs) {
        gameHelperShown = true;
        // Combines pointer position and arrow direction with a character side, unlike the two show
        // methods above.
        gameHelperWidget.show(localizationKey, x, y, arrowDirection, characterSide, textArgs);
        gameHelperContainer.addActor(gameHelperWidget);
    }

    public void addContainerToMainUI() {
        // Two ways to attach the container: inside the UI stage's main container here, or straight
        // onto the UI stage below; both need setContainer to have run.
        GameApp.getInstance().getGameScreen().getUiStage().getMainContainer().addActor(gameHelperContainer);
    }

    public void addContainerToStage() {
        GameApp.getInstance().getGameScreen().getUiStage().addActor(gameHelperContainer);
    }

    /**
     * Exposes the shared widget, so changes made through it carry into every later show call.
     */
    public TutorialDialog getGameHelperWidget() {
        return gameHelperWidget;
    }


    public AbstractGameHelper getOngoingHelper() {
        return ongoingHelper;
    }

    public void setOngoingHelper(AbstractGameHelper ongoingHelper) {
        // Callers own this value: nothing in this class clears it, so a finished helper keeps
        // being reported until someone sets null.
        this.ongoingHelper = ongoingHelper;
    }

    public boolean hasOngoingHelper () {
        return ongoingHelper != null;
    }

    public boolean isGameHelperShown() {
        return gameHelperShown;
    }

    public void setProductionHelperHappened(boolean productionHelperHappened) {
        // Passing false lets helpWithProductionBuildingBoost start its helper again.
        this.productionHelperHappened = productionHelperHappened;
    }

    /**
     * Player data stores the tutorial step as an int, so steps are compared by number rather than
     * by constant. checkTutorial relies on FINISHED (8) being the largest value, and each link in
     * the chain advances the number it expects next.
     */
    public enum TutorialStep {
        INTRO(0),
        OPEN_CHEST(1),
        SMELTING_BUILDING(2),
        CRAFTING_BUILDING(3),
        SELL_RESOURCES(4),
        LEVEL_UP(5),
        ENTER_MINE(6),
        MINING_BUILDING(7),
        FINISHED(8);


        /**
         * Read directly as .step inside this class and through getStep from other code.
         */
        private final int step;

        TutorialStep(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }
}
