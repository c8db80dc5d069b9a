/*
 * Renders one daily quest as a row in one of three states chosen by updateState: in progress,
 * claimable or completed. The constructor builds every child once and lays out four columns; each
 * show method then empties the status, reward and progress containers and refills them with those
 * same reused actors. The claim button claims the quest and launches a coin or crystal fly effect,
 * while the navigate button runs the callback from setNavigateAction before any navigation.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.data.rewardData.CrystalsRewardData;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.NumberFormatter;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.context.GameApp;
import app.assets.GameResourceManager.FontStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

public class DailyQuestWidget2 extends BackgroundTable {
    /**
     * Progress bar shared by the in-progress and completed states; addProgress re-adds it to
     * progressContainer after each clear.
     */
    private final AnimatedProgress layout;
    private final Table statusContainer;
    private final Table rewardContainer;
    private final Table progressContainer;
    private final NotificationTextButton navigateButton, claimButton;
    private final AutoFitLabel titleLabel, descriptionLabel, rewardTitleLabel, rewardAmountLabel;
    private final ScrollPane descriptionPane;
    private final Image checkIcon, rewardIcon;

    /**
     * Must be set through setNavigateAction before the navigate button is clicked, because the
     * click handler calls it with no null check.
     */
    private Runnable clickCallback;

    protected final AbstractDailyQuest quest;

    public DailyQuestWidget2(AbstractDailyQuest quest) {

        this.quest = quest;
        // Gives the quest a reference back to this widget.
        quest.setQuestWidget(this);
        
        setPrefSize(1404, 195);
        
        layout = WidgetFactory.createQuestProgressBarAlt();
        layout.setPadding(6);
        layout.startAnim();
        
        statusContainer = new BackgroundTable();
        rewardContainer = new BackgroundTable();
        progressContainer = new Table();
        navigateButton = ButtonFactory.createAssignButton();
        claimButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_CLAIM,
                FontSize.SIZE_40, TextColor.BONE);
        
        // Both buttons are registered with the interaction manager once here; later rebuilds only
        // move them between containers.
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(navigateButton);
        GameApp.getInstance().getInteractionManager().registerClickableUIElement(claimButton);

        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.DAILY_QUEST_COMPLETED,
                FontSize.SIZE_60, FontStyle.BOLD, TextColor.MOUNTAIN_MEADOW);
        titleLabel.setAlignment(Align.center);
        
        descriptionLabel = LabelFactory.createFormattedLabel(quest.getTextKey(), FontSize.SIZE_40,
                FontStyle.BOLD, TextColor.BONE, quest.getTextArguments());
        descriptionLabel.setWrap(true);
        descriptionPane = new ScrollPane(descriptionLabel);

        rewardTitleLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_REWARD,
                FontSize.SIZE_36, FontStyle.BOLD, TextColor.BONE);
        rewardAmountLabel = LabelFactory.createLabel(FontSize.SIZE_60, FontStyle.BOLD, TextColor.BONE);
        rewardAmountLabel.setAlignment(Align.center);

        checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);
        rewardIcon = new Image();
        rewardIcon.setScaling(Scaling.fit);

        navigateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // The callback runs first, whether or not the quest can navigate.
                clickCallback.run();

                if(quest.isNavigable()) {
                    quest.navigateToSource();
                }
            }
        });

        claimButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                quest.claim();

                // The effect follows the reward class, and any other reward type is claimed with
                // no effect. Both effects start at the stage position of rewardContainer's local
                // origin, its bottom-left corner, and the crystal amount is cast to int.
                if (quest.getReward() instanceof CoinsRewardData) {
                    GameApp.getInstance().getEffectsManager().flyCoins(rewardContainer.localToStageCoordinates(new Vector2(0, 0)), quest.getReward().getAmount());
                } else if (quest.getReward() instanceof CrystalsRewardData) {
                    GameApp.getInstance().getEffectsManager().flyCrystals(rewardContainer.localToStageCoordinates(new Vector2(0, 0)), (int) quest.getReward().getAmount());
                }
            }
        });

        left();

        // Columns from left to right: status square 54, description through the overridable
        // addDescription, reward 429x151, progress 298x148.
        add(statusContainer).size(54).padLeft(24);
        addDescription(descriptionPane);
        add(rewardContainer).size(429, 151).padLeft(25);
        add(progressContainer).size(298, 148).padLeft(33);

        statusContainer.setBackground(FontFactory.getFont("ui-quest-progress-tile"));

        updateState((int) quest.getProgress(), (int) quest.getRequiredProgress(), quest.isClaimed());
    }

    /**
     * Appends a label built from the progress key, with both numbers as arguments, and the bar
     * beneath whatever progressContainer already holds.
     */
    private void addProgress(int progress, int requiredProgress) {
        Label statusLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_PROGRESS, FontSize.SIZE_36,
                FontStyle.BOLD, TextColor.BONE, progress, requiredProgress);
        statusLabel.setAlignment(Align.center);

        progressContainer.add(statusLabel).growX().padBottom(5).row();
        progressContainer.add(layout).growX().height(26);
    }

    /**
     * Rebuilds the reward column: title on top, then a fresh inner table with the reward's icon
     * region and its amount. The title and amount labels are reused, so clearContents must run
     * first to detach them.
     */
    private void addReward() {
        rewardContainer.setBackground(FontFactory.getFont("ui-daily-reward-background"));


        rewardContainer.add(rewardTitleLabel).growX().padBottom(10).row();
        rewardTitleLabel.setAlignment(Align.center);
        
        Table rewardItemsContainer = new Table();
        
        rewardContainer.add(rewardItemsContainer).grow();
        
        rewardItemsContainer.add(rewardIcon).pad(10);

        String rewardTextureName;
        AbstractRewardData reward = quest.getReward();
        rewardTextureName = reward.getRewardIconRegion();
        rewardIcon.setDrawable(FontFactory.getFont(rewardTextureName));
        rewardItemsContainer.add(rewardAmountLabel).width(200).padBottom(10);

        // The amount goes through NumberFormatter's short form with 5 as its second argument, then
        // is shown through the plain text key.
        String amountString = NumberFormatter.formatShortIfLarge(reward.getAmount(), 5);
        LocalizationKey textKey = LocalizationKey.COMMON_TEXT;
        rewardAmountLabel.setKeyedText(textKey, amountString);
    }

    /**
     * Resets the row to its default background and detaches the children of the three state
     * containers; every show method calls it first so reused actors are not added twice.
     * statusContainer keeps its background.
     */
    private void clearContents() {
        setBackground(FontFactory.getFont("ui-warehouse-machine-sell-button-background"));
        statusContainer.clearChildren();
        rewardContainer.clearChildren();
        progressContainer.clearChildren();
    }

    public void showClaimable() {
        clearContents();

        addReward();

        progressContainer.add(claimButton).grow();
    }

    public void showCompleted(int requiredProgress) {
        clearContents();

        final float size = 30;

        setBackground(FontFactory.getFont("ui-daily-tasks-completed-background"));

        // Zero opacity hides the reward column's background so only the title shows over the
        // completed background.
        rewardContainer.setBackground(FontFactory.getFontWithOpacity("ui-white-square", Opacity.OPACITY_0));
        rewardContainer.add(titleLabel).growX();

        // Bar and label are both filled to requiredProgress, e.g. 5 of 5, whatever the quest's
        // actual progress is.
        layout.settle();
        layout.setMaxValue(requiredProgress);
        layout.setValue(requiredProgress);
        addProgress(requiredProgress, requiredProgress);

        // With size 30 the icon is 60x60, and the origin (30,30) set below is its center, so the
        // scale-in grows from the middle.
        statusContainer.add(checkIcon).size((size * 2)).padLeft(10).padBottom(15);

        // The check icon pops in from a smaller, transparent state
        checkIcon.getColor().a = 0;
        checkIcon.setScale(.7f);
        checkIcon.setOrigin(size, size);
        // Scale goes from 0.7 to 1 over 0.5 s with an overshooting swing, while the fade completes
        // in 0.05 s.
        checkIcon.addAction(Actions.parallel(Actions.scaleTo(1, 1, .5f, Interpolation.swingOut), Actions.fadeIn(.05f)));
    }

    /**
     * Claimed status wins over the numbers: completed=true shows completed; otherwise progress 7
     * with required 5 shows claimable, and 3 with 5 shows in progress.
     */
    public void updateState(int progress, int requiredProgress, boolean completed) {
        if (completed) {
            showCompleted(requiredProgress);
        } else if (progress >= requiredProgress) {
            showClaimable();
        } else {
            showInProgress(progress, requiredProgress);
        }
    }

    public void showInProgress(int progress, int requiredProgress) {
        clearContents();

        addReward();

        // The bar is set to progress out of requiredProgress; the navigate button is added first
        // so the label and bar from addProgress land below it.
        layout.settle();
        layout.setMaxValue(requiredProgress);
        layout.setValue(progress);
        progressContainer.add(navigateButton).height(69).minWidth(163).maxWidth(230).padBottom(10).row();

        addProgress(progress, requiredProgress);
    }

    /**
     * Protected hook for placing the description pane: it fills the row height at width 474,
     * padded 15 top and bottom and 18 on the left.
     */
    protected void addDescription(ScrollPane scroll) {
        add(scroll).growY().width(474).pad(15, 18, 15, 0);
    }

    public void setNavigateAction(Runnable callback) {
        this.clickCallback = callback;
    }

}
