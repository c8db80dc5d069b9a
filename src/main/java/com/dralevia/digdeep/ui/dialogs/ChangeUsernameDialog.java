/*
 * Lets the player edit their username. show fills the text field from the save data, and every
 * call to hide passes the field's current text on through saveUsername. On platforms other than
 * desktop, the first tap in the field after each show slides the dialog up once with a short
 * animation.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ChangeUsernameDialog extends BaseDialog implements SaveDialogMarker{
	private final TextField usernameField;
	/**
	 * Set on every show and cleared by the first tap, so the slide happens only once per opening.
	 */
	private boolean focusAnimPending;

	public ChangeUsernameDialog() {
		setPrefWidthOnly(1200);

		top();

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		Table container = new Table();

		container.setBackground(FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.BISTRE));

		Actor saveButton = ButtonFactory.createStyledButton(
				"ui-main-green-button",
				LocalizationKey.MASTER_CHANGE,
				LabelFactory.FontSize.SIZE_60,
				TextColor.BONE
		);

		saveButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Saving happens inside hide, so the button only has to close the dialog.
				hide();
			}
		});


		usernameField = new TextField("", GameApp.getInstance().getResources().getBoldLabelStyle());

		container.add(usernameField).grow();

		usernameField.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (com.badlogic.gdx.Gdx.app.getType() != com.badlogic.gdx.Application.ApplicationType.Desktop) {
					if (focusAnimPending) {
						clearActions();
						// clearActions drops any action still running on the dialog; then the
						// dialog moves up by 360 over a tenth of a second.
						addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy(0, 360, 0.1f));

						focusAnimPending = false;
					}
				}
			}
		});

		Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.CHANGE_USERNAME, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		titleLabel.setAlignment(Align.center);

		add(titleLabel).growX().pad(50, 50+50, 20,50+50).row();
		add(container).growX().height(150).pad(20, 50+100, 60, 50+100).row();
		add(saveButton).size(343,144).pad(20, 50+100, 60, 50+100);

		setCloseButtonOffset(65);

		addCloseBtn();
	}

	/**
	 * Sends the text, used exactly as typed (an empty field included), to the auth service and the
	 * settings dialog, after hiding the city rewards.
	 */
	private void saveUsername() {
		String text = usernameField.getText();

		GameApp.getInstance().getCityRewards().hide();
		GameApp.getInstance().getAuthService().onMessage(text);
		GameApp.getInstance().getDialogManager().getCustomSettingsDialog().setUsername(text);
	}

	@Override
	public void hide() {
		super.hide();

		// The dialog is hidden first and the text is read afterwards, so the field still holds
		// what the player typed.
		saveUsername();
	}

	@Override
	public void show() {
		super.show();

		focusAnimPending = true;

		// The field is filled after super.show, so it always shows the saved name, not leftover
		// text from an earlier opening.
		usernameField.setText(GameApp.getInstance().getSaveManager().getSaveData().getUsername());
	}
}
