/*
 * Draws one skill as an icon over a rarity background, with a frame image added through
 * addToBackground. setSkill picks the background by rarity and the icon by the skill's stat icon
 * name. A null skill clears both, so the widget can be reused empty. lock and unlock change only
 * the alpha.
 */
package app.skills.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.Rarity;

/**
 * A skill's icon on the background of its rarity, framed. Shows nothing until setSkill is called.
 */
public class SkillWidget extends BackgroundTable {
    private final Image icon;
    private AbstractSkill skill;

    public SkillWidget () {
        icon = new Image();
        icon.setScaling(Scaling.fit);
        addToBackground(new Image(FontFactory.getFont("ui-skill-frame"))).grow();
        add(icon).grow().pad(15);
    }

    public SkillWidget (AbstractSkill skill) {
        this();
        setSkill(skill);
    }

    public void setSkill (AbstractSkill skill) {
        this.skill = skill;
        if (skill == null) {
            // The cast picks the Drawable overload of setBackground for null.
            setBackground((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null);
            icon.setDrawable(null);
            return;
        }
        setBackground(FontFactory.getFont(getBackgroundName(skill.getRarity())));
        icon.setDrawable(FontFactory.getFont(skill.getStatIcon()));
    }

    public AbstractSkill getSkill () {
        return skill;
    }

    /**
     * A skill above the player's level is shown at half alpha, as locked buttons are.
     */
    public void lock () {
        // Changes only the alpha, so any tint set elsewhere is kept.
        getColor().a = 0.5f;
    }

    public void unlock () {
        getColor().a = 1f;
    }

    private static String getBackgroundName (Rarity rarity) {
        switch (rarity) {
            case RARE:
                return "ui-manager-skill-background-rare";
            case EPIC:
                return "ui-manager-skill-background-epic";
            // Any rarity other than RARE and EPIC falls back to the common background.
            default:
                return "ui-manager-skill-background-common";
        }
    }
}
