package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.o0_2;
import com.badlogic.gdx.utils.y_2;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.ui.widgets.LevelBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.drawable.d_2;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import reward.LabelFactory;
import reward.LabelFactory.FontSize;
import app.reward.TextColor;
import app.reward.WidgetFactory;

/**
 * Asks whether to load the server save or overwrite it with the local one, showing the data, coin
 * and gem figures passed to open().
 */
public class CloudSaveDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Set by open(); run only after an overwrite answered with status 200, never after a load.
     */
    private Runnable onComplete;
    private final LevelBadgeWidget dataCounter;
    private final ValueCounter coinsCounter;
    private final ValueCounter gemsCounter;

    public CloudSaveDialog() {
        var dialogBackground = FontFactory.getFont("ui-small-dialog-background");
        setBackground(dialogBackground);
        setPrefWidthOnly(861);
        var descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_SETTINGS_LOAD_DESCRIPTION, FontSize.SIZE_40, FontStyle.ITALIC, TextColor.BONE);
        descriptionLabel.g(1);
        descriptionLabel.n(true);
        //----- Counters
        dataCounter = WidgetFactory.createLevelBadge();
        coinsCounter = new ValueCounter("ui-coins-icon");
        gemsCounter = new ValueCounter("ui-gem-icon");
        var countersRow = new BackgroundTable();
        //----- Buttons
        var loadButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.DIALOG_SETTINGS_LOAD, FontSize.SIZE_40, TextColor.BONE);
        loadButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                GameApp.getInstance().getSaveManager().loadFromServer();
            }
        });
        var overwriteButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.DIALOG_SETTINGS_OVERWRITE, FontSize.SIZE_40, TextColor.BONE);
        overwriteButton.addListener(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                super.l(event, x, y);
                // A failed request runs nothing, so onComplete is skipped.
                GameApp.getInstance().getSaveManager().saveToServer(true, new BackendClient.ResponseCallback() {
                    @Override
                    public void failed(Throwable error) {}

                    @Override
                    public void handle(y_2 response, int statusCode) {
                        // Only status 200 counts as success; any other status is ignored just like
                        // a failure.
                        if (statusCode == 200) {
                            onComplete.run();
                        }
                    }
                });
                // Hides as soon as the request is sent, without waiting for the answer, so
                // onComplete can run after the dialog has already closed.
                hide();
            }
        });
        //----- Composite
        add(descriptionLabel).o().B(100, 150, 0, 150).M();

        add(countersRow).o().B(40, 80, 10, 80).M();
        countersRow.add(dataCounter).Q(204).h();
        countersRow.add(coinsCounter).h();
        countersRow.add(gemsCounter).h();

        var buttonRow = new Table();
        add(buttonRow).o();
        buttonRow.add(loadButton).R(343, 110).B(40, 10, 120, 10);
        buttonRow.add(overwriteButton).R(343, 110).B(40, 10, 120, 10);
        setCloseButtonOffset(65);

    }

    /**
     * Call this before the overwrite button can be pressed, because that button's callback runs
     * the onComplete stored here. The close button is taken off and added back on every open.
     */
    public void open(int data, int coins, int gems, Runnable onComplete) {
        this.onComplete = onComplete;
        super.show();
        removeCloseBtn();
        addCloseBtn();
        dataCounter.setValue(data);
        coinsCounter.setValue(coins);
        gemsCounter.setValue(gems);
    }

    /**
     * An icon above a number. It shows the constructor value (0 by default) until setValue is
     * called.
     */
    private static class ValueCounter extends BackgroundTable {
        private final AutoFitLabel valueLabel;
        public ValueCounter(String iconName) {
            this(iconName, 0);
        }
        public ValueCounter(String iconName, int value) {
            Image image = new Image(FontFactory.getFont(iconName));
             // The first text is the raw String.valueOf, while setValue goes through
             // NumberFormatter, so the first text can be formatted differently from later updates.
             valueLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE, String.valueOf(value));
            image.d(o0_2.b);
            valueLabel.g(1);
            add(image).Q(100).H(15).M();
            justAdd(valueLabel).o();
        }

        public void setValue(int value) {
            valueLabel.setText(LocalizationKey.COMMON_TEXT, NumberFormatter.format(value));
        }
    }
}
