/*
 * Shows a full-screen overlay announcing that a master has levelled up, with the master's
 * portrait, title and a column of stat rows comparing the current level with the next. show fills
 * every widget from the master's user data and game data, hides the HUD and bottom bar, adds the
 * panel to the UI stage and plays a staged fade-in. hide reverses those steps and removes the
 * panel. The shown flag links the two: it is set only when the confirm button's fade-in finishes,
 * so a tap on the backdrop cannot close the panel mid-animation. Open and close events are fired
 * so other systems can react.
 */
package app.reward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.MasterUpgradeScreenCloseEvent;
import com.dralevia.digdeep.events.MasterUpgradeScreenOpenEvent;
import com.dralevia.digdeep.masters.SkillManager;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.welvavan.StatRowLarge;
import app.stats.DividedTitleBar;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class MasterUpgradePanel extends BackgroundTable {

    private final NotificationTextButton confirmButton;
    private final StatRowLarge levelBadge;
    private final StatRowLarge primaryStat;
    private final StatRowLarge secondaryStat;
    private final Table contentBody;
    private final StatRowLarge extraStat;

    private Image portrait;

    private final BackgroundTable frame;
    private final AutoFitLabel titleLabel;
    private final Table titleBar;

    private final BackgroundTable statsColumn;

    /**
     * False from the start of show until the confirm button's fade-in completes; it gates closing
     * by a backdrop tap, but not by the confirm button.
     */
    private boolean shown;

    public MasterUpgradePanel(float width, float height) {
        setWidth(width);
        setHeight(height);

        this.top();

        // The whole panel takes touches, so a tap anywhere on the dimmed backdrop closes it once
        // shown is true; before that, taps are caught and ignored.
        this.setTouchable(Touchable.enabled);

        this.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (shown) {
                    hide();
                }
            }
        });

        // main-green-button

        confirmButton = ButtonFactory.createStyledButton(
                "ui-main-green-button",
                LocalizationKey.COMMON_GREAT,
                LabelFactory.FontSize.SIZE_60,
                TextColor.BONE
        );

        // The confirm button closes the panel at any time, without checking shown.
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        // Rows are created once and reused on every show; the extra row is only placed in the
        // column when the master has an extra action.
        levelBadge = new StatRowLarge(LocalizationKey.COMMON_LEVEL_TEXT);
        primaryStat = new StatRowLarge();
        secondaryStat = new StatRowLarge(LocalizationKey.MANAGER_OTHER_BLDG_BOOST,"ui-other-stat-icon");
        extraStat = new StatRowLarge();

        DividedTitleBar headerBar = new DividedTitleBar(LabelFactory.FontSize.SIZE_70, TextColor.YELLOW);

        headerBar.setTitle(LocalizationKey.MASTER_UPGRADED);

        add(headerBar).growX().pad(100, 330, 50, 330).row();

        contentBody = new Table();
        titleBar = new BackgroundTable();

        contentBody.top();

        // Rows stack top to bottom: header, rarity title bar, body with portrait and stats, then
        // the confirm button.
        add(titleBar).size(1004, 75).pad(25,0,25,0).row();
        add(contentBody).height(860).padBottom(30).row();
        add(confirmButton).size(413, 144);

        /** Upper body **/
        portrait = new Image();
        portrait.setScaling(Scaling.fit);
        frame = new BackgroundTable();


        frame.add(portrait).grow().pad(20);

        // The body holds two cells side by side: the framed portrait, 566 wide, and the stats
        // column added below.
        contentBody.add(frame).size(566, 860);

        titleLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);

        titleBar.add(titleLabel).growX().padBottom(20);



        statsColumn = new BackgroundTable();
        statsColumn.left();

        // Every stat row added to the column inherits these defaults: 133 high, full width, 50
        // padding below and on the left.
        statsColumn.defaults().height(133).growX().padBottom(50).padLeft(50);


        // The negative left pad pulls the stats column 30 units under the portrait frame so the
        // two overlap.
        contentBody.add(statsColumn).size(750,800).padLeft(-30);


        // The stats column was added after the frame, so it sits at index 1; moving it to index 0
        // draws it first, leaving the frame on top where they overlap. Math.max keeps the index
        // from going below zero.
        statsColumn.setZIndex(Math.max(0, statsColumn.getZIndex()-1));
    }

    /**
     * Last step of show's animation chain; shown becomes true only after this 0.3 s fade, which
     * unlocks closing by a backdrop tap.
     */
    private void playConfirmIntro() {
        confirmButton.addAction(sequence(fadeIn(.3f), run(() -> {
            shown = true;
        })));
    }

    private void hide() {
        // Resets the overlay background to fully transparent before the panel is removed.
        this.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_0, ColorPalette.BLACK));
        GameApp.getInstance().getGameScreen().getUiStage().showHud();
        GameApp.getInstance().getGameScreen().getUiStage().showBottomBar();

        // The close event fires only after the panel is detached and the HUD and bottom bar are
        // restored.
        this.remove();

        //quickFire
        EventManager.getInstance().quickFire(MasterUpgradeScreenCloseEvent.class);
    }

    /**
     * The master's level table must hold entries at indices currentLevel - 1 and currentLevel; a
     * master at level 1 therefore needs entries 0 and 1.
     */
    public void show (MasterUserData masterUserData) {

        //quickFire
        EventManager.getInstance().quickFire(MasterUpgradeScreenOpenEvent.class);

        // Reset so a reopened panel cannot be closed by a backdrop tap until its new intro ends.
        shown = false;
        this.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square", Opacity.OPACITY_80, ColorPalette.BLACK));

        GameApp.getInstance().getGameScreen().getUiStage().hideHud();
        GameApp.getInstance().getGameScreen().getUiStage().hideBottomBar();


        // Static game data, found by the user data's id, supplies the portrait, title, rarity
        // styling, type and level table.
        MasterData masterData = GameApp.getInstance().getGameData().getMasterByID(masterUserData.getId());

        portrait.setDrawable(FontFactory.getFont(masterData.getBigImageRegion()));
        titleLabel.setTextKey(masterData.getTitleKey());
        // The sprite name is built from the rarity name; a rarity whose getName returns rare gives
        // ui-rare-card-name-background.
        titleBar.setBackground(FontFactory.getFont("ui-"+masterData.getRarity().getName()+"-card-name-background"));

        statsColumn.setBackground(FontFactory.getCachedFont("ui-manager-upgrade-stats-background", masterData.getRarity().getDarkColor()));
        frame.setBackground(FontFactory.getCachedFont("ui-manager-frame-background", masterData.getRarity().getLightColor()));

        levelBadge.setIcon("ui-manager-level-badge");
        primaryStat.setIcon(masterData.getType().getStatIcon());
        primaryStat.setTitle(masterData.getType().getSkillTitle());


        int currentLevel = masterUserData.getLevel();

        Array<MasterData.MasterLevelData> levels = masterData.getLevels();


        // The badge shows currentLevel and currentLevel + 1, e.g. 3 and 4 for a master at level 3.
        levelBadge.setCurrentValue(currentLevel, false);
        levelBadge.setNextValue(currentLevel + 1, false);

        // The level table is zero-based: entry index is the current level's data and entry
        // currentLevel is the next level's, so at level 3 entries 2 and 3 are compared.
        int index = currentLevel - 1;

        //primary skill

        if(levels.get(index).getPrimarySpeedMul() != levels.get(currentLevel).getPrimarySpeedMul()) {
            // The multiplier changes with the upgrade, so it is shown as a before and after pair.
            primaryStat.setCurrentDelta(levels.get(index).getPrimarySpeedMul());
            primaryStat.setNextDelta(levels.get(currentLevel).getPrimarySpeedMul());
        } else {
            // Unchanged across the upgrade, so only one value is shown, taken from the next
            // level's entry.
            primaryStat.setCurrentDeltaOnly(levels.get(currentLevel).getPrimarySpeedMul());
        }

        //secondary

        if(levels.get(index).getSecondarySpeedMul() != levels.get(currentLevel).getSecondarySpeedMul()) {
            // The secondary multiplier follows the same pair-or-single rule.
            secondaryStat.setCurrentDelta(levels.get(index).getSecondarySpeedMul());
            secondaryStat.setNextDelta(levels.get(currentLevel).getSecondarySpeedMul());
        } else {
            secondaryStat.setCurrentDeltaOnly(levels.get(currentLevel).getSecondarySpeedMul());
        }




        // Rows are re-added from scratch on each show, so an extra row from an earlier master does
        // not linger.
        statsColumn.clearChildren();
        statsColumn.add(levelBadge).row();
        statsColumn.add(primaryStat).row();
        statsColumn.add(secondaryStat).row();

        // The extra value is stored as a percent and converted to a multiplier before display.
        if(masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            statsColumn.add(extraStat).row();

            extraStat.setTitle(masterData.getExtraSkillTitle());
            extraStat.setCurrentDeltaOnly(SkillManager.percentToMul(masterData.getExtraSkillValue()));
            extraStat.setIcon(masterData.getExtraSkillIcon());
        }

        // addActor appends the panel as the stage's last child, so it draws over the existing UI.
        GameApp.getInstance().getGameScreen().getUiStage().addActor(this);

        // Clearing pending actions and zeroing alpha restarts the intro if show runs again before
        // an earlier animation finished; the scale reset undoes any scaling left on the button.
        contentBody.clearActions();
        confirmButton.clearActions();
        confirmButton.setScale(1f);
        contentBody.getColor().a = 0;
        confirmButton.getColor().a = 0;

        // Timeline: the body fades in over 0.5 s, waits 0.52 s, then the confirm button fades in
        // for 0.3 s, so backdrop-tap closing unlocks about 1.32 s after show.
        contentBody.addAction(sequence(fadeIn(.5f), delay(.52f), run(() -> {
            playConfirmIntro();
        })));

        // The effect is centred horizontally on the panel, 100 units below its midpoint, and frees
        // itself when it ends.
        GameApp.getInstance().getEffectsManager().playUiEffect("vfx-ui-upgrade-master", this, getWidth() / 2, getHeight() / 2 - 100).setAutoFree(true);
        GameApp.getInstance().getAudioManager().postGlobalEvent(1795300776L);
    }
}
