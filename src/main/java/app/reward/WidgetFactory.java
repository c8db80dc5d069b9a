/*
 * Builds the game's UI widgets through static methods, each fixing the region names, palettes,
 * paddings or flags a widget needs so that callers pass only data. The class has no fields, and
 * every call constructs a new object; the quest top panels are new wrappers around panels the HUD
 * already owns. Several methods read the GameApp singleton's resources, game data or HUD at call
 * time, so those must be set up first. Most methods just forward to a constructor. The ones that
 * add behaviour are the resource slot with a corner icon and the quest panel wrappers.
 */
package app.reward;

import app.booster.ui.BoosterCard;
import app.booster.ui.BoosterTimerWidget;
import app.booster.ui.IdleTimeBoosterCard;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.hangar.FactoryMaterialWidget;
import app.locale.LocalizationKey;
import app.welvavan.MasterCard;
import app.welvavan.MasterManagerView;
import app.quest.AnimatedProgress;
import app.quest.QuestProgress;
import app.quest.ui.AbstractResourceQuestWindow;
import app.quest.ui.GainResourceQuestWindow;
import app.quest.ui.QuestGroupList;
import app.quest.ui.QuestListPanel;
import app.quest.ui.QuestWidget;
import app.quest.ui.QuestWindow2;
import app.stats.ResearchPermitPanel;
import app.ui.cards.RewardEntry;
import app.ui.cards2.CoinRewardCard;
import app.ui.cards2.CrystalRewardCard;
import app.ui.cards2.MaterialCard;
import app.ui.cards2.TokenRewardCard;
import app.ui.extras.LockableButton;
import app.ui.extras.NotificationBadge;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ObjectLongMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.AbstractBooster;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.data.AbstractWarehouse;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.ui.widgets.CurrencyWidget;
import com.dralevia.digdeep.ui.widgets.FactoryUpgradeWidget;
import com.dralevia.digdeep.ui.widgets.FreeCollectButton;
import com.dralevia.digdeep.ui.widgets.LevelBadgeWidget;
import com.dralevia.digdeep.ui.widgets.LevelTooltip;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget2;
import com.dralevia.digdeep.ui.widgets.MaterialListWidget;
import com.dralevia.digdeep.ui.widgets.MaterialRequirementWidget;
import com.dralevia.digdeep.ui.widgets.MineDeployWidget;
import com.dralevia.digdeep.ui.widgets.MiningPointWidget;
import com.dralevia.digdeep.ui.widgets.OfficePaperCard;
import com.dralevia.digdeep.ui.widgets.OfficePaperIcon;
import com.dralevia.digdeep.ui.widgets.ProductionSlotWidget;
import com.dralevia.digdeep.ui.widgets.RadioLogWidget;
import com.dralevia.digdeep.ui.widgets.RecipeWidget2;
import com.dralevia.digdeep.ui.widgets.ResourceSlotWidget;
import com.dralevia.digdeep.ui.widgets.TitledPanelWidget;
import com.dralevia.digdeep.ui.widgets.TutorialDialog;
import com.dralevia.digdeep.ui.widgets.VideoRewardButton;
import com.dralevia.digdeep.ui.widgets.booster.IdleTimeWidget;
import com.dralevia.digdeep.ui.widgets.shop.CoinsPackWidget;
import com.dralevia.digdeep.ui.widgets.shop.GemPurchaseWidget;
import com.dralevia.digdeep.ui.widgets.shop.GemsPackWidget;
import com.dralevia.digdeep.ui.widgets.shop.ShopCoinPackWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.AmountSliderWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.MaterialBadgeWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.WarehouseItemSellerWidget;
import com.dralevia.digdeep.ui.widgets.warehouse.RecipeWidget;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.ui.menu.shop.ShopVideoRewardCard;
import app.widgets.OfferCardWidget;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class WidgetFactory {

    // Animated progress

    public static AnimatedProgress createQuestProgressBar() {
        // Uses PINE_TREE for pending, TIGERS_EYE for complete and MIDDLE_GREEN for the filler, not
        // reversed, with padding 6 against the 3 of the alternate bar.
        final AnimatedProgress bar = createBar(ColorPalette.PINE_TREE, ColorPalette.TIGERS_EYE, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        bar.setPadding(6);
        return bar;
    }

    // !!!!! Material Slot Badge

    public static MaterialBadgeWidget createResourceSlotWithIcon(ObjectLongMap<String> textMapper) {
        // The icon is sized before the badge is built, so the placement done in sizeChanged works
        // with 46 by 46.
        final Image image = new Image(FontFactory.getFont("ui-recipes-icon"));
        image.setScaling(Scaling.fit);
        image.setSize(46, 46);

        final MaterialBadgeWidget badgeWidget = new MaterialBadgeWidget(FontFactory.getFont("ui-resource-slot")) {
            @Override
            public void setMaterial(MaterialData materialData) {
                super.setMaterial(materialData);
                // Shows the count mapped to the material's id, or 0 when the map has no entry. The
                // map is read on each call, so changes to it appear the next time a material is
                // set. The material must not be null, since its id is read after the superclass
                // call.
                countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, textMapper.get(materialData.getId(), 0L));
            }

            @Override
            protected void sizeChanged() {
                super.sizeChanged();
                // Keeps the icon in the top-right corner with a 16-unit inset whenever the badge
                // is resized; scene2d measures y upward from the bottom. For example, for a 200 by
                // 200 badge the 46-unit icon is placed at (138, 138).
                image.setPosition(getWidth() - image.getWidth() - 16, getHeight() - image.getHeight() - 16);
            }
        };
        // Adding the icon as a child makes it draw and move with the badge.
        badgeWidget.addActor(image);
        badgeWidget.setIconSize(45);
        return badgeWidget;
    }


    // !!!!! Office paper icon

    public static OfficePaperIcon createPaperWidget(String id) {
        OfficePaperIcon widget = new OfficePaperIcon(FontFactory.getFont("ui-resource-slot"), LabelFactory.FontSize.SIZE_70);
        // Looks up the paper region by id in the loaded game data; the widget itself is built with
        // the resource slot drawable and SIZE_70.
        widget.setPaperRegion(GameApp.getInstance().getGameData().getOfficePaperByID(id));
        return widget;
    }


    public static AnimatedProgress createQuestProgressBarAlt() {
        // Same fill region as createQuestProgressBar, but with DARK_BISTRE for pending, TIGERS_EYE
        // for both complete and filler, and a thinner padding of 3.
        final AnimatedProgress bar = createBar(ColorPalette.DARK_BISTRE, ColorPalette.TIGERS_EYE, ColorPalette.TIGERS_EYE, "ui-quest-progress-fill", false);
        bar.setPadding(3);
        return bar;
    }

    // !!!!! Booster card

    public static BoosterCard createBoosterWidget(AbstractBooster boosterData) {
        // IdleTimeBooster, including any subclass of it, gets the idle-time card; any other
        // booster falls back to the plain BoosterCard.
        if (boosterData instanceof IdleTimeBooster) {
            return new IdleTimeBoosterCard(boosterData);
        }
        return new BoosterCard(boosterData);
    }

    public static AnimatedProgress createWhiteTransparentBar(TextureAtlas.AtlasRegion filler, Drawable solidColor) {
        // Unlike createBar, this takes the fill region and the solid drawable directly, with both
        // palettes white transparent and padding 5.
        final AnimatedProgress bar = new AnimatedProgress(ColorPalette.WHITE_TRANSPARENT, ColorPalette.WHITE_TRANSPARENT_2, filler, solidColor, false);
        bar.setPadding(5);
        return bar;
    }

    public static QuestWidget createQuestTopPanel() {
        // Reads the quest top panel and the quest group widget from the HUD on each call, so the
        // HUD must already exist. The result wraps those shared instances rather than copies.
        return createQuestPanel(GameApp.getInstance().getHud().getQuestTopPanelGroup().getQuestPanel(), GameApp.getInstance().getHud().getQuestGroupWidget());
    }

    public static AnimatedProgress createYellowButton() {
        // Returns an AnimatedProgress, not a button class. The white button region is the filler,
        // the yellow button drawable fills the slot other bars use for a dashed line, and both
        // palettes are grey transparent.
        final TextureAtlas.AtlasRegion filler = GameApp.getInstance().getResources().getTextureRegion("ui-main-white-button");
        final Drawable dashedLine = FontFactory.getFont("ui-main-yellow-button");
        return new AnimatedProgress(ColorPalette.GREY_TRANSPARENT, ColorPalette.GREY_TRANSPARENT, filler, dashedLine, false);
    }

    public static QuestWidget createQuestTopPanelAlt() {
        // Uses the same HUD panel and group widget as createQuestTopPanel, but wraps them in an
        // AbstractResourceQuestWindow, which the QuestWidget return type accepts.
        return createResourceQuestPanel(GameApp.getInstance().getHud().getQuestTopPanelGroup().getQuestPanel(), GameApp.getInstance().getHud().getQuestGroupWidget());
    }

    public static QuestWidget createLteQuestTopPanel() {
        // Same wrapper as createQuestTopPanel, bound to the LTE top panel and the LTE group widget
        // instead.
        return createQuestPanel(GameApp.getInstance().getHud().getLteQuestTopPanelGroup().getQuestPanel(), GameApp.getInstance().getHud().getLTEQuestGroupWidget());
    }

    // !!!!! Master card

    public static MasterCard createMasterDataWidget(MasterData masterData) {
        return new MasterCard(masterData);
    }

    // !!!!! Recipe widget (requirement)

    public static MaterialRequirementWidget createMaterialWidget(MaterialData materialData) {
        // Always passes true as the constructor's second argument.
        return new MaterialRequirementWidget(materialData, true);
    }

    public static RecipeWidget2 createRecipeWidget2() {
        return new RecipeWidget2();
    }

    public static TitledPanelWidget createTitledPanelWidget() {
        return new TitledPanelWidget();
    }

    // !!!!! Mining point

    public static MiningPointWidget createMiningPointWidget() {
        return new MiningPointWidget();
    }

    public static MaterialBadgeWidget createResourceSlot() {
        // Same drawable as createWarehouseSlot, plus the SIZE_70 font size.
        return new MaterialBadgeWidget(FontFactory.getFont("ui-resource-slot"), LabelFactory.FontSize.SIZE_70);
    }

    // !!!!! Office cards

    public static OfficePaperCard createOfficePaperCard(String id) {
        return new OfficePaperCard(id);
    }


    // !!!!! Level badge

    public static LevelBadgeWidget createLevelBadgeWidget() {
        return new LevelBadgeWidget();
    }


    // !!!!! Factory upgrade widget

    public static FactoryUpgradeWidget createFactoryUpgradeWidget() {
        return new FactoryUpgradeWidget();
    }

    // !!!!! Quest group list

    public static QuestGroupList createQuestGroupList() {
        return new QuestGroupList();
    }

    // !!!!! Quest window

    public static QuestWindow2 createQuestWindow() {
        return new QuestWindow2();
    }

    private static QuestWidget createQuestPanel(final QuestListPanel listPanel, final QuestGroupList groupList) {
        // The anonymous widget returns the captured panel from createSourceTarget instead of
        // building one, so every wrapper made from the same HUD shares that panel and group list.
        return new QuestWidget() {
            @Override
            public QuestListPanel createSourceTarget() {
                return listPanel;
            }

            @Override
            public QuestGroupList getNavigationTarget() {
                return groupList;
            }
        };
    }

    // !!!!! Level Tooltip

    public static LevelTooltip createLevelTooltip(int level) {
        return new LevelTooltip(level);
    }

    // !!!!! Radio log

    public static RadioLogWidget createRadioLogWidget() {
        return new RadioLogWidget();
    }

    // !!!!! Material icon

    public static MaterialIconWidget createMaterialIconWidget() {
        return new MaterialIconWidget();
    }

    // !!!!! Resource slot widget

    public static ResourceSlotWidget createMaterialSlotWidget(MaterialData material) {
        return new ResourceSlotWidget(material);
    }

    // !!!!! Recipe widget

    public static com.dralevia.digdeep.ui.widgets.RecipeWidget createRecipeWidget(com.dralevia.digdeep.ui.widgets.RecipeWidget.UnlockConditions unlockCondition) {
        // Fully qualified because the imported RecipeWidget name already refers to the warehouse
        // class.
        return new com.dralevia.digdeep.ui.widgets.RecipeWidget(unlockCondition);
    }

    // !!!!! Recipe blueprint

    public static MaterialIconWidget2 createRecipeBlueprint() {
        // Uses the blueprint background; createResourceSlotWidget builds the same class with the
        // resource slot drawable.
        return new MaterialIconWidget2(FontFactory.getFont("ui-recipe-blueprint-background"));
    }


    public static ProductionSlotWidget createProductionSlotWidget() {
        return new ProductionSlotWidget();
    }

    // !!!!! Material list widget

    public static MaterialListWidget createMaterialListWidget() {
        return new MaterialListWidget();
    }

    private static AbstractResourceQuestWindow createResourceQuestPanel(final QuestListPanel listPanel, final QuestGroupList groupList) {
        // Same binding as createQuestPanel, but on an AbstractResourceQuestWindow, so both quest
        // window kinds can sit on the same HUD panels.
        return new AbstractResourceQuestWindow() {
            @Override
            public QuestListPanel createSourceTarget() {
                return listPanel;
            }

            @Override
            public QuestGroupList getNavigationTarget() {
                return groupList;
            }
        };
    }

    public static GainResourceQuestWindow createResourceQuestWindow() {
        return new GainResourceQuestWindow();
    }


    // !!!!! Warehouse Amount slider panel

    public static AmountSliderWidget createWarehouseWidget() {
        return new AmountSliderWidget();
    }

    public static ShopVideoRewardCard createShopWidgetA() {
        // Differs from createEventCoinPack only in its third region name.
        return new ShopVideoRewardCard("ui-shop-coins-background-pattern", "ui-shop-video-reward-background", "ui-shop-coins-pack-1");
    }

    public static AnimatedProgress createBar(ColorPalette pending, ColorPalette complete, ColorPalette filler, String dashedLine, boolean reverse) {
        // Passes its arguments through unchanged. The dashed line is given as a region name, not a
        // Drawable.
        return new AnimatedProgress(pending, complete, filler, dashedLine, reverse);
    }

    public static CoinsPackWidget createShopWidget() {
        return new CoinsPackWidget();
    }

    public static LockableButton createSecondaryBlueButton(String cost, LocalizationKey textKey) {
        // Shares LockableButton with createMainGreenButton; only the button region name differs.
        return new LockableButton(cost, textKey, "ui-secondary-blue-button");
    }

    public static GemsPackWidget createShopWidgetB() {
        return new GemsPackWidget();
    }

    public static NotificationBadge createSecondaryBlueLabelButton(String cost) {
        // Shows the cost string on a NotificationBadge with the secondary blue button region.
        return new NotificationBadge(cost, "ui-secondary-blue-button");
    }

    public static ShopCoinPackWidget createCoinPackWidget() {
        // Passes the regular coin background, pattern and shine regions; createEventCoinPack2
        // passes the event variants of the same three.
        return new ShopCoinPackWidget("ui-shop-coins-background", "ui-shop-coins-background-pattern", "ui-shop-coins-background-shine");
    }

    public static BoosterTimerWidget createBoosterWidgetSimple(AbstractBooster data) {
        // Always builds the timer widget, whatever the booster type, unlike createBoosterWidget,
        // which branches on IdleTimeBooster.
        return new BoosterTimerWidget(data);
    }

    public static GemPurchaseWidget createShopWidgetC() {
        return new GemPurchaseWidget();
    }

    public static OfferCardWidget createOfferWidget(OfferData data) {
        return new OfferCardWidget(data);
    }

    public static MineDeployWidget createMineDeployWidget() {
        return new MineDeployWidget();
    }

    public static QuestProgress createGradientBar(QuestProgress.ProgressType type, ColorPalette background, ColorPalette foreground, boolean displayValues) {
        // Colours are given as palettes; createStyledBar builds the same class from region names.
        return new QuestProgress(type, background, foreground, displayValues);
    }

    public static ResearchPermitPanel createResearchPermitPanel() {
        return new ResearchPermitPanel();
    }

    public static QuestProgress createStyledBar(QuestProgress.ProgressType type, String baseBar, String fillBar, boolean displayValues) {
        // The base and fill bars are region names rather than palettes; the type and displayValues
        // flag are passed through as in createGradientBar.
        return new QuestProgress(type, baseBar, fillBar, displayValues);
    }

    public static RewardEntry createQuestWidget() {
        // Returns a RewardEntry from the cards package, not a QuestWidget.
        return new RewardEntry();
    }

    public static CurrencyWidget createCurrencyWidget() {
        return new CurrencyWidget();
    }

    public static FreeCollectButton createFreeCollectButton() {
        return new FreeCollectButton();
    }

    public static VideoRewardButton createVideoRewardButton() {
        return new VideoRewardButton();
    }

    public static LockableButton createMainGreenButton(String cost, LocalizationKey textKey) {
        return new LockableButton(cost, textKey, "ui-main-green-button");
    }

    public static RecipeWidget createWarehouseSeller() {
        // Wraps a MaterialBadgeWidget. createWarehouseItemWidget wraps a FactoryMaterialWidget
        // instead.
        return new RecipeWidget(createWarehouseSlot());
    }

    public static TutorialDialog createTutorialDialog() {
        return new TutorialDialog();
    }

    public static MaterialBadgeWidget createWarehouseSlot() {
        // Passes no font size, unlike createResourceSlot, which uses the same drawable.
        return new MaterialBadgeWidget(FontFactory.getFont("ui-resource-slot"));
    }

    public static IdleTimeWidget createIdleTimeWidget() {
        return new IdleTimeWidget();
    }

    public static MaterialIconWidget2 createResourceSlotWidget() {
        return new MaterialIconWidget2(FontFactory.getFont("ui-resource-slot"));
    }

    public static TokenRewardCard createTokenRewardCard() {
        return new TokenRewardCard();
    }

    public static WarehouseItemSellerWidget createWarehouseItemSeller(AbstractWarehouse warehouse, WarehouseItemSellerWidget.CoinEarnCallback earnCallback) {
        return new WarehouseItemSellerWidget(warehouse, earnCallback);
    }

    public static CoinRewardCard createCoinRewardCard() {
        return new CoinRewardCard();
    }

    public static CrystalRewardCard createCrystalRewardCard() {
        return new CrystalRewardCard();
    }

    /**
     * The fully qualified name is needed because MasterCard is already imported from app.welvavan.
     */
    public static app.ui.cards2.MasterCard createMasterCard() {
        return new app.ui.cards2.MasterCard();
    }

    public static MaterialCard createMaterialCard(MaterialData data) {
        return new MaterialCard(data);
    }

    public static ShopVideoRewardCard createEventCoinPack() {
        return new ShopVideoRewardCard("ui-shop-coins-background-pattern", "ui-shop-video-reward-background", "ui-shop-event-coin-pack-1");
    }

    public static ShopCoinPackWidget createEventCoinPack2() {
        return new ShopCoinPackWidget("ui-shop-event-coins-background", "ui-shop-event-coins-background-pattern", "ui-shop-event-coins-background-shine");
    }

    public static RecipeWidget createWarehouseItemWidget() {
        // Builds a new FactoryMaterialWidget for each item widget, so no slot is shared between
        // two items.
        return new RecipeWidget(createResourceSlotIcon());
    }

    public static FactoryMaterialWidget createResourceSlotIcon() {
        // Same resource slot drawable as createWarehouseSlot, but on a FactoryMaterialWidget.
        return new FactoryMaterialWidget(FontFactory.getFont("ui-resource-slot"));
    }

    public static MasterManagerView createMasterWidget(MasterData masterData) {
        // Builds the manager view from a MasterData, whereas createMasterCard builds the
        // cards-package MasterCard without data.
        return new MasterManagerView(masterData);
    }
}
