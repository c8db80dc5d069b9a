package progress;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.LevelUpRewardsData;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;

/**
 * HUD strip for the event: a bar that fills one step per event level, with the reward of each
 * level shown above its step. Built once by BasicUIManager from the event's level-up rewards and
 * refreshed on every event level change.
 */
public class RewardsProgressBarWidget extends SizedTable<RewardsProgressBarWidget> {

    private static final float STEP_WIDTH = 120;

    private final Array<LevelUpRewardsData> rewards;
    private final AnimatedProgress progressBar;
    private final Array<Image> checkMarks = new Array<>();
    private final AutoFitLabel levelLabel;

    public RewardsProgressBarWidget(Array<LevelUpRewardsData> rewards) {
        this.rewards = rewards;

        setBackground(FontFactory.getFontWithOpacity("ui-white-squircle-16", Opacity.OPACITY_50));
        setPrefSize(Math.max(1, rewards.size) * STEP_WIDTH + 100, 200);

        Table iconsTable = new Table();
        for (LevelUpRewardsData reward : rewards) {
            Table slot = new Table();
            Image icon = new Image(FontFactory.getFont(getIconName(reward)));
            icon.setScaling(Scaling.fit);
            slot.add(icon).size(70).row();

            Image check = new Image(FontFactory.getFont("ui-check-icon"));
            check.setScaling(Scaling.fit);
            check.setVisible(false);
            checkMarks.add(check);
            slot.add(check).size(30);

            iconsTable.add(slot).width(STEP_WIDTH);
        }

        progressBar = WidgetFactory.createBar(ColorPalette.PINE_TREE, ColorPalette.MIDDLE_GREEN, ColorPalette.MIDDLE_GREEN, "ui-quest-progress-fill", false);
        progressBar.setPadding(5);
        progressBar.setStartValue(0d);
        progressBar.setMaxValue(Math.max(1, rewards.size - 1));
        progressBar.setDuration(.2f);

        levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        levelLabel.setAlignment(Align.center);

        add(iconsTable).growX().padTop(10).row();
        add(progressBar).width(Math.max(1, rewards.size - 1) * STEP_WIDTH).height(30).padTop(5).row();
        add(levelLabel).growX().padBottom(5);

        refresh();
    }

    /**
     * Crystals come first, then masters, then tokens, the same order the event rewards dialog
     * uses for a level's reward.
     */
    private static String getIconName(LevelUpRewardsData reward) {
        if (reward.getCrystals() > 0) {
            return "ui-gem-icon";
        } else if (reward.getMasters().size > 0) {
            return "ui-cards-small-icon";
        }
        return "ui-token-icon";
    }

    /**
     * Reads the event level again: level 1 is the first step, so the bar shows level - 1 steps
     * done and every reward below the current level is checked.
     */
    public void refresh() {
        int level = GameApp.getInstance().getLteManager().getLevel();
        int done = Math.max(0, Math.min(level - 1, rewards.size - 1));

        progressBar.settle();
        progressBar.setValue(done);
        progressBar.startAnim();

        for (int i = 0; i < checkMarks.size; i++) {
            checkMarks.get(i).setVisible(i < level - 1);
        }
        levelLabel.setKeyedText(LocalizationKey.COMMON_TEXT, String.valueOf(level));
    }
}
