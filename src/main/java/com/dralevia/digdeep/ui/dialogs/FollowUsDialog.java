package com.dralevia.digdeep.ui.dialogs;

import app.game.GameScreen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.menu.ExternalLinkButton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * Dialog listing external community links; only the Facebook, Discord and Reddit buttons get tap
 * listeners, the about button has none.
 */
public class FollowUsDialog extends BaseDialog implements DialogMarker {

	private final String facebookUrl = "https://facebook.example/gamepage/ ";
	private final String discordUrl = "https://discord.example/invite";
	private final String redditUrl = "https://reddit.example/r/gamepage/";
	public FollowUsDialog () {
		// Fixed preferred size; addCloseBtn at the end reads getPrefWidth and getPrefHeight, so
		// this must be set before it runs.
		setPrefSize(861, 1042);
		setBackground(SpriteCache.get("ui-small-dialog-background"));
		top();

		Label title = WidgetRegistry.makeLabel(StringKey.DIALOG_SETTINGS_FOLLOW_US, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

		Table linksTable = new Table();

		// Buttons are held as the scene2d base type so the listeners below attach through the
		// common addListener.
		Actor facebookButton = new ExternalLinkButton("ui-settings-facebook-icon", StringKey.DIALOG_SETTINGS_FB);
		Actor discordButton = new ExternalLinkButton("ui-settings-discord-icon", StringKey.DIALOG_SETTINGS_DISCORD);
		Actor redditButton = new ExternalLinkButton("ui-settings-reddit-icon", StringKey.DIALOG_SETTINGS_REDDIT);
		ExternalLinkButton aboutButton = new ExternalLinkButton(null, StringKey.DIALOG_SETTINGS_ABOUT_US);

		title.setAlignment(Align.center);
		add(title).growX().padTop(77).row();
		add(linksTable).grow().pad(130, 190, 120, 190);

		linksTable.top();
		linksTable.add(facebookButton).padBottom(45).row();
		linksTable.add(discordButton).padBottom(45).row();
		linksTable.add(redditButton).padBottom(105).row();
		linksTable.add(aboutButton);


		// The super call runs ClickListener's own tap handling before the link is opened.
		facebookButton.addListener(new ClickListener() {
			@Override
			public void l (InputEvent event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatform().openUrl(facebookUrl);
			}
		});

		redditButton.addListener(new ClickListener() {
			@Override
			public void l (InputEvent event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatform().openUrl(redditUrl);
			}
		});

		discordButton.addListener(new ClickListener() {
			@Override
			public void l (InputEvent event, float x, float y) {
				super.l(event, x, y);
				GameScreen.getContext().getPlatform().openUrl(discordUrl);
			}
		});

		// Offset must be set before addCloseBtn, because the close button position is computed
		// once from it there.
		setCloseButtonOffset(65);
		addCloseBtn();
	}


}
