/*
 * Presents a consent dialog with terms and age text, two link buttons that open external policy
 * pages through the platform's openUrl, and an accept button. Accepting records the signature with
 * the save manager, fires a signed event and hides. hide() runs the callback that show() stored
 * before it calls the base hide. The layout is built once in the constructor as one column of
 * rows, with the two links side by side in a nested table.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.appsflyer.GDPRSignedEvent;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.FontFactory;

import app.context.GameApp;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.locale.LocalizationKey;

import app.assets.GameResourceManager;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class GdprDialog extends BaseDialog {


	/**
	 * Set by show() and run at the start of hide().
	 */
	private Runnable hideCallback;

	public GdprDialog() {
		setBackground(FontFactory.getFont("ui-tooltip-background"));

		setPrefSize(1106, 771);

		AutoFitLabel title = LabelFactory.createStyledLabel(LocalizationKey.GDPR_TITLE, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

		AutoFitLabel termsLabel = LabelFactory.createStyledLabel(LocalizationKey.GDPR_TERMS, LabelFactory.FontSize.SIZE_40, TextColor.BONE);
		AutoFitLabel ageLabel = LabelFactory.createStyledLabel(LocalizationKey.GDPR_AGE, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

		// Auto-fit is off for all three labels, and the two body labels wrap inside their cells
		// instead.
		termsLabel.setAutoFit(false);
		ageLabel.setAutoFit(false);
		title.setAutoFit(false);

		title.setAlignment(Align.center);
		termsLabel.setWrap(true);
		ageLabel.setWrap(true);

		Image separator = new Image(FontFactory.getFont("ui-decor-one"));
		separator.setScaling(Scaling.fit);

		Actor termsLink = new LinkButton(LocalizationKey.GDPR_TERMS_OF_USE);
		Actor privacyLink = new LinkButton(LocalizationKey.GDPR_PRIVACY);
		Actor acceptButton = ButtonFactory.createStyledButton("ui-secondary-green-button", LocalizationKey.GDPR_ACCEPT, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

		top();
		add(title).growX().width(0).padTop(46).row();
		add(separator).size(423, 33).padTop(40).row();
		// width(0) stops the wrapped text's preferred width from sizing the column, so the label
		// takes the row width less its 144-unit side pads and wraps there.
		add(termsLabel).growX().width(0).pad(20, 144, 0, 144).row();
		add(ageLabel).growX().width(0).pad(30, 144, 0, 144).row();

		Table linkTable = new Table();
		add(linkTable).size(1000, 96).padTop(30).row();
		// These defaults apply to both link cells added next. Two 474-wide links sit in a
		// 1000-wide row, and expand with left or right pushes them to opposite edges.
		linkTable.defaults().size(474, 90);
		linkTable.add(termsLink).expand().left();
		linkTable.add(privacyLink).expand().right();

		add(acceptButton).size(484, 100).padTop(65);

		termsLink.addListener(new ClickListener() {
			@Override public void clicked(InputEvent inputEvent, float x, float y) {
				super.clicked(inputEvent, x, y);
				// Link clicks only open the page and leave the dialog open.
				GameApp.getInstance().getPlatform().openUrl("https://studio.example/terms-of-service.html#");
			}
		});

		privacyLink.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				super.clicked(inputEvent, x, y);
				GameApp.getInstance().getPlatform().openUrl("https://studio.example/privacy-policy.html");
			}
		});

		acceptButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				super.clicked(inputEvent, x, y);
				// The signature is stored first, then the event fires, then the dialog hides.
				GameApp.getInstance().getSaveManager().signGDPR();
				EventManager.quickFire(GDPRSignedEvent.class);
				hide();
			}
		});

	}

	@Override
	public void hide() {
		// The stored callback runs before the base hide.
		hideCallback.run();
		super.hide();
	}

	@Override
	public void show(Runnable hideCallback) {
		// The base show gets an empty callback; the caller's callback is kept for hide().
		super.show(() -> {

		});
		this.hideCallback = hideCallback;
	}

	/**
	 * A blue button with a bold centred label and a trailing external-link icon. width(0) with
	 * growX lets the label take whatever the cell leaves after the 45-unit icon and the pads.
	 */
	private static class LinkButton extends AnimatedButton<LinkButton> {

		public LinkButton(LocalizationKey key) {
			setBackground(FontFactory.getFont("ui-secondary-blue-button"));
			Label linkLabel = LabelFactory.createFormattedLabel(key, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
			linkLabel.setAlignment(Align.center);

			Image icon = new Image(FontFactory.getFont("ui-settings-external-link-icon"));
			icon.setScaling(Scaling.fit);

			add(linkLabel).growX().width(0).pad(0, 50, 10, 20);
			add(icon).size(45).padRight(35);
		}
	}
}
