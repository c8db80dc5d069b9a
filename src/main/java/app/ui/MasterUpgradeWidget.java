/*
 * Shows a master's upgrade as a full-screen popup: level N to N+1, plus the speed, other-building
 * boost and optional special values before and after. The constructor builds the fixed layout
 * once. show fills it from the master's game data and the user's current level, rebuilds the stats
 * table, and starts an entrance chain whose end queues the step that lets a tap on the pane close
 * it. Closing through the pane or the continue button swaps in a transparent background, hides the
 * backdrop and removes the widget.
 */
package app.ui;

import app.fonts.FontManager;
import app.game.GameScreen;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.master.UpgradeStatWidget;
import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.i_2;
import com.badlogic.gdx.utils.b_2;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import office.ui.DividedStatWidget;
import w2.a_2;
import x2.d_2;

import com.badlogic.gdx.scenes.scene2d.ui.e_2;

public class MasterUpgradeWidget extends BackgroundPane {
    private final com.badlogic.gdx.scenes.scene2d.ui.q_2 nameBar;
    private final IconTextButton continueButton;
    private e_2 iconImage;
    private final com.badlogic.gdx.scenes.scene2d.ui.q_2 contentTable;
    private final BackgroundPane frameTable;
    private final WrappedLabel titleLabel;
    private final BackgroundPane statsTable;
    private final UpgradeStatWidget levelLabel;
    private final UpgradeStatWidget speedLabel;
    private final UpgradeStatWidget specialLabel;
    private final UpgradeStatWidget secondaryLabel;
    /**
     * Set to false at the start of show and to true by the callback queued in
     * enableCloseAfterDelay. It guards only the tap on the pane, not the continue button.
     */
    private boolean canClose;

