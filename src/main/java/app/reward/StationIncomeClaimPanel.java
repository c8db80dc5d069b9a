/*
 * Full-screen popup for a station's coin income, driven by a StationLineController. show fills the
 * coin card, fades in a dark dimmer and at once brings in a claim button and a pulsing ad button.
 * When the claim button's fade ends, the panel becomes claimable and shows a heading above the
 * coin card. The ad callback claims the boosted amount through the controller and updates the
 * card, and a claim click removes the panel.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.controllers.StationLineController;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.assets.GameResourceManager;
import app.ui.cards2.CoinRewardCard;
import app.context.GameApp;
import app.locale.LocalizationKey;

public class StationIncomeClaimPanel extends Table {

    private final CoinRewardCard rewardWidget;
    private final NotificationTextButton claimButton;
    private final TimerButton adButton;

    private Table dimmer;
    private Table rewardTable;
    private StationLineController controller;
    /**
     * False from show until the claim button finishes fading in; the claim click is ignored while
     * it is false.
     */
    private boolean adWatched;

    public StationIncomeClaimPanel(float width, float height) {
        setTransform(false);
        setWidth(width);
        setHeight(height);

        this.dimmer = new Table();
        this.dimmer.getColor().a = 0f;
        this.dimmer.setSize(this.getWidth(), this.getHeight());
        this.dimmer.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, ColorPalette.BLACK));

        add(this.dimmer).expand().grow();

        this.rewardWidget = WidgetFactory.createCoinRewardCard();

        // The touchable dimmer spans the whole panel, so touches over it stop here rather than
        // reaching actors behind.
        dimmer.setTouchable(Touchable.enabled);
        this.setTouchable(Touchable.enabled);

        claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE_LIGHT);
        claimButton.setSize(405,135);

        adButton = ButtonFactory.createFreeButton();
        adButton.setSize(405,135);
        adButton.configureAdForGoal(() -> {
            this.onAdClaimed();
        }, VideoAdViewEvent.Goal.increase_station_income);

        claimButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener(){
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clicks made during the claim button's fade-in do nothing.
                if (adWatched) {
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);
                    hide();
                }
            }
        });



        rewardTable = new BackgroundTable();
        rewardTable.defaults().pad(50f);

        rewardTable.setSize(this.getWidth() * 0.7f, this.getHeight() / 2f);
        this.addActor(rewardTable);
    }

    /**
     * Claims through the controller, then stops the ad button's pulse and leaves it half
     * transparent, unscaled and untouchable until the next show. Last, the card shows the reward
     * scaled by the multiplier.
     */
    private void onAdClaimed() {
        controller.claimIncreasedAmountForAd();
        adButton.clearActions();
        adButton.getColor().a = 0.5f;
        adButton.setTouchable(Touchable.disabled);
        adButton.setScale(1f);
        adButton.setTransform(false);
        rewardWidget.showScaledGain(controller.getReward(), controller.getAdMultiplier());
    }

    /**
     * Runs when the claim button's fade ends, not after an ad; it unlocks the claim click and
     * builds the reward heading.
     */
    private void markAdWatched() {
        adWatched = true;

        showRewardLabel();
    }

    /**
     * Only detaches and empties the table; the coin card object is kept and refilled by the next
     * show.
     */
    private void hide() {
        claimButton.remove();
        adButton.remove();
        remove();
        rewardTable.clearChildren();
    }

    private void animateIn() {
        addActor(claimButton);
        claimButton.setPosition(this.getWidth() / 2f - claimButton.getWidth() / 2f - adButton.getWidth() / 2f - 15, 200);
        addActor(adButton);
        adButton.setPosition(claimButton.getX() + claimButton.getWidth() + 30f, 200);

        claimButton.clearActions();
        claimButton.getColor().a = 0f;
        claimButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(this::markAdWatched)
        ));

        // Only the extra coins above the base are shown: a reward of 1000 with a multiplier of 3
        // gives 2000, truncated toward zero by the cast.
        long adReward = (long) (controller.getReward() * (double) (controller.getAdMultiplier() - 1));


        adButton.clearActions();
        adButton.getColor().a = 0f;
        adButton.setTitleText(LocalizationKey.COMMON_MULTIPLIER, controller.getAdMultiplier(), LocalizationKey.COMMON_COINS  );
        adButton.setTransform(true);
        adButton.setOrigin(Align.center);
        adButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f, com.badlogic.gdx.math.Interpolation.pow2),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.run(() -> showTooltip(adReward)),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(
            com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(   com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.1f,1.1f, 0.3f, com.badlogic.gdx.math.Interpolation.pow2),
            com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1,1, 0.2f, com.badlogic.gdx.math.Interpolation.pow2)))
        ));
    }

    private void showRewardLabel() {
        AutoFitLabel rewardLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.CLAIM_YOUR_REWARD,
            LabelFactory.FontSize.SIZE_70,
            GameResourceManager.FontStyle.BOLD,
            TextColor.BONE
        );

        rewardLabel.setAlignment(Align.center);
        rewardLabel.applyUpperCase();

        // Centred horizontally with its bottom 150 above the buttons. Clearing first stops
        // repeated calls from stacking a second heading and card.
        rewardTable.setPosition(this.getWidth() / 2f - (rewardTable.getWidth() / 2f),claimButton.getY() + 150);
        rewardTable.clearChildren();

        rewardTable.add(rewardLabel).row();
        rewardTable.add(rewardWidget);
    }

    /**
     * Stores the controller before animateIn, which reads its reward and multiplier. Also resets
     * adWatched and re-enables the ad button that an earlier ad claim disabled.
     */
    public void show(StationLineController stationLineController) {
        this.controller = stationLineController;

        rewardWidget.showCoinGain(stationLineController.getReward());

        GameApp.getInstance().getGameScreen().getUiStage().addActor(this);

        dimmer.getColor().a = 0f;

        dimmer.clearActions();
        dimmer.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f));

        adWatched = false;
        adButton.getColor().a = 1f;
        adButton.setTouchable(Touchable.enabled);

        GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-pack-open", dimmer, dimmer.getWidth() / 2f, dimmer.getHeight() / 2f);

        animateIn();
    }

    private void showTooltip(long adReward) {
        // Shows the formatted extra-coin amount in a tooltip anchored to the ad button.
        GameApp.getInstance().getTooltipManager().showTripleLevelupCoinsTooltip(adButton, NumberFormatter.format(adReward));
    }
}
