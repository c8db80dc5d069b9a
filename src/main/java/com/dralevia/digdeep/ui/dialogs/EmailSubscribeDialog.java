/*
 * Collects an email address, checks it against a loose pattern and posts it with the player's user
 * id to the backend newsletter call. The constructor builds the layout and wires the subscribe
 * button. The click handler builds the JSON body, and a response callback maps the backend's
 * result string either to an info dialog or to closing the dialog. show() clears the field and
 * adds the close button each time the dialog opens.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.JsonValue;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailSubscribeDialog extends BaseDialog {
    /**
     * The click handler reads and clears this field, and show() clears it again, so a reopened
     * dialog starts empty.
     */
    private final TextField emailField;
    private AutoFitLabel titleLabel;

    public EmailSubscribeDialog() {
        super();

        setPrefWidthOnly(1200);

        setBackground(FontFactory.getFont("ui-dialog-background"));

        titleLabel = LabelFactory.createStyledLabel(LocalizationKey.SUBSCRIBE_TEXT, LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        Actor subscribeButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.SUBSCRIBE, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);

        Table inputTable = new Table();
        inputTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.BISTRE));

        emailField = new TextField("", app.context.GameApp.getInstance().getResources().getBoldLabelStyle());
        inputTable.add(emailField).grow();

        // The pattern needs at least one character on each side of an '@'. For example, "a@b"
        // matches, while "a@" and "@b" do not and lead to the INVALID_EMAIL dialog.
        Pattern validEmailAddressRegex =
                Pattern.compile("^(.+)@(.+)$");

        subscribeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                String email = emailField.getText();

                boolean isValid = validEmailAddressRegex.matcher(email).matches();

                if (isValid) {
                    // The field is emptied as soon as the address passes the pattern and before
                    // the backend answers, so an address the backend rejects has to be typed
                    // again.
                    emailField.setText("");

                    JSONObject json = new JSONObject();

                    try {
                        json.put("email", email);
                        json.put("user_id", GameApp.getInstance().getPlayerData().getUserId());
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }

                    GameApp.getInstance().getBackendClient().subscribeNewsletter(json, new BackendClient.ResponseCallback() {
                        @Override
                        public void handle(JsonValue response, int code) {
                            // Only the result string decides the outcome; the response code passed
                            // in is not read.
                            String result = response.getString("result");

                            switch (result) {
                                case "no_body":
                                    app.context.GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please provide a valid email");
                                    break;
                                case "duplicate":
                                    app.context.GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please provide another email");
                                    break;
                                // Any other result string, including a success value, closes the
                                // dialog.
                                default:
                                    hide();
                            }
                        }

                        @Override
                        public void failed(Throwable t) {
                            // A transport failure leaves the dialog open, with the typed text
                            // already cleared.
                            app.context.GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please make sure you have connection");
                        }
                    });
                } else {
                    app.context.GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.INVALID_EMAIL);
                }
            }
        });

        {
            // Rows from top to bottom: the caption, the input at 100 high, the wrapping subscribe
            // text, then the 441 by 144 button.
            add(LabelFactory.createStyledLabel(LocalizationKey.EMAIL, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE)).pad(150, 120, 50, 120).growX().growX().row();
            add(inputTable).growX().pad(0, 120, 20, 120).height(100).growX().row();

            add(titleLabel).pad(75, 125, 75, 120).grow().row();

            add(subscribeButton).size(441, 144).padBottom(150);
        }
    }

    @Override
    public void show() {
        emailField.setText("");
        addCloseBtn();
        super.show();
    }
}
