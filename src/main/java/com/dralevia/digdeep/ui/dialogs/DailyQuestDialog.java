/*
 * A three-slot daily quest dialog: a main reward panel above a list of up to three quest widgets,
 * with a reset countdown. The owner calls initQuests to create one widget per active quest and
 * then buildTaskList to lay them out. buildTaskList then picks the claimed view (a clock and a
 * countdown) or the in-progress view (reward icon, amount and a segmented claimed-count bar). act
 * calls secondlyAct roughly once a second to refresh both countdown labels. Claim events refresh
 * the bar, and bigRewardAnim plays the transition from the reward panel to the claimed view.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.events.EventHandler;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.events.analytics.DailyQuestClaimedEvent;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.quests.dailyQuests.GainResourceDailyQuest;
import com.dralevia.digdeep.ui.widgets.DailyQuestWidget2;
import com.dralevia.digdeep.ui.widgets.GainResourceQuestWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.TimeFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.quest.RewardProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class DailyQuestDialog extends BaseDialog implements SaveDialogMarker, IObserver {
    /**
     * Fixed at three slots; the same length sets the progress bar's segment count and the layout
     * loop in buildTaskList.
     */
    private final DailyQuestWidget2[] dailyQuestItemWidgets = new DailyQuestWidget2[3];
    private final RewardProgress totalProgressWidget;
    private final Table mainRewardTable;
    private final Table tasksTable;
    private final Table timerTable;
    private final AutoFitLabel timeLeftLabel;
    private final AutoFitLabel amountInfoLabel;
    private AutoFitLabel claimedViewTimeLeftLabel;
    private Image mainRewardImage;
    /**
     * Starts at 1 so the first act after construction or show passes the threshold at once and
     * fills the countdown labels without waiting a second.
     */
    private float elapsedTime = 1f;
    private final BackgroundTable mainRewardInfoTable;
    private final BackgroundTable mainRewardImageTable;
    private final AutoFitLabel infoLabel;
    /**
     * Localization key for the top timer label; set once at the end of the constructor, so
     * secondlyAct must not run before then.
     */
    private LocalizationKey timerLocalizationKey;
    private Image claimedViewTimerImage;

    public DailyQuestDialog() {
        EventManager.getInstance().registerObserver(this);
        // A negative left pad lets the image panel overlap the info panel by 15 pixels.
        setPrefSize(1531, 1142);

        Drawable background = FontFactory.getFont("ui-small-dialog-background");
        setBackground(background);

        totalProgressWidget = new RewardProgress(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);

        mainRewardTable = new BackgroundTable();
        tasksTable = new Table();

        timerTable = new BackgroundTable();

        Label titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DAILY_TASKS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);

        timeLeftLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        amountInfoLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_CLAIM, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        amountInfoLabel.setAlignment(Align.center);

        top();

        add(titleLabel).growX().padTop(75).height(52f).padLeft(100).padRight(100).row();
        add(mainRewardTable).size(1157, 271).padTop(20).row();
        add(tasksTable).size(1404, 631).padTop(16);

        mainRewardInfoTable = new BackgroundTable();

        Drawable drawable = FontFactory.getFontWithColor("ui-white-squircle-16", ColorPalette.TAUPE_LIGHT);
        mainRewardInfoTable.setBackground(drawable);

        mainRewardImageTable = new BackgroundTable();
        mainRewardImageTable.setBackground(drawable);

        mainRewardTable.add(mainRewardInfoTable).height(194f).growX();
        mainRewardTable.add(mainRewardImageTable).size(209, 271).padLeft(-15);


        infoLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);

        infoLabel.setAlignment(Align.center);


        mainRewardInfoTable.top();

        // The in-progress view is built here so that mainRewardImage exists before bigRewardAnim
        // can use it. The bar's maximum is then set to 3 and it is built.
        buildInProgressView();
        totalProgressWidget.setSegmentSpacing(6);
        totalProgressWidget.setMaxValue(dailyQuestItemWidgets.length);
        totalProgressWidget.build();

        setCloseButtonOffset(65);

        addCloseBtn();
        addDecor();

        //timer
        timerTable.setSize(1000, 69);

        // The timer strip is placed by hand as a child actor, outside the cell layout, 140 pixels
        // below the dialog's top edge.
        timerTable.setPosition(93, getPrefHeight() - timerTable.getHeight() - 140);

        Drawable clockIcon = FontFactory.getFont("ui-clock-icon");
        Image clockIconImage = new Image(clockIcon);

        clockIconImage.setScaling(Scaling.fit);
        clockIconImage.setSize(77, 108);
        // A negative x of half the width centres the clock icon on the strip's left edge, so it
        // sticks out beside the time label.
        clockIconImage.setPosition(-clockIconImage.getWidth() / 2f, 0);

        BackgroundTable timeLeftTable = new BackgroundTable();
        timeLeftTable.setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.ACORN_SPICE));

        timerTable.left();
        timerTable.add(timeLeftTable).minWidth(500);

        timeLeftTable.justAdd(timeLeftLabel).growX().padBottom(10).padLeft(50);

        timerTable.addActor(clockIconImage);

        addActor(timerTable);

        timerLocalizationKey = LocalizationKey.DAILY_QUESTS_ENDS_IN;


        //claimed view

        Drawable claimedViewTimerIconDrawable = FontFactory.getFont("ui-clock-icon");
        claimedViewTimerImage = new Image(claimedViewTimerIconDrawable);
        claimedViewTimerImage.setScaling(Scaling.fit);

        claimedViewTimeLeftLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        claimedViewTimeLeftLabel.setWrap(true);

        claimedViewTimeLeftLabel.setAlignment(Align.center);
    }

    @Override
    public void show() {
        super.show();
        // Resetting to 1 means the next act call refreshes the countdown at once, so a reopened
        // dialog never shows a stale time.
        elapsedTime = 1f;
    }

    /**
     * initQuests must run first, because every array slot is added to the table. Only the last row
     * has no bottom padding. The timer strip fades out in the claimed view, where the main panel
     * shows the countdown.
     */
    public void buildTaskList() {
        tasksTable.clearChildren();
        for (int i = 0; i < dailyQuestItemWidgets.length; i++) {
            DailyQuestWidget2 questWidget = dailyQuestItemWidgets[i];
            if (i == dailyQuestItemWidgets.length - 1) {
                tasksTable.add(questWidget);
            } else {
                tasksTable.add(questWidget).padBottom(23).row();
            }
        }

        if(GameApp.getInstance().getDailyQuestManager().checkIfAllQuestsAreClaimed()){
            timerTable.addAction(Actions.fadeOut(0.5f));
            buildClaimedView();
        } else {
            timerTable.addAction(Actions.fadeIn(0.5f));
            buildInProgressView();
        }



    }

    /**
     * Widgets go into the array in the manager's active-quest order, so the array's three slots
     * limit how many quests it can hold. Resource-gain quests get the specialised widget. Each
     * widget's navigate action hides this dialog.
     */
    public void initQuests() {
        int num = 0;
        for (AbstractDailyQuest quest : GameApp.getInstance().getDailyQuestManager().getActiveQuests()) {
            DailyQuestWidget2 questWidget;
            if (quest instanceof GainResourceDailyQuest) {
                questWidget = new GainResourceQuestWidget(quest);
            } else {
                questWidget = new DailyQuestWidget2(quest);
            }
            questWidget.setNavigateAction(this::hide);

            dailyQuestItemWidgets[num] = questWidget;
            num++;
        }

        updateProgress();
    }


    /**
     * Swaps both halves of the reward panel: the image side gets the clock and the info side gets
     * the large wrapping countdown label, which secondlyAct keeps up to date.
     */
    private void buildClaimedView() {

        mainRewardImageTable.clearChildren();
        mainRewardImageTable.add(claimedViewTimerImage).grow().pad(25);

        mainRewardInfoTable.clearChildren();
        mainRewardInfoTable.add(claimedViewTimeLeftLabel).grow();

    }

    /**
     * Rebuilds the in-progress panel from the current daily quest group's reward data. A new Image
     * is created on each call, and bigRewardAnim animates the latest one.
     */
    private void buildInProgressView() {

        mainRewardImageTable.clearChildren();

        AbstractRewardData rewardData = GameApp.getInstance().getPlayerData().getDailyQuestGroup().getRewardData();
        mainRewardImageTable.bottom();
        Drawable iconDrawable = FontFactory.getFont(rewardData.getRewardIconRegion());
        mainRewardImage = new Image(iconDrawable);

        mainRewardImage.setScaling(Scaling.fit);

        mainRewardImage.setOrigin(Align.center);

        mainRewardImageTable.add(mainRewardImage).grow().pad(20).row();

        mainRewardImageTable.add(amountInfoLabel).growX().height(30).padBottom(20);

        amountInfoLabel.setKeyedText(rewardData.rewardTextKey(), rewardData.rewardTextArgs());


        infoLabel.setKeyedText(LocalizationKey.DAILY_QUESTS_MAIN_REWARD, rewardData.getTypeKey());


        mainRewardInfoTable.clearChildren();
        // width(0) together with growX makes the cell width come from the space left in the row,
        // not from the text width, so a long reward name cannot widen the panel.
        mainRewardInfoTable.add(infoLabel).growX().height(120).width(0).pad(10, 30, 0, 80).row();
        mainRewardInfoTable.add(totalProgressWidget).growX().height(30).pad(20, 100, 0, 100);

        // Resets the bar's start value to 0, then sets the current claimed count through
        // updateProgress.
        totalProgressWidget.setStartValue(0.0);
        updateProgress();


    }

    /**
     * Returns the centre of the reward image panel in stage coordinates, e.g. as a target point
     * for reward effects that fly toward it.
     */
    public Vector2 getMainRewardTablePos() {
        return mainRewardImageTable.localToStageCoordinates(new Vector2(mainRewardImageTable.getWidth() / 2f, mainRewardImageTable.getHeight() / 2f));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsedTime += delta;
        // The threshold is half a frame over one second, so frame jitter does not skip a tick. At
        // 0.016 s per frame from 0, elapsed reaches 1.008 on the 63rd frame, which equals the
        // threshold and fires. Resetting to 0 drops the remainder.
        if (elapsedTime >= 1 + delta / 2) {
            secondlyAct();
            elapsedTime = 0f;
        }
    }

    private void secondlyAct() {
        // Both labels are updated only while the reset timer exists; the long time left is
        // narrowed to int for the formatter.
        if (GameApp.getInstance().getTimerManager().contains("daily_quest_reset_timer_key")) {
            long timeLeft = GameApp.getInstance().getTimerManager().getTimeLeft("daily_quest_reset_timer_key");
            timeLeftLabel.setKeyedText(timerLocalizationKey, TimeFormatter.formatTime((int) timeLeft, true));

            claimedViewTimeLeftLabel.setKeyedText(LocalizationKey.DAILY_QUEST_CLAIMED_TIMER_TEXT, TimeFormatter.formatTime((int) timeLeft, true));
        }
    }

    /**
     * Earlier actions are cleared first so that repeated calls do not stack. The image pulses to
     * 1.5x from 1.0 s to 1.4 s. At 1.5 s the whole panel squashes vertically to zero over 0.25 s,
     * switches to the claimed view while flat, and then expands back over 0.25 s.
     */
    public void bigRewardAnim() {

        timerTable.clearActions();
        mainRewardImage.clearActions();
        mainRewardTable.clearActions();


        timerTable.addAction(Actions.fadeOut(0.5f));

        mainRewardImage.setOrigin(Align.center);
        mainRewardImage.addAction(Actions.sequence(Actions.delay(1), Actions.scaleTo(1.5f, 1.5f, 0.3f, Interpolation.pow2), Actions.scaleTo(1f, 1f, 0.1f, Interpolation.pow2Out)));

        mainRewardTable.setOrigin(Align.center);
        mainRewardTable.addAction(Actions.sequence(Actions.delay(1.5f),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    // A Table draws scale only while transform is on, so it is enabled just for
                    // the squash and turned off again afterwards.
                    mainRewardTable.setTransform(true);
                }
               }),
            Actions.scaleTo(1f, 0f, 0.25f, Interpolation.pow2),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    mainRewardImageTable.clearChildren();
                    mainRewardInfoTable.clearChildren();
                    buildClaimedView();
                }
            }),
            Actions.scaleTo(1f, 1f, 0.25f, Interpolation.pow2),
            Actions.run(new Runnable() {
                @Override
                public void run() {
                    mainRewardTable.setTransform(false);
                }
            })
        ));
    }

    /**
     * Settles the bar before giving it the new value, then counts claimed quests among the active
     * ones. For example, two of three claimed sets the value to 2.
     */
    public void updateProgress() {
        totalProgressWidget.settle();
        int claimed = 0;
        for (AbstractDailyQuest quest : GameApp.getInstance().getDailyQuestManager().getActiveQuests()) {
            if (quest.isClaimed()) claimed++;
        }
        totalProgressWidget.setValue(claimed);
    }

    @EventHandler
    public void onDailyQuestClaim(DailyQuestClaimedEvent event){
        updateProgress();
    }
}
