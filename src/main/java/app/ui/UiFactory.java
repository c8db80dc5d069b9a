/*
 * Static factory methods that build UI widgets, so callers get a new object per call without
 * knowing constructor details. Most methods only call a constructor. A few also preset padding,
 * color sets, sprite regions or a size class, pick a subclass from the argument, or look up game
 * data through GameScreen's context. The class holds no state, so calls can come in any order.
 */
package app.ui;

import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.ui.widgets.RadioLogWidget;
import com.dralevia.digdeep.ui.widgets.MaterialWidget;
import com.dralevia.digdeep.ui.widgets.RecipeWidget;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeWidget;
import com.dralevia.digdeep.ui.widgets.MaterialStatsWidget;
import com.dralevia.digdeep.ui.widgets.CardWidget;
import com.dralevia.digdeep.ui.widgets.RefreshTimerWidget;
import com.dralevia.digdeep.ui.widgets.VideoRewardButton;
import com.dralevia.digdeep.ui.widgets.RecipeWidget2;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.ui.widgets.ProductionBoostPanel;
import com.dralevia.digdeep.ui.widgets.ProductionStationWidget;
import com.dralevia.digdeep.ui.widgets.MaterialSlot;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.text.StringKey;
import app.ui.menu.ComingSoonButton;
import app.ui.menu.NotificationButton;
import app.ui.master.MasterView;
import app.ui.master.MasterListView;

import booster.BoosterCard;
import booster.BoosterTimer;
import booster.IdleTimeBoosterCard;

import boosting.BoostListWidget;
import boosting.BoostPanel;
import boosting.BoostSelectWidget;
import boosting.MaterialCardWidget;

import details.DetailWidget;

import ui.shop.OfferWidget;

import progress.ProgressBar2;
import progress.ProgressBar3;

import quests.ui.QuestGroupWidget;
import quests.ui.QuestRowWidget;
import quests.ui.ExpandableQuestWidget;
import quests.ui.ResourceQuestRow;
import quests.ui.CompactResourceQuestRow;

import office.ui.ResearchPermitPanel;

import textures.RegionAtlas;

import warehouse.MaterialItem;
import warehouse.RecipeCard;
import warehouse.WarehouseMachine;
import warehouse.WarehouseSlider;

public class UiFactory {
    /**
     * Uses a bistre background with tiger's eye tint and fill over the quest fill region, no
     * stretch, and 3 units of padding.
     */
    public static ProgressBar2 createBistreProgressBar() {
        ProgressBar2 progressBar = createProgressBar(NamedColor.DARK_BISTRE, NamedColor.TIGERS_EYE, NamedColor.TIGERS_EYE, "ui-quest-progress-fill", false);
        progressBar.setPadding(3);
        return progressBar;
    }
    /**
     * Pairs the two translucent whites with the caller's region and drawable, with no stretch and
     * padding 5.
     */
    public static ProgressBar2 createWhiteProgressBar(RegionAtlas.Region region, x2.f_2 drawable) {
        ProgressBar2 progressBar = new ProgressBar2(NamedColor.WHITE_TRANSPARENT, NamedColor.WHITE_TRANSPARENT_2, region, drawable, false);
        progressBar.setPadding(5);
        return progressBar;
    }

    /**
     * Chooses the card by the booster's runtime type: an IdleTimeBooster gets an
     * IdleTimeBoosterCard, and any other value, null included, goes to a plain BoosterCard.
     */
    public static BoosterCard createBoosterView(AbstractBooster booster) {
        if(booster instanceof IdleTimeBooster) return new IdleTimeBoosterCard(booster);
        return new BoosterCard(booster);
    }

