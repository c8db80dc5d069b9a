/*
 * Builds a clickable gem offer card whose bottom price area switches between a plain price label
 * and a non-touchable view holding a clock icon and a gem display. The constructor stacks a
 * background, a padded shine layer holding the offer's glow image, and an empty content row.
 * setOffer must be called afterwards to fill that row with the amount and extra labels and to
 * append the price table beneath it. setActiveView and setPassiveView rebuild only the price
 * table's children and toggle touch input. The tag image is a plain child actor placed outside the
 * table layout.
 */
package com.dralevia.digdeep.ui.widgets.shop;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.ui.widgets.FreeCollectButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import java.util.Locale;

public class GemPurchaseWidget extends AnimatedButton<GemPurchaseWidget>{

    /**
     * Placed in the price table only by setPassiveView; setActiveView clears its deposit with
     * null.
     */
    private final FreeCollectButton gemDisplay;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel priceLabel;
    /**
     * Text comes from the view methods: empty in the active view, the free text in the passive
     * view.
     */
    private final AutoFitLabel extraLabel;
    private final Image glowImage;
    private final Image clockImage;
    private final Image tagImage;
    private final Table priceTable;
    private final Table contentTable;

    public GemPurchaseWidget () {
        setPrefSize(602, 447);

        setBackground(FontFactory.getFont("ui-shop-gems-background"));

        Table shineTable = new BackgroundTable();
        shineTable.setBackground(FontFactory.getFont("ui-shop-gems-shine"));

        // The shine layer is inset 18 units from the card edges, and the glow image is placed
        // inside it.
        addToBackground(shineTable).grow().pad(18);

        contentTable = new Table();

        gemDisplay = WidgetFactory.createFreeCollectButton();

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.BONE);
        priceLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        extraLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.COFFEE);
        // Halving the label's own alpha makes it draw faded.
        extraLabel.getColor().a = 0.5f;
        priceLabel.setAlignment(Align.center);

        glowImage = new Image();
        glowImage.setScaling(Scaling.fit);

        clockImage = new Image(FontFactory.getFont("ui-clock-icon"));
        clockImage.setScaling(Scaling.fit);

        tagImage = new Image();
        tagImage.setScaling(Scaling.fit);
        // With a preferred size of 602 by 447, the tag's left edge lands at 602 - 155.25 = 446.75
        // and its bottom at 447 - 273 - 18 = 156, so a quarter of its width extends past the right
        // edge.
        tagImage.setSize(207, 273);
        // the tag sticks out past the top right corner of the widget
        tagImage.setPosition(getPrefWidth() - tagImage.getWidth() * 0.75f, getPrefHeight() - tagImage.getHeight() - 18f);

        shineTable.add(glowImage);

        priceTable = new BackgroundTable();

        priceTable.setBackground(FontFactory.getFont("ui-shop-gems-price-background"));



        // Content is pinned to the top; the price table that setOffer adds later uses expand and
        // bottom to reach the lower right corner.
        top();

        priceTable.add(priceLabel).growX();

        contentTable.left();

        // contentTable gets its cells only in setOffer.
        add(contentTable).growX().row();
    }

    /**
     * Swaps the drawable, then detaches and re-adds the image so it becomes the last child and
     * draws above the others; the position set in the constructor is kept.
     */
    private void showTag(String tagImage){
        this.tagImage.setDrawable(FontFactory.getFont(tagImage));
        hideTag();
        addActor(this.tagImage);
    }

    public void setOffer(int amount, float price, String image) {

        // Locale.US grouping gives a fixed comma separator whatever the device locale, e.g. 12500
        // becomes 12,500.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.format(Locale.US,"%,d", amount));
        glowImage.setDrawable(FontFactory.getFont(image));

        // Each call appends these cells to contentTable from left to right: the amount with 45
        // padding on each side, then the extra label.
        contentTable.add(amountLabel).pad(0, 45, 0, 45).growX().left();
        contentTable.add(extraLabel).padRight(45);

        // An exact zero price marks a free offer, which gets the wider 480 price box and the
        // localized free text instead of a dollar amount.
        if (price == 0f) {
            priceLabel.setKeyedText(LocalizationKey.COMMON_FREE);
            add(priceTable).expand().bottom().right().pad(18f).size(480, 86);
        } else{
            add(priceTable).expand().bottom().right().pad(18f).size(302, 86);
            // Two decimals with a dot separator, e.g. 4.99f gives $4.99 and 10f gives $10.00.
            priceLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "$" + String.format(Locale.US,"%.2f", price));
        }
    }

    public void setActiveView(){
        setTouchable(Touchable.enabled);
        gemDisplay.setDeposit(null);
        // Clearing first keeps cells from piling up when views are switched repeatedly, so the
        // price label ends up as the only child.
        priceTable.clearChildren();
        priceTable.center();
        priceTable.add(priceLabel).growX();
        extraLabel.setKeyedText(LocalizationKey.EMPTY);
        priceLabel.setKeyedText(LocalizationKey.COMMON_FREE);
    }

    public void setPassiveView(NumericConfig gemDeposit){
        // Touch is disabled so the card can't be clicked while it shows the gem display instead of
        // a price.
        setTouchable(Touchable.disabled);
        gemDisplay.setDeposit(gemDeposit);
        priceTable.clearChildren();
        priceTable.left();
        // priceTable is aligned left so the clock sits beside a gem display 380 units wide.
        priceTable.add(clockImage).size(105).padBottom(30).padLeft(10);
        priceTable.add(gemDisplay).width(380);
        extraLabel.setKeyedText(LocalizationKey.COMMON_FREE);
    }

    public void hideTag() {
        tagImage.remove();
    }

    public void showBestValueTag(){
        showTag("ui-shop-best-value-tag");
    }

    public void showMostPopularTag(){
        showTag("ui-shop-most-popular-tag");
    }
}
