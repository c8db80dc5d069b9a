/*
 * Reusable confirmation dialog with a wrapped title and a single button that hides it. Each
 * showing sets the title text and an optional callback. The overridden hide runs that callback
 * after the base hide, so the button and any other path through hide both trigger it.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.dralevia.digdeep.utils.SpriteCache;

import fonts.FontManager;
import app.game.GameScreen;
import input.TapListener;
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
		titleLabel.e(1);
		titleLabel.m(true);
		add(titleLabel).W(1000).z(200, 70, 30, 70).m().K();

		b_2 gotItButton =
				ButtonFactory.newLabeledButton("ui-secondary-yellow-button", StringKey.GOT_IT, WidgetRegistry.FontSize.SIZE_36, MarkupColor.BONE);
		gotItButton.addListener(new TapListener() {
			@Override
			public void onTap(f_2 event, float x, float y) {
				super.onTap(event, x, y);
				// Same audio event id that VideoRewardDialog2 posts when its watch button is used.
				GameScreen.getContext().getAudioController().postGlobalEvent(1584507803L);
				hide();
			}
		});
		add(gotItButton).Q(400, 170).h().z(50, 70, 40, 70);

		setCloseButtonOffset(65);
		addCloseBtn();
	}

	public void showWithCallback(StringKey title, Runnable closeCallback, Object... args) {
		// Stored before showing and never cleared after it runs, so it fires on every hide until
		// the next show call replaces it; showWithoutCallback replaces it with null.
		this.closeCallback = closeCallback;
		titleLabel.setKeyWithArgs(title, args);
		super.show();
	}

	@Override
	public void hide() {
		super.hide();
		if (closeCallback != null) {
			closeCallback.run();
		}
	}

	public void showWithoutCallback(StringKey title, Object... args) {
		showWithCallback(title, null, args);
	}
}
