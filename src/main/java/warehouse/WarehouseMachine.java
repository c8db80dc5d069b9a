/*
 * Warehouse sell machine: the player picks a material, chooses a quantity with a slider, watches
 * the total price roll on a five-digit display, then sells. setMaterial must run before any
 * pricing, because updatePrice reads the material. Slider changes go through onSliderChanged into
 * updatePrice, which keeps a previous and a current price and restarts the roll that act advances
 * each frame. Selling removes stock, credits coins, saves and fires a sell event. Multipliers
 * apply to every material and boosts only to mineral-tagged ones, and adding or removing either
 * reprices at once.
 */
package warehouse;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.WarehouseChangeEvent;
import com.dralevia.digdeep.events.WarehouseItemSelectEvent;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.ProgressionMath;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import math.Point2D;
import math.RandomUtils;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import uiutils.TapListener;

public class WarehouseMachine extends BackgroundPane {

    private final Label digit1;
    private final Label digit2;
    private final Label digit3;
    private final Label digit4;
    private final Label digit5;
    /**
     * Seconds elapsed in the current digit roll. updatePrice sets it back to 0 to restart the
     * animation.
     */
    private float animTime = 0f;
    private final float animDuration = 0.2f;
    /**
     * -1 means no price has been computed yet. The first updatePrice then seeds previousPrice from
     * base cost times amount, so the roll does not start from -1.
     */
    private long currentPrice = -1L;
    private long previousPrice = -1L;
    private MaterialData material;
    private final Table sellPanel;
    private final Table bannerTable;
    private final Table sliderRow;
    private final Table infoRow;
    private final Table digitsRow;
    private final Table numbersButton;
    private final Table sellButtonRow;
    private final IconTextButton sellButton;

    private final WarehouseSlider slider;
    private final MaterialIconWidget materialIcon;
    private final Table iconRow;

    private final MaterialInfoPanel materialInfo;

    /**
     * Named multipliers whose values are multiplied together for every material. Boosts work the
     * same way but apply only to mineral-tagged materials.
     */
    private ObjectFloatMap<String> multipliers = new ObjectFloatMap<>();
    private ObjectFloatMap<String> boosts = new ObjectFloatMap<>();
    /**
     * Value currently on the digit display, interpolated between previousPrice and currentPrice.
     */
    private long displayedValue;


