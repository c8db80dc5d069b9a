/*
 * Draws one quest as a row: a header on top and a progress bar with a "progress / total" label
 * below. bindQuest stores the quest and builds the header; subclasses override buildHeader to put
 * an icon before the title. updateProgress sets the total, and setProgress sets the current value
 * against the last stored total. act() advances the bound quest every frame. playCompletion swaps
 * the progress text for a check mark and a completed label, and showAttention and hideAttention
 * toggle a highlight.
 */
package quests.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.NumberFormatter;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.Opacity;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;

import actions.Actions;
import actions.SequenceAction;
import platform.AppHolder;
import widgets.ProgressBar2;

public class QuestRowWidget extends BackgroundPane {

    /**
     * Stays 0 until updateProgress runs, so setProgress called first formats against a total of 0.
     */
    private long total;
    private long progress;
    protected AbstractQuest quest;

    protected final Table iconContainer;
    private final Table textContainer;
    private final Table checkContainer;
    private final ProgressBar2 progressBar;
    protected final WrappedLabel titleLabel;
    private final WrappedLabel valueLabel;
    private final Image attentionIcon;

    public QuestRowWidget() {
        this.setBackground(SpriteCache.getDrawable("ui-quest-window-middle"));
        this.bottom();

        iconContainer = new Table();
        textContainer = new Table();

        checkContainer = new Table();
        checkContainer.setBackground(SpriteCache.getTintedDrawableWithOpacity("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.ZINNWALDITE_BROWN));

        progressBar = UiFactory.createBistreProgressBar();

        titleLabel = WidgetRegistry.newTrackedEmptyButton(WidgetRegistry.SizeClass.SIZE_36, MarkupColor.JASMINE);
        titleLabel.setAlignment(1);
        valueLabel = WidgetRegistry.newTrackedArgButton(StringKey.EMPTY, WidgetRegistry.SizeClass.SIZE_36, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);
        valueLabel.setAlignment(1);

        progressBar.init();

        textContainer.add(progressBar).n().p(20).E(5);
        textContainer.add(valueLabel).C(10);

        // The header container fills the upper part, and the progress text sits below it, because
        // the row's content is bottom-aligned.
        add(iconContainer).m().z(0, 25, -10, 25).K();
        add(textContainer).n().z(0, 25, 20, 25);


        this.setTouchable(Touchable.enabled);

        // Created once and added or removed by showAttention and hideAttention, never rebuilt.
        attentionIcon = new Image(SpriteCache.getDrawable("ui-attention-icon"));
        attentionIcon.setScale(0.7f);
    }

    /**
     * A quest must be bound before the row starts acting; quest stays null until bindQuest.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        quest.act(delta);
    }

    /**
     * The base header is the title alone. Subclasses replace it, and bindQuest calls it before
     * setting the title text.
     */
    public void buildHeader() {
        iconContainer.clearChildren();
        iconContainer.add(titleLabel).m().W(0);
    }

    public void showAttention() {
        this.addActor(attentionIcon);
        // The position is set in a runnable posted to run later on the application thread, not
        // straight after adding the icon.
        AppHolder.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                attentionIcon.setPosition(10, 25);
            }
        });

        this.setBackground(SpriteCache.getTintedDrawable("ui-quest-window-middle", NamedColor.DARK_ORANGE));
    }

    /**
     * Timeline: at 0.35 s the bar is marked completed and a global event is posted. The text then
     * rises 50 units while fading out in 0.1 s. Its contents are swapped for the check box and
     * completed label, and it fades back in while scaling to 1.1 and back. Transform is on only
     * while that scaling runs.
     */
    public void playCompletion() {
        SequenceAction pulseAction = Actions.sequence(Actions.parallel(Actions.moveBy(0, 50, 0.1f), Actions.fadeOut(0.1f)), Actions.run(new Runnable() {
            @Override
            public void run() {
                textContainer.clearChildren();

                // The check box goes before the value label, so the completed text reads after the
                // check mark.
                textContainer.add(checkContainer).E(10).C(-10);
                Image checkIcon = new Image(SpriteCache.getDrawable("ui-check-icon"));

                checkIcon.c(l0_2.b);
                checkIcon.setX(-8);

                textContainer.add(valueLabel).n().C(10);

                checkContainer.addActor(checkIcon);
                valueLabel.setTextKey(StringKey.QUESTS_COMPLETED);
                valueLabel.setColor(MarkupColor.YELLOW_GREEN_LIGHT.getColor());


                textContainer.setTransform(true);

            }
        }), Actions.parallel(Actions.fadeIn(0.1f), Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                textContainer.setTransform(false);
            }
        }))));

        textContainer.addAction(Actions.sequence(Actions.delay(0.35f), Actions.run(new Runnable() {
            @Override
            public void run() {
                progressBar.setCompleted(true);
                GameScreen.getContext().getGlobalEventBus().postGlobalEvent(729993512L);
            }
        }), pulseAction));
    }

    /**
     * Resets the bar and then applies the stored total. With progress 1500 and total 3000, the
     * label gets both numbers in compact format.
     */
    public void setProgress(long progress) {
        this.progress = progress;
        progressBar.reset();
        progressBar.setCurrentValue(progress);
        progressBar.setMaxValue(total);
        valueLabel.setFormattedText(StringKey.COMMON_PROGRESS, NumberFormatter.formatCompact(progress), NumberFormatter.formatCompact(total));
    }

    /**
     * The header is built before the title text is set, so the label is already placed when its
     * text changes.
     */
    public void bindQuest(AbstractQuest quest) {
        this.quest = quest;
        buildHeader();

        titleLabel.setTextKey(quest.getData().getTextKey());
        titleLabel.setMaxLines(2);
    }

    /**
     * Unlike setProgress, this keeps the bar's state and only updates the current and maximum
     * values.
     */
    public void updateProgress(long total) {
        this.total = total;

        progressBar.setCurrentValue(progress);
        progressBar.setMaxValue(total);
        valueLabel.setFormattedText(StringKey.COMMON_PROGRESS, NumberFormatter.formatCompact(progress), NumberFormatter.formatCompact(total));

    }

    /**
     * Puts back a white-tinted background in place of the dark orange highlight.
     */
    public void hideAttention() {
        attentionIcon.remove();
        this.setBackground(SpriteCache.getTintedDrawable("ui-quest-window-middle", NamedColor.WHITE));
    }
}
