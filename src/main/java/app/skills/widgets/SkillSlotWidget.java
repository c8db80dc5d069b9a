/*
 * Shows a master skill slot in one of three looks, switched by setLocked, setEmpty and setSkill.
 * Each of these calls records the state, clears the slot and adds only that look's actors, all of
 * them made once in the constructor. The state starts as EMPTY, but nothing is added until one of
 * the setters runs, so a new slot shows only its frame.
 */
package app.skills.widgets;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

/**
 * One of a master's skill slots: locked until a master level (shows the lock and that level),
 * empty (shows a plus to add a skill) or holding a skill (shows its SkillWidget).
 */
public class SkillSlotWidget extends BackgroundTable {
    public enum State { LOCKED, EMPTY, SKILL }

    private final SkillWidget skillWidget;
    private final Image lockIcon;
    private final Image addIcon;
    private final AutoFitLabel levelLabel;
    private State state = State.EMPTY;

    public SkillSlotWidget () {
        setPrefSize(160, 160);
        // Touch is enabled on the table itself, so clicks on empty areas of the slot still
        // register.
        setTouchable(Touchable.enabled);
        setBackground(FontFactory.getFont("ui-skill-frame"));

        skillWidget = new SkillWidget();
        lockIcon = new Image(FontFactory.getFont("ui-lock-icon"));
        lockIcon.setScaling(Scaling.fit);
        addIcon = new Image(FontFactory.getFont("ui-skills-icon"));
        addIcon.setScaling(Scaling.fit);
        levelLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        levelLabel.setAlignment(Align.center);
    }

    /**
     * Locked until the master reaches unlockLevel.
     */
    public void setLocked (int unlockLevel) {
        state = State.LOCKED;
        clearChildren();
        // For an unlockLevel of 5, the label shows the common level text filled with 5.
        levelLabel.setKeyedText(LocalizationKey.COMMON_LEVEL_TEXT, unlockLevel);
        add(lockIcon).size(60).row();
        add(levelLabel).growX();
    }

    public void setEmpty () {
        state = State.EMPTY;
        clearChildren();
        add(addIcon).size(80);
    }

    public void setSkill (AbstractSkill skill) {
        state = State.SKILL;
        clearChildren();
        // The same SkillWidget is reused; setSkill only swaps its skill, background and icon.
        skillWidget.setSkill(skill);
        add(skillWidget).grow();
    }

    public SkillWidget getSkillWidget () {
        return skillWidget;
    }

    public State getState () {
        return state;
    }
}
