/*
 * Displays one research permit on a paper-styled panel and handles unlocking it. setResearch must
 * come first, because updateRequirements, updateForLevel, onResearchUpdated and showLevelLock all
 * read the stored research. Until unlocked, the panel shows the title, one OfficePaperSlot per
 * ingredient and a footer holding either a level lock or the permit button. After unlocking it
 * shows building stats and a rotated stamp. The permit button spends the office paper, records the
 * unlock, fires events and saves. Clicks on slots and on the stamp navigate to the office or to
 * the research's base floor through timed steps.
 */
package app.stats;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;
import com.dralevia.digdeep.managers.NavigationManager;
import com.dralevia.digdeep.ui.buttons.GreenLabelButton;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.KeyPrefix;
import app.locale.LocalizationKey;
import app.locale.TextVariant;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

import java.util.Iterator;

public class ResearchPermitPanel extends BackgroundTable {

    /**
     * Research currently shown; it stays null until setResearch is first called.
     */
    private ResearchData research;

    /**
     * Only showUnlockedState sets this to true. Once it is set, updateRequirements also refreshes
     * the building stats.
     */
    private boolean researchUnlocked = false;

    /**
     * Left column holding the research image.
     */
    private final Table leftColumn;
    /**
     * Holds the title box plus either the ingredient list or the building box; setResearch and
     * showUnlockedState clear and rebuild it.
     */
    private final Table detailsColumn;

    /**
     * Bottom-right area inside contentColumn that holds either the LockedLevelWidget or
     * permitButton.
     */
    private final Table footerColumn;

    /**
     * Right-hand area: the constructor fills it with infoCard above footerColumn, and
     * showUnlockedState replaces both with the stamp.
     */
    private final Table contentColumn;

    /**
     * Row of OfficePaperSlot widgets, one for each ingredient of the research.
     */
    private final Table ingredientsRow;
    private final ResearchIncomeWidget infoCard;
    private final IdleIncomeWidget buildingInfo;

    /**
     * setResearch sets this image's drawable to the research's texture region.
     */
    private final Image emptyCheckBox;
    private final Image checkIcon;

    private final AutoFitLabel requirementsLabel;
    private final AutoFitLabel titleLabel;
    private final AutoFitLabel levelLabel;
    private final GreenLabelButton permitButton;

    /**
     * Header box for the required-licenses label; setResearch reuses it, clearing its children
     * each time.
     */
    private Table ingredientsBox;

    public ResearchPermitPanel() {
        setBackground(FontFactory.getFont("ui-paper-background"));
        setPrefHeightOnly(369f);
        leftColumn = new Table();
        detailsColumn = new Table();
        footerColumn = new Table();
        contentColumn = new Table();
        ingredientsRow = new Table();
        ingredientsBox = new BackgroundTable();

        infoCard = new ResearchIncomeWidget();
        buildingInfo = new IdleIncomeWidget();
        Image divider = new Image(FontFactory.getFont("ui-paper-divider"));
        divider.setScaling(Scaling.fit);

        // Aligns footer content to the bottom-right, so the level lock or button sits in that
        // corner.
        footerColumn.bottom().right();
        left();
        // Left-to-right layout: a fixed 300-pixel image cell, a details column taking the spare
        // width, a 250-pixel-tall divider, then a 445-wide content column.
        add(leftColumn).size(300f).pad(27f, 47f, 26f, 13f);
        add(detailsColumn).grow().pad(41f, 0f, 36f, 16f);
        add(divider).height(250f).pad(0f, 10f, 0f, 10f);
        add(contentColumn).width(445).growY().padRight(30f);
        // infoCard and the footer are stacked vertically, each 435 by 135.
        contentColumn.add(infoCard).size(435,135).padTop(22f).row();
        contentColumn.add(footerColumn).size(435,135).padTop(15f);


        emptyCheckBox = new Image();
        checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);
        leftColumn.add(emptyCheckBox).grow();
        emptyCheckBox.setScaling(Scaling.fit);

