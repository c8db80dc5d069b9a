/*
 * Fills and shows a reward dialog whose three amount rows are built once in the constructor and
 * reused on every open. Each call to open stores the caller's callback, empties the amounts table
 * and adds back only the rows whose amount is positive, then shows the dialog. The claim button's
 * listener is the only place the stored callback is consumed, so the order is always open, then
 * claim, then the callback.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * Shows the coins, tokens and perk tokens a collection yields. The claim button closes the dialog
 * and then runs the caller's runnable, which does the crediting; amounts of zero are not listed.
 */
public class ResourceCollectDialog extends BaseDialog {

    /**
     * Built once and kept for the dialog's lifetime; open decides each time which of them go into
     * the amounts table.
     */
    private final AmountRow coinsRow;
    private final AmountRow tokensRow;
    private final AmountRow perkTokensRow;
    private final Table amounts;

    /**
     * Set by open and cleared by the claim listener just before it runs, so one open triggers at
     * most one callback.
     */
    private Runnable onCollectedRunnable;

    public ResourceCollectDialog() {
        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        setPrefWidthOnly(861);

        Label description = LabelFactory.createFormattedLabel(LocalizationKey.CLAIM_YOUR_REWARD, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.ITALIC, TextColor.BONE);
        description.setAlignment(Align.center);
        description.setWrap(true);

        coinsRow = new AmountRow("ui-coins-icon");
        tokensRow = new AmountRow("ui-token-icon");
        perkTokensRow = new AmountRow("ui-token-icon");

        amounts = new BackgroundTable();

        final Actor claimButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        claimButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Hide comes before the callback. The field is nulled before run, so a second
                // click finds nothing to run. A callback that calls open again also keeps its new
                // runnable, instead of having it wiped afterwards.
                hide();
                if (onCollectedRunnable != null) {
                    Runnable runnable = onCollectedRunnable;
                    onCollectedRunnable = null;
                    runnable.run();
                }
            }
        });

        add(description).growX().pad(100, 150, 0, 150).row();
        add(amounts).growX().pad(40, 80, 10, 80).row();

        add(claimButton).size(343, 110).pad(40, 80, 120, 80);

        setCloseButtonOffset(65);
    }

    public void open(int coinsAdd, int tokens, int perkTokens, Runnable onCollectedRunnable) {
        this.onCollectedRunnable = onCollectedRunnable;

        // Drops the rows added by the previous open. For example, open(500, 0, 3, r) after
        // open(10, 2, 0, r) lists only the coins and perk-token rows.
        amounts.clearChildren();
        addRow(coinsRow, coinsAdd);
        addRow(tokensRow, tokens);
        addRow(perkTokensRow, perkTokens);

        show();
    }

    private void addRow(AmountRow row, int amount) {
        // Zero and negative amounts add nothing, so open(0, 0, 0, r) shows an empty amounts table
        // with just the claim button.
        if (amount <= 0) {
            return;
        }
        row.setAmount(amount);
        // No row() call is made, so every shown row lands in the same table line, and expand
        // splits that line's space among them.
        amounts.add(row).expand();
    }

    private static class AmountRow extends BackgroundTable {

        private final AutoFitLabel amountLabel;

        public AmountRow(String styleName) {
            Image icon = new Image(FontFactory.getFont(styleName));
            amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, "0");
            icon.setScaling(Scaling.fit);
            amountLabel.setAlignment(Align.center);

            add(icon).size(100).padTop(15).row();
            justAdd(amountLabel).growX();
        }

        public void setAmount(int amount) {
            // The amount is formatted through NumberFormatter and set as the single argument of
            // the COMMON_TEXT key.
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
        }
    }
}