    public MasterUpgradeWidget(float width, float height) {
        setWidth(width);
        setHeight(height);
        top();

        setTouchable(i_2.enabled);
        addListener(new d_2(){
            @Override
            public void l(f_2 event, float x, float y) {
                // A tap on the pane closes the popup only once the entrance chain and the extra
                // button step have both finished.
                super.l(event, x, y);
                if(canClose) {
                    hide();
                }
            }
        });

        continueButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_GREAT, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.BONE);
        // Calls hide without checking canClose, so the button closes the popup as soon as it
        // receives input.
        continueButton.addListener(new d_2(){
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
                hide();
            }
        });

        levelLabel = new UpgradeStatWidget(StringKey.COMMON_LEVEL_TEXT);
        // Built without a label key; show sets its icon and label from the master's type.
        speedLabel = new UpgradeStatWidget();
        secondaryLabel = new UpgradeStatWidget(StringKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        // Label and icon are set in show, and it is added to the table only for masters that have
        // an extra action.
        specialLabel = new UpgradeStatWidget();

        DividedStatWidget managerUpgraded = new DividedStatWidget(WidgetRegistry.SizeClass.SIZE_70, MarkupColor.YELLOW);
        managerUpgraded.setText(StringKey.MASTER_UPGRADED);

        add(managerUpgraded).n().z(100f, 330f, 50f, 330f).K();

        contentTable = new com.badlogic.gdx.scenes.scene2d.ui.q_2();

        nameBar = new BackgroundPane();

        contentTable.top();

        add(nameBar).Q(1004f, 75f).z(25f, 0f, 25f, 0f).K();

        add(contentTable).p(860f).C(30).K();
        add(continueButton).Q(413, 144);

        iconImage = new e_2();
        iconImage.c(l0_2.b);

        frameTable = new BackgroundPane();
        frameTable.add(iconImage).m().y(20f);

        contentTable.add(frameTable).Q(566f, 860f);

        titleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, FontManager.FontStyle.BOLD, MarkupColor.JASMINE);
        titleLabel.e(1);

        nameBar.add(titleLabel).n().C(20f);

        // stats table (level, speed, boost, special)
        statsTable = new BackgroundPane();
        statsTable.left();
        statsTable.defaults().p(133f).n().C(50f).D(50f);
        contentTable.add(statsTable).Q(750f, 800f).D(-30f);

        // Lowering its index by one places it before frameTable among contentTable's children, so
        // it is drawn underneath the frame.
        statsTable.setZIndex(statsTable.getZIndex() - 1);
    }

    /**
     * Queues the canClose switch on the continue button, after that button's own 0.3 action.
     */
    private void enableCloseAfterDelay() {
        continueButton.addAction(a_2.B(
                a_2.g(0.3f),
                a_2.w(() -> setCloseEnabled(true))));
    }

    /**
     * Swaps in the fully transparent variant of the same sprite instead of clearing the
     * background, then hides the backdrop that show turned on.
     */
    private void hide() {
        // hide overlay
        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_0, NamedColor.BLACK));
        GameScreen.getContext().getUiManager().getMainLayout().hideBackdrop();

        remove();
    }

    /**
     * The user's level must be at least 1 and smaller than the size of levels, because both
     * levels.get(currentLevel - 1) and levels.get(currentLevel) are read. For level 3, entries 2
     * and 3 hold the old and new values: level numbers count from 1 and list indexes from 0.
     */
    public void show(MasterUserData masterUserData) {
        setCloseEnabled(false);

        // apply overlay
        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_80, NamedColor.BLACK));
        GameScreen.getContext().getControls().release();

        GameScreen.getContext().getUiManager().getMainLayout().showBackdrop();

        MasterData masterData = GameScreen.getContext().getGameData().getMasterByID(masterUserData.getId());

        iconImage.b(SpriteCache.get(masterData.getBigImageRegion()));
        titleLabel.k(masterData.getTitle());
        // The key is built from the rarity; for example, an asset key of "rare" loads
        // "ui-rare-card-name-background".
        nameBar.setBackground(SpriteCache.get("ui-" + masterData.getRarity().getAssetKey() + "-card-name-background"));
        statsTable.setBackground(SpriteCache.getWithColor("ui-manager-upgrade-stats-background", masterData.getRarity().getStatsColor()));
        frameTable.setBackground(SpriteCache.getWithColor("ui-manager-frame-background", masterData.getRarity().getFrameColor()));

        levelLabel.setIcon("ui-manager-level-badge");
        speedLabel.setIcon(masterData.getType().getStatIcon());
        speedLabel.setLabel(masterData.getType().getShortKey());
        specialLabel.setIcon("ui-special-stat-icon");

        int currentLevel = masterUserData.getLevel();
        b_2<MasterData.MasterLevelData> levels = masterData.getLevels();

        levelLabel.setFromLevel(currentLevel, false);
        levelLabel.setToLevel(currentLevel + 1, false);

        // A stat gets a from/to pair only when its value differs between the two levels; otherwise
        // it shows the new value alone. Secondary and special values follow the same rule.
        if (levels.get(currentLevel - 1).getPrimarySpeedMul() != levels.get(currentLevel).getPrimarySpeedMul()) {
            speedLabel.setFromValue(levels.get(currentLevel - 1).getPrimarySpeedMul());
            speedLabel.setToValue(levels.get(currentLevel).getPrimarySpeedMul());
        } else {
            speedLabel.setValue(levels.get(currentLevel).getPrimarySpeedMul());
        }

        if (levels.get(currentLevel - 1).getSecondarySpeedMul() != levels.get(currentLevel).getSecondarySpeedMul()) {
            secondaryLabel.setFromValue(levels.get(currentLevel - 1).getSecondarySpeedMul());
            secondaryLabel.setToValue(levels.get(currentLevel).getSecondarySpeedMul());
        } else {
            secondaryLabel.setValue(levels.get(currentLevel).getSecondarySpeedMul());
        }

        // Rows are cleared and re-added on each show, so a special row from an earlier master does
        // not stay behind.
        statsTable.clearChildren();
        statsTable.add(levelLabel).K();
        statsTable.add(speedLabel).K();
        statsTable.add(secondaryLabel).K();

        // show special only if available
        if (masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            statsTable.add(specialLabel).K();
            // The description key is composed from the MASTER prefix, the master's ID and the
            // SHORT and DESC suffixes.
            specialLabel.setLabel(StringKey.lookup(KeyPrefix.MASTER, masterData.getId(), KeySuffix.SHORT, KeySuffix.DESC));

            if (levels.get(currentLevel - 1).getExtraActionMul() != levels.get(currentLevel).getExtraActionMul()) {
                specialLabel.setFromValue(levels.get(currentLevel - 1).getExtraActionMul());
                specialLabel.setToValue(levels.get(currentLevel).getExtraActionMul());
            } else {
                specialLabel.setValue(levels.get(currentLevel).getExtraActionMul());
            }
        }

        GameScreen.getContext().getUiManager().getMainLayout().showPopup(this);

        // Actions and scale are reset, so reopening the popup mid-animation starts from scratch;
        // canClose is already false from the top of show.
        contentTable.clearActions();
        continueButton.clearActions();
        continueButton.setScale(1f);
        contentTable.getColor().d = 0;
        continueButton.getColor().d = 0;


        // The last step calls enableCloseAfterDelay, which is the only route by which the pane tap
        // becomes able to close the popup.
        contentTable.addAction(
                a_2.C(
                        a_2.g(0.5f),
                        a_2.e(0.52f),
                        a_2.w(this::enableCloseAfterDelay)
                )
        );

        GameScreen.getContext().getUiEffectsManager().playUiEffect("vfx-ui-upgrade-master", this, getWidth() / 2f, getHeight() / 2f - 100f).d(true);

        GameScreen.getContext().getAudioManager().postGlobalEvent(1795300776L);
    }

    private void setCloseEnabled(boolean enabled) {
        canClose = enabled;
    }
}
