/*
 * A selling panel for one material. A slider picks the amount, an animated five-slot price display
 * shows the value, and a sell button removes the stock and reports the coins through a callback.
 * setMaterial sets the slider range through updateSlider, and the slider's listener calls
 * updatePriceLabel. That method sets the previous and target prices and restarts the timer that
 * act uses to interpolate the digits frame by frame. The price multiplier combines skill
 * percentages with the product of the named boosts in priceBoostMap. boostDataUpdate reprices and
 * rebuilds the boost banner whenever a boost is added or removed or skill multipliers change.
 */
package com.dralevia.digdeep.ui.widgets.warehouse;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.AbstractWarehouse;
import com.dralevia.digdeep.data.gamedata.MaterialData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.SkillMultipliersUpdated;
import com.dralevia.digdeep.events.WarehouseItemSelectEvent;
import com.dralevia.digdeep.events.WarehouseItemSellEvent;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.MaterialIconWidget2;
import com.dralevia.digdeep.ui.widgets.SkillTooltipButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class WarehouseItemSellerWidget extends BackgroundTable implements IObserver {

    public interface CoinEarnCallback {
        void onCoinsEarned(long coins, String id);
    }

    /**
     * Receives the coins earned and the material id after each sale; the widget itself never
     * credits coins.
     */
    private final CoinEarnCallback coinEarnCallback;


    private BackgroundTable boosterBannerTable;

    private final Table mainViewTable;
    private final Table boostedViewTable;

    private final Table sliderTable;
    private final Table materialInfoTable;
    private final Table materialTable;
    private final Table numpadTable;
    private final Table sellButtonTable;
    /**
     * Five fixed slots, each showing one character of the formatted price, laid out side by side
     * inside priceLabelsTable.
     */
    private final AutoFitLabel firstDigitLabel, secondDigitLabel, thirdDigitLabel, fourthDigitLabel, letterLabel;
    private final MaterialIconWidget2 materialWidget;
    private final AmountSliderWidget amountSliderWidget;
    private final NotificationTextButton sellButton;
    private final Table priceLabelsTable;
    private final MaterialInfoWindow materialInfoWidget;
    /**
     * Seconds since the last visible price change. updatePriceLabel resets it to 0, and act
     * interpolates while it stays below the threshold.
     */
    private float time = 0f;
    private final float ANIMATION_TIME = 0.2f;
    /**
     * -1 marks "no price yet". updatePriceLabel checks prevPrice for it, so the first animation
     * starts from the unboosted price instead of from -1.
     */
    private long currentPrice = -1;
    private long prevPrice = -1;

    private MaterialData materialData;

    /**
     * Named multipliers from outside the widget, all multiplied together in getPriceMultiplier.
     * Reusing a key replaces its multiplier.
     */
    private ObjectFloatMap<String> priceBoostMap = new ObjectFloatMap<>();
    private final SkillTooltipButton boostInfoWidget;
    private AbstractWarehouse warehouse;
    /**
     * The price currently displayed, which lags behind currentPrice while the animation runs.
     */
    private long price;

    public WarehouseItemSellerWidget(AbstractWarehouse warehouse, CoinEarnCallback coinEarnCallback) {

        // Registered at construction so that SkillMultipliersUpdated events can reach
        // onSkillMultipliersUpdated.
        EventManager.getInstance().registerObserver(this);

        this.coinEarnCallback = coinEarnCallback;

        this.warehouse = warehouse;


        top();

        // widgets
        mainViewTable = new Table();
        boostedViewTable = new Table();
        sliderTable = new Table();
        materialInfoTable = new Table();
        materialTable = new Table();
        numpadTable = new BackgroundTable();
        sellButtonTable = new Table();

        // General text
        AutoFitLabel dollarLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE, "$");
        dollarLabel.setAlignment(Align.center);
        dollarLabel.setSize(76, 76);
        dollarLabel.setPosition(158, 760);

        // Separate Price labels
        firstDigitLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        secondDigitLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        thirdDigitLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        fourthDigitLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        letterLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        firstDigitLabel.setAlignment(Align.center);
        secondDigitLabel.setAlignment(Align.center);
        thirdDigitLabel.setAlignment(Align.center);
        fourthDigitLabel.setAlignment(Align.center);
        letterLabel.setAlignment(Align.center);

        // Actual widgets
        setBackground(FontFactory.getFont("ui-warehouse-machine-scale-background"));
        Image moneySlot = new Image(FontFactory.getFont("ui-warehouse-machine-money-slot"));
        moneySlot.setScaling(Scaling.fit);
        Table boostedViewTable = this.boostedViewTable;
        Table materialTable = this.materialTable;
        moneySlot.setPosition(0, 685);
        mainViewTable.addActor(moneySlot);
        mainViewTable.addActor(dollarLabel);

        materialWidget = WidgetFactory.createResourceSlotWidget();
        amountSliderWidget = WidgetFactory.createWarehouseWidget();
        // Echoes the value into the slider tooltip and retargets the price animation. This
        // listener fires as soon as setRange is called from updateSlider.
        amountSliderWidget.setListener(new AmountSliderWidget.AmountListener() {
            @Override
            public void onValueChanged(int value) {
                amountSliderWidget.setLabelValue(value);
                updatePriceLabel(value);
            }
        });
        sellButton = ButtonFactory.createWarehouseSellButton();

        // Price labels
        MaterialIconWidget2 materialWidget = this.materialWidget;
        // setup price slots visual
        priceLabelsTable = new Table();
        AmountSliderWidget amountSliderWidget = this.amountSliderWidget;
        // Places the price slots relative to the money slot, which puts them at (230, 760).
        priceLabelsTable.setPosition(moneySlot.getX() + 230, moneySlot.getY() + 75);
        priceLabelsTable.setSize(285, 75);
        mainViewTable.addActor(priceLabelsTable);

        // prices

        firstDigitLabel.setSize(57, 75);
        NotificationTextButton sellButton = this.sellButton;
        firstDigitLabel.setPosition(0, 0);
        // Each slot starts at the right edge of the previous one: X = 0, 57, 114, 171, 228.
        // Together they fill the 285-wide priceLabelsTable exactly.
        secondDigitLabel.setPosition(firstDigitLabel.getX() + firstDigitLabel.getWidth(), 0);
        secondDigitLabel.setSize(57, 75);
        thirdDigitLabel.setPosition(secondDigitLabel.getX() + secondDigitLabel.getWidth(), 0);
        thirdDigitLabel.setSize(57, 75);
        fourthDigitLabel.setPosition(thirdDigitLabel.getX() + thirdDigitLabel.getWidth(), 0);
        fourthDigitLabel.setSize(57, 75);
        letterLabel.setPosition(fourthDigitLabel.getX() + fourthDigitLabel.getWidth(), 0);
        letterLabel.setSize(57, 75);

        priceLabelsTable.addActor(firstDigitLabel);
        priceLabelsTable.addActor(secondDigitLabel);
        priceLabelsTable.addActor(thirdDigitLabel);
        priceLabelsTable.addActor(fourthDigitLabel);
        priceLabelsTable.addActor(letterLabel);


        // Fill in the main table
        mainViewTable.add(materialInfoTable).growX().row();
        mainViewTable.add(sliderTable).growX().row();
        mainViewTable.add(sellButtonTable).size(566, 157).padTop(27);

        // Actual widgets filling
        materialInfoWidget = new MaterialInfoWindow();
        materialInfoTable.add(materialInfoWidget).size(658, 239);

        //numpad
        Image numpadIcon = new Image(FontFactory.getFont("ui-warehouse-numbers-icon"));
        numpadIcon.setScaling(Scaling.fit);
        numpadTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button"));
        numpadTable.add(numpadIcon)
            .grow()
            .pad(24, 34, 35, 33);
        numpadTable.setTouchable(Touchable.enabled);
        sellButtonTable.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        sellButtonTable.add(sellButton).height(120).minWidth(350).padTop(10);

        sliderTable.add(amountSliderWidget).growX().height(189).pad(0, 60, 0, 60);

        sellButton.setOrigin(Align.center);
        sellButton.setTouchable(Touchable.enabled);
        sellButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // One sound on press and another only after a completed click and sale.
                GameApp.getInstance().getAudioManager().postGlobalEvent(49198941L);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                sell();
                GameApp.getInstance().getAudioManager().postGlobalEvent(2580961066L);
            }
        });

        // Material view
        materialTable.add(materialWidget).row();

        // Root stack
        stack(mainViewTable, boostedViewTable).grow();

        boostInfoWidget = new SkillTooltipButton();

    }

    /**
     * Does nothing until a material is set. It reprices the current amount first and then decides
     * on the banner. The banner shows if any named boost exists, even one below 1, or if the
     * combined multiplier exceeds 1.
     */
    private void boostDataUpdate() {
        if (materialData != null) {

            updatePriceLabel(amountSliderWidget.getValue());

            float priceMultiplier = getPriceMultiplier(materialData);
            if (!priceBoostMap.isEmpty() || priceMultiplier > 1f) {
                resetBoostedView();
            } else {
                removeBoostedView();
            }

            // The info button's visibility depends only on the item-specific sell multiplier, not
            // on shop-wide skills or named boosts.
            float mulValue = GameApp.getInstance().getSkillManager().getMulValue(SkillKeys.itemSell.of(materialData.getId()));
            boostInfoWidget.setSkillByKey(materialData.getId());

            if (mulValue > 1.0f) {
                boostInfoWidget.setVisible(true);
            } else {
                boostInfoWidget.setVisible(false);
            }
        }
    }

    private void sell() {
        if (materialData == null) return;
        int amount = amountSliderWidget.getValue();
        // Earnings are amount × cost × multiplier, with the amount widened to long first and the
        // result truncated. Example: 7 × 30 × 1.25 = 262.5 gives 262.
        long earnedCoins = (long) ((long) amount * materialData.getCost() * getPriceMultiplier(materialData));
        // A negative amount withdraws the sold units from the warehouse.
        warehouse.addMaterial(materialData.getId(), -amount);
        coinEarnCallback.onCoinsEarned(earnedCoins, materialData.getId());

        // The save runs after both the warehouse change and the coin callback, so the stored state
        // includes the whole sale.
        GameApp.getInstance().getSaveManager().save();

        // Coins fly from the centre of the sell button, converted to stage coordinates.
        GameApp.getInstance().getEffectsManager().flyCoins(sellButton.localToStageCoordinates(new Vector2(sellButton.getWidth() / 2, sellButton.getHeight() / 2)), earnedCoins);

        // Resets the range to the remaining stock. The slider's value shifts accordingly, and
        // selling everything disables the controls.
        updateSlider(materialData.getId());

        // The event is obtained from the manager and filled in before it is fired, rather than
        // constructed here.
        WarehouseItemSellEvent event = EventManager.getInstance().obtainEvent(WarehouseItemSellEvent.class);
        event.setMaterialID(materialData.getId());
        event.setAmount(amount);
        EventManager.getInstance().fireEvent(event);

    }

    private void updateSlider(String id) {
        int materialAmount = warehouse.getMaterialAmount(id);
        // With no stock the range becomes 0..0, so getValue returns 0, and the button is dimmed to
        // 70% alpha and made untouchable. Otherwise the range is 1..stock, so a sale moves at
        // least one unit.
        if (materialAmount == 0) {
            amountSliderWidget.setTouchable(Touchable.disabled);
            amountSliderWidget.setRange(0, 0);
            sellButton.getColor().a = 0.7f;
            sellButton.setTouchable(Touchable.disabled);
        } else {
            amountSliderWidget.setTouchable(Touchable.enabled);
            amountSliderWidget.setRange(1, materialAmount);
            sellButton.getColor().a = 1f;
            sellButton.setTouchable(Touchable.enabled);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // animate the shown price from prevPrice towards currentPrice
        if (this.time < delta + ANIMATION_TIME) {
            float percent = MathUtils.clamp(this.time / ANIMATION_TIME, 0, 1);

            // Linear blend between the two prices. Example: from 100 to 300 at percent 0.5 gives
            // 200.
            price = (long)(percent * (currentPrice - prevPrice) + prevPrice);
            // Reading characters 0 to 4 requires the formatted string to be at least five
            // characters long.
            final String numberCombinedString = NumberFormatter.formatFixed4(price, true);
            firstDigitLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(numberCombinedString.charAt(0)));
            secondDigitLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(numberCombinedString.charAt(1)));
            thirdDigitLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(numberCombinedString.charAt(2)));
            fourthDigitLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(numberCombinedString.charAt(3)));
            letterLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(numberCombinedString.charAt(4)));

            this.time += delta;
        }
    }

    public void addPriceMultiplier(String key, float multiplier) {
        priceBoostMap.put(key, multiplier);
        boostDataUpdate();
    }

    public void addPriceMultiplierAnimation() {

        // Runs only once a banner has been built by resetBoostedView.
        if (boosterBannerTable != null) {
            boosterBannerTable.clearListeners();
            boosterBannerTable.setOrigin(boosterBannerTable.getWidth() / 2, boosterBannerTable.getHeight() / 2);
            // Transform is enabled only while the scale actions run, and the final runnable turns
            // it off again.
            boosterBannerTable.setTransform(true);
            boosterBannerTable.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.pow2),
                Actions.scaleTo(1, 1, 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        boosterBannerTable.setTransform(false);
                    }
                })
            ));

            GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-levelup", boosterBannerTable, getWidth() / 2, getHeight() / 2 - 100);

            // The shake moves -10, +20, -20, +20, -20, +10, which sums to zero, so the button ends
            // where the shake began.
            sellButton.clearActions();
            sellButton.addAction(Actions.sequence(
                Actions.moveBy(-10, 0, 0.1f),
                Actions.moveBy(20, 0, 0.1f),
                Actions.moveBy(-20, 0, 0.1f),
                Actions.moveBy(20, 0, 0.1f),
                Actions.moveBy(-20, 0, 0.1f),
                Actions.moveBy(10, 0, 0.1f)
            ));
        }
    }

    public float getPriceMultiplier(MaterialData materialData) {
        // Shop-wide and item-specific skill percentages are summed and converted once. Each named
        // boost then multiplies the result. Example: boosts 1.5 and 2 triple the skill-based
        // multiplier.
        float percentToMul = SkillManager.percentToMul((float) GameApp.getInstance().getSkillManager().getPercentValue(SkillKeys.shopSell.of()) + GameApp.getInstance().getSkillManager().getPercentValue(SkillKeys.itemSell.of(materialData.getId())));
        for(ObjectFloatMap.Entry<String> entry: priceBoostMap) {
            percentToMul *= entry.value;
        }

        return percentToMul;
    }

    /**
     * Reacts only when the changed material is the one displayed, refreshing its slider range and
     * info window.
     */
    public void onWarehouseChange(String id) {
        if (materialData != null) {
            if (id.equals(materialData.getId())) {
                updateSlider(id);
                materialInfoWidget.showMaterial(materialData);
            }
        }
    }

    public void onWarehouseItemSelect(WarehouseItemSelectEvent event) {
        String materialID = event.getMaterialID();
        if (materialData != null) {
            if (materialID.equals(materialData.getId())) {

            }
        }
    }

    public void removePriceMultiplier(String key) {
        // ObjectFloatMap.remove with a default returns that default for a missing key, so removing
        // an absent key only reprices.
        priceBoostMap.remove(key, 1f);
        boostDataUpdate();
    }




    public void removeBoostedView() {
        // Only the children are cleared; boosterBannerTable still points at the removed banner.
        boostedViewTable.clearChildren();
    }

    public void resetBoostedView() {
        // resetting this view
        removeBoostedView();

        // boosted view
        boosterBannerTable = new BackgroundTable();
        boosterBannerTable.setBackground(FontFactory.getFont("ui-warehouse-machine-boosted-banner"));
        float priceMultiplier = getPriceMultiplier(materialData);
        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.WAREHOUSE_BOOSTED_TITLE, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE, GrowthUtils.toPercentage(priceMultiplier));

        boostedViewTable.top();
        boostedViewTable.add(boosterBannerTable).size(410, 80).padTop(5);

        titleLabel.setAlignment(Align.center);
        boosterBannerTable.add(titleLabel)
            .growX()
            .pad(0, 30, 30, 30);

        // addActor moves boostInfoWidget from the previous banner onto this one, so only one
        // banner holds it.
        boosterBannerTable.addActor(boostInfoWidget);
        boostInfoWidget.setSize(80, 80);
        boostInfoWidget.setPosition(400, -70);

    }

    public void setMaterial(MaterialData materialData) {
        // materialData must be assigned before updateSlider, because setRange notifies the slider
        // listener, which reads the material's cost in updatePriceLabel.
        this.materialData = materialData;
        materialInfoWidget.showMaterial(materialData);
        updateSlider(materialData.getId());

        boostDataUpdate();
    }

    public void updatePriceLabel(int value) {

        // animate from the last target price
        if (prevPrice == -1)
            prevPrice = materialData.getCost() * value;
        else
            prevPrice = currentPrice;

        // set up for price update
        currentPrice = (long) value * materialData.getCost();

        // Applies the same multiplier as sell, so the displayed target matches what a sale would
        // pay.
        currentPrice = (long)(currentPrice * getPriceMultiplier(materialData));

        String oldFormattedPrice = NumberFormatter.format(prevPrice);
        String currentFormattedPrice = NumberFormatter.format(currentPrice);

        // restart the animation only when the displayed value changes
        if(!currentFormattedPrice.equals(oldFormattedPrice)) {
            time = 0f;
        }
    }

    public NotificationTextButton getSellButton() {
        return sellButton;
    }

    @EventHandler
    public void onSkillMultipliersUpdated(SkillMultipliersUpdated event) {
        boostDataUpdate();
    }

    /**
     * Sales and counts use the new warehouse from now on, but the slider range keeps the old stock
     * until updateSlider runs again.
     */
    public void setWarehouse(AbstractWarehouse warehouse){
        this.warehouse= warehouse;
    }
}
