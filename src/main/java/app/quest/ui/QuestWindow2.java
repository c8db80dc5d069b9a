/*
 * Builds a quest card: a top row with the quest's short text over a row with a progress bar and a
 * current/target label. setQuest fills the top row and must come before the card is acted on,
 * because act forwards each frame's delta to the quest. setTargetProgress and setCurrentProgress
 * redraw the bar and label from both stored values. fireProductionStoppedEvent marks the card and
 * sends an analytics event once until clearAttention clears the mark, and playCompletionAnimation
 * swaps the progress row for a check badge and a completed label.
 */
package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.data.gamedata.RecipeData;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.analytics.ProductionStoppedEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.quests.GainResourceQuest;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;
import com.dralevia.digdeep.utils.ItemTags;
import com.dralevia.digdeep.utils.NumberFormatter;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.Iterator;

public class QuestWindow2 extends BackgroundTable {

    /**
     * Both start at 0 and are kept so each setter can redraw the bar and label with the other
     * value.
     */
    private long targetProgress;
    private long currentProgress;

    protected AbstractQuest quest;
    private boolean eventFired = false;
    protected final Table iconTable;
    private final Table contentTable;
    private final Table badgeTable;
    private final AnimatedProgress progressBar;

    protected final AutoFitLabel itemIcon;
    private final AutoFitLabel progressLabel;
    private final Image attentionIcon;

