/*
 * Dialog that shows a level badge plus coin and gem amounts, with a button that asks the save
 * manager to load from the server. setValues is the entry point: it shows the dialog, places the
 * close button, then fills in the three values. The close offset is set to 65 in the constructor
 * so that the later addCloseBtn uses it.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.widgets.LevelBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class SettingsLoadDialog extends BaseDialog implements SaveDialogMarker {

    private final LevelBadgeWidget descriptionLabel;
    private final AmountRow coinsRow;
    private final AmountRow gemsRow;

    public SettingsLoadDialog() {
        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        // The close button's x position is computed from this preferred width.
        setPrefWidthOnly(861);

        Label description = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.ITALIC, TextColor.BONE);
        description.setAlignment(Align.center);
        description.setWrap(true);

        descriptionLabel = WidgetFactory.createLevelBadgeWidget();
        coinsRow = new AmountRow("ui-coins-icon");
        gemsRow = new AmountRow("ui-gem-icon");

        Table amounts = new BackgroundTable();

        final Actor loadButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.DIALOG_SETTINGS_LOAD, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        // The click only starts loadFromServer. It neither hides nor changes this dialog.
        loadButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getSaveManager().loadFromServer();
            }
        });

        add(description).growX().pad(100, 150, 0, 150).row();
        add(amounts).growX().pad(40, 80, 10, 80).row();
        amounts.add(descriptionLabel).size(204).expand();
        amounts.add(coinsRow).expand();
        amounts.add(gemsRow).expand();

        add(loadButton).size(343, 110).pad(40, 80, 120, 80);

        setCloseButtonOffset(65);
    }

    /**
     * The dialog is shown before the values are written, so they change while it is already open.
     */
    public void setValues(int level, int coins, int gems) {
        super.show();
        removeCloseBtn();
        // addCloseBtn reads the current preferred size, so the button is positioned again on every
        // call.
        addCloseBtn();

        descriptionLabel.setLevel(level);
        coinsRow.setAmount(coins);
        gemsRow.setAmount(gems);
    }

    /**
     * One column with a fitted 100-unit icon above a centered amount label.
     */
    private static class AmountRow extends BackgroundTable {

        private final AutoFitLabel amountLabel;

        public AmountRow(String styleName) {
            this(styleName, 0);
        }

        public AmountRow(String styleName, int amount) {
            Image icon = new Image(FontFactory.getFont(styleName));
            // The starting text is the raw amount as a plain string. Only setAmount passes the
            // value through NumberFormatter.
            amountLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, amount + "");
            icon.setScaling(Scaling.fit);
            amountLabel.setAlignment(Align.center);

            add(icon).size(100).padTop(15).row();
            justAdd(amountLabel).growX();
        }

        public void setAmount(int amount) {
            amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(amount));
        }
    }
}
