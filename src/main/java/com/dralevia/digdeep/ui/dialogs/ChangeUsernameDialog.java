package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.ColorPalette;
import reward.LabelFactory;
import app.reward.TextColor;

/**
 * Lets the player edit their username. Closing the dialog in any way goes through hide, and hide
 * saves the field text.
 */
public class ChangeUsernameDialog extends BaseDialog implements SaveDialogMarker{
	private final TextField usernameField;
	/**
	 * Set to true on every show and cleared after the first field tap, so the action runs at most
	 * once per opening.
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

		saveButton.addListener(new q0.d_2(){
			@Override
			public void l(InputEvent event, float x, float y) {
				super.l(event, x, y);
				// This button only hides the dialog. The save itself happens in hide.
				hide();
			}
		});


		usernameField = new TextField("", GameApp.getInstance().getResourceManager().getTextFieldStyle());

		container.add(usernameField).n();

		usernameField.addListener(new q0.d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				super.l(event, x, y);

				// The action runs on every platform except desktop.
				if (o.i_2.a.getType() != o.c_2.a_2.Desktop) {
					if (focusAnimPending) {
						clearActions();
						addAction(p0.a_2.m(0, 360, 0.1f));

						focusAnimPending = false;
					}
				}
			}
		});

		Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.CHANGE_USERNAME, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

		titleLabel.g(1);

		add(titleLabel).o().B(50, 50+50, 20,50+50).M();
		add(container).o().q(150).B(20, 50+100, 60, 50+100).M();
		add(saveButton).R(343,144).B(20, 50+100, 60, 50+100);

		setCloseButtonOffset(65);

		addCloseBtn();
	}

	/**
	 * The field text is passed on as typed, including an empty string.
	 */
	private void saveUsername() {
		String text = usernameField.p();

		GameApp.getInstance().getOverlay().hide();
		GameApp.getInstance().getProfileManager().updateUsername(text);
		GameApp.getInstance().getUiManager().getProfilePanel().setUsername(text);
	}

	@Override
	public void hide() {
		super.hide();

		saveUsername();
	}

	@Override
	public void show() {
		super.show();

		focusAnimPending = true;

		// Fills the field from save data on each show, so edits left from an earlier opening are
		// dropped.
		usernameField.C(GameApp.getInstance().getSaveManager().getSaveData().getUsername());
	}
}
