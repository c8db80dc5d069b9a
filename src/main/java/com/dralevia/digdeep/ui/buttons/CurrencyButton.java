/*
 * A purchase button, with a background the caller chooses, that shows a price slot (icon plus
 * amount) above a localized cost caption. It handles two kinds of price. setCoins shows a coin
 * amount with the current currency icon. setMaterialCost shows warehouse stock against a required
 * material amount and colors the stock by affordability. The button passes itself to the HUD on
 * construction, and as a ResultCallback its onResult swaps the icon for the currency of the given
 * game mode.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.ResultCallback;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.managers.GameMode;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.MaterialImageCache;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;
import com.dralevia.digdeep.utils.BackgroundTable;

public class CurrencyButton extends AnimatedButton<CurrencyButton> implements ColorConstants, ResultCallback {
    private final Table slotContainer;
    private final Image coinIcon;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel costLabel;

    public CurrencyButton (String background, LocalizationKey cost) {
        top();


        // Hands this button to the HUD's registerUiChangeable before any child actor exists;
        // onResult, which uses coinIcon, is the callback method this class provides.
        GameApp.getInstance().getHud().registerUiChangeable(this);

        slotContainer = new BackgroundTable();
        coinIcon = new Image();
        coinIcon.setDrawable(FontFactory.getFont("ui-coins-icon"));
        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.setAlignment(Align.center);
        amountLabel.setAutoFit(true);
        costLabel = LabelFactory.createFormattedLabel(cost, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        costLabel.setAlignment(Align.center);

        setBackground(FontFactory.getFont(background));
        slotContainer.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        add(slotContainer).size(250, 67).padTop(5).row();

        // width(0) keeps the caption from adding to the button's minimum and preferred width, so a
        // long translated caption does not widen the button. growX then gives it whatever width
        // the column has.
        add(costLabel).growX().width(0);

        slotContainer.add(coinIcon).size(51).pad(5, 15, 10, 10);
        amountLabel.setAutoFit(true);
        ((SizedTable) slotContainer).justAdd(amountLabel).minWidth(100).maxWidth(160).height(67).pad(5, 10, 15, 15);
    }

    public void setCoins (long amount) {
        // The icon is looked up again on every call, so it replaces a material icon left by
        // setMaterialCost and follows any currency change since construction.
        coinIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconName()));
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
        amountLabel.refit(true);
    }

    public void setMaterialCost(String material, int cost) {
        coinIcon.setDrawable(MaterialImageCache.getMaterialDrawable(GameApp.getInstance().getGameData().getMaterialById(material)));
        int inWarehouse = GameApp.getInstance().getPlayerData().getWarehouse().getMaterialAmount(material);

        // For example, 45 in stock against a cost of 120 fails this check, so the stock is wrapped
        // in the second color tag while the slash and cost use the first.
        boolean canAfford = inWarehouse >= cost;
        String inWarehouseColor = canAfford ? "[#e5dabf]" : "[#ec5a33]";
        // The base color is reset because affordability here is carried by markup tags inside the
        // text. Without the reset, an earlier setAvailable(false) would still tint the whole
        // label.
        amountLabel.setColor(boneColor);
        // The stock goes through formatDigits with 3 while the cost goes through format. The tag
        // before the slash switches the rest of the text back to the first color.
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, inWarehouseColor + NumberFormatter.formatDigits(inWarehouse, 3) + "[#e5dabf]/" + NumberFormatter.format(cost));
        amountLabel.refit(true);
    }

    public void setAvailable (boolean isAvailable) {
        if (isAvailable) {
            amountLabel.setColor(boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }


    @Override
    public void onResult (GameMode modeData) {
        // Only the icon changes. The amount text keeps whatever setCoins or setMaterialCost last
        // wrote.
        coinIcon.setDrawable(FontFactory.getFont(GameApp.getInstance().getCurrencyRegistry().getIconNameFor(modeData)));
    }
}
