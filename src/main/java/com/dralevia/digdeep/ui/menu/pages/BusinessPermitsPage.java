/*
 * A menu page that lists research permits in a sorted scroll list on the left and a panel of
 * office paper cards, grouped into common, rare and epic rows, on the right. The scroll list is
 * keyed by research name plus one "separator" key. A sort stage and a key filter both read the
 * player's unlocked researches, so the separator divides locked from unlocked entries and only
 * appears once something is unlocked. Event handlers keep the panels and the main menu's permit
 * notification counters in step with game start, level changes, paper changes and unlocks. The
 * paper panel is torn down and rebuilt from scratch on show and on every paper change.
 */
package com.dralevia.digdeep.ui.menu.pages;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.OfficePaperData;
import com.dralevia.digdeep.data.gamedata.ResearchData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.GameStartEvent;
import com.dralevia.digdeep.events.OfficePaperChangeEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.events.firebase.ResearchUnlockedEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.menu.MenuPage;
import com.dralevia.digdeep.ui.widgets.OfficePaperCard;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import app.stats.DividedTitleBar;
import app.stats.ResearchPermitPanel;

import java.util.Comparator;

import ui.selector.ScrollList;
import ui.selector.SortStage;

public class BusinessPermitsPage extends MenuPage {

    /**
     * Player level at which the trade-licences button is added under the paper rows; the check
     * runs only when the paper panel is rebuilt.
     */
    public static final int BUY_PERMITS_UNLOCK_LEVEL = 15;
    /**
     * Rarity row containers, replaced with new tables on every rebuild of the paper panel.
     */
    private Table common;
    private Table epic;
    private Table rare;

    private AutoFitLabel researchMaterialsTextLabel;
    private final Comparator<OfficePaperData> officePaperDataComparator = (o1, o2) -> papersCompare(o1, o2);
    private final SortStage<String, BackgroundTable> permitsSortedBuildCommand;
    private final ScrollList<String, BackgroundTable> permitsTable;
    private final NotificationTextButton getPermitsButton;
    private final BackgroundTable materialsTable;

