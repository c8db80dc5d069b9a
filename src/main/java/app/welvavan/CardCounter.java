/*
 * Shows a progress counter as a bar with an icon and a "progress/max" label layered over it. The
 * constructor places the bar in barTable and the icon and label in iconTable, then stacks
 * iconTable on top of barTable. setProgress moves the bar and the label together, while the
 * setBar* methods and animateBar move only the bar and leave the label unchanged. showCardIcon and
 * playUpgradeAnimation swap the icon, and each resets any earlier bounce before applying its own
 * state.
 */
package app.welvavan;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CardCounter extends BackgroundTable {

    private final AnimatedProgress bar;
    private final Table iconTable;
    private final Table barTable;
    private final AutoFitLabel label;
    private final Image icon;

    public CardCounter() {
        bar = WidgetFactory.createQuestProgressBar();

        iconTable = new Table();
        barTable = new Table();

        icon = new Image();

        label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        // Text is limited to 16 lines.
        label.setMaxLines(16);

        // The 47 bottom padding lifts the icon and label above the bar, which sits near the bottom
        // of the shared stack cell.
        iconTable.add(icon).left().expandX().size(53, 57).padBottom(47).padLeft(25);
        iconTable.add(label).growX().right().padBottom(47).padRight(25);

        barTable.add(bar).growX().height(26).pad(0, 33, 20, 28);

        // The first stacked actor is drawn first, so the bar is behind the icon and label.
        this.stack(barTable, iconTable).grow();
    }

    public void setProgress(int progressValue, int maxValue) {
        bar.setValue(progressValue);
        bar.setMaxValue(maxValue);
        // The label is built from the raw integers, so setProgress(3, 10) shows "3/10".
        updateLabel(progressValue, maxValue);
    }

    public void showCardIcon() {
        // clearActions stops a running bounce but leaves its last offset and scale in place, so
        // scale is reset by hand and the table is laid out again to put the icon back in its cell
        // position.
        icon.clearActions();
        icon.setScale(1f);
        iconTable.invalidate();
        iconTable.validate();
        icon.setDrawable(FontFactory.getFont("ui-cards-small-icon"));
    }

    public void playUpgradeAnimation() {
        icon.setDrawable(FontFactory.getFont("ui-upgrade-small-icon"));

        icon.clearActions();
        icon.setScale(1f);
        iconTable.invalidate();
        iconTable.validate();
        // With the origin at the bottom, the squash and stretch keep the icon's base fixed while
        // its top moves.
        icon.setOrigin(Align.bottom);
        // bounce with squash and stretch, repeated forever with a pause between runs
        icon.addAction(Actions.forever(Actions.sequence(Actions.parallel(
                Actions.sequence(
                        Actions.moveBy(0, -4, 0.2f),
                        Actions.moveBy(0, 12, 0.13f),
                        Actions.moveBy(0, -12, 0.18f),
                        Actions.moveBy(0, 4, 0.1f)
                ),
                Actions.sequence(
                        Actions.scaleTo(1.05f, 0.9f, 0.2f),
                        Actions.scaleTo(0.9f, 1.22f, 0.13f),
                        Actions.scaleTo(1.1f, 0.9f, 0.18f),
                        Actions.scaleTo(1.0f, 1.00f, 0.1f)
                )), Actions.delay(1.2f))));
    }

    public void resetBar() {
        bar.settle();
    }

    public void updateLabel(int progressValue, int maxValue) {
        // Changing the bar alone through the setters below does not refresh this text; call this
        // method as well.
        label.setKeyedText(LocalizationKey.COMMON_TEXT, progressValue + "/" + maxValue);
    }

    public void setBarMax(float r) {
        bar.setMaxValue(r);
    }

    public void setBarFill(float i) {
        bar.setStartValue(i);
    }

    public void setBarValue(float r) {
        bar.setValue(r);
    }

    public void animateBar() {
        bar.startAnim();
    }

    public void finishBar() {
        bar.pulse();
    }
}
