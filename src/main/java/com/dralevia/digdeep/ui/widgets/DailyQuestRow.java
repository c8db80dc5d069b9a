/*
 * Draws one row of a daily quest list, bound to a single quest and laid out left to right as
 * status, description, reward and action areas. updateState picks one of three looks from
 * progress, required progress and the claimed flag. Each look begins with clearLayout, which
 * empties all four areas and adds the description back, and then fills the areas it needs. The
 * assign button runs an action supplied from outside and then navigates if the quest allows it.
 * The claim button claims the quest and spawns a coin or crystal effect at the reward area.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.rewardData.AbstractRewardData;
import com.dralevia.digdeep.data.rewardData.CoinsRewardData;
import com.dralevia.digdeep.data.rewardData.CrystalsRewardData;
import com.dralevia.digdeep.quests.dailyQuests.AbstractDailyQuest;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;
import listeners.TapListener;
import app.text.StringKey;
import progress.ProgressBar2;
import app.media.GameResourceManager;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.Opacity;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class DailyQuestRow extends BackgroundPane {

    private final AbstractDailyQuest quest;
    private final ProgressBar2 progressBar;

    private final Table statusArea;
    private final Table descriptionArea;
    private final Table rewardArea;
    private final Table actionArea;

    private final IconTextButton assignButton;
    private final IconTextButton claimButton;

    private final WrappedLabel completedLabel;
    private final WrappedLabel descriptionLabel;
    private final WrappedLabel rewardTitleLabel;
    private final WrappedLabel rewardAmountLabel;

    private final Image checkIcon;
    private final Image rewardIcon;

    /**
     * Set through setAssignAction and run on every assign tap before navigation. It must be set
     * before the button is tapped, because while it is null the run call throws a
     * NullPointerException.
     */
    private Runnable assignAction;

    public DailyQuestRow(AbstractDailyQuest quest) {
        this.quest = quest;
        // Hands the quest a reference to this row before any state is drawn.
        this.quest.setQuestWidget(this);
        setPrefSize(1404, 195);

        progressBar = UiFactory.createBistreProgressBar();
        progressBar.setBorderWidth(6f);
        // Each state method also calls clearProgress and setMax before setProgress, so the bar's
        // values always come from the latest state call.
        progressBar.reset();

        statusArea = new BackgroundPane();
        descriptionArea = new Table();
        rewardArea = new BackgroundPane();
        actionArea = new Table();

        assignButton = ButtonFactory.newLabeledButton("ui-assign-button", StringKey.QUESTS_SHOW, WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        claimButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_CLAIM, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.BONE);

        GameScreen.getContext().getUiElements().registerClickableUIElement(assignButton);
        GameScreen.getContext().getUiElements().registerClickableUIElement(claimButton);

        completedLabel = WidgetRegistry.newTrackedArgButton(StringKey.DAILY_QUEST_COMPLETED, WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.MOUNTAIN_MEADOW);
        completedLabel.setAlignment(Align.center);

        // The description is built once from the quest's text key and arguments and is limited to
        // three lines.
        descriptionLabel = WidgetRegistry.newTrackedArgButton(quest.getTextKey(), WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE, quest.getTextArguments());
        descriptionLabel.setMaxLines(3);

        rewardTitleLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_REWARD, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);
        // This label is created with no text; setupRewardArea fills it with the reward amount.
        rewardAmountLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_60, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE);

        rewardAmountLabel.setAlignment(Align.center);

        checkIcon = new Image(SpriteCache.get("ui-check-icon"));
        checkIcon.setScaling(Scaling.b);

        // Created empty; setupRewardArea assigns its drawable from the quest reward's icon region.
        rewardIcon = new Image();
        rewardIcon.setScaling(Scaling.b);

        assignButton.addListener(new TapListener() {
            @Override
            public void onTap(InputEvent event, float x, float y) {
                super.onTap(event, x, y);
                // The supplied action runs first. Navigation to the source happens only
                // afterwards, and only for navigable quests.
                assignAction.run();
                if (quest.isNavigable()) {
                    quest.navigateToSource();
                }
            }
        });

        claimButton.addListener(new TapListener() {
            @Override
            public void onTap(InputEvent event, float x, float y) {
                super.onTap(event, x, y);
                // The quest is claimed before the effect is spawned. The effect starts at the
                // stage position of the reward area's local (0,0) corner. Coin amounts are passed
                // as they are, crystal amounts are cast to int, and any other reward type gets no
                // effect.
                quest.claim();
                if (quest.getReward() instanceof CoinsRewardData) {
                    GameScreen.getContext().getRewardEffects().spawnCoins(rewardArea.localToStageCoordinates(new Vector2(0, 0)), quest.getReward().getAmount());
                } else if (quest.getReward() instanceof CrystalsRewardData) {
                    GameScreen.getContext().getRewardEffects().spawnCrystals(rewardArea.localToStageCoordinates(new Vector2(0, 0)), (int) quest.getReward().getAmount());
                }

            }
        });

        left();
        add(statusArea).P(54).D(24);
        add(descriptionArea).o().W(374).D(18);
        add(rewardArea).Q(529, 151).D(25);
        add(actionArea).Q(298, 148).D(33);

        statusArea.setBackground(SpriteCache.get("ui-quest-progress-tile"));

        // Progress values are cast to int, so fractions are dropped. For example, 2.9 of 3 becomes
        // 2 of 3 and the row shows as in progress.
        updateState((int) quest.getProgress(), (int) quest.getRequiredProgress(), quest.isClaimed());
    }

    /**
     * Creates a new label on each call with progress and required progress as arguments and places
     * it above the shared progress bar. clearLayout removes the label from the previous state.
     */
    private void addProgressRow(int progress, int requiredProgress) {
        Label progressLabel = WidgetRegistry.newTrackedArgButton(StringKey.COMMON_PROGRESS, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.BONE, progress, requiredProgress);
        progressLabel.setAlignment(Align.center);

        actionArea.add(progressLabel).n().C(5).K();
        actionArea.add(progressBar).n().p(26);
    }

    /**
     * Fills the reward area with a title, the reward icon inside its own holder table, and the
     * amount, which is formatted by formatAbbreviated with 5 as its second argument.
     */
    private void setupRewardArea() {
        rewardArea.setBackground(SpriteCache.get("ui-daily-reward-background"));
        rewardArea.add(rewardTitleLabel).W(150).C(10);
        Table holder = new Table();
        rewardArea.add(holder).W(120).o();
        holder.add(rewardIcon).m().y(10);
        AbstractRewardData reward = quest.getReward();
        rewardIcon.setDrawable(SpriteCache.get(reward.getRewardIconRegion()));
        rewardArea.add(rewardAmountLabel).W(200).C(10);
        rewardAmountLabel.setText(NumberFormatter.formatAbbreviated(reward.getAmount(), 5));

    }

    /**
     * Every state method calls this first. It resets the row background and empties all four
     * areas, while the status area's background set in the constructor stays. It then adds the
     * description back, so each state starts from the same base.
     */
    private void clearLayout() {
        setBackground(SpriteCache.get("ui-warehouse-machine-sell-button-background"));
        statusArea.clearChildren();
        descriptionArea.clearChildren();
        rewardArea.clearChildren();
        actionArea.clearChildren();
        descriptionArea.add(descriptionLabel).m().W(0);
    }

    /**
     * A claimable row shows the reward and the claim button, with no progress row.
     */
    public void showClaimable() {
        clearLayout();
        setupRewardArea();
        actionArea.add(claimButton).m();
    }

    /**
     * The given value is used as both maximum and current progress, so the bar is full. For
     * example, updateState(3, 5, true) calls showClaimed(5) and shows 5 of 5.
     */
    public void showClaimed(int progress) {
        clearLayout();
        setBackground(SpriteCache.get("ui-daily-tasks-completed-background"));
        // Replaces the reward background with a fully transparent square, and the completed label
        // takes the place of the reward contents.
        rewardArea.setBackground(SpriteCache.getWithOpacity("ui-white-square", Opacity.OPACITY_0));

        rewardArea.add(completedLabel).n();
        progressBar.clearProgress();
        progressBar.setMax(progress);
        progressBar.setProgress(progress);
        addProgressRow(progress, progress);

        statusArea.add(checkIcon).P(60).D(10).C(15);

        // Alpha 0, scale 0.7 and the pivot at (30,30) are set again on every call, so the action
        // added below starts from the same state each time the row turns claimed.
        checkIcon.getColor().d = 0f;
        checkIcon.setScale(0.7f);
        checkIcon.setOrigin(30, 30);

        checkIcon.addAction(Actions.q(Actions.z(1f, 1f, 0.5f, Interpolation.O), Actions.g(0.05f)));
    }

    public void updateState(int progress, int requiredProgress, boolean claimed) {
        // The claimed flag is checked first, so a claimed quest never shows as claimable even
        // though its progress meets the requirement. Unclaimed, 5 of 5 is claimable and 3 of 5 is
        // in progress.
        if(claimed) {
            showClaimed(requiredProgress);
        } else if(progress >= requiredProgress) {
            showClaimable();
        } else {
            showInProgress(progress, requiredProgress);
        }
    }

    /**
     * An in-progress row shows the reward, a progress bar scaled to the required amount, the
     * assign button, and a progress row below it.
     */
    public void showInProgress(int progress, int requiredProgress) {
        clearLayout();
        setupRewardArea();

        progressBar.clearProgress();
        progressBar.setMax(requiredProgress);
        progressBar.setProgress(progress);

        actionArea.add(assignButton).Q(163, 69).C(10).K();

        addProgressRow(progress, requiredProgress);

    }

    public void setAssignAction(Runnable assignAction) {
        this.assignAction = assignAction;
    }
}
