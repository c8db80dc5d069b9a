/*
 * Builds a bottom-aligned overlay table that lists a bundle's rewards above a single collect
 * button and animates them in. The constructor creates the title row, the scrolling reward row
 * inside a content column, and the button row once, and keeps them for reuse. show() sets the
 * title and queues an action sequence whose runnable adds those rows to this table, fills the
 * reward row and starts per-row actions. hide() detaches everything again so the next show()
 * starts from an empty layout, and the collect button's tap handler asks the dialog manager to run
 * that hide path.
 */
package com.dralevia.digdeep.ui.dialogs.custom;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.c0_2;
import com.dralevia.digdeep.data.temporary.BundleData;
import com.dralevia.digdeep.ui.buttons.GreenButton;
import com.dralevia.digdeep.utils.SpriteCache;

import actions.Actions;
import common.DialogArgs;
import fonts.Fonts.FontStyle;
import app.game.GameScreen;
import input.TapListener;
import rewards.CoinRewardWidget;
import rewards.CrystalRewardWidget;
import rewards.MasterRewardWidget;
import rewards.MaterialRewardWidget;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

public class BundleRewardDialog extends Table {

    /**
     * Passed as the second and fourth of the four values given to z() on every reward cell, so all
     * reward widgets share the same gap.
     */
    final int spacing = 40;

    private final Table buttonRow;

    private final GreenButton collectButton;

    private final WrappedLabel titleLabel;

    private final Table titleRow;
    private final Table contentColumn;
    private final ScrollPane rewardScroll;
    private final Table rewardRow;

