/*
 * A green purchase button that shows a crystal cost in a slot above a localized bold title.
 * setCost is the main entry point. It caches the last cost and dims and disables the button for
 * costs of zero or below. For positive costs it asks the player data whether the cost is
 * affordable and tints the amount to match. setAvailable and setAmountText can also be called on
 * their own to change the tint or text without touching the cached cost.
 */
package com.dralevia.digdeep.ui.buttons;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.ColorConstants;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SizedTable;

public class CrystalButton extends AnimatedButton<CrystalButton> implements ColorConstants {
    private final Table slotContainer;
    private final Image gemIcon;
    private final AutoFitLabel amountLabel;
    private final AutoFitLabel titleLabel;
    /**
     * Last cost handled by setCost. Because it starts at 0, a first call of setCost(0) is skipped
     * entirely, so the button is neither dimmed nor disabled by it.
     */
    private int amount = 0;

    public CrystalButton (LocalizationKey title) {
        top();
        slotContainer = new BackgroundTable();
        gemIcon = new Image();
        gemIcon.setDrawable(FontFactory.getFont("ui-gem-icon"));
        amountLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.BONE);
        amountLabel.setAlignment(Align.center);
        titleLabel = LabelFactory.createFormattedLabel(title, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        setBackground(FontFactory.getFont("ui-main-green-button"));
        slotContainer.setBackground(FontFactory.getFont("ui-main-button-currency-slot"));

        add(slotContainer).expandX().size(250, 67).padTop(5).row();

        titleLabel.setAutoFit(true);
        justAdd(titleLabel).grow().minWidth(200).maxWidth(402).height(60).pad(0, 20,10, 20);
        titleLabel.setAlignment(Align.center);

        slotContainer.add(gemIcon).size(51).pad(5, 15, 10, 10);
        ((SizedTable) slotContainer).justAdd(amountLabel).pad(10, 10, 20, 10);
    }

    public void setCost(int cost) {
        // An unchanged cost does nothing. For example, two calls with 150 update the label once,
        // and affordability is checked only on the first.
        if (amount != cost) {
            amount = cost;
            // A cost of zero or below makes the button ignore touches and draw at 20% opacity. The
            // amount text is still written after this branch.
            if (cost <= 0) {
                setTouchable(Touchable.disabled);
                getColor().a = 0.2f;
            } else {
                // The tint reflects the player's crystals at this call. If the balance changes
                // later, setAvailable or a different cost is needed to recolor the amount.
                boolean canAfford = GameApp.getInstance().getPlayerData().canAffordCrystals(cost);
                setAvailable(canAfford);
                setTouchable(Touchable.enabled);
                // Restores full opacity in case an earlier cost of zero or below had dimmed the
                // button.
                getColor().a = 1.0f;
            }
            setAmountText(NumberFormatter.format(cost));
        }
    }

    public void setAvailable(boolean isAvailable) {
        if (isAvailable) {
            amountLabel.setColor(boneColor);
        } else {
            amountLabel.setColor(deepCarrotOrangeColor);
        }
    }

    public void setAmountText(String amountText) {
        amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, amountText);
    }
}
