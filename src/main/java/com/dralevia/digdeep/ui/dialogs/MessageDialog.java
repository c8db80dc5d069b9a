/*
 * A simple message dialog with one wrapped text label and a "got it" button.
 * showMessageWithCallback stores an optional runnable, fills the label from a localization key and
 * parameters, then shows the dialog. hide() runs the stored runnable after hiding, and the button
 * posts a global audio event and calls hide(). showMessage is the same call with no callback.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class MessageDialog extends BaseDialog implements SaveDialogMarker {

    private final AutoFitLabel messageLabel;
    /**
     * Stays set until the next show call replaces it; showMessage replaces it with null.
     */
    private Runnable onCloseAction;

    public MessageDialog() {
        setPrefSize(1200, 800);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        messageLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);

        add(messageLabel).width(1000).pad(200, 70, 30, 70).grow().row();

        NotificationTextButton gotItButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.GOT_IT, LabelFactory.FontSize.SIZE_36, TextColor.BONE);

        gotItButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // global event fired when the message is acknowledged
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                hide();
            }
        });
        add(gotItButton).size(400, 170).expand().pad(50, 70, 40, 70);

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    public void showMessageWithCallback(LocalizationKey key, Runnable onClose, Object... params) {
        // Stored before showing so any hide() that follows uses the callback for this message.
        this.onCloseAction = onClose;
        messageLabel.setKeyedText(key, params);
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        // The callback runs after super.hide(), so it sees the dialog already hidden and may open
        // another dialog.
        if (onCloseAction != null) onCloseAction.run();
    }

    public void showMessage(LocalizationKey key, Object... params) {
        showMessageWithCallback(key, null, params);
    }
}
