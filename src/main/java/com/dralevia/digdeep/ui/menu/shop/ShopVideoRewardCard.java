package com.dralevia.digdeep.ui.menu.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import widgets.LabelFactory;
import app.reward.TextColor;
import app.reward.VideoAdButton;

import java.util.Locale;

/**
 * Shop card rewarding a video ad, with a "free" price tag. The amount and status line are filled
 * in later through setAmount and setMessage.
 */
public class ShopVideoRewardCard extends VideoAdButton {

    private final AutoFitLabel amountLabel;
    private final AutoFitLabel subtitleLabel;
    private final Table contentTable;

    private final Table priceTable;

    public ShopVideoRewardCard(String title, String backgroundDrawableName, String rewardDrawableName) {
        setPrefSize(580, 911);

        // The title argument is used as a drawable name, not as text.
        Image dollarImg = new Image(FontFactory.getFont(title));
        dollarImg.d(Scaling.b);

        addToBackground(dollarImg).n().A(-30f);

        amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);
        subtitleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        // 1 = center alignment
        subtitleLabel.g(1);

        setBackground(FontFactory.getFont(backgroundDrawableName));

        contentTable = new Table();
        contentTable.bottom().right();

        priceTable = new BackgroundTable();
        priceTable.setBackground(FontFactory.getFont("ui-shop-coins-price-background"));

        AutoFitLabel freeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_FREE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        // adIcon is inherited from VideoAdButton, whose constructor has already run at this point.
        priceTable.add(adIcon).Q(80f).B(5f, 15f, 10f, 10f);
        ((SizedTable) priceTable).justAdd(freeLabel).B(10f, 10f, 20f, 10f);


        Image rewardImg = new Image(FontFactory.getFont(rewardDrawableName));
        rewardImg.d(Scaling.b);

        rewardImg.setPosition(200, 50);
        rewardImg.setSize(207, 198);

        amountLabel.g(1);

        contentTable.top();
        contentTable.add(amountLabel).o().H(0f).E(100).M();
        contentTable.add(rewardImg).R(269f, 257f);

        top();
        // Runs last because it adds contentTable, subtitleLabel and priceTable, which must already
        // exist.
        buildContent();
    }

    private void buildContent() {

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.SHOP_VIDEO_REWARD, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        title.g(1);

        add(title).o().X(0).q(100).B(30f, 30f, 10f, 30f).M();

        add(contentTable).n().M();

        add(subtitleLabel).B(0, 30f, 0f, 30f).o().M();
        add(priceTable).o().q(127f).B(10f, 20f, 20f, 20f);
    }

    public void setAmount(long amount) {
        // Below 10,000,000 the full number is shown with US grouping, so 1234567 becomes
        // "1,234,567". From that value up, the suffix form is used.
        String amountStr = amount >= 10_000_000 ? NumberFormatter.formatWithSuffix(amount, 3, false, true) : String.format(Locale.US, "%,d", amount);
        amountLabel.setText(LocalizationKey.COMMON_TEXT, amountStr);
    }

    public void setMessage(LocalizationKey key, Object... args) {
        subtitleLabel.setText(key, args);
        subtitleLabel.G();
        subtitleLabel.s();
    }
}