    public BusinessPermitsPage() {


        pageTopWidget.setTitle(getTitle());

        permitsSortedBuildCommand = new SortStage<>();

        // add list of researches
        top().left();

        permitsTable = new ScrollList<>();
        permitsTable.addStage(permitsSortedBuildCommand);
        getPermitsButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.TRADE_LICENSES,
                LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        materialsTable = new BackgroundTable();

        // The list grows to take the width left over, while the paper panel keeps a fixed 561
        // width and only grows vertically.
        add(permitsTable).grow().pad(161, 116, 101, 25);
        add(materialsTable).growY().width(561).pad(182, 0, 101, 109);

        materialsTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));

        DividedTitleBar separator = new DividedTitleBar();
        separator.setTitle(LocalizationKey.PERMITTED_BUSINESSES);

        permitsTable.put("separator", separator);
        // Every research key passes; the separator passes only when at least one research is
        // unlocked, so with none unlocked the list shows no divider.
        permitsTable.setKeyFilter((key) -> {
            if(key.equals("separator")) {
                if(GameApp.getInstance().getPlayerData().getUnlockedResearches().size > 0) {
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        });

        getPermitsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getDialogManager().showOfficePaperTrade();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(getPermitsButton);

        // In comparator order, locked researches come first, then the separator, then unlocked
        // ones, with each group ordered by ascending unlock level. Example: locked A at level 5,
        // locked B at level 10 and unlocked C at level 3 come out as A, B, separator, C.
        permitsSortedBuildCommand.setComparator((s, s2) -> {
            if(s.equals("separator")) {
                if(GameApp.getInstance().getPlayerData().isResearchUnlocked(s2)) {
                    return -1;
                } else {
                    return 1;
                }
            }
            if(s2.equals("separator")) {
                if(!GameApp.getInstance().getPlayerData().isResearchUnlocked(s)) {
                    return -1;
                } else {
                    return 1;
                }
            }
            ResearchData research1 = GameApp.getInstance().getGameData().getBuildingsData().getResearches().get(s);
            ResearchData research2 = GameApp.getInstance().getGameData().getBuildingsData().getResearches().get(s2);

            // Boolean.compare ranks false below true, which is what puts locked researches ahead
            // of unlocked ones.
            int unlockedCompare = Boolean.compare(GameApp.getInstance().getPlayerData().isResearchUnlocked(s), GameApp.getInstance().getPlayerData().isResearchUnlocked(s2));
            if(unlockedCompare != 0) return unlockedCompare;

            return Integer.compare(research1.unlockLevel(), research2.unlockLevel());
        });

        permitsTable.setPadding(5);

        // One permit panel per research in the game data, stored under the research name that the
        // comparator and event handlers look up again.
        for(String researchName: GameApp.getInstance().getGameData().getBuildingsData().getResearches().keys()) {
            permitsTable.put(researchName, createWidget(GameApp.getInstance().getGameData().getBuildingsData().getResearches().get(researchName)));
        }

        buildMaterialsTable();
    }

    /**
     * Recreates every row, label and card from scratch, so the rows always reflect current paper
     * data. The new rarity tables and the header label must exist before
     * buildMaterialsTableStructure adds them to the panel.
     */
    private void buildMaterialsTable() {
        materialsTable.clearChildren();
        common = new Table();
        rare = new Table();
        epic = new Table();

        Table commonMaterial = new Table();
        Table rareMaterial = new Table();
        Table epicMaterial = new Table();

        researchMaterialsTextLabel = LabelFactory.createFormattedLabel(LocalizationKey.BUSINESS_PERMIT_LICENSES, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        AutoFitLabel commonLabel = LabelFactory.createFormattedLabel(LocalizationKey.RARITY_COMMON, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD,TextColor.JASMINE);
        AutoFitLabel rareLabel = LabelFactory.createFormattedLabel(LocalizationKey.RARITY_RARE, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD,TextColor.JASMINE);
        AutoFitLabel epicLabel = LabelFactory.createFormattedLabel(LocalizationKey.RARITY_EPIC, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD,TextColor.JASMINE);

        researchMaterialsTextLabel.setAlignment(Align.center);
        researchMaterialsTextLabel.setWrap(true);

        buildMaterialsTableStructure();

        epic.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.RIFLE_GREEN));
        rare.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.RIFLE_GREEN));
        common.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.RIFLE_GREEN));

        // A zero width with growX lets the label fill the row without its own preferred width
        // widening the panel.
        common.add(commonLabel).growX().width(0).row();
        common.add(commonMaterial).grow();

        rare.add(rareLabel).growX().width(0).row();
        rare.add(rareMaterial).grow();

        epic.add(epicLabel).growX().width(0).row();
        epic.add(epicMaterial).grow();

        Array<OfficePaperData> list = GameApp.getInstance().getGameData().getOfficePapersList();
        // Cards are placed in the natural order of their ids within each rarity row.
        list.sort(officePaperDataComparator);

        for(OfficePaperData paper : list) {
            OfficePaperCard paperCard = WidgetFactory.createOfficePaperCard(paper.getId());

            // The rarity is read from the paper looked up by id. Rarities other than common, rare
            // and epic fall to the default case and get no card.
            OfficePaperData paperData = GameApp.getInstance().getGameData().getOfficePaperByID(paper.getId());
            switch (paperData.getRarity()) {
                case COMMON:
                    commonMaterial.add(paperCard).pad(0, 17, 0, 18);
                    break;
                case RARE:
                    rareMaterial.add(paperCard).pad(0, 17, 0, 18);
                    break;
                case EPIC:
                    epicMaterial.add(paperCard).pad(0, 17, 0, 18);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lays out the header, the three 228-high rarity rows and, from level 15 on, the trade button.
     * Because of the level check, the button appears only after the next rebuild once the player
     * reaches that level.
     */
    private void buildMaterialsTableStructure() {
        materialsTable.clearChildren();
        materialsTable.top();

        materialsTable.add(researchMaterialsTextLabel).growX().padTop(25).padBottom(25).row();
        materialsTable.add(common).growX().height(228).pad(0, 20, 20, 20).row();
        materialsTable.add(rare).growX().height(228).pad(0, 20, 20, 20).row();
        materialsTable.add(epic).growX().height(228).pad(0, 20, 20, 20).row();

        if(GameApp.getInstance().getPlayerData().getLevel() >= BUY_PERMITS_UNLOCK_LEVEL) {
            materialsTable.add(getPermitsButton).size(462, 126);
        }
    }

    private ResearchPermitPanel createWidget(ResearchData researchData) {
        ResearchPermitPanel widget = WidgetFactory.createResearchPermitPanel();
        widget.setResearch(researchData);
        return widget;
    }

    /**
     * After the base layout each list entry is given the list's current width minus 15 on each
     * side; a 1000 wide list gives entries 970.
     */
    @Override
    public void layout() {
        super.layout();

        for(String key: permitsTable.getMap().orderedKeys()) {
            BackgroundTable actor = permitsTable.getActor(key);
            float permitsWidth = permitsTable.getWidth();
            actor.setPrefWidthOnly(permitsWidth-15-15);
        }
    }

    /**
     * Recounts the permit notifications from zero. A panel adds one only if updateRequirements
     * reports a change, its research is still locked and the player's level has reached the
     * research's unlock level. For example, three updated panels, one already unlocked and one
     * above the player's level, give a count of 1.
     */
    @EventHandler
    public void onGameStartEvent(GameStartEvent event) {
        GameApp.getInstance()
                .getMainMenu()
                .setPermitsCountNotifications(0);

        for(ObjectMap.Entry entry: permitsTable.getMap()) {
            Object keyW = entry.value;
            // The instanceof check limits the loop to permit panel values.
            if(keyW instanceof ResearchPermitPanel) {
                ResearchPermitPanel researchPermitPanel = (ResearchPermitPanel) keyW;

                boolean updatedPermit = researchPermitPanel.updateRequirements();

                if(updatedPermit) {
                    if(!GameApp.getInstance().getPlayerData().isResearchUnlocked((String) entry.key)) {
                        if(GameApp.getInstance().getPlayerData().getLevel() >= GameApp.getInstance()
                                .getGameData()
                                .getBuildingsData()
                                .getResearches()
                                .get((String) entry.key).unlockLevel()) {
                            GameApp.getInstance().getMainMenu().addPermitsCountNotifications(1);
                        }

                    }
                }
            }
        }


    }

    /**
     * Passes the new level to each permit panel; the list order and the paper panel are not
     * rebuilt here.
     */
    @EventHandler
    public void onLevelChangeEvent(LevelChangeEvent event) {

        for(ObjectMap.Entry entry: permitsTable.getMap()) {
            Object keyW = entry.value;
            if(keyW instanceof ResearchPermitPanel) {
                ResearchPermitPanel researchPermitPanel = (ResearchPermitPanel) keyW;

                researchPermitPanel.updateForLevel(event.getLevel());
            }
        }
    }

    @EventHandler
    public void onOfficePaperChange(OfficePaperChangeEvent event) {
        // The paper panel is rebuilt first, then each permit panel is told which item changed.
        buildMaterialsTable();

        for(ObjectMap.Entry entry: permitsTable.getMap()) {
            Object keyW = entry.value;
            if(keyW instanceof ResearchPermitPanel) {
                ResearchPermitPanel researchPermitPanel = (ResearchPermitPanel) keyW;
                researchPermitPanel.onResearchUpdated(event.getItemId());
            }
        }
    }

    /**
     * Opening the page clears both permit counters on the main menu, refreshes every panel's
     * requirements without using the result, and rebuilds the paper panel.
     */
    @Override
    public void show() {
        super.show();

        GameApp.getInstance()
                .getMainMenu()
                .setPermitsNotifications(0);

        GameApp.getInstance()
                .getMainMenu()
                .setPermitsCountNotifications(0);

        for(ObjectMap.Entry entry: permitsTable.getMap()) {
            Object keyW = entry.value;
            if(keyW instanceof ResearchPermitPanel) {
                ResearchPermitPanel researchPermitPanel = (ResearchPermitPanel) keyW;

                researchPermitPanel.updateRequirements();
            }
        }

        buildMaterialsTable();

    }

    /**
     * Orders papers by the natural order of their ids.
     */
    private static int papersCompare(OfficePaperData o1, OfficePaperData o2) {
        return o1.getId().compareTo(o2.getId());
    }

    @Override
    public LocalizationKey getTitle() {
        return LocalizationKey.BUSINESS_PERMITS;
    }

    /**
     * Unlocked state drives both the comparator and the separator filter, so an unlock rebuilds
     * the list to reorder entries and show the divider.
     */
    @EventHandler
    public void onResearchUnlock(ResearchUnlockedEvent event) {
        permitsTable.rebuild();
    }
}
