/*
 * Shows a modal describing one skill of a master, with a fixed heading, the skill's icon, its
 * title, a wrapped short description and a red remove link. The layout is built once in the
 * constructor. show fills it for a given master and skill and keeps both, so the remove link can
 * pass them to the SkillRemoveDialog this dialog owns.
 */
package app.skills.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.ui.dialogs.SaveDialogMarker;
import com.dralevia.digdeep.ui.dialogs.BaseDialog;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.skills.widgets.SkillWidget;

public class SkillInfoDialog extends BaseDialog implements SaveDialogMarker {

    private final AutoFitLabel descriptionLabel;
    private final AutoFitLabel titleLabel;
    private final SkillWidget skillIcon;
    private final SkillRemoveDialog removeDialog;

    private MasterData masterData;
    private AbstractSkill skill;

    /**
     * Only the layout is built here; the icon, title and description stay empty until show
     * supplies a skill.
     */
    public SkillInfoDialog() {
        setPrefWidthOnly(1101);

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.INFO_SKILL_TITLE, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);

        title.setAlignment(Align.center);


        skillIcon = new SkillWidget();

        // One removal dialog is created per info dialog and reused every time the remove link is
        // clicked.
        removeDialog = new SkillRemoveDialog();

        descriptionLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.center);

        // top() anchors the content at the top. Each add ends with row(), so the heading, icon,
        // title, description and remove link stack vertically in that order.
        top();
        add(title).padTop(40).growX().row();
        add(skillIcon).size(160).padTop(10).row();
        add(titleLabel).growX().padTop(20).row();
        // The filled Container gives the wrapping description the full cell width, minus 100 on
        // each side, so its text wraps at that width.
        justAdd(new Container<>(descriptionLabel).fill()).growX().pad(20, 100, 0, 100).row();
        AutoFitLabel removeLabel = LabelFactory.createFormattedLabel(LocalizationKey.REMOVE_SKILL_TITLE, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.RED);
        // Touchable is set explicitly so the label receives the clicks handled by the listener
        // below.
        removeLabel.setTouchable(Touchable.enabled);
        removeLabel.setAlignment(Align.center);
        removeLabel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Passes the master and skill stored by show. The callback closes this dialog
                // as well, so a confirmed removal closes both dialogs.
                removeDialog.openFor(masterData, skill, () -> hideDialog());
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

            }

            private void hideDialog() {
                hide();
            }
        });
        justAdd(removeLabel).pad(35).padBottom(50);

        pack();
    }

    /**
     * Must run before the remove link is clicked, because the link reads the master and skill
     * stored here. The title and description fill their keyed texts with the skill's text
     * parameters.
     */
    public void show(MasterData masterData, AbstractSkill skill) {
        this.masterData = masterData;
        this.skill = skill;
        descriptionLabel.setKeyedText(skill.getSkillShortDescription(), skill.getTextParams());
        super.show();
        setupSmallDialog();
        skillIcon.setSkill(skill);
        titleLabel.setKeyedText(skill.getSkillTitle(), skill.getTextParams());
    }
}
