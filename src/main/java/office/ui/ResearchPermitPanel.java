/*
 * Renders a research permit sheet and handles unlocking the research by spending office paper.
 * setResearch must run first: it stores the research every other method reads and rebuilds the
 * sheet. The locked view has the title, required licenses, one OfficePaperSlot per ingredient, the
 * income preview and a footer with either the permit button or a level lock; an already unlocked
 * research gets the unlocked view. Tapping the permit button runs tryUnlockResearch, which spends
 * the ingredients, records the unlock, saves and switches to the unlocked view. updateButtonState
 * enables the button only when enough paper is owned.
 */
package office.ui;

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
import com.dralevia.digdeep.ui.buttons.GreenButton;
import com.dralevia.digdeep.ui.dialogs.ConfirmDialog;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import input.TapListener;

import app.media.GameResourceManager.FontStyle;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

public class ResearchPermitPanel extends BackgroundPane {
    private final Table headerTable;
    private final Table detailTable;
    private final Table footerTable;
    private final Table stampTable;
    private final Table ingredientsTable;
    /**
     * Reused across setResearch calls: its children are cleared and refilled each time rather than
     * the table being recreated.
     */
    private Table requirementTable;

    private final Image researchIcon;
    private final Image checkIcon;
    private final WrappedLabel titleLabel;
    private final WrappedLabel levelLabel;
    private final WrappedLabel permitLabel;
    private final GreenButton permitButton;
    private final ResearchIncomeWidget incomeWidget;
    private final IdleIncomeWidget idleIncome;
    /**
     * Assigned only in setResearch; every method that reads it relies on setResearch having been
     * called first.
     */
    private ResearchData research;
    /**
     * Set to true in showUnlockedState; while true, updateButtonState also refreshes the idle
     * income widget. No shown path sets it back to false.
     */
    private boolean unlocked = false;

