/*
 * Renders a shop offer as a Spine skeleton animation with price, time, value, gem, coin and ribbon
 * labels floated over it. The labels are free actors, not table cells; every draw moves each one
 * onto a named bone of the skeleton, so they follow the animation. Clicking anywhere on the card
 * opens the offer dialog, and an info button appears only when the bundle contains masters and the
 * skeleton has an info_button bone. The card must sit at least three ancestors deep before it is
 * drawn, because bone positions are converted through that ancestor.
 */
package app.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.data.gamedata.OfferData;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.ParticleEffectActor;
import com.dralevia.digdeep.utils.TimeFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.NumericConfig;
import app.reward.TextColor;

import java.util.Locale;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Align;

public class OfferCardWidget extends Table {

    private final IconStackButton infoButton;
    private ParticleEffectActor mediaActor;
    private OfferData offer;
    private AutoFitLabel priceLabel;
    private AutoFitLabel timeLabel;
    private AutoFitLabel ribbonLabel;
    private AutoFitLabel valueLabel;
    private AutoFitLabel gemLabel;
    private AutoFitLabel coinLabel;
    /**
     * Optional countdown source; while it is null the time label keeps its placeholder text 1d
     * 23h.
     */
    private NumericConfig remainingTime;

    private Vector2 tempVector = new Vector2();

    /**
     * Frame id of the last act call; draw compares it with the current frame and advances the
     * animation itself when act was skipped.
     */
    private long lastActFrame = -1;

