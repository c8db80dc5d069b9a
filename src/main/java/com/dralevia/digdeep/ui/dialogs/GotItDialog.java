package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager;
import app.game.GameScreen;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class GotItDialog extends BaseDialog implements DialogMarker {
	private Runnable closeCallback;
	private final WrappedLabel titleLabel;

	public GotItDialog() {
		setPrefSize(1200, 800);
		setBackground(SpriteCache.get("ui-small-dialog-background"));

		titleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.FontSize.SIZE_60, FontManager.FontStyle.BOLD, MarkupColor.JASMINE);
		titleLabel.setAlignment(1);
		titleLabel.setWrap(true);
		add(titleLabel).width(1000).pad(200, 70, 30, 70).grow().row();

		Actor gotItButton =
				ButtonFactory.newLabeledButton("ui-secondary-yellow-button", StringKey.GOT_IT, WidgetRegistry.FontSize.SIZE_36, MarkupColor.BONE);
		gotItButton.addListener(new ClickListener() {
			@Override
			public void onTap(InputEvent event, float x, float y) {
				super.onTap(event, x, y);
				GameScreen.getContext().getAudioManager().postGlobalEvent(1584507803L);
				hide();
			}
		});
		add(gotItButton).size(400, 170).expand().pad(50, 70, 40, 70);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	/**
	 * The callback is stored before showing so it applies to this opening; a null callback means
	 * hide runs nothing extra.
	 */
	public void showWithCallback(StringKey title, Runnable closeCallback, Object... args) {
		this.closeCallback = closeCallback;
		titleLabel.setKeyWithArgs(title, args);
		super.show();
	}

	/**
	 * Runs on every hide, including the close button and the got-it button.
	 */
	@Override
	public void hide() {
		super.hide();
		if (closeCallback != null) {
			closeCallback.run();
		}
	}

	/**
	 * Clears any callback left from an earlier showWithCallback call.
	 */
	public void showWithoutCallback(StringKey title, Object... args) {
		showWithCallback(title, null, args);
	}
}
