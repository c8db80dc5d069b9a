package app.quest.ui;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.q_2;
import com.badlogic.gdx.utils.o0_2;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.firebase.QuestNavigateEvent;
import com.dralevia.digdeep.quests.AbstractQuest;
import com.dralevia.digdeep.ui.buttons.LabeledButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.Resources;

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
import math.geometry.Interpolation;
import app.drawable.ClickListener;
import w.b_2;

import p0.Actions;
import p0.p_2;

/**
 * Subclasses supply the panel and the list that the GO button moves between. setQuest must be
 * called before rebuild, getQuestId or a button click, because quest starts as null.
 */
public abstract class QuestWidget extends BackgroundTable {
    private final q_2 headerTable;
    protected final q_2 descriptionTable;

    protected final AutoFitLabel descriptionLabel;
    private final AnimatedProgress progressBar;
    private final LabeledButton assignButton;

    protected AbstractQuest quest;
    private long longKey;
    private long longArg;

    private AutoFitLabel completedLabel;


    public QuestWidget() {
        setBackground(Resources.getColoredDrawable("ui-white-square", ColorPalette.UMBER));

        headerTable = new q_2();
        headerTable.setBackground(Resources.getColoredDrawableWithOpacity("ui-white-square-filled", Opacity.OPACITY_100, ColorPalette.ZINNWALDITE_BROWN));

        descriptionTable = new q_2();

        descriptionLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_36, TextColor.LIGHT_YELLOW);
        descriptionLabel.setTextAlign(2);

        progressBar = WidgetFactory.createProgressBar();

        assignButton = ButtonFactory.createButton("ui-assign-button", LocalizationKey.GO, LabelFactory.FontSize.SIZE_36, TextColor.JASMINE);

        progressBar.prepare();

        assignButton.addListener(new ClickListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                // Order on click: the quest navigates first, then the navigate event is fired with
                // the quest id, and finally the source panel is toggled into the navigation
                // target.
                quest.navigateToSource();


                QuestNavigateEvent questNavigateEvent = EventManager.getInstance().obtainEvent(QuestNavigateEvent.class);
                questNavigateEvent.setQuestId(quest.getData().getId());
                EventManager.getInstance().fireEvent(questNavigateEvent);

                createSourceTarget().toggleInto(getNavigationTarget());
            }
        });
    }

    public abstract QuestListPanel createSourceTarget();
    public abstract QuestGroupList getNavigationTarget();

    /**
     * clearChildren first, so repeated calls never stack rows. The completed branch adds
     * completedLabel, which is only assigned inside playCompleteAnimation.
     */
    public void rebuild() {
        clearChildren();
        add(headerTable).Q(26).G(32).F(20);
        add(descriptionTable).G(5).E(10).o().X(0);
        layoutDescription();

        if(!quest.isCompleted()) {
            // Only quests that are both unfinished and navigable show the assign button beside the
            // progress bar.
            if(quest.isNavigable()) {
                add(progressBar).R(177, 20).G(20);
                add(assignButton).R(167, 73);
            } else {
                add(progressBar).R(344, 20).G(20);
            }
        } else {
            add(completedLabel).G(25);
        }
    }

    public void layoutDescription() {
        // Clearing first keeps repeated layout calls from adding the label twice.
        descriptionTable.clearChildren();
        descriptionTable.add(descriptionLabel).o().X(0);
    }

    public void playButtonAnimation() {
        // Clearing existing actions makes a repeated call restart the sequence instead of running
        // two sequences at once.
        assignButton.clearActions();
        assignButton.addAction(Actions.K(
                Actions.d(b_2.A, 0.3f, Interpolation.f),
                Actions.d(b_2.e, 0.5f, Interpolation.f),
                Actions.d(b_2.A, 0.3f, Interpolation.f),
                Actions.d(b_2.e, 0.5f, Interpolation.f),
                Actions.d(b_2.A, 0.3f, Interpolation.f),
                Actions.d(b_2.e, 0.5f, Interpolation.f)
        ));
    }

    /**
     * The progress bar is marked completed before the complete sequence starts. Within that
     * sequence, the widget's contents are rebuilt in the completed style, and then a scale is
     * applied.
     */
    public void playCompleteAnimation() {

        p_2 complete = Actions.H(
                Actions.r(
                        Actions.m(0, 50, 0.1f),
                        Actions.i(0.1f)
                ),
                Actions.z(new Runnable() {
                    @Override
                    public void run() {
                        setBackground(Resources.getColoredDrawable("ui-white-square", ColorPalette.DARK_OLIVE_GREEN));
                        // The widget is emptied and rebuilt with completedLabel instead of the
                        // progress bar and button. headerTable keeps its existing children and
                        // gains the check icon.
                        clearChildren();

                        e_2 checkIcon = new e_2(Resources.getDrawable("ui-check-icon"));
                        checkIcon.d(o0_2.b);
                        checkIcon.setX(-8);

                        completedLabel = LabelFactory.createStyledLabel(LocalizationKey.QUESTS_COMPLETED, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.YELLOW_GREEN_LIGHT);
                        completedLabel.setLabelAlign(16);

                        add(headerTable).Q(26).G(32).F(20);
                        add(descriptionTable).o();
                        layoutDescription();
                        add(completedLabel).G(25);

                        headerTable.addActor(checkIcon);

                        // Transform is enabled here, before the scale actions run, and turned off
                        // again by the final runnable.
                        setTransform(true);
                        setOrigin(1);
                    }
                }),
                Actions.r(
                        Actions.g(0.1f),
                        Actions.H(
                                Actions.D(1.1f, 1.1f, 0.1f),
                                Actions.D(1, 1, 0.1f),
                                Actions.z(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Transform stays on only while the scale actions run.
                                        setTransform(false);
                                    }
                                })
                        )
                )
        );

        addAction(Actions.H(
                Actions.e(0.35f),
                Actions.z(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setCompleted(true);
                    }
                }),
                complete
        ));
    }

    /**
     * Both setters reset the bar and reapply both values, so they can be called in either order.
     * Until the other setter runs, its value is 0.
     */
    public void setLongArg(long arg) {
        this.longArg = arg;
        progressBar.reset();
        progressBar.setCurrent(arg);
        progressBar.setTarget(longKey);
    }

    public void setQuest(AbstractQuest quest) {
        this.quest = quest;

        descriptionLabel.setLocalizedText(this.quest.getQuestLongKey(), quest.getQuestLongArgs());
        layoutDescription();
    }

    /**
     * longKey becomes the bar's target, and the stored longArg stays its current value.
     */
    public void setLongKey(long longKey) {
        this.longKey = longKey;
        progressBar.reset();
        progressBar.setCurrent(longArg);
        progressBar.setTarget(longKey);
    }

    public LabeledButton getAssignButton() {
        return assignButton;
    }


    public int getQuestId () {
        return quest.getData().getId();
    }
}