    /**
     * Uses the same quest fill region as the bistre bar, but with a pine tree background, a middle
     * green fill and 6 units of padding.
     */
    public static ProgressBar2 createPineProgressBar() {
        ProgressBar2 progressBar = createProgressBar(NamedColor.PINE_TREE, NamedColor.TIGERS_EYE, NamedColor.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        progressBar.setPadding(6);
        return progressBar;
    }

    /**
     * Needs GameScreen's context and game data to exist already; the paper for id is looked up
     * there and handed to the new slot.
     */
    public static com.dralevia.digdeep.ui.widgets.OfficePaperIcon createOfficePaperSlot(String id) {
        com.dralevia.digdeep.ui.widgets.OfficePaperIcon newSlot = new com.dralevia.digdeep.ui.widgets.OfficePaperIcon(SpriteCache.get("ui-resource-slot"), WidgetRegistry.SizeClass.SIZE_70);
        newSlot.setOfficePaper(GameScreen.getContext().getGameData().getOfficePaperByID(id));
        return newSlot;
    }

    /**
     * The id goes to the card's constructor as is, unlike createOfficePaperSlot, which resolves it
     * through game data first.
     */
    public static com.dralevia.digdeep.ui.widgets.OfficePaperCard createNamedTextWidget(String id) {
        return new com.dralevia.digdeep.ui.widgets.OfficePaperCard(id);
    }

    /**
     * Each of these no-argument factories returns a new instance per call and leaves adding it to
     * the stage to the caller.
     */
    public static com.dralevia.digdeep.ui.widgets.LevelBadge createBasicWidget() {
        return new com.dralevia.digdeep.ui.widgets.LevelBadge();
    }

    public static ProductionBoostPanel createUnitWidget() {
        return new ProductionBoostPanel();
    }

    public static QuestGroupWidget createCoinWidget() {
        return new QuestGroupWidget();
    }

    public static QuestRowWidget createHeaderWidget() {
        return new QuestRowWidget();
    }

    public static ExpandableQuestWidget createLabelWidget() {
        return new ExpandableQuestWidget();
    }

    /**
     * The size goes straight to the CountTooltip constructor.
     */
    public static com.dralevia.digdeep.ui.widgets.CountTooltip createCounterWidget(int size) {
        return new com.dralevia.digdeep.ui.widgets.CountTooltip(size);
    }

    public static RadioLogWidget createRadioLogWidget() {
        return new RadioLogWidget();
    }

    public static MaterialSlot createSoundWidget() {
        return new MaterialSlot();
    }

    public static MaterialWidget createMaterialWidget(MaterialData material) {
        return new MaterialWidget(material);
    }

    public static RecipeWidget createLogWidget() {
        return new RecipeWidget();
    }

    /**
     * Builds the same MaterialIconWidget type as createResourceSlotLabel; only the background
     * region looked up in SpriteCache differs.
     */
    public static com.dralevia.digdeep.ui.widgets.MaterialIconWidget createRecipeBlueprintWidget() {
        return new com.dralevia.digdeep.ui.widgets.MaterialIconWidget(SpriteCache.get("ui-recipe-blueprint-background"));
    }

    public static ProductionStationWidget createPanelWidget() {
        return new ProductionStationWidget();
    }

    public static MaterialStatsWidget createCellWidget() {
        return new MaterialStatsWidget();
    }

    public static ResourceQuestRow createAnimWidget() {
        return new ResourceQuestRow();
    }

    public static CompactResourceQuestRow createGridWidget() {
        return new CompactResourceQuestRow();
    }

    /**
     * CoinsPackWidget here and ShopCoinPackWidget from createShopCoinPackWidget are different
     * classes in different packages.
     */
    public static com.dralevia.digdeep.ui.widgets.shop.CoinsPackWidget createShopCoinsPackWidget() {
        return new com.dralevia.digdeep.ui.widgets.shop.CoinsPackWidget();
    }

    public static com.dralevia.digdeep.ui.widgets.shop.GemsPackWidget createShopListWidget() {
        return new com.dralevia.digdeep.ui.widgets.shop.GemsPackWidget();
    }

    public static ShopCoinPackWidget createShopCoinPackWidget() {
        return new ShopCoinPackWidget();
    }

    public static CardWidget createSlotWidget() {
        return new CardWidget();
    }

    public static com.dralevia.digdeep.ui.widgets.shop.GemsShopButton createShopOfferWidget() {
        return new com.dralevia.digdeep.ui.widgets.shop.GemsShopButton();
    }

    public static OfferWidget createOfferButton(OfferData offerData) {
        return new OfferWidget(offerData);
    }

    /**
     * Builds a ProgressBar3 from two named colors; createTextureGradientBar below builds the same
     * type from two sprite region names instead.
     */
    public static ProgressBar3 createColorGradientBar(ProgressBar3.ProgressType progressType, NamedColor startColor, NamedColor endColor, boolean hasDecoration) {
        return new ProgressBar3(progressType, startColor, endColor, hasDecoration);
    }

    /**
     * TimeBenderPanel calls this with the quest progress tile and fill regions.
     */
    public static ProgressBar3 createTextureGradientBar(ProgressBar3.ProgressType progressType, String backgroundRegion, String progressRegion, boolean hasDecoration) {
        return new ProgressBar3(progressType, backgroundRegion, progressRegion, hasDecoration);
    }

    public static WarehouseSlider createFlexWidget() {
        return new WarehouseSlider();
    }

    public static RefreshTimerWidget createInfoWidget() {
        return new RefreshTimerWidget();
    }

    /**
     * The general form that createBistreProgressBar and createPineProgressBar call with preset
     * colors.
     */
    public static ProgressBar2 createProgressBar(NamedColor background, NamedColor tint, NamedColor fill, String tiledRegion, boolean stretch) {
        return new ProgressBar2(background, tint, fill, tiledRegion, stretch);
    }

    /**
     * Each call returns a new VideoRewardButton; nothing is cached or reused.
     */
    public static VideoRewardButton createSpinnerWidget() {
        return new VideoRewardButton();
    }

    /**
     * Secondary and primary buttons are the same ComingSoonButton type; only the background region
     * string differs, here the blue secondary one.
     */
    public static ComingSoonButton createSecondaryButton(String text, StringKey key) {
        return new ComingSoonButton(text, key, "ui-secondary-blue-button");
    }

    public static RecipeCard createListWidget() {
        return new RecipeCard();
    }

    /**
     * Uses the same blue secondary region as createSecondaryButton, but builds a
     * NotificationButton with no StringKey.
     */
    public static NotificationButton createSecondaryTextButton(String text) {
        return new NotificationButton(text, "ui-secondary-blue-button");
    }

    /**
     * A default-sized resource slot; createSizedSlotWidget builds the same type with SIZE_70.
     */
    public static MaterialItem createResourceSlotWidget() {
        return new MaterialItem(SpriteCache.get("ui-resource-slot"));
    }

    /**
     * Each call wraps the given booster in a new BoosterTimer, so two timers for one booster are
     * separate widgets.
     */
    public static BoosterTimer createBoosterButton(AbstractBooster booster) {
        return new BoosterTimer(booster);
    }

    /**
     * Uses the resource slot region where createRecipeBlueprintWidget uses the blueprint
     * background.
     */
    public static com.dralevia.digdeep.ui.widgets.MaterialIconWidget createResourceSlotLabel() {
        return new com.dralevia.digdeep.ui.widgets.MaterialIconWidget(SpriteCache.get("ui-resource-slot"));
    }

    public static WarehouseMachine createStatsWidget() {
        return new WarehouseMachine();
    }

    public static com.dralevia.digdeep.ui.widgets.MineBuildingWidget createSimpleWidget() {
        return new com.dralevia.digdeep.ui.widgets.MineBuildingWidget();
    }

    public static ResearchPermitPanel createSummaryWidget() {
        return new ResearchPermitPanel();
    }

    /**
     * Returns a new DetailWidget on each call, so any state it holds is not shared between
     * callers.
     */
    public static DetailWidget createDetailWidget() {
        return new DetailWidget();
    }

    public static com.dralevia.digdeep.ui.widgets.CurrencyWidget createCardWidget() {
        return new com.dralevia.digdeep.ui.widgets.CurrencyWidget();
    }

    /**
     * The green main-button variant of createSecondaryButton.
     */
    public static ComingSoonButton createPrimaryGreenButton(String text, StringKey key) {
        return new ComingSoonButton(text, key, "ui-main-green-button");
    }

    public static com.dralevia.digdeep.ui.widgets.TutorialHint createGreenBadgeWidget() {
        return new com.dralevia.digdeep.ui.widgets.TutorialHint();
    }

    public static IdleTimeWidget createIdleTimeWidget() {
        return new IdleTimeWidget();
    }

    public static BoostPanel createBoostPanel() {
        return new BoostPanel();
    }

    public static BoostListWidget createBoostListWidget() {
        return new BoostListWidget();
    }

    public static BoostSelectWidget createBoostSelectWidget() {
        return new BoostSelectWidget();
    }

    /**
     * These data-backed factories pass the given data object straight to the widget's constructor
     * without checks.
     */
    public static MaterialCardWidget createMaterialCardWidget(MaterialData materialData) {
        return new MaterialCardWidget(materialData);
    }

    /**
     * MasterView and MasterListView each receive the caller's MasterData reference, so two widgets
     * built from one MasterData see the same object.
     */
    public static MasterView createMasterCardWidget(MasterData masterData) {
        return new MasterView(masterData);
    }

    public static MasterListView createMasterListWidget(MasterData masterData) {
        return new MasterListView(masterData);
    }

    /**
     * Always passes true as the second constructor argument; callers cannot change it here.
     */
    public static com.dralevia.digdeep.ui.widgets.MaterialStatWidget createMaterialItemWidget(MaterialData materialData) {
        return new com.dralevia.digdeep.ui.widgets.MaterialStatWidget(materialData, true);
    }

    public static RecipeWidget2 createProgressLabelWidget() {
        return new RecipeWidget2();
    }

    /**
     * Returns a new DialogPanel; the caller decides where it is attached and when it is removed.
     */
    public static com.dralevia.digdeep.ui.widgets.DialogPanel createTimerWidget() {
        return new com.dralevia.digdeep.ui.widgets.DialogPanel();
    }

    public static com.dralevia.digdeep.ui.widgets.MinePointWidget createTextWidget() {
        return new com.dralevia.digdeep.ui.widgets.MinePointWidget();
    }

    /**
     * Uses the same slot region as createResourceSlotWidget plus the SIZE_70 size class, which
     * createOfficePaperSlot also uses.
     */
    public static MaterialItem createSizedSlotWidget() {
        return new MaterialItem(SpriteCache.get("ui-resource-slot"), WidgetRegistry.SizeClass.SIZE_70);
    }
}
