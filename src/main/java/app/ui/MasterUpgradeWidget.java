package app.ui;

import app.fonts.FontManager;
import app.game.GameScreen;
import app.text.KeyPrefix;
import app.text.KeySuffix;
import app.text.StringKey;
import app.ui.master.UpgradeStatWidget;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.MasterData;
import com.dralevia.digdeep.data.userdata.MasterUserData;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;
import office.ui.DividedStatWidget;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Full-screen popup announcing a master's level-up, showing level, primary speed, secondary boost
 * and, when the master has an extra action, its special stat as before/after values.
 */
public class MasterUpgradeWidget extends BackgroundPane {
    private final com.badlogic.gdx.scenes.scene2d.ui.Table nameBar;
    private final IconTextButton continueButton;
    private Image iconImage;
    private final com.badlogic.gdx.scenes.scene2d.ui.Table contentTable;
    private final BackgroundPane frameTable;
    private final WrappedLabel titleLabel;
    private final BackgroundPane statsTable;
    private final UpgradeStatWidget levelLabel;
    private final UpgradeStatWidget speedLabel;
    private final UpgradeStatWidget specialLabel;
    private final UpgradeStatWidget secondaryLabel;
    private boolean canClose;

    public MasterUpgradeWidget(float width, float height) {
        setWidth(width);
        setHeight(height);
        top();

        setTouchable(Touchable.enabled);
        // Taps anywhere on the popup close it only after canClose is set, which happens once the
        // content has faded in and a further delay has run.
        addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(canClose) {
                    hide();
                }
            }
        });

        continueButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.COMMON_GREAT, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.BONE);
        continueButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The continue button closes at once, even before canClose is set, but it is faded
                // to zero alpha until the content animation starts.
                hide();
            }
        });

        levelLabel = new UpgradeStatWidget(StringKey.COMMON_LEVEL_TEXT);
        speedLabel = new UpgradeStatWidget();
        secondaryLabel = new UpgradeStatWidget(StringKey.MANAGER_OTHER_BLDG_BOOST, "ui-other-stat-icon");
        specialLabel = new UpgradeStatWidget();

        DividedStatWidget managerUpgraded = new DividedStatWidget(WidgetRegistry.SizeClass.SIZE_70, MarkupColor.YELLOW);
        managerUpgraded.setText(StringKey.MASTER_UPGRADED);

        add(managerUpgraded).growX().pad(100f, 330f, 50f, 330f).row();

        contentTable = new com.badlogic.gdx.scenes.scene2d.ui.Table();

        nameBar = new BackgroundPane();

        contentTable.top();

        add(nameBar).size(1004f, 75f).pad(25f, 0f, 25f, 0f).row();

        add(contentTable).height(860f).padBottom(30).row();
        add(continueButton).size(413, 144);

        iconImage = new Image();
        iconImage.setScaling(Scaling.b);

        frameTable = new BackgroundPane();
        frameTable.add(iconImage).grow().pad(20f);

        contentTable.add(frameTable).size(566f, 860f);

        titleLabel = WidgetRegistry.newTrackedButton(WidgetRegistry.SizeClass.SIZE_40, FontManager.FontStyle.BOLD, MarkupColor.JASMINE);
        titleLabel.setAlignment(1);

        nameBar.add(titleLabel).growX().padBottom(20f);

        // stats table (level, speed, boost, special)
        statsTable = new BackgroundPane();
        statsTable.left();
        statsTable.defaults().height(133f).growX().padBottom(50f).padLeft(50f);
        contentTable.add(statsTable).size(750f, 800f).padLeft(-30f);

        // Drawn one step lower so the stats background sits behind the frame table it is offset
        // under by the negative pad.
        statsTable.setZIndex(statsTable.getZIndex() - 1);
    }

    /**
     * Adds 0.3 seconds after the content fade ends, so a tap landing during the reveal cannot
     * dismiss the popup.
     */
    private void enableCloseAfterDelay() {
        continueButton.addAction(Actions.sequence(
                Actions.fadeIn(0.3f),
                Actions.run(() -> setCloseEnabled(true))));
    }

    /**
     * The overlay is made fully transparent rather than cleared, then the backdrop is hidden
     * before the widget leaves the stage.
     */
    private void hide() {
        // hide overlay
        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_0, NamedColor.BLACK));
        GameScreen.getContext().getUiManager().getMainLayout().hideBackdrop();

        remove();
    }

    /**
     * Requires currentLevel of at least 1 and a levels array holding index currentLevel, because
     * both level currentLevel-1 and level currentLevel are read; at level 3 the entries at indices
     * 2 and 3 are compared.
     */
    public void show(MasterUserData masterUserData) {
        // Reset on every show, because a previous show may have left closing enabled.
        setCloseEnabled(false);

        // apply overlay
        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square", Opacity.OPACITY_80, NamedColor.BLACK));
        // Releases held controls so input that began under the popup does not carry on behind it.
        GameScreen.getContext().getControls().release();

        GameScreen.getContext().getUiManager().getMainLayout().showBackdrop();

        MasterData masterData = GameScreen.getContext().getGameData().getMasterByID(masterUserData.getId());

        iconImage.setDrawable(SpriteCache.get(masterData.getBigImageRegion()));
        titleLabel.setText(masterData.getTitle());
        nameBar.setBackground(SpriteCache.get("ui-" + masterData.getRarity().getAssetKey() + "-card-name-background"));
        statsTable.setBackground(SpriteCache.getWithColor("ui-manager-upgrade-stats-background", masterData.getRarity().getStatsColor()));
        frameTable.setBackground(SpriteCache.getWithColor("ui-manager-frame-background", masterData.getRarity().getFrameColor()));

        levelLabel.setIcon("ui-manager-level-badge");
        speedLabel.setIcon(masterData.getType().getStatIcon());
        speedLabel.setLabel(masterData.getType().getShortKey());
        specialLabel.setIcon("ui-special-stat-icon");

        int currentLevel = masterUserData.getLevel();
        Array<MasterData.MasterLevelData> levels = masterData.getLevels();

        levelLabel.setFromLevel(currentLevel, false);
        levelLabel.setToLevel(currentLevel + 1, false);

        // A stat that changes is shown as from/to; an unchanged one shows only the value at index
        // currentLevel.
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

        // Rows are rebuilt each time so the special row from an earlier master does not remain
        // when this master has no extra action.
        statsTable.clearChildren();
        statsTable.add(levelLabel).row();
        statsTable.add(speedLabel).row();
        statsTable.add(secondaryLabel).row();

        // show special only if available
        if (masterData.getExtraAction() != MasterData.ExtraAction.NONE) {
            statsTable.add(specialLabel).row();
            specialLabel.setLabel(StringKey.lookup(KeyPrefix.MASTER, masterData.getId(), KeySuffix.SHORT, KeySuffix.DESC));

            if (levels.get(currentLevel - 1).getExtraActionMul() != levels.get(currentLevel).getExtraActionMul()) {
                specialLabel.setFromValue(levels.get(currentLevel - 1).getExtraActionMul());
                specialLabel.setToValue(levels.get(currentLevel).getExtraActionMul());
            } else {
                specialLabel.setValue(levels.get(currentLevel).getExtraActionMul());
            }
        }

        GameScreen.getContext().getUiManager().getMainLayout().showPopup(this);

        // Content and button start invisible; the action below fades the content in over 0.5
        // seconds after a 0.52 second delay, then arms the close delay.
        contentTable.getColor().d = 0;
        continueButton.getColor().d = 0;


        contentTable.addAction(
                Actions.sequence(
                        Actions.fadeIn(0.5f),
                        Actions.delay(0.52f),
                        Actions.run(this::enableCloseAfterDelay)
                )
        );

        GameScreen.getContext().getEffectsManager().playUiEffect("vfx-ui-upgrade-master", this, getWidth() / 2f, getHeight() / 2f - 100f).d(true);

        GameScreen.getContext().getAudioManager().postGlobalEvent(1795300776L);
    }

    private void setCloseEnabled(boolean enabled) {
        canClose = enabled;
    }
}