    /**
     * Builds the fixed frame: a header holding the research icon, the detail area, a divider, and
     * a stamp area holding the income preview and an empty footer. The footer gets its content
     * later, when setResearch calls showLockedLevel or showPermitButton.
     */
    public ResearchPermitPanel() {
        this.setBackground(SpriteCache.get("ui-paper-background"));

        this.setPrefHeightOnly(369);

        headerTable = new Table();
        detailTable = new Table();
        footerTable = new Table();
        stampTable = new Table();


        ingredientsTable = new Table();
        requirementTable = new BackgroundPane();

        incomeWidget = new ResearchIncomeWidget();

        idleIncome = new IdleIncomeWidget();


        Image divider = new Image(SpriteCache.get("ui-paper-divider"));

        divider.c(Scaling.b);

        footerTable.bottom().right();

        this.left();

        this.add(headerTable).P(300).z(27,47,26,13);
        this.add(detailTable).m().z(41,0,36, 16);
        this.add(divider).p(250).z(0,10,0,10);
        this.add(stampTable).W(445).o().E(30);

        // setResearch re-adds these same two cells after showUnlockedState has cleared stampTable,
        // so the two layouts must stay in step.
        stampTable.add(incomeWidget).Q(435, 135).F(22).K();
        stampTable.add(footerTable).Q(435, 135).F(15);



        researchIcon = new Image();
        checkIcon = new Image(SpriteCache.get("ui-check-icon"));

        checkIcon.c(Scaling.b);

        headerTable.add(researchIcon).m();

        researchIcon.c(Scaling.b);

        permitLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);
        titleLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.JASMINE);
        levelLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.JASMINE);
        levelLabel.e(Align.center);

        permitButton = ButtonFactory.newSizedButton(StringKey.BUSINESS_PERMIT_TEXT, SizeClass.SIZE_60, MarkupColor.JASMINE);


        // A tap runs tryUnlockResearch, which repeats the ordering and ingredient checks itself
        // before spending anything.
        permitButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                tryUnlockResearch();
            }
        });
    }

    /**
     * Leaves the office, the mine or the station, depending on the current location mode; in any
     * other mode it does nothing.
     */
    private void exitCurrentLocation() {
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OFFICE_BUILDING) {
            GameScreen.getContext().getNavigationManager().exitOfficeBuilding();
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameScreen.getContext().getNavigationManager().exitMineLocation();
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameScreen.getContext().getNavigationManager().exitStationBuilding();
        }
    }

    /**
     * From outside, it enters the office directly. From the base building, station or underground,
     * it first exits, then wraps enterOfficeBuilding in a Timer.Task handed to Timer.instance()
     * with 0.5f, so the entry does not run inline with the exit. Any other mode, including already
     * being in the office, does nothing.
     */
    private void travelToOffice() {
        if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameScreen.getContext().getNavigationManager().enterOfficeBuilding();
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameScreen.getContext().getNavigationManager().exitBaseBuilding();
            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.STATION_BUILDING) {
            GameScreen.getContext().getNavigationManager().exitStationBuilding();
            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.UNDERGROUND) {
            GameScreen.getContext().getNavigationManager().exitMineLocation();
            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterOfficeBuilding();
                }
            }, 0.5f);
        }
    }

    /**
     * Closes open panels, then looks up this research's building floor. In the base building it
     * only changes floors. Outside, it enters the base and queues the floor move in a task with
     * 0.5f. Anywhere else it leaves through exitCurrentLocation, then queues two tasks: one
     * entering the base with 0.5f and one moving floors with 1.1f.
     */
    private void travelToResearchFloor() {
        GameScreen.getContext().getUIManager().closePanels();

        // Read once before branching and captured by the tasks below, so every path moves to the
        // same floor.
        int floor = GameScreen.getContext().getBuildingsManager().getTelroNorFloorByResearchID(research.getId());

        if(GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.BASE_BUILDING) {
            GameScreen.getContext().getNavigationManager().moveToBaseBuildingFloor(floor);
        } else if (GameScreen.getContext().getNavigationManager().getLocationMode() == NavigationManager.LocationMode.OUTSIDE) {
            GameScreen.getContext().getNavigationManager().enterBaseBuilding();
            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().moveToBaseBuildingFloor(floor);
                }
            }, 0.5f);
        } else {
            // Other locations -> exit and travel
            exitCurrentLocation();

            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().enterBaseBuilding();
                }
            }, 0.5f);

            Timer.instance().f(new Timer.Task() {
                @Override
                public void run() {
                    GameScreen.getContext().getNavigationManager().moveToBaseBuildingFloor(floor);
                }
            }, 1.1f);
        }
    }

    /**
     * Switches to the unlocked layout. The detail area shows the title and the idle income widget,
     * and the stamp area is replaced by a tilted permitted stamp that travels to the research's
     * floor when tapped. The idle income values are filled in by updateButtonState, not here.
     */
    private void showUnlockedState() {
        unlocked = true;

        detailTable.clearChildren();
        footerTable.clearChildren();
        stampTable.clearChildren();

        // Both panes are new on every call; titleLabel is reparented from the locked view's title
        // pane into unlockedState.
        Table unlockedState = new BackgroundPane();
        Table unlockedDetail = new BackgroundPane();

        unlockedState.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.PASTEL_BROWN));
        unlockedDetail.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.PASTEL_BROWN));

        unlockedState.add(titleLabel).n().C(10).D(10);

        detailTable.left().top();
        detailTable.add(unlockedState).W(374).C(10).r().K();
        detailTable.add(unlockedDetail).m().E(40).C(10);
        unlockedDetail.add(idleIncome).m();

        Image stampImage = new Image(SpriteCache.get("ui-permitted-stamp"));

        stampImage.c(Scaling.b);

        Table wrapper = new Table();

        stampTable.add(wrapper).m();
        wrapper.left().top();


        wrapper.add(stampImage).Q(393,203).D(44).F(82);

        // Rotating around the center origin tilts the stamp by 15 degrees in place instead of
        // swinging it from a corner.
        stampImage.setOrigin(Align.center);
        stampImage.setRotation(15);


        stampImage.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                travelToResearchFloor();
            }
        });
    }

    /**
     * The guards run in order: first the ordering check on the research index, then whether every
     * ingredient is owned in the required amount. Either failure shows a message and changes
     * nothing.
     */
    private void tryUnlockResearch() {

        // A research whose index is greater than the value read from the unlocked research
        // collection is refused with PERMIT_UNLOCK_PREVIOUS.
        if (research.getIndex() > GameScreen.getContext().getUserData().getUnlockedResearches().e) {
            GameScreen.getContext().getDialogs().showMessage(StringKey.PERMIT_UNLOCK_PREVIOUS);
            return;
        }


        boolean canUnlock = true;

        // Stops at the first short ingredient; owning 3 against a requirement of 5 leads to the
        // NOT_ENOUGH_OFFICE_ITEMS message.
        for (ObjectIntMap.Entry<String> ingredient : research.getIngredientsMap()) {
            if (GameScreen.getContext().getUserData().getOwnedOfficePaper(ingredient.a) < ingredient.b) {
                canUnlock = false;
                break;
            }
        }

        if (canUnlock) {
            // For each ingredient id, spends the required amount and fires one
            // OfficePaperChangeEvent with the negated amount, tagged with this research as origin
            // and unlock_permit as origin type.
            for (int i = 0; i < research.getIngredientsMap().q().j().e; i++) {

                String ingredientId = research.getIngredientsMap().q().j().get(i);
                int amount = research.getIngredientsMap().m(ingredientId, 0);

                GameScreen.getContext().getUserData().spendOfficePaper(ingredientId, amount);

                OfficePaperChangeEvent spendEvent = EventManager.getInstance().obtainEvent(OfficePaperChangeEvent.class);
                spendEvent.setItemId(ingredientId);
                spendEvent.setChangeAmount(-amount);
                spendEvent.setRarity(GameScreen.getContext().getGameData().getOfficePaperByID(ingredientId).getRarity().getValue());
                // Read after spendOfficePaper, so it reports the holdings as they stand after
                // spending.
                spendEvent.setFinalAmount(GameScreen.getContext().getUserData().getOwnedOfficePaper(ingredientId));
                spendEvent.setOrigin(research.getId());
                spendEvent.setOriginType(OriginType.unlock_permit);
                EventManager.getInstance().fireEvent(spendEvent);
            }

            // The unlock is recorded only after every ingredient is spent; then the permit dialog
            // is hidden and the research panel opened.
            GameScreen.getContext().getUserData().unlockResearch(research.getId());

            GameScreen.getContext().getUIManager().getPermitDialog().hide();
            GameScreen.getContext().getUIManager().getResearchPanel().open();

            ResearchUnlockedEvent unlockedEvent = EventManager.getInstance().obtainEvent(ResearchUnlockedEvent.class);
            unlockedEvent.setResearchId(research.getId());
            EventManager.getInstance().fireEvent(unlockedEvent);

            // Both save calls come after the spending, the unlock and the unlock event.
            GameScreen.getContext().getSaveManager().save();
            GameScreen.getContext().getSaveManager().forceSave();

            // Switching this panel to the unlocked view happens last, after all state and events
            // are updated.
            showUnlockedState();
        } else {
            GameScreen.getContext().getDialogs().showMessage(StringKey.NOT_ENOUGH_OFFICE_ITEMS);
        }
    }

    /**
     * Returns whether the player owns at least the required amount of every ingredient, and sets
     * the permit button to match: touchable with color d at 1f, or untouchable with d at 0.5f.
     * When unlocked, it first refreshes the idle income from the building's current level. The
     * level is passed plus one, so a stored level 0 displays as 1.
     */
    public boolean updateButtonState() {

        if (unlocked) {
            // Same id plus "_building" key that ResearchIncomeWidget uses for its building data.
            String researchBuildingID = research.getId() + "_building";
            int level = GameScreen.getContext().getBuildingsManager().getTelroNorByID(researchBuildingID).getLevel();

            final float speed = GameScreen.getContext().getGameData().getTelroNorData(researchBuildingID).getSpeed(level);

            idleIncome.update(research.getSmallIcon(), speed, level + 1);
        }

        boolean canUnlock = true;

        for (ObjectIntMap.Entry<String> ingredient : research.getIngredientsMap()) {
            if (GameScreen.getContext().getUserData().getOwnedOfficePaper(ingredient.a) < ingredient.b) {
                canUnlock = false;
                break;
            }
        }
        if (canUnlock) {
            permitButton.setTouchable(Touchable.enabled);
            permitButton.getColor().d = 1f;
        } else {
            permitButton.setTouchable(Touchable.disabled);
            permitButton.getColor().d = 0.5f;
        }
        return canUnlock;
    }

    /**
     * Below the unlock level, only the footer changes to the level lock. At or above it, the whole
     * panel is rebuilt through setResearch, which ends in the permit button or the unlocked view.
     */
    public void onLevelChanged(int level) {
        if (level < research.getUnlockLevel()) {
            showLockedLevel();
        } else {
            setResearch(research);
        }
    }

    /**
     * Rebuilds from the research already held, then re-evaluates the button, so the slot counts
     * and button state reflect current holdings.
     */
    public void onRefresh(String researchID) {
        setResearch(research);
        updateButtonState();
    }

    /**
     * Stores the research and rebuilds the panel for it. The income preview, title key and header
     * icon are updated for both views. If the research is already unlocked, it hands over to
     * showUnlockedState and stops. Otherwise it restores the stamp area, fills the details with
     * the title, the requirements label and the ingredient slots, and picks the level lock or the
     * permit button from the player's level.
     */
    public void setResearch(ResearchData researchData) {
        this.incomeWidget.setResearch(researchData);

        detailTable.clearChildren();
        ingredientsTable.clearChildren();
        ingredientsTable.left();

        this.research = researchData;

        WrappedLabel requirementLabel = WidgetRegistry.newTrackedArgButton(StringKey.BUSINESS_PERMIT_REQ_LICENSES, SizeClass.SIZE_36, FontStyle.BOLD, MarkupColor.BONE);

        titleLabel.setKey(StringKey.lookup(KeyPrefix.RESEARCH, researchData.getId(), KeySuffix.TITLE));

        researchIcon.b(SpriteCache.get(researchData.getTextureRegion()));


        if (GameScreen.getContext().getUserData().isResearchUnlocked(researchData.getId())) {
            showUnlockedState();
            return;
        }


        // An earlier showUnlockedState may have cleared the stamp area, so the income preview and
        // footer are re-added here.
        stampTable.clearChildren();
        stampTable.add(incomeWidget).Q(435, 135).F(22).K();
        stampTable.add(footerTable).Q(435, 135).F(15);

        Table titleTable = new BackgroundPane();

        Table requirementsTable = this.requirementTable;


        requirementsTable.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.PASTEL_BROWN));
        titleTable.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.PASTEL_BROWN));

        requirementsTable.clearChildren();
        requirementsTable.add(requirementLabel).n().C(10).D(10);

        titleTable.add(titleLabel).n().C(10).D(10);


        detailTable.left();

        levelLabel.formatKey(StringKey.COMMON_REQ_LEVEL, researchData.getUnlockLevel());

        detailTable.add(titleTable).W(374).C(10).r().K();
        detailTable.add(requirementsTable).W(497).C(6).r().K();
        detailTable.add(ingredientsTable).m();

        ingredientsTable.clearChildren();

        // One new slot per ingredient on every call; each shows owned against required counts as
        // they stand at build time.
        for (ObjectIntMap.Entry<String> ingredient : researchData.getIngredientsMap()) {
            final OfficePaperData officePaperData = GameScreen.getContext().getGameData().getOfficePaperByID(ingredient.a);

            OfficePaperSlot ingredientSlot = new OfficePaperSlot(officePaperData);

            ingredientSlot.setRequiredAmount(ingredient.b);

            ingredientsTable.add(ingredientSlot).P(173).E(33);

            // Tapping a slot asks for confirmation; confirming closes panels and heads to the
            // office, and cancelling does nothing.
            ingredientSlot.addListener(new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    GameScreen.getContext().getDialogs().showConfirm(StringKey.VISIT_OFFICE_FOR_PERMIT, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            GameScreen.getContext().getUIManager().closePanels();
                            travelToOffice();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            });

        }

        // Reaching exactly the unlock level counts as enough: level 10 against an unlock level of
        // 10 shows the permit button.
        if(GameScreen.getContext().getUserData().getLevel() < researchData.getUnlockLevel()) {
            showLockedLevel();
        } else {
            showPermitButton();
        }
    }

    /**
     * Replaces the footer with a fresh lock widget showing this research's unlock level.
     */
    public void showLockedLevel() {
        footerTable.clearChildren();
        RequiredLevelWidget requiredLevelWidget = new RequiredLevelWidget();
        requiredLevelWidget.setRequiredLevel(research.getUnlockLevel());
        footerTable.add(requiredLevelWidget).m();
    }

    /**
     * Puts the shared permit button in the footer; its enabled state is set separately by
     * updateButtonState.
     */
    public void showPermitButton() {
        footerTable.clearChildren();
        footerTable.add(permitButton).m();
    }


}
