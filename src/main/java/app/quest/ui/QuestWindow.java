/*
 * Draws the quest bar as an abstract scene2d Group: mirrored frames, gears, a tiled background, a
 * level badge, a QuestGroupList row and a QuestListPanel that slides out from under the bar. It
 * has two views, kept in state. showLevelUp lifts the group list and panel away, spins the gears,
 * shrinks the bar and drops in a level-up button; clicking that button slides it off and calls the
 * subclass's onLevelUpComplete. showQuests resets the button and rebuilds the normal layout, and
 * clicking the group list toggles the panel through collapse, which runs a pending action once.
 * Every x position is an offset from leftInset.
 */
package app.quest.ui;

import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory.FontSize;
import app.reward.TextColor;
import app.reward.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LevelUpButtonShowEvent;
import com.dralevia.digdeep.events.UITouchUpEvent;
import com.dralevia.digdeep.events.firebase.QuestExpandEvent;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.ui.widgets.LevelBadgeWidget;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;

public abstract class QuestWindow extends Group {

    /**
     * Guards showLevelUp against re-entry and keeps the button pulse looping only while LEVEL_UP.
     */
    private ViewState state = ViewState.QUESTS;
    protected final QuestListPanel questPanel;
    private final Image leftFrame;
    private final Image rightFrame;
    protected final float leftInset;
    /**
     * Extra offset used only for the level-up positions in shrink, the container position in
     * showLevelUp and playLevelUpExit.
     */
    protected final float margin;
    protected final QuestGroupList questGroupList;
    private final LevelBadgeWidget infoWidget;
    private final Table background;
    private final BackgroundTable levelUpContainer;
    /**
     * Becomes a child only in showLevelUp; layoutChildren adds the left gear but not this one, so
     * the quests view shows a single gear.
     */
    private final Image leftGear;
    private final Image rightGear;
    protected final NotificationTextButton levelUpButton;
    // Runs once, as the callback of the next collapse(), then is cleared.
    private Runnable pendingAction;

    public static enum ViewState {
        LEVEL_UP,
        QUESTS,
    }

    public QuestWindow () {
        setTransform(false);

        questPanel = new QuestListPanel();
        leftFrame = new Image(FontFactory.getFont("ui-quest-window-part"));
        rightFrame = new Image(FontFactory.getFont("ui-quest-window-part"));

        setWidth(1631);
        setHeight(170);
        // Centres the 1631-wide bar and then shifts it 75 left. If the UI stage's getWidth() returns 1920, leftInset is
        // (1920 - 1631) / 2 - 75 = 69.5. All positions below add to it.
        leftInset = (GameApp.getInstance().getGameScreen().getUiStage().getWidth() - getWidth())/2f - 75;
        margin = 80;
        leftFrame.setOrigin(Align.center);
        // With the origin at the centre, a scaleX of -1 mirrors the shared frame texture in place
        // for the left side.
        leftFrame.setScaleX(-1);
        leftFrame.setScaling(Scaling.fit);
        rightFrame.setScaling(Scaling.fit);
        questGroupList = WidgetFactory.createQuestGroupList();
        infoWidget = WidgetFactory.createLevelBadgeWidget();


        background = new Table();
        levelUpContainer = new BackgroundTable();
        levelUpContainer.setBackground(FontFactory.getFont("ui-manager-frame-assign-button-background"));
        leftGear = new Image(FontFactory.getFont("ui-quest-window-gear"));
        leftGear.setScaling(Scaling.fit);
        rightGear = new Image(FontFactory.getFont("ui-quest-window-gear"));
        rightGear.setScaling(Scaling.fit);

        background.setBackground(FontFactory.getFont("ui-quest-window-tile"));


        levelUpButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.QUESTS_LEVEL_UP,
                FontSize.SIZE_40, TextColor.JASMINE);
        levelUpButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Touch stays off until playLevelUpExit turns it back on, so repeat clicks cannot
                // start the exit twice.
                levelUpButton.setTouchable(Touchable.disabled);
                GameApp.getInstance().getAudioManager().postGlobalEvent(1584507803L);

