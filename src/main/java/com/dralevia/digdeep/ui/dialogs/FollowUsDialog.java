/*
 * Builds a fixed dialog with a title and a column of link buttons, where tapping any of the three
 * social buttons asks the platform bridge to open the matching stored address. All widgets and
 * listeners are wired in the constructor, which ends by setting the close-button offset and adding
 * the close button.
 */
package com.dralevia.digdeep.ui.dialogs;

import app.game.GameScreen;
import app.input.TapListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.menu.ExternalLinkButton;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.SpriteCache;

public class FollowUsDialog extends BaseDialog implements DialogMarker {

	/**
	 * Held as fields so each tap listener reads its own address; which link opens is decided by
	 * the listener attached to a button, not by the button's icon or label.
	 */
	private final String facebookUrl = "https://facebook.example/gamepage/ ";
	private final String discordUrl = "https://discord.example/invite";
	private final String redditUrl = "https://reddit.example/r/gamepage/";
	public FollowUsDialog () {
		setPrefSize(861, 1042);
		setBackground(SpriteCache.get("ui-small-dialog-background"));
		top();

		h_2 title = WidgetRegistry.makeLabel(StringKey.DIALOG_SETTINGS_FOLLOW_US, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

		Table linksTable = new Table();

		b_2 facebookButton = new ExternalLinkButton("ui-settings-facebook-icon", StringKey.DIALOG_SETTINGS_FB);
		b_2 discordButton = new ExternalLinkButton("ui-settings-discord-icon", StringKey.DIALOG_SETTINGS_DISCORD);
		b_2 redditButton = new ExternalLinkButton("ui-settings-reddit-icon", StringKey.DIALOG_SETTINGS_REDDIT);
		ExternalLinkButton aboutButton = new ExternalLinkButton(null, StringKey.DIALOG_SETTINGS_ABOUT_US);

		title.e(Align.center);
		add(title).n().F(77).K();
		add(linksTable).m().z(130, 190, 120, 190);

		linksTable.top();
		linksTable.add(facebookButton).C(45).K();
		linksTable.add(discordButton).C(45).K();
		linksTable.add(redditButton).C(105).K();
		linksTable.add(aboutButton);


		// Each listener calls the base TapListener handler first, keeping whatever shared tap
		// handling it performs, and then opens the link.
		facebookButton.addListener(new TapListener() {
			@Override
			public void l (f_2 event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatformBridge().openUrl(facebookUrl);
			}
		});

		redditButton.addListener(new TapListener() {
			@Override
			public void l (f_2 event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatformBridge().openUrl(redditUrl);
			}
		});

		discordButton.addListener(new TapListener() {
			@Override
			public void l (f_2 event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatformBridge().openUrl(discordUrl);
			}
		});

		// The offset is set before addCloseBtn, the same order BoosterDialog2 uses.
		setCloseButtonOffset(65);
		addCloseBtn();
	}


}
