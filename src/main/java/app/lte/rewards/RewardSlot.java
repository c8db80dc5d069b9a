/*
 * Builds one level column of the LTE rewards track: the level label, the reward picture made by
 * the subclass's createReward, and a check mark once completed. Amount and completion can be set
 * before or after initialize. The fields store them, and initialize applies both when it creates
 * the reward. Each initialize call clears the slot and makes a new reward.
 */
package app.lte.rewards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * One column of the LTE rewards track: the level number on top and the reward that level gives
 * below. Subclasses say which reward the slot shows; initialize builds it once the slot is placed.
 */
public abstract class RewardSlot<T extends RewardItem> extends BackgroundTable {
    private final int level;
    private final AutoFitLabel levelLabel;
    private final Image checkIcon;
    private T reward;
    private int rewardAmount;
    private boolean completed;

    public RewardSlot (int level) {
        this.level = level;
        setPrefSize(180, 300);
        levelLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW, String.valueOf(level));
        levelLabel.setAlignment(Align.center);
        checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
        checkIcon.setScaling(Scaling.fit);
    }

    public abstract T createReward (int level);

    public void initialize () {
        clearChildren();
        reward = createReward(level);
        // The amount is passed on only when positive, so a reward with no amount set shows just
        // its icon.
        if (rewardAmount > 0) {
            reward.setAmount(rewardAmount);
        }
        reward.build();
        reward.setCompleted(completed);

        top();
        add(levelLabel).growX().row();
        add(reward).size(150).padTop(10).row();
        // A slot marked completed before initialize gets its check mark here, because
        // markCompleted skipped adding it while reward was null.
        if (completed) {
            add(checkIcon).size(50).padTop(5);
        }
    }

    public void markCompleted () {
        // Repeat calls return early, so the check mark is never added twice; when added after
        // initialize, it lands on the row after the reward.
        if (completed) return;
        completed = true;
        if (reward != null) {
            reward.setCompleted(true);
            add(checkIcon).size(50).padTop(5);
        }
    }

    public boolean isCompleted () {
        return completed;
    }

    public void setRewardAmount (int rewardAmount) {
        this.rewardAmount = rewardAmount;
        // After initialize the reward is rebuilt at once; before it, the amount waits in the
        // field.
        if (reward != null) {
            reward.setAmount(rewardAmount);
            reward.build();
        }
    }

    public int getRewardAmount () {
        return rewardAmount;
    }

    public T getReward () {
        return reward;
    }

    public int getLevel () {
        return level;
    }
}
