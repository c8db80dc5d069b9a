/*
 * The return panel has two modes that share one claim table. refresh fills it with two idle-time
 * boosts: one unlocked by a video ad, which grants a boost only when GrowthUtils reports enough
 * idle time, and one bought with crystals. setReward replaces these with the offline coin reward
 * and a claim button, plus an ad button that doubles the reward when the multiplier is at least
 * 0.8. Each action grants its reward, fires events, plays effects and hides the dialog manager's
 * welcome-back dialog. Buttons and columns are built once in the constructor and only re-added for
 * each mode, so their listeners are attached a single time.
 */
package com.dralevia.digdeep.ui.widgets;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.boosts.IdleTimeBooster;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.Origin;
import com.dralevia.digdeep.events.analytics.OriginType;
import com.dralevia.digdeep.events.firebase.IdleTimeBoosterStartEvent;
import com.dralevia.digdeep.events.firebase.VideoAdViewEvent;
import com.dralevia.digdeep.ui.buttons.GemTitleButton;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.buttons.TimerButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.GrowthUtils;
import com.dralevia.digdeep.utils.NumberFormatter;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class WelcomeBackDialog extends BackgroundTable {

    private final Table claimTable;
    private final AutoFitLabel titleLabel;

    /**
     * Set by setReward; the claim and double-reward handlers read it at click time, so they pay
     * the latest value.
     */
    private int rewardAmount;
    private final IdleTimeBooster idleTimeBooster;
    private final TimerButton idleBoostButton;
    private final GemTitleButton crystalBoostButton;
    private final Table idleBoostColumn;
    private final Table crystalBoostColumn;
    private final Table claimButtonColumn;
    private final Image coinsIcon;
    private final AutoFitLabel claimLabel;
    private final NotificationTextButton claimButton;
    private final TimerButton doubleRewardButton;

    public WelcomeBackDialog() {
        // The layout stacks four full-size columns: left art, the right title bar, a middle filler
        // whose image sets the height, and the claim table aligned right with a 300-pixel left
        // pad.
        Image heightExtender = new Image(FontFactory.getFont("ui-welcome-back-dialog-middle-part"));

        Table rightPart = new BackgroundTable();
        rightPart.setBackground(FontFactory.getFont( "ui-welcome-back-dialog-right-part"));

        Image leftPart = new Image(FontFactory.getFont("ui-welcome-back-dialog-left-part"));

        Image character = new Image(FontFactory.getFont("ui-welcome-back-dialog-character"));
        character.setScaling(Scaling.fit);

        Table rightColumn = new BackgroundTable();
        Table middleColumn = new BackgroundTable();
        Table leftColumn = new BackgroundTable();

        claimTable = new Table();
        Table claimTableColumn = new Table();

        titleLabel = LabelFactory.createFormattedLabel(
            LocalizationKey.INCREASE_YOUR_IDLE_TIME,
            LabelFactory.FontSize.SIZE_40,
            GameResourceManager.FontStyle.BOLD,
            TextColor.WHITE
        );
        titleLabel.setAlignment(Align.right);
        rightPart.add(titleLabel).grow().padRight(30f);

        leftColumn.left();
        rightColumn.top();
        middleColumn.top().left();
        claimTableColumn.right();
        // Stack children draw in order, so the claim table, added last, is drawn above the
        // artwork.
        stack(leftColumn, rightColumn, middleColumn, claimTableColumn).grow();


        claimTableColumn.add(claimTable).grow().padTop(100f).padLeft(300f).padRight(10f);

        middleColumn.add(heightExtender).padTop(77).padLeft(237);
        rightColumn.add(rightPart).growX().height(110).padLeft(30f);
        leftColumn.add(leftPart).width(270).growY();


        // The character is added as a free actor rather than a table cell, so it keeps this fixed
        // position and is drawn after the stack.
        character.setWidth(290);
        character.setPosition(0, 10);
        addActor(character);

        // The same 900 is passed to GrowthUtils here and in refresh, and to idleTimeBooster.start
        // in startIdleBoost.
        int basePrice = 900;
        int duration = GrowthUtils.getIdleBonusDuration(basePrice);
        int time = GrowthUtils.getIdleBonusTime();
        idleTimeBooster  =  new IdleTimeBooster();

        idleBoostButton = ButtonFactory.createSizedActionButton(
            LocalizationKey.MINUTE_TIME_ADD,
            LabelFactory.FontSize.SIZE_60,
            duration/60
        );
        idleBoostButton.setRunning(true);
        idleBoostButton.setBackground(FontFactory.getFont("ui-main-green-button"));

        // Turns seconds into a title. For example, 5400 seconds gives 90 minutes, which is at
        // least 60, so the hour key is used with 5400/3600 = 1 because integer division drops the
        // half hour; 1800 seconds gives the minute key with 30.
        int actualTime = time/60;
        LocalizationKey timeKey = actualTime >= 60 ? LocalizationKey.HOUR_TIME_ADD : LocalizationKey.MINUTE_TIME_ADD;
        int timeAmount = actualTime >= 60 ? time/3600 : actualTime;

        crystalBoostButton = ButtonFactory.createTimedButton(timeKey, timeAmount);
        crystalBoostButton.setAmount(idleTimeBooster.getPrice());

        // The ad callback reads idle time and duration again when it runs, rather than using the
        // constructor's values.
        idleBoostButton.configureAdForGoal(() -> {
            startIdleBoost(GrowthUtils.hasIdleTimeFor(basePrice), GrowthUtils.getIdleBonusDuration(basePrice));
        }, VideoAdViewEvent.Goal.boost_idle_time);

        // Sets only the initial availability; refresh and every click recompute it.
        crystalBoostButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(idleTimeBooster.getPrice()));

        crystalBoostButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Availability is updated before the check, so even a rejected click leaves the
                // button reflecting the current balance.
                crystalBoostButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(idleTimeBooster.getPrice()));
                if (GrowthUtils.isIdleBonusAvailable() && GameApp.getInstance().getPlayerData().canAffordCrystals(idleTimeBooster.getPrice())) {
                    // Read before the boost adds its idle time, so it matches the button's title.
                    int bonusTime = GrowthUtils.getIdleBonusTime();
                    GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803);
                    GameApp.getInstance().getPlayerData().spendCrystals(idleTimeBooster.getPrice(), OriginType.idle_time_boost, Origin.welcome_back);

                    crystalBoostButton.setTouchable(Touchable.disabled);

                    idleTimeBooster.start();

                    IdleTimeBoosterStartEvent startEvent  = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
                    startEvent.setFree(false);
                    EventManager.getInstance().fireEvent(startEvent);

                    GameApp.getInstance().getDialogManager().showIdleTimeRewards(idleTimeBooster, bonusTime);

                    // Each dialog is hidden only when it is currently shown.
                    if(GameApp.getInstance().getDialogManager().getWelcomeBackDialog().isShown()) {
                        GameApp.getInstance().getDialogManager().getWelcomeBackDialog().hide();
                    }

                    if(GameApp.getInstance().getDialogManager().getIdleBoostDialog().isShown()) {
                        GameApp.getInstance().getDialogManager().getIdleBoostDialog().hide();
                    }
                }
            }
        });

        idleBoostColumn = new Table();
        crystalBoostColumn = new Table();

        idleBoostColumn.right();
        crystalBoostColumn.right();

        idleBoostColumn.add(idleBoostButton).height(144f).growX();
        crystalBoostColumn.add(crystalBoostButton).height(144f).growX();

        claimButtonColumn = new Table();

        coinsIcon = new Image(FontFactory.getFont("ui-shop-coins-pack"));
        coinsIcon.setScaling(Scaling.fit);
        claimLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        claimButton = ButtonFactory.createStyledButton("ui-main-yellow-button", LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_70, TextColor.BONE);
        // The title is overridden to put the claim text above an "x2" label; formatAmount(2f)
        // yields "2", and the -20 top pad pulls the two lines together.
        doubleRewardButton = new TimerButton(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_60) {

            @Override
            protected void layoutTitle(BackgroundTable titleTable, AutoFitLabel titleLabel) {
                BackgroundTable titleColumn = new BackgroundTable();
                titleColumn.top();

                AutoFitLabel multLabel = LabelFactory.createFormattedLabel(
                    LocalizationKey.COMMON_TEXT,
                    LabelFactory.FontSize.SIZE_60,
                    GameResourceManager.FontStyle.BOLD,
                    TextColor.BONE,
                    "x" + formatAmount(2f)
                );

                titleLabel.setAlignment(Align.center);
                multLabel.setAlignment(Align.center);

                titleColumn.add(titleLabel).growX().row();
                titleColumn.add(multLabel).growX().padTop(-20);
                titleTable.add(titleColumn).grow().padLeft(10f).padRight(30f).padBottom(10f);
            }
        };
        doubleRewardButton.setRunning(true);


        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GameApp.getInstance().getPlayerData().addCoins(rewardAmount, OriginType.welcome_back, Origin.standard );

                GameApp.getInstance().getEffectsManager().flyCoins(claimButton.localToStageCoordinates(new Vector2(220, 70)), rewardAmount);

                GameApp.getInstance().getDialogManager().getWelcomeBackDialog().hide();
            }
        });

        // grantDoubleReward runs as the ad callback and pays double the rewardAmount held when it
        // runs.
        doubleRewardButton.configureAd(() -> grantDoubleReward(),
            VideoAdViewEvent.Goal.double_reward_on_welcome_back, VideoAdViewEvent.Reward.sc, (long)(rewardAmount*2f));
        doubleRewardButton.setBackground(FontFactory.getFont("ui-main-green-button"));
    }

    /**
     * Whole numbers print without a decimal part: 2f gives "2", while 1.5f gives "1.5".
     */
    private String formatAmount(float amount) {
        if (amount % 1 == 0) {
            return String.valueOf((int) amount);
        }
        return String.valueOf(amount);
    }

    /**
     * When free time is available, this starts the booster with 900, plays the sound, fires a free
     * start event and shows the rewards. Both dialogs are closed whether or not a boost was
     * granted.
     */
    private void startIdleBoost(boolean freeBoostAvailable, int duration) {
        if(freeBoostAvailable) {
            idleTimeBooster.start(900);
            GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803);

            IdleTimeBoosterStartEvent event = EventManager.getInstance().obtainEvent(IdleTimeBoosterStartEvent.class);
            event.setFree(true);
            EventManager.getInstance().fireEvent(event);

            GameApp.getInstance().getDialogManager().showIdleTimeRewards(idleTimeBooster, duration);
        }

        if(GameApp.getInstance().getDialogManager().getWelcomeBackDialog().isShown()) {
            GameApp.getInstance().getDialogManager().getWelcomeBackDialog().hide();
        }

        if(GameApp.getInstance().getDialogManager().getIdleBoostDialog().isShown()) {
            GameApp.getInstance().getDialogManager().getIdleBoostDialog().hide();
        }
    }

    private void grantDoubleReward() {
        // The float product is cast to long, so a reward of 1,500,000,000 doubles to 3,000,000,000
        // without int overflow.
        GameApp.getInstance().getPlayerData().addCoins((long) (rewardAmount * 2f), OriginType.welcome_back, Origin.ad_watch);

        GameApp.getInstance().getEffectsManager().flyCoins(claimButton.localToStageCoordinates(new Vector2(220, 70)), (long) (rewardAmount * 2f));
        GameApp.getInstance().getDialogManager().getWelcomeBackDialog().hide();
    }

    /**
     * Switches to reward mode by clearing both tables and re-adding the shared icon, label and
     * button column. The double-reward button is added only when the multiplier is at least 0.8:
     * 0.8 shows both buttons, 0.79 shows only the claim button.
     */
    public void setReward(int reward, float multiplier) {
        this.rewardAmount = reward;
        claimTable.clearChildren();
        claimButtonColumn.clearChildren();

        claimTable.add(coinsIcon).expandY();
        claimTable.add(claimLabel).width(200).padLeft(10f);
        claimTable.add(claimButtonColumn).grow();



        // The reward text goes through the shared short-number formatter with argument 5.
        claimLabel.setKeyedText(LocalizationKey.COMMON_TEXT, NumberFormatter.formatShortIfLarge(reward, 5));

        titleLabel.setTextKey(LocalizationKey.CLAIM_YOUR_REWARD);

        if(multiplier >= 0.8f) {
            claimButtonColumn.add(doubleRewardButton).size(441, 144).padBottom(20).row();
            claimButtonColumn.add(claimButton).size(441, 144);
        } else {
            claimButtonColumn.add(claimButton).size(441, 144);
        }
    }

    /**
     * Switches back to boost mode, replacing whatever setReward put in the claim table, and
     * recomputes titles and touch states from current idle data.
     */
    public void refresh() {
        claimTable.clearChildren();
        claimTable.add(idleBoostColumn).growX().height(140f).padBottom(29f).padRight(90f).padLeft(50f).row();
        claimTable.add(crystalBoostColumn).growX().height(140f).padBottom(29f).padRight(90f).padLeft(50f);

        titleLabel.setTextKey(LocalizationKey.INCREASE_YOUR_IDLE_TIME);

        int basePrice = 900;
        int duration = GrowthUtils.getIdleBonusDuration(basePrice);
        int time = GrowthUtils.getIdleBonusTime();

        // With the no-ads offer this block is skipped, so the idle button keeps whatever touch
        // state and alpha it already had.
        if(!GameApp.getInstance().getPlayerData().hasNoAdsOffer()) {
            if (GrowthUtils.hasIdleTimeFor(basePrice)) {
                idleBoostButton.getColor().a = 1;
                idleBoostButton.setTouchable(Touchable.enabled);
            } else {
                idleBoostButton.getColor().a = 0.5f;
                idleBoostButton.setTouchable(Touchable.disabled);
            }
        }


        idleBoostButton.setTitleText(LocalizationKey.MINUTE_TIME_ADD, duration/60);

        // This greys the button out when no idle bonus is available; the setAvailable call below
        // separately reflects whether the player can afford it.
        if(GrowthUtils.isIdleBonusAvailable()) {
            crystalBoostButton.getColor().a = 1;
            crystalBoostButton.setTouchable(Touchable.enabled);
        } else {
            crystalBoostButton.getColor().a = 0.5f;
            crystalBoostButton.setTouchable(Touchable.disabled);
        }
        int actualTime = time/60;
        LocalizationKey timeKey = actualTime >= 60 ? LocalizationKey.HOUR_TIME_ADD : LocalizationKey.MINUTE_TIME_ADD;
        int timeAmount = actualTime >= 60 ? time/3600 : actualTime;
        crystalBoostButton.setTitleText(timeKey, timeAmount);

        crystalBoostButton.setAvailable(GameApp.getInstance().getPlayerData().canAffordCrystals(idleTimeBooster.getPrice()));
    }


    /**
     * Undoes the touch lock set by the crystal click handler; until it is called, the crystal
     * button ignores touches.
     */
    public void enableCrystalBoost() {
        crystalBoostButton.setTouchable(Touchable.enabled);
    }
}
