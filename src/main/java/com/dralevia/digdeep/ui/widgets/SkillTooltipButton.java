/*
 * An info icon button that shows, when tapped, a per-source breakdown of one skill value in a
 * tooltip. One of three setters chooses the skill key: a building-slot production key, an
 * item-sell key or the id as given. setSkillBinding chooses the tooltip direction. showTooltip
 * reads both fields directly, so they must be set before a click. It pulls the total percent and
 * the per-master boost entries from the skill manager, and falls back to a plain text tooltip when
 * there are no entries.
 */
package com.dralevia.digdeep.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.dralevia.digdeep.masters.SkillKeys;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.buttons.AnimatedButton;
import com.dralevia.digdeep.utils.FontFactory;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.event.ui.SkillTooltip;
import app.event.ui.Tooltip;

public class SkillTooltipButton extends AnimatedButton<SkillTooltipButton> {
    private String skillKey;

    private Tooltip.Direction skillBinding;

    public SkillTooltipButton() {
        setBackground(FontFactory.getFont("ui-i-icon"));
        this.setPrefSize(80,80);


        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                showTooltip();
            }
        });
    }

    public void showTooltip() {
        int totalBoost = GameApp.getInstance().getSkillManager().getPercentValue(skillKey);
        SkillTooltip detailsToolTip = GameApp.getInstance().getTooltipManager().getSkillDetailsToolTip();
        detailsToolTip.setAlignment(skillBinding);

        Array<SkillManager.BoostEntry> data = GameApp.getInstance().getSkillManager().getDetailedMap().get(this.skillKey);
        // A missing key and an empty list both end in the same text tooltip, so the detailed
        // tooltip is never shown with no rows.
        if(data == null) {
            GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.SKILL_DETAILS_MISSING, this);
            return;
        }

        // The total is set only when more than one source contributes.
        if(data.size > 1) {
            detailsToolTip.setBoostTotal(totalBoost);
        }

        if(data.size > 0) {
            for (SkillManager.BoostEntry cursor : data) {
                AbstractSkill skill = cursor.skill;
                String source = cursor.masterId;
                float value = cursor.value;

                // Entries with a value of zero are skipped, so a source that adds nothing gets no
                // row.
                if(Math.abs(value) > 0 ) {
                    float multiplier = GameApp.getInstance().getSkillManager().getPercentValue(SkillKeys.cardBoost.of(source));

                    // split the value into its base part and the bonus added by the master
                    if(Math.abs(multiplier) > 0) {
                        // Afterwards value holds the base part and multiplier holds the bonus
                        // amount rather than a percent. For example, if percentToMul gives 1.5, a
                        // value of 30 becomes 20 and the multiplier becomes round(1.5*20 - 20) =
                        // 10.
                        value /= SkillManager.percentToMul(multiplier);
                        multiplier = Math.round(SkillManager.percentToMul(multiplier) * value - value);
                    }
                    detailsToolTip.setSkill(skill, source, value, multiplier);
                }
            }
        } else {
            GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.SKILL_DETAILS_MISSING, this);
            return;
        }
        detailsToolTip.showAt(this);
    }

    public void setSkillWithLevel(String skillId, int level) {
        // Builds the key from both the id and the level, so the same slot id at another level
        // reads a different entry.
        this.skillKey =  SkillKeys.buildingSlotProduction.of(skillId, level);
    }

    public void setSkillByKey( String key ) {
        // Wraps the given key as an item-sell key.
        this.skillKey = SkillKeys.itemSell.of(key);
    }

    public void setSkillBinding(Tooltip.Direction binding) {
        this.skillBinding = binding;
    }

    public void setSkillId(String id) {
        // Uses the id as the key unchanged, for callers that already hold a full key.
        this.skillKey = id;
    }
}