    public WarehouseMachine () {
        top();

        sellPanel = new Table();
        bannerTable = new Table();
        sliderRow = new Table();
        infoRow = new Table();
        iconRow = new Table();
        numbersButton = new BackgroundPane();
        sellButtonRow = new Table();


        // The dollar label and the digit row are placed by absolute coordinates inside sellPanel,
        // relative to the money slot at y 685.
        Label dollarLabel = WidgetRegistry.newLabel("$", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        dollarLabel.e(Align.center);
        dollarLabel.setSize(76, 76);
        dollarLabel.setPosition(158, 760);

        digit1 = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        digit2 = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        digit3 = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        digit4 = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        digit5 = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, MarkupColor.BONE);
        digit1.e(Align.center);
        digit2.e(Align.center);
        digit3.e(Align.center);
        digit4.e(Align.center);
        digit5.e(Align.center);

        setBackground(SpriteCache.get("ui-warehouse-machine-scale-background"));

        Image moneySlot = new Image(SpriteCache.get("ui-warehouse-machine-money-slot"));
        moneySlot.setScaling(Scaling.b);
        moneySlot.setPosition(0, 685);

        sellPanel.addActor(moneySlot);

        sellPanel.addActor(dollarLabel);


        materialIcon = UiFactory.createResourceSlotLabel();


        slider = UiFactory.createFlexWidget();
        slider.setValueListener(this::onSliderChanged);

        StringKey sellKey = StringKey.WAREHOUSE_ITEM_SELL;
        sellButton = ButtonFactory.newLabeledButton("ui-warehouse-machine-sell-button", sellKey, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.BONE);

        digitsRow = new Table();
        // The row sits 230 to the right of and 75 above the money slot's origin. With the slot at
        // (0, 685) that is (230, 760), the same height as the dollar label.
        digitsRow.setPosition(moneySlot.getX() + 230, moneySlot.getY() + 75);
        digitsRow.setSize(285, 75);
        sellPanel.addActor(digitsRow);

        // Five 57-wide cells, each placed right after the previous one at x = 0, 57, 114, 171 and
        // 228. Together they fill the row's 285 width exactly.
        digit1.setSize(57, 75);
        digit1.setPosition(0, 0);
        digit2.setPosition(digit1.getX() + digit1.getWidth(), 0);
        digit2.setSize(57, 75);
        digit3.setPosition(digit2.getX() + digit2.getWidth(), 0);
        digit3.setSize(57, 75);

        digit4.setPosition(digit3.getX() + digit3.getWidth(), 0);
        digit4.setSize(57, 75);
        digit5.setPosition(digit4.getX() + digit4.getWidth(), 0);
        digit5.setSize(57, 75);

        digitsRow.addActor(digit1);
        digitsRow.addActor(digit2);
        digitsRow.addActor(digit3);
        digitsRow.addActor(digit4);
        digitsRow.addActor(digit5);


        // sell panel
        sellPanel.add(infoRow).n().K();
        sellPanel.add(sliderRow).n().K();
        sellPanel.add(sellButtonRow).Q(566, 157).F(27);


        materialInfo = new MaterialInfoPanel();

        infoRow.add(materialInfo).Q(658, 239);

        Image numbersIcon = new Image(SpriteCache.get("ui-warehouse-numbers-icon"));
        numbersIcon.setScaling(Scaling.b);
        numbersButton.setBackground(SpriteCache.get("ui-warehouse-machine-sell-button"));
        numbersButton.add(numbersIcon).m().z(24, 34, 35, 33);
        numbersButton.setTouchable(Touchable.enabled);

        sellButtonRow.setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));
        sellButtonRow.add(sellButton).Q(358, 120).F(10);


        sliderRow.add(slider).n().p(189).z(0, 60, 0, 60);


        sellButton.setOrigin(Align.center);
        sellButton.setTouchable(Touchable.enabled);

        sellButton.addListener(new TapListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The press sound is posted on touch down, before the click completes. The second
                // sound follows the sale in clicked.
                GameScreen.getContext().getAudioController().postGlobalEvent(49198941L);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                sell();
                GameScreen.getContext().getAudioController().postGlobalEvent(2580961066L);
            }
        });

        iconRow.add(materialIcon).K();

        // Stacking puts the boost banner over the sell panel without changing the sell panel's
        // layout.
        stack(sellPanel, bannerTable).m();


    }

    /**
     * Product of all boost values, or 1 when there are none. For example, boosts of 1.5 and 2 give
     * 3.
     */
    private float getBoostMultiplier() {
        float multiplier = 1;
        for (ObjectFloatMap.Entry<String> boost : boosts) {
            multiplier *= boost.value;
        }
        return multiplier;
    }


    /**
     * Product of all multiplier values, or 1 when there are none; showBoostBanner uses it for the
     * banner text as well.
     */
    private float getMultiplier() {
        float multiplier = 1;
        for (ObjectFloatMap.Entry<String> mul : multipliers) {
            multiplier *= mul.value;
        }
        return multiplier;
    }

    /**
     * Only refreshes the tooltip text and the price; nothing is sold until the sell button is
     * clicked.
     */
    private void onSliderChanged(int amount) {
        slider.setLabelValue(amount);
        updatePrice(amount);
    }


    /**
     * The total is amount times cost, then times the multiplier product, then times the boost
     * product for minerals only, truncated to long after each step. For example, 7 units at cost
     * 15 with multiplier 1.5 give 105, then 157; a mineral with a boost of 2 then gives 314.
     */
    private void sell() {
        if (material == null) {
            return;
        }
        int amount = slider.getValue();

        long total = (long) amount * material.getCost();

        total = (long) (total * getMultiplier());

        if (material.getTags().m(ItemTags.mineralTag, false)) {
            total = (long) (total * getBoostMultiplier());
        }

        // Stock is removed before coins are credited, and both happen before the save, so the
        // saved state holds both changes.
        GameScreen.getContext().getUserData().getWarehouse().addMaterial(material.getId(), amount * -1);
        GameScreen.getContext().getUserData().addCoins(total, OriginType.warehouse, material.getId());
        GameScreen.getContext().getSaveManager().save();

        // The coin effect starts at the sell button's centre, converted to stage coordinates so
        // the effects layer can place it.
        GameScreen.getContext().getEffectsLayer().spawnCoins(sellButton.localToStageCoordinates(new Point2D(sellButton.getWidth() / 2, sellButton.getHeight() / 2)), total);

        // Re-reads the remaining stock so the slider range and button state match it; selling
        // everything locks both.
        refreshSellButton(material.getId());

        WarehouseItemSellEvent event = EventManager.getInstance().obtainEvent(WarehouseItemSellEvent.class);
        event.setMaterialID(material.getId());
        event.setAmount(amount);
        EventManager.getInstance().fireEvent(event);
    }

    /**
     * With no stock, the slider range becomes 0..0 and the slider and sell button stop taking
     * touches. Otherwise the range is 1..amount, so at least one unit is always selectable.
     * setRange notifies the slider listener, which reprices through onSliderChanged.
     */
    private void refreshSellButton(String materialID) {
        int amount = GameScreen.getContext().getUserData().getWarehouse().getMaterialAmount(materialID);

        if (amount == 0) {
            slider.setTouchable(Touchable.disabled);
            slider.setRange(0, 0);
            sellButton.getColor().d = 0.7f;
            sellButton.setTouchable(Touchable.disabled);
        } else {
            slider.setTouchable(Touchable.enabled);
            slider.setRange(1, amount);
            sellButton.getColor().d = 1;
            sellButton.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // rolls the digit display from the previous price to the current one
        if (animTime < delta + animDuration) {
            float offset = RandomUtils.clamp(animTime / animDuration, 0, 1);
            displayedValue = (long) ( previousPrice + (currentPrice - previousPrice) * offset);

            String displayValue = NumberFormatter.formatFixedWidth(displayedValue, true);

            digit1.k(String.valueOf(displayValue.charAt(0)));
            digit2.k(String.valueOf(displayValue.charAt(1)));
            digit3.k(String.valueOf(displayValue.charAt(2)));
            digit4.k(String.valueOf(displayValue.charAt(3)));
            digit5.k(String.valueOf(displayValue.charAt(4)));

            animTime += delta;
        }
    }

    /**
     * Reprices only when the current material is a mineral, since boosts affect no other material.
     * Unlike addMultiplier, it leaves the banner alone.
     */
    public void addBoost(String key, float boost) {
        boosts.u(key, boost);

        if (material != null && material.getTags().m(ItemTags.mineralTag, false)) {
            updatePrice(slider.getValue());
        }
    }

    /**
     * Can run before setMaterial; the null check then skips repricing. The banner is rebuilt to
     * show the new combined multiplier.
     */
    public void addMultiplier(String key, float multiplier) {
        multipliers.u(key, multiplier);
        if (material != null) {
            updatePrice(slider.getValue());
        }
        showBoostBanner();
    }

    public void onItemSelected(WarehouseItemSelectEvent event) {
        String materialID = event.getMaterialID();

        if (material != null && materialID.equals(material.getId())) {

            return;
        }
    }

    /**
     * Reprices only for mineral materials, matching addBoost.
     */
    public void removeBoost(String key) {
        boosts.w(key, 1f);

        if (material != null && material.getTags().m(ItemTags.mineralTag, false)) {
            updatePrice(slider.getValue());
        }
    }

    /**
     * After repricing, the banner is either cleared or rebuilt from the remaining multipliers.
     */
    public void removeMultiplier(String key) {
        multipliers.w(key, 1f);
        if (material != null) {
            updatePrice(slider.getValue());
        }

        if (multipliers.d == 0) {
            clearBanner();
        } else {
            showBoostBanner();
        }
    }

    /**
     * Clearing first makes repeated calls replace the banner rather than pile up copies. The title
     * gets the combined multiplier converted by ProgressionMath.percentToBonus.
     */
    public void showBoostBanner() {
        clearBanner();

        Table mainTable = new BackgroundPane();
        mainTable.setBackground(SpriteCache.get("ui-warehouse-machine-boosted-banner"));

        float multiplier = getMultiplier();
        Label tracked = WidgetRegistry.newTrackedArgButton(StringKey.WAREHOUSE_BOOSTED_TITLE, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE, ProgressionMath.percentToBonus(multiplier));

        bannerTable.top();
        bannerTable.add(mainTable).Q(410, 80).F(5);

        tracked.e(Align.center);
        mainTable.add(tracked).n().C(30);
    }

    /**
     * The material is stored first because updatePrice reads it. refreshSellButton then resets the
     * slider range, which notifies the listener and reprices a second time for the new range.
     */
    public void setMaterial(MaterialData material) {
        this.material = material;
        materialInfo.setMaterial(material);
        updatePrice(slider.getValue());
        refreshSellButton(material.getId());
    }

    /**
     * Changes to other materials are ignored. For the shown material, the slider range and the
     * info panel are refreshed.
     */
    public void onWarehouseChange(WarehouseChangeEvent event) {
        String materialID = event.getMaterial();

        if (material != null && materialID.equals(material.getId())) {
            refreshSellButton(materialID);
            materialInfo.setMaterial(material);
        }
    }

    /**
     * Prices the same way sell does, and needs a non-null material. The roll restarts only when
     * the compact-formatted strings differ, so changes that formatting hides do not animate.
     * Example of a first call with cost 10, amount 3 and multiplier 2: previousPrice becomes 30,
     * currentPrice 60, and the digits roll from 30 to 60.
     */
    public void updatePrice(int amount) {
        if (previousPrice == -1) {
            previousPrice = material.getCost() * amount;
        } else {
            previousPrice = currentPrice;
        }

        currentPrice = (long) amount * material.getCost();

        currentPrice = (long) (currentPrice * getMultiplier());

        if (material.getTags().m(ItemTags.mineralTag, false)) {
            currentPrice = (long) (currentPrice * getBoostMultiplier());
        }


        String oldPriceString = NumberFormatter.formatCompact(previousPrice);
        String newPriceString = NumberFormatter.formatCompact(currentPrice);

        if (!newPriceString.equals(oldPriceString)) {
            animTime = 0;
        }
    }

    public IconTextButton getSellButton() {
        return sellButton;
    }

    public void clearBanner() {
        bannerTable.clearChildren();
    }
}