    public QuestWindow2() {
        this.setBackground(FontFactory.getFont("ui-quest-window-middle"));
        this.bottom();

        iconTable = new Table();
        contentTable = new Table();

        badgeTable = new Table();
        // Badge for the check icon; it joins the layout only in playCompletionAnimation.
        badgeTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.ZINNWALDITE_BROWN));

        progressBar = WidgetFactory.createQuestProgressBarAlt();
        itemIcon = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);
        itemIcon.setAlignment(Align.center);

        progressLabel = LabelFactory.createFormattedLabel(LocalizationKey.EMPTY, LabelFactory.FontSize.SIZE_36, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        progressLabel.setAlignment(Align.center);

        progressBar.startAnim();

        contentTable.add(progressBar).growX().height(20).padRight(5);
        contentTable.add(progressLabel).padBottom(10);

        // The -10 bottom pad pulls the progress row 10 units up toward the icon row.
        this.add(iconTable).grow().pad(0, 25, -10, 25).row();
        this.add(contentTable).growX().pad(0, 25, 20, 25);

        setTouchable(Touchable.enabled);
        // Added only by fireProductionStoppedEvent and removed by clearAttention.
        attentionIcon = new Image(FontFactory.getFont("ui-attention-icon"));
        attentionIcon.setScale(0.7f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        quest.act(delta);
    }

    /**
     * Subclasses override this to add widgets; width(0) keeps the label's preferred width from
     * widening the row and grow gives it the leftover space.
     */
    public void refreshIcon() {
        iconTable.clearChildren();
        iconTable.add(itemIcon).grow().width(0);
    }

    /**
     * The icon and orange background apply on each call; the event goes out only for a
     * GainResourceQuest and only while eventFired is false.
     */
    public void fireProductionStoppedEvent() {
        addActor(attentionIcon);
        // postRunnable applies the icon's position later on the application thread, not during
        // this call.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                attentionIcon.setPosition(10, 25);
            }
        });
        this.setBackground(FontFactory.getFontWithColor("ui-quest-window-middle", ColorPalette.DARK_ORANGE));
        if (!eventFired) {
            if (quest instanceof GainResourceQuest) {
                ProductionStoppedEvent event = EventManager.getInstance().obtainEvent(ProductionStoppedEvent.class);
                event.setQuestId(quest.getData().getId());
                final RecipeData recipe = GameApp.getInstance().getGameData().getRecipeById(quest.getData().getCuatomData().getString("resource"));
                event.setRecipeData(recipe);

                // For each ingredient with its own recipe, a smeltable one not being smelted, or
                // else a craftable one not being crafted, becomes the cause, and later matches
                // overwrite earlier ones. Example: with A (smeltable, idle) then B (craftable,
                // idle) in iteration order, the cause ends as B.
                Iterator iterator = recipe.getIngredientsMap().iterator();
                while (iterator.hasNext()) {
                    ObjectIntMap.Entry entry = (ObjectIntMap.Entry) iterator.next();

                    RecipeData recipeForIngredient = GameApp.getInstance().getGameData().getRecipeById((String) entry.key);
                    if (recipeForIngredient != null) {
                        if (recipeForIngredient.getMaterialData().getTags().contains(ItemTags.smeltableTag, false)) {
                            if (!((GainResourceQuest) quest).isProducingAsSmelting((String) entry.key)) {
                                event.setCause((String) entry.key);
                            }

                        } else if (recipeForIngredient.getMaterialData().getTags().contains(ItemTags.craftableTag, false)) {

                            if (!((GainResourceQuest) quest).isProducingAsCrafting((String) entry.key)) {
                                event.setCause((String) entry.key);
                            }
                        }
                    }

                }

                EventManager.getInstance().fireEvent(event);
                eventFired = true;
            }
        }
    }

    /**
     * Runs 0.65 s on contentTable: a 0.35 s delay, then the bar shrinks and an audio event is
     * posted, then the row rises 50 units and fades out in 0.1 s, is rebuilt, and fades back in
     * while scaling to 1.1 and back over 0.2 s.
     */
    public void playCompletionAnimation() {

        SequenceAction animSequence = Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, 50, 0.1f),
                        Actions.fadeOut(0.1f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing drops the progress bar; the badge and the completed label take
                        // its place.
                        contentTable.clearChildren();
                        contentTable.add(badgeTable).padRight(10).padBottom(-10);
                        Image checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
                        checkIcon.setScaling(Scaling.fit);
                        // The icon is a plain child, not a cell, so table layout does not move it
                        // and this x offset holds.
                        checkIcon.setX(-8);

                        contentTable.add(progressLabel).growX().padBottom(10);
                        badgeTable.addActor(checkIcon);
                        progressLabel.setTextKey(LocalizationKey.QUESTS_COMPLETED);
                        progressLabel.setColor(TextColor.YELLOW_GREEN_LIGHT.getColor());

                        // scaleTo only changes drawing while transform is on; the final step turns
                        // it off again.
                        contentTable.setTransform(true);

                    }
                }),
                Actions.parallel(
                        Actions.fadeIn(0.1f),
                        Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        contentTable.setTransform(false);
                                    }
                                })
                        )
                )
        );

        contentTable.addAction(Actions.sequence(
                Actions.delay(0.35f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setShrinking(true);
                        GameApp.getInstance().getAudioManager().postGlobalEvent(729993512L);
                    }
                }),
                animSequence
        ));
    }

    /**
     * Example: with target 100 set, setCurrentProgress(30) sets the bar to 30 of 100 and passes
     * "30" and "100" from NumberFormatter to the COMMON_PROGRESS text; only this setter calls
     * settle().
     */
    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
        progressBar.settle();
        progressBar.setValue(currentProgress);
        progressBar.setMaxValue(targetProgress);
        progressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, NumberFormatter.format(currentProgress), NumberFormatter.format(targetProgress));
    }

    /**
     * quest is assigned first because subclass refreshIcon overrides read it; the text set
     * afterwards comes from the quest's short key and arguments.
     */
    public void setQuest(AbstractQuest quest) {
        this.quest = quest;
        refreshIcon();
        itemIcon.setKeyedText(quest.getQuestShortKey(), quest.getQuestShortArgs());
        itemIcon.setMaxLines(2);
    }

    /**
     * Called before setCurrentProgress, it shows 0 of the new target.
     */
    public void setTargetProgress(long targetProgress) {
        this.targetProgress = targetProgress;
        progressBar.setValue(this.currentProgress);
        progressBar.setMaxValue(targetProgress);
        progressLabel.setKeyedText(LocalizationKey.COMMON_PROGRESS, NumberFormatter.format(this.currentProgress), NumberFormatter.format(targetProgress));
    }

    /**
     * Clearing eventFired lets the next fireProductionStoppedEvent send a fresh event.
     */
    public void clearAttention() {
        attentionIcon.remove();
        this.setBackground(FontFactory.getFontWithColor("ui-quest-window-middle", ColorPalette.WHITE));
        if (eventFired) {
            eventFired = false;
        }
    }
}
