/*
 * Collects an email address and sends it with the player's user id to the backend newsletter
 * endpoint, then reacts to the server's result string. On tap, the text is checked against a loose
 * pattern; if it matches, the field is cleared, a payload is built and a response listener is
 * passed to the backend client. A "no_body" or "duplicate" result shows a notification, any other
 * result hides the dialog, and a request failure shows an info dialog. show clears the field and
 * adds the close button each time before displaying.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.game.GameScreen;
import app.input.TapListener;
import app.net.AnalyticsPayload;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.s_2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.v_2;
import com.dralevia.digdeep.managers.BackendClient;
import com.dralevia.digdeep.utils.SpriteCache;

import java.util.regex.Pattern;

public class SubscribeDialog extends BaseDialog {

	private WrappedLabel titleLabel;

	private final s_2 emailField;


	public SubscribeDialog () {
		setPrefWidthOnly(1200);
		setBackground(SpriteCache.get("ui-dialog-background"));


		titleLabel = WidgetRegistry.makeWrappedLabel(StringKey.SUBSCRIBE_TEXT, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
		titleLabel.e(Align.center);
		titleLabel.m(true);

		b_2 subscribeButton = ButtonFactory.createTextButton("ui-main-green-button", StringKey.SUBSCRIBE, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);

		Table textFieldWrapperTable = new Table();
		textFieldWrapperTable.setBackground(SpriteCache.get("ui-radio"));

		emailField = new s_2("", GameScreen.getContext().getSkinManager().getTextFieldStyle());
		textFieldWrapperTable.add(emailField).m();


		// Accepts any text with at least one character before and after an @: "a@b" passes, while
		// "@b" and "ab" fail, and no dot is required after the @.
		final Pattern emailPattern = Pattern.compile("^(.+)@(.+)$");

		subscribeButton.addListener(new TapListener() {
			@Override
			public void l (f_2 event, float x, float y) {
				super.l(event, x, y);

				String email = emailField.o();
				if(emailPattern.matcher(email).matches()) {
					//do the subscription

					emailField.B("");
					AnalyticsPayload analyticsPayload = new AnalyticsPayload();

					analyticsPayload.put("email", email);
					analyticsPayload.put("user_id", GameScreen.getContext().getPlayerData().getUserId());

					GameScreen.getContext().getBackendClient().subscribeNewsletter(analyticsPayload, new BackendClient.ResponseListener() {
						@Override
						public void handle (v_2 response, int statusCode) {
							// Any result other than the two named values is treated as success and
							// closes the dialog.
							String result = response.L("result");
							switch (result) {
								case "no_body":
									GameScreen.getContext().getNotificationManager().showMessage(StringKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please provide a valid email");
									break;
								case "duplicate":
									GameScreen.getContext().getNotificationManager().showMessage(StringKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please provide another email");
									break;
								default:
									hide();
									break;
							}
						}

						@Override
						public void failed (Throwable t) {
							// Unlike the result cases, a failure opens an info dialog instead of a
							// notification and leaves this dialog open with the field already
							// cleared.
							GameScreen.getContext().getDialogManager().showInfoDialog(StringKey.DIALOG_INFO_SOMETHING_WENT_WRONG, "Please make sure you have connection");
						}
					});

				} else {
					GameScreen.getContext().getDialogManager().showInfoDialog(StringKey.INVALID_EMAIL);
				}

			}
		});

		add(WidgetRegistry.makeWrappedLabel(StringKey.EMAIL, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE)).z(150,120,50,120).n().n().K();
		add(textFieldWrapperTable).n().z(0,120,20,120).p(100).n().K();
		add(titleLabel).z(75,125,75,120).m().K();
		add(subscribeButton).W(500).C(150);
	}

	@Override
	public void show () {
		emailField.B("");
		addCloseBtn();
		super.show();
	}
}
