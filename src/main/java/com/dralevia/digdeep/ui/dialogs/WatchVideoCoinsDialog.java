/*
 * Offers a coin reward for watching a rewarded video at the TV placement. show() fires an
 * analytics event, recomputes the reward from the player's level coin amount and a config factor,
 * and updates the label. The watch button's ad callback, grantVideoCoins, credits that reward,
 * flies coins from the button, saves and hides. The grant reads the field, so it pays whatever the
 * last show() computed.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.appsflyer.RewardedVideoClickEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GameConfig;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.context.GameApp;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.assets.GameResourceManager;

import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class WatchVideoCoinsDialog extends BaseDialog implements SaveDialogMarker {

	private Image videoImage;
	/**
	 * Zero until show() first runs; grantVideoCoins reads it.
	 */
	private long coinsReward;
	private AutoFitLabel amountLabel;
	private TimerButton watchButton;

	public WatchVideoCoinsDialog() {
		setPrefSize(1270, 1180);

		setBackground(FontFactory.getFont("ui-small-dialog-background"));

		Texture disposableResource = new Texture(Gdx.files.internal("images/ui-video-reward-image.png"));
		videoImage = new Image(disposableResource);
		videoImage.setScaling(Scaling.fit);

		Table videoImageframe = new Table();
		add(videoImageframe).size(1111, 635).padTop(30).row();
		// The frame draws the image's drawable as its background instead of holding the Image, so
		// the art is drawn at the full 1111 x 635 cell size.
		videoImageframe.setBackground(videoImage.getDrawable());

		Label title = LabelFactory.createStyledLabel(LocalizationKey.WATCH_VIDEO_FOR_CHANCE, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
		title.setWrap(true);
		title.setAlignment(Align.center);
		add(title).growX().padLeft(100).padRight(100).row();

		Table watchPanel = new Table();
		watchPanel.setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
		Image coinsImage = new Image(FontFactory.getFont("ui-shop-starter-pack-coins"));
		watchPanel.add(coinsImage).pad(20);

		amountLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);
		watchPanel.add(amountLabel).growX();

		watchButton = ButtonFactory.createFreeButton();
		// The callback is fixed here; the amount it grants comes from the field when the ad
		// completes.
		watchButton.configureAdForGoal(() -> grantVideoCoins(), VideoAdViewEvent.Goal.tv);
		watchPanel.add(watchButton).size(400, 175);

		add(watchPanel).pad(10, 100, 70, 100).growX();


		setCloseButtonOffset(65);
		addCloseBtn();

		addDecor();
	}

	private void grantVideoCoins() {
		GameApp.getInstance().getPlayerData().addCoins(coinsReward, OriginType.tv, Origin.ad_watch);

		// Coins fly from the watch button's centre, converted to stage coordinates.
		GameApp.getInstance().getEffectsManager().flyCoins(watchButton.localToStageCoordinates(new Vector2(watchButton.getWidth() / 2, watchButton.getHeight() / 2)), coinsReward);

		// Saves, then forces a save, before hiding.
		GameApp.getInstance().getSaveManager().save();
		GameApp.getInstance().getSaveManager().forceSave();
		hide();
	}

	@Override
	public void show() {
		super.show();

		RewardedVideoClickEvent event = EventManager.getInstance().obtainEvent(RewardedVideoClickEvent.class);
		event.setPlacement(VideoAdViewEvent.Goal.tv);
		event.setPlacementType(GameApp.getInstance().getNavigationManager().getGameMode());
		EventManager.getInstance().fireEvent(event);

		// The reward is the level coin amount times the config factor times 0.75, truncated to
		// long; 2000 × 1.5 × 0.75 gives 2250.
		coinsReward = (long) (GameApp.getInstance().getPlayerData().getLevelCoinsAmount() * GameConfig.getFloat("shop_free_coins_amount") * 0.75f);

		amountLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatDigits(coinsReward, 3));
	}
}
