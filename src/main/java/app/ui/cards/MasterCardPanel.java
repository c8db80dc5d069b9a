/*
 * Shows one master as a card: a title header above, a framed portrait body, and a column of stat
 * rows beside it. setMaster fills everything from the master's game data and the player's record
 * for it. hide() sets the header and body to zero horizontal scale and makes the stats and title
 * transparent. show() restores them with staggered timed actions over about 1.2 seconds, and since
 * it only scales back to 1 and fades in, it relies on hide() having set that starting state.
 */
package app.ui.cards;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.welvavan.StatRowLarge;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MasterCardPanel extends AnimatedPanel {

    /**
     * Player's saved record for the shown master; it is replaced on each setMaster call and read
     * for level and card count.
     */
    private MasterUserData userMaster;

    private final Table header;
    private final Table body;
    private AutoFitLabel countLabel;
    /**
     * Null until a NEW tag is first needed; any old tag is removed from the body at every
     * setMaster.
     */
    private Table newTag;

    private final Image portrait;
    private final Table statsPanel;

    private final AutoFitLabel titleLabel;

    private final StatRowLarge levelStat;
    private final StatRowLarge speedStat;
    private final StatRowLarge secondaryStat;
    private final StatRowLarge extraStat;

    public MasterCardPanel() {
        this.setPrefSize(1004, 960);
        header = new BackgroundTable();
        body = new BackgroundTable();

        countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_120, GameResourceManager.FontStyle.SHOP_FONT, TextColor.JASMINE);

        statsPanel = new BackgroundTable();

        portrait = new Image();
        portrait.setScaling(Scaling.fit);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);
        titleLabel.setAlignment(Align.center);

        levelStat = new StatRowLarge(LocalizationKey.COMMON_LEVEL_TEXT);
        speedStat = new StatRowLarge();
        secondaryStat = new StatRowLarge(LocalizationKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        extraStat = new StatRowLarge();

        Table rootTable = new Table();

        top();
        header.setSize(1014, 69);

        add(header).size(header.getWidth(), header.getHeight()).row();
        add(rootTable).grow();

        header.add(titleLabel).growX().padBottom(30f);

        body.setSize(566, 860);
        body.add(portrait).grow().pad(50f);

        rootTable.add(body).size(body.getWidth(), body.getHeight());
        // The -30 left pad pulls the stats column under the body's edge, and toBack below draws
        // the stats panel before the body so the overlap sits behind the frame.
        rootTable.add(statsPanel).growY().width(437).pad(60, -30, 60, 0);

        statsPanel.toBack();
        // These defaults apply to the stat rows added later in setMaster: 133 high, full width,
        // padded below and on the left.
        statsPanel.defaults().height(133).growX().padBottom(50f).padLeft(50f);
    }

    private void addNewTag() {
        newTag = new Table();
        Actor newLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_NEW, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        newTag.add(newLabel).padBottom(10f);
        newTag.setBackground(FontFactory.getFont("ui-new-tag-background"));
        // Sized from the label width plus 70 and pinned to the body's left edge, 120 below its
        // top.
        newTag.setSize(newLabel.getWidth() + 70, 70);
        newTag.setPosition(0, body.getHeight() - 120);
        body.addActor(newTag);
    }

    @Override
    public void show() {
        GameApp.getInstance().getAudioManager().postGlobalEvent(3666576251L);

        // The body jumps 165 right at once, widens from its hidden zero scale over 0.3 s, then
        // slides back over 0.7 s, and only then turns transform off.
        body.addAction(Actions.sequence(
                Actions.moveBy(165, 0, 0),
                Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut),
                Actions.moveBy(-165, 0, 0.7f, Interpolation.pow2Out),
                Actions.run(this::disableBodyTransform)
        ));
        // The stats panel starts 155 to the left and waits 0.3 s. It then slides back over 0.4 s
        // while its alpha rises over the first 0.2 s.
        statsPanel.addAction(Actions.sequence(
                Actions.moveBy(-155, 0, 0),
                Actions.delay(0.3f),
                Actions.parallel(
                        Actions.moveBy(155, 0, 0.4f, Interpolation.pow2Out),
                        Actions.fadeIn(0.2f)
                )
        ));
        // The header starts 50 lower. From 0.5 s it moves up over 0.2 s while widening over 0.3 s,
        // ending at 0.8 s before transform is turned off.
        header.addAction(Actions.sequence(
                Actions.moveBy(0, -50, 0),
                Actions.delay(0.5f),
                Actions.parallel(
                        Actions.moveBy(0, 50, 0.2f, Interpolation.pow3Out),
                        Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut)
                ),
                Actions.run(this::disableHeaderTransform)
        ));

        titleLabel.addAction(Actions.sequence(
                Actions.delay(0.85f),
                Actions.fadeIn(0.2f)
        ));

        // Stat rows enter 0.1 s apart, at 0.65, 0.75, 0.85 and 0.95 s, so the last ends at 1.2 s.
        // extraStat is animated even when setMaster did not add it.
        levelStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.65f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.smooth),
                        Actions.fadeIn(0.25f, Interpolation.smooth)
                )
        ));
        speedStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.75f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.smooth),
                        Actions.fadeIn(0.25f, Interpolation.smooth)
                )
        ));
        secondaryStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.85f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.smooth),
                        Actions.fadeIn(0.25f, Interpolation.smooth)
                )
        ));
        extraStat.addAction(Actions.sequence(
                Actions.moveBy(-300, 0, 0),
                Actions.delay(0.95f),
                Actions.parallel(
                        Actions.moveBy(300, 0, 0.25f, Interpolation.smooth),
                        Actions.fadeIn(0.25f, Interpolation.smooth)
                )
        ));
    }

    @Override
    public void hide() {
        // Transform must be on for the group's scale to take effect when drawn; the centered
        // origin makes the zero-width state collapse toward the middle.
        header.setTransform(true);
        header.setScaleX(0);
        header.setOrigin(Align.center);

        body.setTransform(true);
        body.setScaleX(0);
        body.setOrigin(Align.center);


        statsPanel.getColor().a = 0;
        titleLabel.getColor().a = 0;
        levelStat.getColor().a = 0;
        speedStat.getColor().a = 0;
        secondaryStat.getColor().a = 0;
        extraStat.getColor().a = 0;
    }

    public void setCopies(int copies) {
        // Shows the count prefixed with x, so 3 copies reads x3, placed 125 in from the body's
        // right edge and 70 up.
        countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, "x" + copies);
        countLabel.setPosition(body.getWidth() - 125f, 70f);
        body.addActor(countLabel);
    }

    public void setMaster(MasterData masterData, int copies) {
        setCopies(copies);
        userMaster = GameApp.getInstance().getPlayerData().getMaster(masterData.getId());

        if (newTag != null) {
            newTag.remove();
        }
        // The NEW tag appears when the master is still at level 0 and the player's card count
        // equals the copies shown, e.g. level 0 with 2 cards and copies 2.
        if (userMaster.getLevel() == 0 && userMaster.getCards() == copies) {
            addNewTag();
        }

        header.setBackground(FontFactory.getFont("ui-" + masterData.getRarity().getName() + "-card-name-background"));
        statsPanel.setBackground(FontFactory.getCachedFont("ui-manager-upgrade-stats-background", masterData.getRarity().getDarkColor()));
        body.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", masterData.getRarity().getLightColor()));

        portrait.setDrawable(FontFactory.getFont(masterData.getBigImageRegion()));

        titleLabel.setTextKey(masterData.getTitleKey());


        // The panel is cleared and refilled on each call so rows always come in the order level,
        // speed, secondary, and the extra row appears only when this master has one.
        statsPanel.clearChildren();
        statsPanel.add(levelStat).row();
        statsPanel.add(speedStat).row();
        statsPanel.add(secondaryStat).row();
        // The player's level doubles as an index into the level table, so levels must hold an
        // entry for it; level 0 reads the first entry and is displayed as 1.
        int currentIndex = userMaster.getLevel();
        Array<MasterData.MasterLevelData> levels = masterData.getLevels();


        levelStat.setIcon("ui-manager-level-badge");

        speedStat.setIcon(masterData.getType().getStatIcon());

        speedStat.setTitle(masterData.getType().getSkillTitle());

        levelStat.setCurrentValueOnly((currentIndex + 1), false);
        speedStat.setCurrentValueOnly(levels.get(currentIndex).getPrimarySpeedMul(), true);
        secondaryStat.setCurrentValueOnly(levels.get(currentIndex).getSecondarySpeedMul(), true);

        if (masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            extraStat.setIcon(masterData.getExtraSkillIcon());
            statsPanel.add(extraStat).row();
            extraStat.setTitle(masterData.getExtraSkillTitle());
            extraStat.setCurrentDeltaOnly(SkillManager.percentToMul(masterData.getExtraSkillValue()));
        }
    }

    /**
     * Run at the end of show()'s body sequence, once scaling is done, to turn off the transform
     * that hide() turned on.
     */
    private void disableBodyTransform () {
        body.setTransform(false);
    }

    private void disableHeaderTransform () {
        header.setTransform(false);
    }
}