    public OfferCardWidget(OfferData offerData) {

        setTouchable(Touchable.enabled);

        offer = offerData;
        String offerPack = GameApp.getInstance().getResources().getSkeletonPath(offerData.getMediaPack());
        mediaActor = new ParticleEffectActor(offerPack);
        mediaActor.playAnimation("idle");
        // Advancing by a random 0 to 0.5 offset starts each card at a different point of its idle
        // loop, so cards built together do not animate in step.
        mediaActor.act(MathUtils.random(0.5f));
        mediaActor.setScale(0.5f);
        add(mediaActor);

        priceLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW, offerData.getPrice());
        priceLabel.setAlignment(Align.center);
        addActor(priceLabel);
        timeLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE, "1d 23h");
        timeLabel.setAlignment(Align.right);
        addActor(timeLabel);
        valueLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.PEARL, "x" + offerData.getBundleData().getValue());
        valueLabel.setAlignment(Align.center);
        addActor(valueLabel);

        ribbonLabel = LabelFactory.createFormattedLabel(offerData.getSecondaryTextKey(), LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        ribbonLabel.setAlignment(Align.bottomLeft);
        ribbonLabel.setMaxLines(2);
        ribbonLabel.setSize(580, 80);

        // The ribbon label is attached only when the skeleton has a ribbon_label bone, and draw
        // repeats the same check before aligning it.
        if (mediaActor.getSkeleton().findBone("ribbon_label") != null) {
            addActor(ribbonLabel);
        }


        gemLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.PEARL, Integer.toString(offerData.getBundleData().getCrystals()));
        gemLabel.setAlignment(Align.center);

        addActor(gemLabel);

        // Coins are scaled by the player's level coin amount; for example 25 coins at 4000 give
        // 100000, which is below 1,000,000 and prints as 100,000 with US grouping, while larger
        // totals use the suffixed short form.
        long totalCoinValue = offerData.getBundleData().getCoins() * GameApp.getInstance().getPlayerData().getLevelCoinsAmount();

        String coinText = null;
        if (totalCoinValue >= 1_000_000) {
            coinText = NumberFormatter.formatWithSuffix(totalCoinValue, 3, false, true);
        } else {
            coinText = String.format(Locale.US, "%,d", totalCoinValue);
        }

        coinLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.PEARL, coinText);
        coinLabel.setAlignment(Align.center);
        addActor(coinLabel);

        infoButton = ButtonFactory.createWhiteSquare("ui-i-icon");
        infoButton.setSize(120, 120);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Cancelled events are ignored, so a click the info button has already handled
                // does not open the dialog again.
                if (event.isCancelled()) {
                    return;
                }

                GameApp.getInstance().getDialogManager().showOffer(offerData);
            }
        });

        // The info button is attached, and later aligned, only when the bundle has masters and the
        // skeleton has an info_button bone; draw checks both conditions again.
        if (offerData.getBundleData().hasMasters()) {
            if (mediaActor.getSkeleton().findBone("info_button") != null) {
                addActor(infoButton);
                infoButton.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);

                        GameApp.getInstance().getGameData().getMasterByID(offerData.getBundleData().getMasters().keys().next());

                        GameApp.getInstance().getDialogManager().showOffer(offerData);
                        // Cancelling also stops propagation, so the card's own listener does not
                        // act on this click.
                        event.cancel();
                    }
                });
            }
        }
    }

    /**
     * Centres the button on the named bone by converting the bone's world position through the
     * third ancestor into this widget's coordinates; the bone must exist because its position is
     * read directly.
     */
    private void alignButton(String buttonName, IconStackButton button) {
        com.esotericsoftware.spine.Bone region = mediaActor.getSkeleton().findBone(buttonName);
        tempVector.set(region.getWorldX(), region.getWorldY());

        // region coordinates are local to the third ancestor of this widget
        getParent().getParent().getParent().localToStageCoordinates(tempVector);

        stageToLocalCoordinates(tempVector);

        button.setPosition(tempVector.x - button.getWidth() / 2, tempVector.y - button.getHeight() / 2);
    }

    /**
     * Uses the same conversion as alignButton, but centres the label only horizontally, with its
     * bottom edge at the bone's height.
     */
    private void alignLabel(String regionName, AutoFitLabel label) {
        com.esotericsoftware.spine.Bone region = mediaActor.getSkeleton().findBone(regionName);

        tempVector.set(region.getWorldX(), region.getWorldY());

        // region coordinates are local to the third ancestor of this widget
        getParent().getParent().getParent().localToStageCoordinates(tempVector);

        stageToLocalCoordinates(tempVector);


        label.setPosition(tempVector.x - label.getWidth() / 2, tempVector.y);
    }

    /**
     * Recomputes the coin text with the same threshold and formatting as the constructor, for when
     * the player's level coin amount changes.
     */
    public void refreshCoinLabel() {
        if (coinLabel != null) {
            long totalCoinValue = offer.getBundleData().getCoins() * GameApp.getInstance().getPlayerData().getLevelCoinsAmount();

            String coinText = null;
            if (totalCoinValue >= 1_000_000) {
                coinText = NumberFormatter.formatWithSuffix(totalCoinValue, 3, false, true);
            } else {
                coinText = String.format(Locale.US, "%,d", totalCoinValue);
            }

            coinLabel.setKeyedText(LocalizationKey.COMMON_TEXT, coinText);
        }
    }

    /**
     * Repositions every overlay label on each draw because the bones move with the animation.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // advances the animation by the frame delta when the widget was not acted this frame
        if (lastActFrame != com.badlogic.gdx.Gdx.graphics.getFrameId()) {
            super.act(com.badlogic.gdx.Gdx.graphics.getDeltaTime());
        }

        alignLabel("price_label", priceLabel);

        if (remainingTime != null) {
            // The countdown's float value is truncated to int before short formatting, so the text
            // is refreshed every frame.
            timeLabel.setKeyedText(LocalizationKey.COMMON_TEXT, TimeFormatter.formatShort((int) remainingTime.getFloatValue()));
        }
        alignLabel("time_label", timeLabel);
        if (mediaActor.getSkeleton().findBone("ribbon_label") != null) {
            alignLabel("ribbon_label", ribbonLabel);
        }
        // alignLabel resets the position on every draw, so this 5-unit downward nudge is applied
        // once per frame and never accumulates.
        timeLabel.setY(timeLabel.getY() - 5);
        alignLabel("value_label", valueLabel);
        alignLabel("gem_label", gemLabel);
        alignLabel("coin_label", coinLabel);

        if (offer.getBundleData().hasMasters()) {
            if (mediaActor.getSkeleton().findBone("info_button") != null) {
                alignButton("info_button", infoButton);
            }
        }
        // Value, gem and coin labels sit 35 units below their bones, applied after alignment in
        // the same way as the time label's offset.
        valueLabel.setY(valueLabel.getY() - 35);
        gemLabel.setY(gemLabel.getY() - 35);
        coinLabel.setY(coinLabel.getY() - 35);

        super.draw(batch, parentAlpha);

        // restores the standard alpha blend function
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

    }

    /**
     * Records the frame so that draw knows the animation has already advanced this frame and does
     * not step it twice.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        lastActFrame = com.badlogic.gdx.Gdx.graphics.getFrameId();
    }

    /**
     * Once a NumericConfig is set, draw rewrites the time label from it on every frame.
     */
    public void setRemainingTime(NumericConfig remainingTime) {
        this.remainingTime = remainingTime;
    }
}