                // The container rises 500 px over 0.25 s, then leaves the group before the
                // subclass hook runs.
                levelUpContainer.addAction(
                        Actions.sequence(
                                Actions.moveBy(0,500, 0.25f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run () {
                                        levelUpContainer.remove();
                                        onLevelUpComplete();
                                    }
                                })
                        )
                );
            }
        });

        // Clicking any card toggles the panel via collapse, which uses up a pending action. It
        // also hides the upground navigation widget and fires QuestExpandEvent.
        questGroupList.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                collapse();
                GameApp.getInstance().getHud().hideUpgroundNavigateWidget(0.01f);
                EventManager.quickFire(QuestExpandEvent.class);
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(levelUpButton);


        levelUpContainer.bottom();
        // The button is bottom-aligned with 105 px of padding above and 25 px elsewhere. At the
        // 325x268 size set in showLevelUp it gets 325 - 50 = 275 by 268 - 130 = 138 px.
        levelUpContainer.add(levelUpButton).grow().pad(105, 25,25 ,25);

    }

    private void shiftGears(int shift) {
        // The gears move the same distance in opposite directions over 0.4 s; a positive shift
        // brings them toward each other.
        rightGear.addAction(Actions.moveBy(-shift,0,0.4f));
        leftGear.addAction(Actions.moveBy(shift,0,0.4f));
    }

    public abstract void onLevelUpComplete();


    /**
     * Old actions are cleared first, so earlier shifts do not pile up on the spin. With the origin
     * at the centre, the gears turn about their middle, in opposite directions.
     */
    private void spinGears () {
        leftGear.clearActions();
        rightGear.clearActions();
        leftGear.setOrigin(Align.center);
        leftGear.addAction(Actions.forever(Actions.rotateBy(15f,0.1f)));
        rightGear.setOrigin(Align.center);
        rightGear.addAction(Actions.forever(Actions.rotateBy(-15f,0.1f)));
    }

    private void animateIn () {
        // The gears move 80 px inward after 0.25 s and, 1.4 s later, 80 px back, ending where they
        // started.
        addAction(Actions.sequence(Actions.delay(0.25f),Actions.run(this::shiftGearsRight),Actions.delay(1.4f),Actions.run(this::shiftGearsLeft)));
    }

    // Collapses the quest bar around the level-up button
    private void shrink() {
        // The background shrinks toward its right edge.
        background.setOrigin(Align.right);
        // Target x values all start from leftInset + margin. The background goes to +764 at 239
        // wide, ending at +1003, inside the level-up container's +717 to +1042 span. The frames go
        // to +530 and +990.
        background.addAction(
                Actions.parallel(
                        Actions.sizeTo(239,background.getHeight(),0.3f),
                        Actions.moveTo(leftInset+margin+684,background.getY(),0.3f)
                )
        );

        leftFrame.addAction(
                Actions.moveTo(leftInset+margin+450,leftFrame.getY(),0.20000002f)
        );

        rightFrame.addAction(
                Actions.moveTo(leftInset+margin+910,rightFrame.getY(),0.3f)
        );

        leftGear.addAction(
                Actions.moveTo(leftInset+margin+450,leftGear.getY(),0.20000002f)
        );

        rightGear.addAction(
                Actions.moveTo(leftInset+margin+955,rightGear.getY(),0.3f)
        );

        infoWidget.addAction(
            Actions.moveTo(leftInset+margin+700,infoWidget.getY(),0.25f)
        );
        infoWidget.playPulse();
    }


    private void playLevelUpPulse(){
        // The loop ends once state leaves LEVEL_UP or the button's actions are cleared; each cycle
        // scales to 0.87 and back over 1 s, then calls itself.
        if (state == ViewState.LEVEL_UP) {
            // A scene2d group's scale shows only with transform on, so transform is enabled for
            // each cycle and turned off after it.
            levelUpButton.setTransform(true);
            levelUpButton.setOrigin(Align.center);
            levelUpButton.addAction(Actions.sequence(
                    Actions.scaleTo(0.87f,0.87f,0.5f, Interpolation.pow2),
                    Actions.scaleTo(1,1,0.5f, Interpolation.pow2),
                    Actions.run(new Runnable() {
                        @Override
                        public void run () {
                            levelUpButton.setTransform(false);
                            playLevelUpPulse();
                        }
                    })
            ));
        }
    }


    public void showLevelUp() {
        // Returns early so a second call cannot restart the animation while it is running.
        if (state == ViewState.LEVEL_UP) return;
        state = ViewState.LEVEL_UP;
        // All actions stop and every child is removed. The container and right gear are then added
        // before layoutChildren, so they draw beneath every other piece.
        clearAllActions();
        clearChildren();

        addActor(levelUpContainer);
        addActor(rightGear);

        layoutChildren();

        levelUpContainer.setSize(325,268);

        // At 0.8 s the group list plays a sound, rises 200 px in 0.3 s and hides, which clears its
        // cards.
        questGroupList.addAction(
                Actions.sequence(
                        Actions.delay(0.8f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                GameApp.getInstance().getAudioManager().postGlobalEvent(1026370314L);
                            }
                        }),
                        Actions.moveBy(0,200,0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                questGroupList.hide();
                            }
                        })
                )
        );
        // The panel rises 250 px on the same schedule and then hides, clearing its rows.
        questPanel.addAction(
                Actions.sequence(
                        Actions.delay(0.8f),
                        Actions.moveBy(0,250,0.3f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                questPanel.hide();
                            }
                        })
                )
        );



        // The container starts at y 200, above the 170-high bar; playLevelUpExit later moves it
        // down to y -165.
        levelUpContainer.setPosition(leftInset+margin+637,200);
        background.setTransform(true);
        rightGear.setPosition(leftInset+993,100);



        // At 1.1 s the gears spin and the bar shrinks, and 0.2 s later the button drops in.
        addAction(
                Actions.sequence(
                        Actions.delay(1.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                spinGears();
                                shrink();
                            }
                        }),
                        Actions.delay(0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                playLevelUpExit();
                            }
                        })
                )
        );
    }

    private void shiftGearsLeft () {
        shiftGears(-80);
    }

    private void shiftGearsRight () {
        shiftGears(80);
    }



    /**
     * Clearing the button's actions ends the pulse loop. The color, scale and transform are reset
     * because the pulse may have stopped midway.
     */
    public void showQuests() {
        levelUpButton.clearActions();
        levelUpButton.setColor(Color.WHITE);
        levelUpButton.setScale(1);
        levelUpButton.setTransform(false);
        state = ViewState.QUESTS;
        // The list and panel are shown before the layout is rebuilt; cards and rows cleared by
        // their hide calls are not re-added here.
        questGroupList.show();
        questPanel.show();
        // Clearing actions stops any pending rise-and-hide sequence from showLevelUp, which would
        // otherwise hide the list and panel again.
        clearAllActions();
        clearChildren();
        layoutChildren();
    }

    public void updateInfo(int level) {
        infoWidget.updateLevel(level);
    }

    public void addWidget(QuestWidget questWidget) {
        questPanel.addQuestItem(questWidget);
    }

    public void collapse() {
        // With no pending action a no-op is passed, so each call still toggles. The action is
        // cleared before the toggle, so it runs at most once.
        Runnable action = pendingAction != null ? pendingAction : QuestWindow::doNothing;
        pendingAction = null;
        toggleWithCallback(action);
    }

    public void setPendingAction(Runnable pendingAction) {
        this.pendingAction = pendingAction;
    }

    protected void playLevelUpExit() {
        // Re-enables the button and slides the container to y -165 in 0.2 s. It then fires
        // LevelUpButtonShowEvent and waits 10 s before the pulse loop starts.
        levelUpContainer.clearActions();
        levelUpButton.setTouchable(Touchable.enabled);
        levelUpContainer.addAction(
                Actions.sequence(
                        Actions.moveTo(leftInset+margin+637,-165,0.2f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                LevelUpButtonShowEvent event = EventManager.getInstance().obtainEvent(LevelUpButtonShowEvent.class);
                                EventManager.getInstance().fireEvent(event);
                            }
                        }),
                        Actions.delay(10),
                        Actions.run(new Runnable() {
                            @Override
                            public void run () {
                                playLevelUpPulse();
                            }
                        })
                )
        );
    }

    public void enter() {
        // Shows the header dialog for this window, then plays the gear nudge; reenter does the
        // same.
        GameApp.getInstance().getDialogManager().showBeforeYouLeaveWithHeader(this);
        animateIn();
    }

    public void reenter () {
        GameApp.getInstance().getDialogManager().showBeforeYouLeaveWithHeader(this);
        animateIn();
    }

    public void toggleWithCallback(Runnable callback) {
        // Each call reverses the panel, whichever way it currently faces; the callback runs after
        // the slide.
        questPanel.toggle(callback, this.questGroupList);
    }

    protected void layoutChildren () {
        // Add order is draw order. The left gear and the panel sit under the background and
        // frames, so the closed panel hides behind the bar, and the group list is drawn last, on
        // top.
        addActor(leftGear);
        addActor(questPanel);
        addActor(background);
        addActor(leftFrame);
        addActor(rightFrame);
        addActor(infoWidget);
        addActor(questGroupList);

        questPanel.setSize(questPanel.getPrefWidth(), questPanel.getPrefHeight());
        // The panel's closed y is -58 plus openOffset, the same value toggle returns to on close.
        questPanel.setPosition(leftInset+416, -58f+questPanel.getOpenOffset());

        background.setSize(1050, 152);
        background.setPosition(leftInset+349, 21);
        leftGear.setPosition(leftInset+30, 30);
        leftFrame.setPosition(leftInset, 21);
        leftFrame.setSize(244, 152);

        // The right frame begins at +1387, overlapping the background's end at +1399 by 12 px, and
        // ends at +1631, the full bar width.
        rightFrame.setPosition(leftInset+1387, 21);
        rightFrame.setSize(244, 152);

        // The 204x204 badge spans +208 to +412, bridging the gap between the left frame's end at
        // +244 and the background's start at +349.
        infoWidget.setPosition(leftInset+208, 0);
        infoWidget.setSize(204, 204);

        // Placed at y 24, where toggle returns it when the panel closes.
        questGroupList.setPosition(leftInset+405, 24);
        questGroupList.setSize(1015, 146);
    }

    protected void clearAllActions () {
        // levelUpContainer and levelUpButton keep their actions here; playLevelUpExit and
        // showQuests clear those.
        questGroupList.clearActions();
        leftFrame.clearActions();
        rightFrame.clearActions();
        background.clearActions();
        leftGear.clearActions();
        infoWidget.clearActions();
        rightGear.clearActions();
        questPanel.clearActions();
    }

    // Collapses the expanded quest panel when a touch lands outside it
    public void handleTouchUp (UITouchUpEvent event) {
        // Only an open panel (direction 1) reacts. A touch off the panel closes it through
        // toggleInto, which does not consume pendingAction.
        if (questPanel.getDirection() == 1) {
            boolean handled = questPanel.handleTouchUp(event);
            if (!handled) {
                questPanel.toggleInto(questGroupList);
            }
        }
    }

    private static void doNothing () {

    }

    public void clearWidgets () {
        questPanel.clearQuestItems();
    }

    public QuestListPanel getQuestPanel () {
        return questPanel;
    }

    public QuestWidget findQuest (int questId) {
        // Null when no row has this id.
        return questPanel.findQuest(questId);
    }

    public NotificationTextButton getLevelUpButton () {
        return levelUpButton;
    }

    public LevelBadgeWidget getInfoWidget () {
        return infoWidget;
    }

    public QuestGroupList getQuestGroupList () {
        return questGroupList;
    }

    public ViewState getState () {
        return state;
    }

    public void refreshQuests() {
        questPanel.refreshQuests();
    }
}
