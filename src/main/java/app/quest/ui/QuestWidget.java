/*
 * Builds a libGDX table row for one quest: a header square, the description, and then either a
 * progress bar (plus a "go" button for navigable quests) or a completed label. setQuest must run
 * before rebuild, a button click or getQuestId, since each of these dereferences quest. The
 * progress bar takes its value from longArg and its maximum from longKey, whichever setter ran
 * last. playCompleteAnimation switches the row to the completed look in place, while rebuild lays
 * the row out from scratch from the quest's state.
 */
package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.QuestNavigateEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.quest.AnimatedProgress;
import app.reward.ButtonFactory;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public abstract class QuestWidget extends BackgroundTable {
    /**
     * Square at the left of the row; the completion animation adds a check icon to it.
     */
    private final Table headerTable;
    protected final Table descriptionTable;

    protected final AutoFitLabel descriptionLabel;
    /**
     * Its value comes from longArg and its maximum from longKey.
     */
    private final AnimatedProgress progressBar;
    private final NotificationTextButton assignButton;

    protected AbstractQuest quest;
    /**
     * Maximum of the progress bar, stored so that setLongArg can apply it again.
     */
    private long longKey;
    /**
     * Current progress value, stored so that setLongKey can apply it again.
     */
    private long longArg;

    /**
     * Created on demand in rebuild or replaced by playCompleteAnimation; once set, later rebuilds
     * reuse it.
     */
    private AutoFitLabel completedLabel;


    public QuestWidget() {
        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.UMBER));

        headerTable = new Table();
        headerTable.setBackground(FontFactory.getFontWithColorAndOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.ZINNWALDITE_BROWN));

        descriptionTable = new Table();

        descriptionLabel = LabelFactory.createPlainLabel(LabelFactory.FontSize.SIZE_36, TextColor.LIGHT_YELLOW);
        descriptionLabel.setAlignment(Align.top);

        progressBar = WidgetFactory.createQuestProgressBar();

        assignButton = ButtonFactory.createStyledButton("ui-assign-button", LocalizationKey.GO, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);

        progressBar.startAnim();

        // On a click the quest navigates first, then a QuestNavigateEvent carrying the quest id is
        // obtained and fired, and last the panel from createSourceTarget is toggled into the
        // navigation target.
        assignButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                quest.navigateToSource();


                QuestNavigateEvent questNavigateEvent = EventManager.getInstance().obtainEvent(QuestNavigateEvent.class);
                questNavigateEvent.setQuestId(quest.getData().getId());
                EventManager.getInstance().fireEvent(questNavigateEvent);

                createSourceTarget().toggleInto(getNavigationTarget());
            }
        });
    }

    /**
     * Subclasses supply the panel that a click toggles and the list it toggles into; a new panel
     * is requested on every click.
     */
    public abstract QuestListPanel createSourceTarget();
    public abstract QuestGroupList getNavigationTarget();

    /**
     * clearChildren first, so repeated calls never stack rows. The completed branch adds
     * completedLabel, creating it if playCompleteAnimation has not assigned it yet.
     */
    public void rebuild() {
        clearChildren();
        add(headerTable).size(26).padRight(32).padLeft(20);
        // width(0) with growX makes the cell's width come from the space left in the row rather
        // than from the label's preferred width.
        add(descriptionTable).padRight(5).padBottom(10).growX().width(0);
        layoutDescription();

        if(!quest.isCompleted()) {
            // A navigable quest splits the space into a 177-wide bar and the 167-wide button;
            // otherwise the bar alone widens to 344.
            if(quest.isNavigable()) {
                add(progressBar).size(177, 20).padRight(20);
                add(assignButton).size(167, 73);
            } else {
                add(progressBar).size(344, 20).padRight(20);
            }
        } else {
            if(completedLabel == null) {
                completedLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN_LIGHT);
                completedLabel.setAlignment(Align.right);
            }
            add(completedLabel).padRight(25);
        }
    }

    public void layoutDescription() {
        // Clearing first lets both rebuild and the completion animation call this without adding
        // the label twice.
        descriptionTable.clearChildren();
        descriptionTable.add(descriptionLabel).growX().width(0);
    }

    public void playButtonAnimation() {
        // Clearing first means a second call restarts the blink instead of running two colour
        // sequences at once; the three orange-white cycles of 0.3 s plus 0.5 s take 2.4 s in
        // total.
        assignButton.clearActions();
        assignButton.addAction(Actions.sequence(
                Actions.color(Color.ORANGE, 0.3f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.5f, Interpolation.pow2),
                Actions.color(Color.ORANGE, 0.3f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.5f, Interpolation.pow2),
                Actions.color(Color.ORANGE, 0.3f, Interpolation.pow2),
                Actions.color(Color.WHITE, 0.5f, Interpolation.pow2)
        ));
    }

    /**
     * The steps run in this order: a 0.35 s delay, the bar set to shrinking, a 0.1 s move up by 50
     * with a fade-out, the swap to the completed layout, and then a 0.1 s fade-in while the row
     * scales to 1.1 and back over 0.2 s. It does not check quest.isCompleted.
     */
    public void playCompleteAnimation() {

        SequenceAction complete = Actions.sequence(
                Actions.parallel(
                        Actions.moveBy(0, 50, 0.1f),
                        Actions.fadeOut(0.1f)
                ),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setBackground(FontFactory.getFontWithColor("ui-white-square", ColorPalette.DARK_OLIVE_GREEN));
                        // The swap happens while the row is faded out, so the change of layout is
                        // hidden between the fade-out and the fade-in.
                        clearChildren();

                        Image checkIcon = new Image(FontFactory.getFont("ui-check-icon"));
                        checkIcon.setScaling(Scaling.fit);
                        checkIcon.setX(-8);

                        completedLabel = LabelFactory.createFormattedLabel(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN_LIGHT);
                        completedLabel.setAlignment(Align.right);

                        add(headerTable).size(26).padRight(32).padLeft(20);
                        add(descriptionTable).growX();
                        layoutDescription();
                        add(completedLabel).padRight(25);

                        headerTable.addActor(checkIcon);

                        // A libGDX group draws its own scale only when transform is on, and the
                        // centred origin makes the pulse grow from the middle.
                        setTransform(true);
                        setOrigin(Align.center);
                    }
                }),
                Actions.parallel(
                        Actions.fadeIn(0.1f),
                        Actions.sequence(
                                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                                Actions.scaleTo(1, 1, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Transform is turned off again once the scale is back to
                                        // 1.
                                        setTransform(false);
                                    }
                                })
                        )
                )
        );

        addAction(Actions.sequence(
                Actions.delay(0.35f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setShrinking(true);
                    }
                }),
                complete
        ));
    }

    /**
     * Both setters call settle and then set the value and maximum, so either order leaves the
     * value at longArg and the maximum at longKey; for example, setLongKey(10) followed by
     * setLongArg(4) shows 4 of 10.
     */
    public void setLongArg(long arg) {
        this.longArg = arg;
        progressBar.settle();
        progressBar.setValue(arg);
        progressBar.setMaxValue(longKey);
    }

    public void setQuest(AbstractQuest quest) {
        this.quest = quest;

        // The description text is keyed by the quest's long key and args, and it is set before
        // rebuild lays out the row.
        descriptionLabel.setKeyedText(this.quest.getQuestLongKey(), quest.getQuestLongArgs());
        rebuild();
    }

    public void setLongKey(long longKey) {
        this.longKey = longKey;
        progressBar.settle();
        progressBar.setValue(longArg);
        progressBar.setMaxValue(longKey);
    }

    /**
     * The list panel is sliding open or shut: a blink started by playButtonAnimation is stopped
     * and the button gets its plain colour back.
     */
    public void onPanelToggle() {
        assignButton.clearActions();
        assignButton.setColor(Color.WHITE);
    }

    public NotificationTextButton getAssignButton() {
        return assignButton;
    }


    /**
     * Requires setQuest to have run first.
     */
    public int getQuestId () {
        return quest.getData().getId();
    }
}
