/*
 * Lets the player pick one of their masters and grant it any skill that is not hidden. show()
 * fills a two-column grid of the player's masters, drawn at half opacity, and a list of skill
 * cards. Tapping a master makes it the selection at full opacity and dims the one selected before.
 * A card's plus button calls addSkill, which records the skill for the selected master in player
 * data, fires a MasterSkillAddEvent and shows a confirmation. With no master selected it shows a
 * notice instead, and the selection is cleared on every show().
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MasterSkillAddEvent;
import com.dralevia.digdeep.masters.skills.abstracts.AbstractSkill;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.SizedTable;

import app.assets.GameResourceManager.FontStyle;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.MasterManagerView;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.reward.LabelFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;
import app.reward.ButtonFactory;
import app.reward.WidgetFactory;

public class MasterSkillsDialog extends BaseDialog implements SaveDialogMarker {

    /**
     * Null until a master is tapped. addSkill refuses with a toast while it is null. It is
     * reset when the dialog is reopened.
     */
    private String selectedMasterId = null;

    /**
     * Holds the master widgets by master id, so the click handlers can dim and brighten them.
     * show() puts into it without clearing it, so each opening replaces a master's entry.
     */
    private ObjectMap<String, MasterManagerView> masterWidgets = new ObjectMap<>();

    private Table masterGrid, skillGrid;
    private ScrollPane masterScroll, skillScroll;

    public MasterSkillsDialog() {
        setPrefSize(2190, 1250);
        setVerticalOffset(-100);
        var background = FontFactory.getFont("ui-dialog-background");
        setBackground(background);

        masterGrid = new Table();
        masterGrid.top();
        skillGrid = new Table();

        masterScroll = new ScrollPane(masterGrid);
        // Horizontal scrolling is off and vertical scrolling is on, as for the skill list below.
        masterScroll.setScrollingDisabled(true, false);

        skillScroll = new ScrollPane(skillGrid);
        skillScroll.setScrollingDisabled(true, false);

        add(masterScroll).grow().pad(50, 50, 50, 20);
        add(skillScroll).width(1200).pad(100, 20, 100, 150);
        addCloseBtn();
    }

    private void addSkill(AbstractSkill skill) {
        if (selectedMasterId == null) {
            GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.COMMON_TEXT, "no manager selected");
            return;
        }
        // Player data is updated before the event fires, so a listener that reads player data
        // already finds the skill.
        GameApp.getInstance().getPlayerData().addMasterSkill(selectedMasterId, skill.getId());

        MasterSkillAddEvent event = EventManager.getInstance().obtainEvent(MasterSkillAddEvent.class);
        event.setMasterID(selectedMasterId);
        event.setSkillID(skill.getId());
        EventManager.getInstance().fireEvent(event);

        GameApp.getInstance().getDialogManager().showInfoDialog(LocalizationKey.COMMON_TEXT, "Skill added");
    }

    @Override
    public void show() {
        super.show();

        masterGrid.clearChildren();
        skillGrid.clearChildren();
        // Reset along with the grids, so a skill cannot go to a master chosen during an earlier
        // opening.
        selectedMasterId = null;

        // i counts masters from 1, so a row break follows every second master. Masters 1 and 2
        // share the first row, and masters 3 and 4 share the next.
        int i = 1;
        for(MasterUserData masterUserData : GameApp.getInstance().getPlayerData().getMasters().values()) {
            MasterData data = GameApp.getInstance().getGameData().getMasterByID(masterUserData.getId());

            MasterManagerView masterManagerView = WidgetFactory.createMasterWidget(data);
            masterManagerView.setMasterUserData(GameApp.getInstance().getPlayerData().getMaster(data.getId()));
            masterManagerView.showFullView();
            // Unselected masters are drawn at half alpha, and only the selected one at full alpha.
            masterManagerView.getColor().a = 0.5f;
            masterWidgets.put(data.getId(), masterManagerView);
            masterGrid.add(masterManagerView).pad(20);
            if (i % 2 == 0) {
                masterGrid.row();
            }

            masterManagerView.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // Dims the previous selection, if there is one, before the tapped master takes
                    // its place. Tapping the selected master again sets it to 0.5 and then
                    // straight back to 1.
                    if (selectedMasterId != null) {
                        if (masterWidgets.containsKey(selectedMasterId)) {
                            // then change color back
                            masterWidgets.get(selectedMasterId).getColor().a = 0.5f;
                        }
                    }

                    selectedMasterId = data.getId();

                    masterWidgets.get(data.getId()).getColor().a = 1f;
                }
            });
            i++;
        }

        // Skills come from game data, not from the player's data, and hidden skills get no card.
        for (AbstractSkill skill : GameApp.getInstance().getGameData().getSkillMap().values()) {
            if (skill.isHidden()) continue;
            SkillCard skillCard = new SkillCard(skill);
            skillGrid.add(skillCard).padBottom(10).width(1100).row();
        }

    }

    /**
     * One row per skill: its title on a background tinted with its rarity's dark color, and a plus
     * button that calls addSkill on the enclosing dialog.
     */
    class SkillCard extends SizedTable {

        public SkillCard(AbstractSkill skill) {
            setBackground(FontFactory.getCachedFont("ui-white-square-filled", skill.getRarity().getDarkColor()));

            add(LabelFactory.createFormattedLabel(skill.getSkillTitle(), FontSize.SIZE_60, FontStyle.BOLD, TextColor.JASMINE)).growX();

            Actor button = ButtonFactory.createSquareButton("ui-secondary-blue-button", "ui-plus-icon");

            add(button).size(100, 50);

            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The captured skill is passed, so each button grants only its own card's
                    // skill, to whichever master is selected at the moment of the tap.
                    addSkill(skill);
                }
            });
        }
    }

}
