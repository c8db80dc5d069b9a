/*
 * A tooltip whose rows are appended by setSkill and setBoostTotal into an inner table nested in a
 * padded root table. clearRows empties only that inner table, so callers clear it before
 * rebuilding. The direction comes from setAlignment when one is set; otherwise it depends on
 * whether the computed width would pass the UI viewport's right edge. showAt clears children,
 * shows through the base class and then drops the stored alignment.
 */
package app.event.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.FontFactory;

import app.reward.LabelFactory;
import app.reward.TextColor;

import app.locale.LocalizationKey;
import app.locale.Localizer;

import app.context.GameApp;

public class SkillTooltip extends Tooltip {
    Table contentTable;
    Table rootTable;

    private Direction alignment;

    public SkillTooltip() {
        super(LabelFactory.FontSize.SIZE_40);

        content.setBackground(FontFactory.getFont("ui-tooltip-background"));

        contentTable = new Table();
        rootTable = new Table();
        content.add(rootTable).grow().pad(20).minWidth(300).expand().center().padTop(20);

        rootTable.add(contentTable).grow().padLeft(35).padRight(35).padBottom(20).top();

        content.setTouchable(Touchable.enabled);
    }

    @Override
    protected void adjustDirection(float x, float y) {
        if (alignment != null) {
            setDirection(alignment);
            return;
        }

        final var size = computeSize();
        // Example: with world width 1920, x 1700 plus width 300 gives 2000, which is past 1920, so
        // RIGHT is used. At x 1500 the sum is 1800, which fits, and LEFT is used.
        if ((x + size.x) > GameApp.getInstance().getGameScreen().getUiStage().getViewport().getWorldWidth()) {
            setDirection(Direction.RIGHT);
        } else {
            setDirection(Direction.LEFT);
        }
    }

    @Override
    public void showAt(com.badlogic.gdx.scenes.scene2d.Actor to) {
        clearChildren();
        super.showAt(to);
        // Reset after showing, so a later showAt falls back to the width check unless setAlignment
        // is called again.
        alignment = null;
    }

    public void setSkill(AbstractSkill skill, String masterId, float gain, float additional) {
        var label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        LocalizationKey title = GameApp.getInstance().getGameData().getMasterByID(masterId).getTitleKey();
        String skillRarity = skill.getRarity().getName().toString();
        String masterRarity = GameApp.getInstance().getGameData().getMasterByID(masterId).getRarity().getName().toString();
        // Rounded half up for display, e.g. 2.5 becomes 3.
        int gainRounded = Math.round(gain);
        // Only an exact zero uses the plain row key. Any other value, negative included, uses the
        // advanced key, which also receives additional.
        if (additional == 0f) {
            label.setKeyedText(LocalizationKey.SKILL_DETAILS_TOOLTIP_ROW, skillRarity, gainRounded, masterRarity, title, Localizer.format(skill.getSkillTitle(), skill.getTextParams()));
        } else {
            label.setKeyedText(LocalizationKey.SKILL_DETAILS_TOOLTIP_ROW_ADVANCED, skillRarity, gainRounded, masterRarity, title, Localizer.format(skill.getSkillTitle(), skill.getTextParams()), additional);
        }
        label.setAlignment(Align.left);



        contentTable.add(label).padTop(5f).expand().top().growX();
        contentTable.row();
        ObjectMap<String, Array<SkillManager.BoostEntry>> detailedMap = GameApp.getInstance().getSkillManager().getDetailedMap();

        // Matches the advanced-key condition: a nonzero additional also adds an indented
        // affected-by row. That row lists the master's cardBoost entries from the skill manager's
        // detailed map.
        if (Math.abs(additional) > 0) {
            Array<SkillManager.BoostEntry> entries = detailedMap.get(SkillKeys.cardBoost.of(masterId));

            Table affectedByTable = new Table();

            String affectedByList = "";
            for (int index = 0; index < entries.size; index++) {
                SkillManager.BoostEntry entry = entries.get(index);
                LocalizationKey entryTitle = entry.skill.getSkillTitle();

                // Each title is wrapped in libGDX color markup: "[#" plus the entry's rarity name
                // plus "]" opens it, and "[]" restores the previous color.
                String affectedBy = "[#" + entry.skill.getRarity().getName().toString() + "]" + Localizer.format(entryTitle, entry.skill.getTextParams()) + "[]";


                affectedByList += affectedBy;

                // Separators go only between entries, so three entries give A, B, C with none
                // trailing.
                if (index != entries.size - 1) {
                    affectedByList += ", ";
                }
            }

            var affectedByLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
            affectedByLabel.setKeyedText(LocalizationKey.AFFECTED_BY_TOOLTIP, affectedByList);
            affectedByLabel.setAlignment(Align.left);


            affectedByTable.add(affectedByLabel).left().growX().expand();

            contentTable.add(affectedByTable).padTop(5f).expand().top().growX().padLeft(25).left();
            contentTable.row();
        }
    }

    public void setBoostTotal(int bonus) {

        var label = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_40, TextColor.JASMINE);
        label.setKeyedText(LocalizationKey.BOOST_TOOLTIP_TOTAL, bonus);
        label.setAlignment(Align.left);

        // Appends a row after any skill rows already added; it does not replace an earlier total.
        contentTable.add(label).padTop(5).padBottom(5).expand().top().growX().left();
        contentTable.row();
    }

    public void clearRows() {
        // The root table and the background stay; only the added rows are removed.
        contentTable.clear();
    }

    public void setAlignment(Direction direction) {
        this.alignment = direction;
    }
}
