/*
 * Shows the event's reward track as a scrollable row of slots, with a progress bar under them and
 * a countdown clock that can be added. The constructor builds one slot per level from the current
 * event's reward list and sets the bar to the number of levels already passed. show marks the
 * passed slots completed. If the player's level has risen beyond that count, show calls advanceDay
 * once per missing level; each call moves the bar, marks the slot behind it completed after the
 * bar's animation time and scrolls to the new current slot. currentDay is the shared index that
 * ties the bar value, the completed slots and the scroll target together.
 */
package app.lte.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.widgets.ClockWidget;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.Gdx;
import app.locale.LocalizationKey;
import app.lte.rewards.CrystalReward;
import app.lte.rewards.DayReward;
import app.lte.rewards.MasterReward;
import app.lte.rewards.RewardItem;
import app.lte.rewards.RewardSlot;
import app.lte.rewards.TokenReward;
import app.quest.AnimatedProgress;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class LteRewardsDialog extends BaseDialog implements SaveDialogMarker {
    private final ScrollPane questScroll;
    private final Array<RewardSlot<? extends RewardItem>> quests;
    private final AnimatedProgress progressBar;
    private final ClockWidget countdown;
    /**
     * Number of levels already passed, and also the index in quests of the current slot; the
     * constructor overwrites the initial value.
     */
    private int currentDay = 1;

    public LteRewardsDialog () {
        setPrefSize(2111, 912);

        countdown = new ClockWidget();
        countdown.setSize(400, countdown.getPrefHeight());
        countdown.setPosition(100, getPrefHeight() - countdown.getHeight() - 100);

        // There is one entry per level in the current event's reward data, so quests ends up with
        // exactly lastDay slots, with the slot for level i at index i - 1.
        int lastDay = GameApp.getInstance().getGameData().getLTELevelUpRewardData(GameApp.getInstance().getLteManager().getEventID()).getRewards().size;
        // Fill out the quests
        quests = new Array<>();

        // Iterate over all levelUps
        for (int i = 1; i <= lastDay; i++) {
            LevelUpRewardsData lteLevelUpRewardDataByLevel = GameApp.getInstance().getLteManager().getLteLevelUpRewardDataByLevel(i);

            // When the next level starts a new day, this level's slot shows that day instead of a
            // level reward, and no amount is set on it.
            if (GameApp.getInstance().getLteManager().isDay(i + 1)) {
                // We need to create a day reward
                final int nextLevel = GameApp.getInstance().getLteManager().getDayByLevel(i + 1);

                RewardSlot<DayReward> dayReward = new RewardSlot<DayReward>(nextLevel) {
                    @Override
                    public DayReward createReward (int level) {
                        return new DayReward(level);
                    }
                };

                quests.add(dayReward);

                continue;
            }

            RewardItem rewardItem;
            int rewardAmount;

            // Each slot shows only one reward kind, chosen in this order: crystals, then masters
            // (counted by entries), then tokens as the fallback even when the token count is zero.
            if (lteLevelUpRewardDataByLevel.getCrystals() > 0) {
                rewardAmount = lteLevelUpRewardDataByLevel.getCrystals();
                rewardItem = new CrystalReward(i);
            } else if (lteLevelUpRewardDataByLevel.getMasters().size > 0) {
                rewardAmount = lteLevelUpRewardDataByLevel.getMasters().size;
                rewardItem = new MasterReward(i);
            } else {
                rewardAmount =lteLevelUpRewardDataByLevel.getTokens();
                rewardItem = new TokenReward(i);
            }

            RewardItem finalRewardItem = rewardItem;

            // The slot's level argument is ignored here; the item built above for level i is
            // returned every time.
            RewardSlot<RewardItem> levelReward = new RewardSlot<RewardItem>(i) {
                @Override
                public RewardItem createReward (int level) {
                    return finalRewardItem;
                }
            };
            levelReward.setRewardAmount(rewardAmount);

            quests.add(levelReward);

        }

        Table questTable = new Table();
        Table background = new Table();

        questScroll = new ScrollPane(background);

        progressBar = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);

        // Levels passed, clamped so that level 0 or 1 both give 0; for example, level 4 gives 3,
        // and with 10 entries the bar shows 3 out of a maximum of 9.
        currentDay = Math.max(0, GameApp.getInstance().getLteManager().getLevel() - 1);
        progressBar.setStartValue(0d);
        progressBar.setValue(currentDay);
        progressBar.setMaxValue(lastDay - 1);
        progressBar.setDuration(.2f);
        progressBar.startAnim();

        progressBar.setPadding(7);

        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_REWARDS_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW);
        Label descriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.LTE_REWARDS_DESCRIPTION_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        top();

        add(titleLabel).growX().padTop(80).row();
        add(descriptionLabel).width(700).padTop(20).row();
        add(questScroll).grow().pad(10, 100, 50, 100);

        background.add(questTable).grow().row();
        // The negative top pad pulls the bar up by 150 so that it overlaps the bottom of the slot
        // row.
        background.add(progressBar).growX().height(50).pad(-150, 120, 0, 120);

        questTable.toFront();
        questTable.clearChildren();

        for (RewardSlot quest : quests) {
            questTable.add(quest).pad(10);
            quest.initialize();
        }

        setupSmallDialog(Align.topLeft);
    }

    private void scrollToQuest (RewardSlot quest) {
        questScroll.scrollTo(quest.getX(), quest.getY(), quest.getWidth(), quest.getHeight(), true, true);
    }

    private void updateProgress (int value) {
        progressBar.settle();
        progressBar.setValue(value);
    }

    /**
     * The bar moves first, and the slot at newValue - 1 is marked completed only after the bar's
     * duration, so the tick appears when the fill arrives.
     */
    private void animateProgress (int newValue) {
        addAction(Actions.sequence(
                Actions.run(() -> updateProgress(newValue)),
                Actions.delay((float)progressBar.getDuration()),
                Actions.run(() -> completeQuest(newValue))));
    }

    private void scrollToCurrentQuest() {
        // Array.get throws once currentDay reaches lastDay; the slot is captured now, but its
        // position is read only when the posted runnable runs on a later frame.
        final RewardSlot currentQuest = quests.get(currentDay);
        Gdx.app.postRunnable(() -> LteRewardsDialog.this.scrollToQuest(currentQuest));
    }

    public void advanceDay() {
        currentDay++;
        animateProgress(currentDay);
        scrollToCurrentQuest();
    }

    public void showCountdown(int countdownMark) {
        countdown.setTimeRemaining(LocalizationKey.DAILY_QUESTS_ENDS_IN, countdownMark);
        addActor(countdown);
    }

    public void removeCountdown(int countdownMark) {
        countdown.remove();
    }

    @Override
    public void show() {
        super.show();

        // Below level 2 no level has been passed, so nothing is marked and no scrolling happens.
        if (GameApp.getInstance().getLteManager().getLevel() < 2) return;

        quests.get(0).markCompleted();

        // Complete already done quests
        for (int i = 0; i < currentDay; i++) {
            quests.get(i).markCompleted();
        }

        // This is non-zero only if the level rose after the constructor fixed currentDay; for
        // example, currentDay 3 and level 6 give 2, so advanceDay runs twice, 0.2 s apart,
        // completing slots 3 and 4.
        int difference = Math.max(0, GameApp.getInstance().getLteManager().getLevel() - 1 - currentDay);

        if (difference == 0) {
            scrollToCurrentQuest();
        } else {
            addAction(Actions.repeat(difference, Actions.sequence(
                    Actions.run(this::advanceDay),
                    Actions.delay((float)progressBar.getDuration()))
            ));
        }
    }

    private void completeQuest(int value) {
        quests.get(Math.max(0, value - 1)).markCompleted();
    }
}