    /**
     * Builds the child tables once; none of them is added to this dialog until show() runs its
     * queued runnable.
     */
    public BundleRewardDialog() {
        // bottom aligned
        bottom();

        setTouchable(Touchable.enabled);
        // background
        setBackground(SpriteCache.getWithTintAndOpacity("ui-white-square-filled", Opacity.OPACITY_70, NamedColor.BLACK));
        titleRow = new Table();
        contentColumn = new Table();

        rewardRow = new Table();
        rewardScroll = new ScrollPane(rewardRow);
        // Reward widgets go into rewardRow, which the scroll pane wraps, so a long reward list
        // stays inside the content column.
        contentColumn.add(rewardScroll).m();

        buttonRow = new Table();
        titleLabel = WidgetRegistry.newTrackedButton(
                WidgetRegistry.SizeClass.SIZE_60, FontStyle.BOLD, MarkupColor.JASMINE);
        titleLabel.m(true);
        titleLabel.e(1);
        titleRow.add(titleLabel).n().z(100, 200, 0, 200);

        collectButton = ButtonFactory.newSizedButton(StringKey.COMMON_GREAT, WidgetRegistry.SizeClass.SIZE_60, MarkupColor.JASMINE);
        // Tapping collect calls the dialog manager's hide method for this dialog and then posts a
        // fixed global audio event through the audio context.
        collectButton.addListener(new TapListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.f_2 event, float x, float y) {
                super.clicked(event, x, y);

                GameScreen.getContext().getDialogs().hideBundleRewardDialog();
                GameScreen.getContext().getAudio().postGlobalEvent(1584507803);

            }
        });
        buttonRow.add(collectButton).Q(413, 146).K();
    }

    /**
     * Adds nothing when coins is zero or negative, so a bundle without coins shows no coin widget.
     */
    private void addCoinRewards(long coins) {
        if (coins > 0) {
            CoinRewardWidget coinWidget = UiFactory.createBoostPanel();
            coinWidget.setAmount(coins);
            rewardRow.add(coinWidget).z(0, spacing, 0, spacing);
        }
    }

    private void addCrystalRewards(int crystals) {
        if (crystals > 0) {
            CrystalRewardWidget crystalWidget = UiFactory.createBoostListWidget();
            crystalWidget.setAmount(crystals);
            rewardRow.add(crystalWidget).z(0, spacing, 0, spacing);
        }
    }

    /**
     * Adds one material widget per key whose quantity is above zero, looking up each material by
     * its id in the game data; a map whose d is zero is skipped whole.
     */
    private void addMaterialRewards(c0_2<String, Integer> materials) {
        if (materials.d > 0) {
            for (String key : materials.o()) {
                int qnt = materials.j(key);
                if (qnt > 0) {
                    MaterialRewardWidget materialWidget = UiFactory.createMaterialCardWidget(GameScreen.getContext().getGameData().getMaterialById(key));
                    materialWidget.setAmount(qnt);
                    rewardRow.add(materialWidget).z(0, spacing, 0, spacing);
                }
            }
        }
    }


    /**
     * The quantity only decides whether a widget is added: a master with quantity 3 still gets
     * exactly one widget, which is set from the key alone.
     */
    private void addMasterRewards(c0_2<String, Integer> masters) {
        if (masters.d > 0) {
            for (String key : masters.o()) {
                int qnt = masters.j(key);
                if (qnt > 0) {
                    MasterRewardWidget masterWidget = UiFactory.createBoostSelectWidget();
                    masterWidget.setMaster(key);
                    rewardRow.add(masterWidget).z(0, spacing, 0, spacing);
                }
            }
        }
    }

    /**
     * Resets the layout for the next show(): without these clears, a second show() would add the
     * three rows again and keep the old reward widgets next to the new ones.
     */
    public void hide() {
        clearChildren();

        rewardRow.clearChildren();
        buttonRow.clearChildren();

        // Puts the collect button back with the same cell calls the constructor uses, so every
        // show() starts with one button in the row.
        buttonRow.add(collectButton).Q(413, 146).K();
    }

    /**
     * The reward widgets and rows are only added when the queued runnable runs, not when show()
     * returns.
     */
    public void show(BundleData bundleData, StringKey bottomKey, DialogArgs args) {
        titleLabel.setKey(bottomKey);

        addAction(Actions.q(
                Actions.g(0.5f),
                Actions.w(new Runnable() {
                    @Override
                    public void run() {

                        // Rewards are added after the rows, in the order crystals, coins, masters,
                        // materials, and that order becomes their order in rewardRow.
                        add(titleRow).n().F(20).K();
                        add(contentColumn).m().z(61, 338, 0, 422).K();
                        add(buttonRow).n().C(122);

                        // The title, the content and the button each get this color field set to
                        // zero before their actions are added.
                        titleRow.getColor().d = 0;
                        contentColumn.getColor().d = 0;

                        collectButton.getColor().d = 0;

                        titleRow.addAction(Actions.q(
                             Actions.g(0.2f),
                             Actions.l(0f, -50f, 0.2f)
                        ));

                        // Transform is switched on only while the content column's actions run;
                        // the runnable at the end of that group switches it off again.
                        contentColumn.setTransform(true);
                        contentColumn.setOrigin(900, 259);
                        contentColumn.addAction(Actions.C(
                            Actions.x(0,0),
                            Actions.q(Actions.g(0.1f), Actions.y(1f,1f,0.1f)),
                                Actions.w(new Runnable() {
                                    @Override
                                    public void run() {
                                        contentColumn.setTransform(false);
                                    }
                                })
                        ));

                        collectButton.addAction(Actions.B(
                                Actions.e(0.8f),
                                Actions.g(0.3f)
                        ));

                        // crystals
                        addCrystalRewards(bundleData.getCrystals());

                        // coins
                        addCoinRewards(bundleData.getCoins());

                        // masters
                        addMasterRewards(bundleData.getMasters());

                        // materials
                        addMaterialRewards(bundleData.getMaterials());
                    }
                })
        ));


    }

    /**
     * Gives callers the one button instance; hide() re-adds this same object, so its listener
     * stays in place across shows.
     */
    public GreenButton getCollectButton() {
        return collectButton;
    }
}
