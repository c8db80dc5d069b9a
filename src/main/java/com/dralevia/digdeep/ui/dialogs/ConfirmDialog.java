/*
 * A yes/no confirmation dialog whose layout, a message area above two buttons, is built once in
 * the constructor and reused. showMessage stores the listener, puts the message label back into
 * its table, sets its text from a localization key and arguments, and shows the dialog. Either
 * button hides the dialog, posts the same audio event and then reports the choice to the listener
 * stored by the most recent showMessage call.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ConfirmDialog extends BaseDialog {

	/**
	 * Replaced on every showMessage call and read by both button handlers, so showMessage must run
	 * before either button is clicked.
	 */
	private ConfirmListener listener;
	private Table buttonsTable;
	private AutoFitLabel messageLabel;

	public ConfirmDialog() {
		setPrefWidthOnly(1200);

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		// Holds only the message label, which showMessage clears and re-adds each time the dialog
		// is reused.
		buttonsTable = new Table();
		add(buttonsTable).grow().row();

		messageLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		Table buttonsSub = new Table();
		final com.badlogic.gdx.scenes.scene2d.Actor yesButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_YES,
			LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
		yesButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				super.clicked(event, x, y);
				hide();
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				listener.onConfirm();
			}
		});

		final com.badlogic.gdx.scenes.scene2d.Actor cancelButton = ButtonFactory.createStyledButton("ui-secondary-blue-button", LocalizationKey.COMMON_NO,
			LabelFactory.FontSize.SIZE_60, TextColor.WHITE);
		cancelButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				super.clicked(event, x, y);
				hide();
				GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
				listener.onCancel();
			}
		});

		// Both buttons share a fixed 413 by 158 size so the row stays symmetric whatever the
		// localized text length.
		buttonsSub.add(yesButton).size(413, 158).pad(15);
		buttonsSub.add(cancelButton).size(413, 158).pad(15);

		add(buttonsSub).pad(50, 70, 150, 70);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	public void showMessage(LocalizationKey localizationKey, ConfirmListener confirmListener, Object... args) {
		this.listener = confirmListener;

		// Clearing first keeps the same label from being added to the table again on repeated
		// calls.
		buttonsTable.clearChildren();
		buttonsTable.add(messageLabel).grow().pad(200, 100, 30, 100);
		messageLabel.setKeyedText(localizationKey, args);
		// Layout runs from the label outward to the dialog so sizes are recomputed for the new,
		// possibly wrapped text before show.
		messageLabel.layout();
		buttonsTable.layout();
		this.layout();
		addCloseBtn();

		super.show();
	}

	public interface ConfirmListener {
		void onConfirm();

		void onCancel();
	}
}