        this.requirementsLabel = LabelFactory.createLabel(
            LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        this.titleLabel = LabelFactory.createLabel(
            LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        this.levelLabel = LabelFactory.createLabel(
            LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        levelLabel.setAlignment(Align.center);
        this.permitButton = ButtonFactory.createPriceButton(
            LocalizationKey.BUSINESS_PERMIT_TEXT, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);

        // A click runs attemptUnlock. updateRequirements disables touch when paper is short, but
        // attemptUnlock still checks the amounts itself.
        permitButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                attemptUnlock();
            }
        });
    }

    /**
     * Leaves the active office, mine, station, bunker or docks location. Any other mode, including
     * OUTSIDE and BASE_BUILDING, does nothing; goToBaseFloor calls this only for modes other than
     * those two.
     */
    private void exitCurrentLocation() {
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitOfficeBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BUNKER_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBunkerBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.DOCKS_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitDocksBuilding();
        }
    }
    /**
     * From OUTSIDE the office is entered at once. From the base building, station or underground,
     * the current place is exited first. Entry is then scheduled 0.5 seconds later on the libGDX
     * Timer. Any other mode, such as already being in the office, does nothing.
     */
    private void goToOffice() {
        // based on where we are go to office
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitBaseBuilding();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameApp.getInstance().getNavigationManager().exitStationBuilding();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        } else if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameApp.getInstance().getNavigationManager().exitMineLocation();
            Timer.instance().scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    GameApp.getInstance().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        }
    }

    /**
     * Requires research to be set. Inside the base building it moves to the floor at once. From
     * OUTSIDE it enters, then moves to the floor after 0.5 s. From anywhere else it exits, enters
     * at 0.5 s and moves to the floor at 1.1 s. Both of those tasks are scheduled together, so the
     * delays count from the click and leave 0.6 s between entering and moving.
     */
    private void goToBaseFloor() {
        // based on where we are go to base floor
        GameApp.getInstance().getDialogManager().closeAllDialogs();
        // Floor is computed now and held in a final local, so the timer tasks use this value.
        final int floor = GameApp.getInstance().getBaseBuildingController().getTelroNorFloorByResearchID(research.getId());
        if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            // set floor
            GameApp.getInstance().getNavigationManager().moveToBaseBuildingFloor(floor);

        } else {
            if(GameApp.getInstance().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
                GameApp.getInstance().getNavigationManager().enterBaseBuilding();
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        // set floor
                        GameApp.getInstance().getNavigationManager().moveToBaseBuildingFloor(floor);
                    }
                }, 0.5f);
            } else {
                // exit first, then enter, then go to floor
                exitCurrentLocation();
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        GameApp.getInstance().getNavigationManager().enterBaseBuilding();
                    }
                }, 0.5f);
                Timer.instance().scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        // set floor
                        GameApp.getInstance().getNavigationManager().moveToBaseBuildingFloor(floor);
                    }
                }, 1.1f);
            }

        }
    }

    /**
     * Switches the panel to its unlocked look and sets researchUnlocked. Building stats are not
     * filled here; updateRequirements sets them on buildingInfo.
     */
    private void showUnlockedState() {
        researchUnlocked = true;
        detailsColumn.clearChildren();
        footerColumn.clearChildren();
        contentColumn.clearChildren();

        BackgroundTable titleBox = new BackgroundTable();
        BackgroundTable buildingBox = new BackgroundTable();

        ColorPalette color = ColorPalette.PASTEL_BROWN;
        titleBox.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", color));
        buildingBox.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", color));

        // width(0) keeps long title text from raising the column's preferred width, and growX
        // still stretches the cell to the space available.
        titleBox.add(titleLabel).growX().width(0f).pad(0f, 10f, 0f, 10f);

        detailsColumn.left().top();
        detailsColumn.add(titleBox).growX().padRight(40f).padBottom(10f).left().row();
        detailsColumn.add(buildingBox).grow().padRight(40f).padBottom(10f);
        buildingBox.add(buildingInfo).grow();

        // "Permitted" stamp; clicking it navigates to the research's base building floor.
        Image stamp = new Image(FontFactory.getFont("ui-permitted-stamp"));
        stamp.setScaling(Scaling.fit);
        Table stampHolder = new Table();
        contentColumn.add(stampHolder).grow();
        stampHolder.left().top();
        stampHolder.add(stamp).size(393, 203).padLeft(44f).padTop(82f);
        // The origin is centered before rotating, so the 15-degree tilt turns around the stamp's
        // middle.
        stamp.setOrigin(Align.center);
        stamp.setRotation(15);

        stamp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                goToBaseFloor();
            }
        });

    }

    /**
     * First an order gate: the research index must not exceed the number of unlocked researches.
     * For example, index 3 with 2 unlocked is refused, while index 2 with 2 unlocked passes. Next
     * it checks every ingredient, and only then spends any paper. Nothing is spent or changed when
     * either check fails; an info dialog is shown instead.
     */
    private void attemptUnlock() {

        if(research.getIndex() > GameApp.getInstance().getPlayerData().getUnlockedResearches().size){
            GameApp.getInstance().getDialogManager().showInfoDialog(
                    LocalizationKey.PERMIT_UNLOCK_PREVIOUS);
            return;
        }

        boolean canUnlock = true;

        // Stops at the first ingredient the player owns too little of.
        for (Iterator it = research.getIngredientsMap().iterator(); it.hasNext(); ) {
            ObjectIntMap.Entry ingredient = (ObjectIntMap.Entry) it.next();
            String officePaperId = (String) ingredient.key;
            int requiredAmount = ingredient.value;
            int ownedAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(officePaperId);
            if(ownedAmount < requiredAmount) {
                canUnlock = false;
                break;
            }
        }

        if (canUnlock) {
            // Walks the ingredient ids by index, reading each required amount with a default of 0,
            // and spends it.
            for (int i = 0; i < research.getIngredientsMap().keys().toArray().size; i++) {
                String officePaperId = research.getIngredientsMap().keys().toArray().get(i);
                int requiredAmount = research.getIngredientsMap().get(officePaperId, 0);
                GameApp.getInstance().getPlayerData().spendOfficePaper(officePaperId, requiredAmount);

                // One pooled OfficePaperChangeEvent per paper type. The change is negative, so
                // spending 4 records -4. The final amount is read after spending, and the origin
                // is this research with type unlock_permit.
                OfficePaperChangeEvent officePaperChangeEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
                officePaperChangeEvent.setItemId(officePaperId);
                officePaperChangeEvent.setChangeAmount(-requiredAmount);
                officePaperChangeEvent.setRarity(GameApp.getInstance().getGameData()
                        .getOfficePaperByID(officePaperId).getRarity().getName()
                );
                officePaperChangeEvent.setFinalAmount(GameApp.getInstance().getPlayerData().getOwnedOfficePaper(officePaperId));
                officePaperChangeEvent.setOrigin(research.getId());
                officePaperChangeEvent.setOriginType(OriginType.unlock_permit);
                EventManager.getInstance().fireEvent(officePaperChangeEvent);
            }

            // unlock
            GameApp.getInstance().getPlayerData().unlockResearch(research.getId());
            // The permits page is closed and the HUD refreshed before the unlock event fires.
            GameApp.getInstance().getMainMenu().close();
            GameApp.getInstance().getHud().updateUiChangeables(GameApp.getInstance().getNavigationManager().getGameMode());

            // fire unlock event
            ResearchUnlockedEvent researchUnlockedEvent = EventManager.getInstance().obtainEvent(ResearchUnlockedEvent.class);
            researchUnlockedEvent.setResearchId(research.getId());
            EventManager.getInstance().fireEvent(researchUnlockedEvent);

            // save
            GameApp.getInstance().getSaveManager().save();
            GameApp.getInstance().getSaveManager().forceSave();

            // Rebuilds the panel as unlocked. Because researchUnlocked is now true, later
            // updateRequirements calls refresh the building stats.
            showUnlockedState();

        } else GameApp.getInstance().getDialogManager().showInfoDialog(
                LocalizationKey.NOT_ENOUGH_OFFICE_ITEMS);
    }

    /**
     * Returns whether every ingredient is covered by owned paper; an empty ingredient map returns
     * true. The permit button is made touchable at full alpha, or untouchable at half alpha. The
     * OfficePaperSlot counts are not updated here.
     */
    public boolean updateRequirements() {
        boolean canUnlock = true;

        if(researchUnlocked){
            // refresh the building stats once the permit is unlocked
            String buildingName = research.getId() + "_building";
            int level = GameApp.getInstance().getBaseBuildingController().getTelroNorByID(buildingName).getLevel();
            float value = GameApp.getInstance().getGameData().getTelroNorData(buildingName).getSpeed(level);
            buildingInfo.setStats(research.getSmallIcon(), value, level + 1);
        }

        for (Iterator it = research.getIngredientsMap().iterator(); it.hasNext(); ) {
            ObjectIntMap.Entry ingredient = (ObjectIntMap.Entry) it.next();
            String officePaperId = (String) ingredient.key;
            int requiredAmount = ingredient.value;
            int ownedAmount = GameApp.getInstance().getPlayerData().getOwnedOfficePaper(officePaperId);
            if(ownedAmount < requiredAmount) {
                canUnlock = false;
                break;
            }
        }

        if (canUnlock) {
            permitButton.setTouchable(Touchable.enabled);
            permitButton.getColor().a = 1.0f;
        } else {
            permitButton.setTouchable(Touchable.disabled);
            permitButton.getColor().a = 0.5f;
        }


        return canUnlock;
    }

    /**
     * Below the research's unlock level only the footer changes, to the level lock. Otherwise
     * setResearch rebuilds everything and picks the footer from the player's stored level, not
     * from this argument.
     */
    public void updateForLevel(int level) {
        if(level < research.unlockLevel()) {
            // show only lock state
            showLevelLock();
        } else {
            // show everything
            setResearch(this.research);
        }
    }

    /**
     * Rebuilds from the stored research, then re-evaluates the permit button against the current
     * paper amounts.
     */
    public void onResearchUpdated(String researchID) {
        setResearch(research);
        updateRequirements();
    }

    /**
     * Refreshes infoCard and the title key, which is looked up with the RESEARCH prefix, the
     * research id and TITLE. An unlocked research goes straight to showUnlockedState. Otherwise
     * the locked layout is built: title box, licenses header, then one slot per ingredient.
     */
    public void setResearch(ResearchData research) {
        infoCard.setResearch(research);
        detailsColumn.clearChildren();
        ingredientsRow.clearChildren();
        ingredientsRow.left();
        this.research = research;

        AutoFitLabel label = LabelFactory.createFormattedLabel(
            LocalizationKey.BUSINESS_PERMIT_REQ_LICENSES, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setTextKey(LocalizationKey.lookup(KeyPrefix.RESEARCH, research.getId(), TextVariant.TITLE));
        emptyCheckBox.setDrawable(FontFactory.getFont(research.getTextureRegion()));

        if (GameApp.getInstance().getPlayerData().isResearchUnlocked(research.getId())) {
            showUnlockedState();
        } else { // build locked state
            BackgroundTable titleBox = new BackgroundTable();
            ColorPalette color = ColorPalette.PASTEL_BROWN;
            ingredientsBox.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", color));
            titleBox.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", color));
            ingredientsBox.clearChildren();

            // Same width(0) with growX cell as the title, so long header text cannot widen
            // detailsColumn.
            ingredientsBox.add(label).growX().width(0f).pad(0f, 10f, 0f, 10f);
            titleBox.add(titleLabel).growX().width(0f).pad(0f, 10f, 0f, 10f);

            detailsColumn.left();
            levelLabel.setKeyedText(LocalizationKey.COMMON_REQ_LEVEL, research.unlockLevel());

            detailsColumn.add(titleBox).growX().padBottom(10f).left().row();
            detailsColumn.add(ingredientsBox).growX().padBottom(6f).left().row();
            detailsColumn.add(ingredientsRow).grow();

            ingredientsRow.clearChildren();

            for (Iterator it = research.getIngredientsMap().iterator(); it.hasNext(); ) {
                ObjectIntMap.Entry ingredient = (ObjectIntMap.Entry) it.next();
                String officePaperId = (String) ingredient.key;
                int requiredAmount = ingredient.value;
                OfficePaperData paperData = GameApp.getInstance().getGameData()
                        .getOfficePaperByID(officePaperId);
                // Each slot is 150 pixels square with a 33-pixel gap. updateCount colors it by the
                // player's owned amount against the required amount.
                OfficePaperSlot slot = new OfficePaperSlot(paperData);
                slot.updateCount(requiredAmount);
                ingredientsRow.add(slot).size(150f).padRight(33f);

                // A click asks for confirmation. On confirm it closes all dialogs and then
                // navigates to the office; cancel does nothing.
                slot.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        // Show confirm dialog where if yes, go to office
                        GameApp.getInstance().getDialogManager().showConfirmDialog(LocalizationKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                GameApp.getInstance().getDialogManager().closeAllDialogs();
                                goToOffice();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            }

            // The footer is chosen by the player's stored level against the research's unlock
            // level.
            if (GameApp.getInstance().getPlayerData().getLevel() < research.unlockLevel()) {
                showLevelLock();
            } else {
                showPermitButton();
            }
        }
    }

    /**
     * Each call replaces the footer content with a new LockedLevelWidget showing the research's
     * unlock level.
     */
    public void showLevelLock() {
        footerColumn.clearChildren();
        LockedLevelWidget lockedLevelWidget = new LockedLevelWidget();
        lockedLevelWidget.setRequiredLevel(research.unlockLevel());
        footerColumn.add(lockedLevelWidget).grow();
    }

    /**
     * Reuses the single permitButton; clearing the footer first keeps it from being added twice.
     */
    public void showPermitButton() {
        footerColumn.clearChildren();
        footerColumn.add(permitButton).grow();
    }
}
