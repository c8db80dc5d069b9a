/*
 * Builds a 580 by 911 video-ad reward card in rows: a title, an amount label above a reward image,
 * a subtitle line, and a price strip holding the inherited icon and a "free" label. The
 * constructor creates the labels and tables, then buildContent stacks them. After construction,
 * setAmount and setMessage are the only updates, for the reward amount and for the status line,
 * such as attempts left or time until the next one.
 */
package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;

import java.util.Locale;

public class ShopVideoRewardCard extends VideoAdButton {

    private final AutoFitLabel amountLabel;
    private final AutoFitLabel subtitleLabel;
    private final Table contentTable;

    private final Table priceTable;

    public ShopVideoRewardCard(String title, String backgroundDrawableName, String rewardDrawableName) {
        setPrefSize(580, 911);

        // The title argument is used as a drawable name for a background image, which is padded 30
        // beyond the card's edges.
        Image dollarImg = new Image(FontFactory.getFont(title));
        dollarImg.setScaling(Scaling.fit);

        addToBackground(dollarImg).grow().pad(-30f);

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);
        subtitleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        subtitleLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont(backgroundDrawableName));

        contentTable = new Table();
        contentTable.bottom().right();

        priceTable = new BackgroundTable();
        priceTable.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));

        AutoFitLabel freeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        // icon is inherited from VideoAdButton, whose constructor has already run at this point.
        priceTable.add(icon).size(80f).pad(5f, 15f, 10f, 10f);
        ((SizedTable) priceTable).justAdd(freeLabel).pad(10f, 10f, 20f, 10f);


        Image rewardImg = new Image(FontFactory.getFont(rewardDrawableName));
        rewardImg.setScaling(Scaling.fit);

        rewardImg.setPosition(200, 50);
        rewardImg.setSize(207, 198);

        amountLabel.setAlignment(Align.center);

        contentTable.top();
        contentTable.add(amountLabel).growX().padTop(0f).padBottom(100).row();
        contentTable.add(rewardImg).size(269f, 257f);

        top();
        buildContent();
    }

    private void buildContent() {

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.SHOP_VIDEO_REWARD, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        title.setAlignment(Align.center);

        // A width of 0 keeps long title text from widening the card's preferred size, and growX
        // then stretches the cell to the card's width.
        add(title).growX().width(0).height(100).pad(30f, 30f, 10f, 30f).row();

        add(contentTable).grow().row();

        add(subtitleLabel).pad(0, 30f, 0f, 30f).growX().row();
        add(priceTable).growX().height(127f).pad(10f, 20f, 20f, 20f);
    }

    public void setAmount(long amount) {
        // Below 10,000,000 the amount uses US grouping, so 1234567 becomes "1,234,567". From
        // 10,000,000 up, the suffix formatter is used.
        String amountStr = amount >= 10_000_000 ? NumberFormatter.formatWithSuffix(amount, 3, false, true) : String.format(Locale.US, "%,d", amount);
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amountStr);
    }

    public void setMessage(LocalizationKey key, Object... args) {
        subtitleLabel.setKeyedText(key, args);
        // clearFitted runs before refresh so the new text is fitted anew.
        subtitleLabel.clearFitted();
        subtitleLabel.refresh();
    }
}
