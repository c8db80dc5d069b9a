/*
 * Runs the quest bar as a panel with two modes. In quest mode it shows the quest group and level
 * info. Switching to level-up mode slides those up and hides them, wobbles the gears, pulls the
 * banners, badge and reward area together, then drops in a pulsing level-up button. Tapping the
 * button slides it away and takes one of two paths, the first-level controller or the level reward
 * with its animation, then calls questGroup.levelUp2 to raise the level and save. The shared mode
 * field blocks re-entry into level-up mode and ends the pulse loop once the panel switches back.
 */
package quests.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.l0_2;
import com.dralevia.digdeep.events.EventManager;
import com.dralevia.digdeep.events.LevelUpButtonShowEvent;
import com.dralevia.digdeep.events.firebase.LevelChangeEvent;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.ui.widgets.LevelBadge;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.game.GameScreen;

import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.UiFactory;
import app.ui.WidgetRegistry;
import app.text.StringKey;

import actions.Actions;
import graphics.ColorConstants;
import input.TapListener;
import math.Interpolation;

public class LevelUpPanel extends Group {

    public enum PanelMode {
        LEVEL_UP,
        QUESTS
    }

    /**
     * Starts in QUESTS. switchToLevelUp returns early while this is LEVEL_UP. pulseLevelUpButton
     * only schedules another cycle while it stays LEVEL_UP.
     */
    private PanelMode mode = PanelMode.QUESTS;
    private final float originX;
    private final QuestGroupWidget questGroup;
    private final QuestGroupExpandableWidget levelInfo;
    private final LevelBadge levelWidget;
    private final Table rewardArea;
    private final BackgroundPane buttonHolder;
    private final Image leftBanner;
    private final Image rightBanner;
    private final Image leftGear;
    private final Image rightGear;
    private final IconTextButton levelUpButton;

    public LevelUpPanel() {
        this.setTransform(false);

        levelInfo = new QuestGroupExpandableWidget();

        leftBanner = new Image(SpriteCache.getDrawable("ui-quest-window-part"));
        rightBanner = new Image(SpriteCache.getDrawable("ui-quest-window-part"));

        this.setWidth(1631);
        this.setHeight(170);

        // Centers the 1631-wide panel on the stage; every child x below is an offset from it. With
        // a 1920-wide stage: (1920 - 1631) / 2 = 144.5. It is computed once, so a later change in
        // stage width does not re-center the panel.
        originX = (GameScreen.getContext().getUserInterface().getStage().getWidth() - this.getWidth()) / 2f;

        // Alignment 1 is center in libGDX, so the -1 x scale mirrors the banner in place rather
        // than about its left edge.
        leftBanner.setOrigin(1);
        leftBanner.setScaleX(-1);

        leftBanner.c(l0_2.b);
        rightBanner.c(l0_2.b);

        questGroup = UiFactory.createCoinWidget();
        levelWidget = UiFactory.createBasicWidget();

        rewardArea = new Table();

        buttonHolder = new BackgroundPane();
        buttonHolder.setBackground(SpriteCache.getDrawable("ui-manager-frame-assign-button-background"));

        leftGear = new Image(SpriteCache.getDrawable("ui-quest-window-gear"));
        leftGear.c(l0_2.b);
        rightGear = new Image(SpriteCache.getDrawable("ui-quest-window-gear"));
        rightGear.c(l0_2.b);

        rewardArea.setBackground(SpriteCache.getDrawable("ui-quest-window-tile"));

        levelUpButton = ButtonFactory.newLabeledButton("ui-main-green-button", StringKey.QUESTS_LEVEL_UP, WidgetRegistry.SizeClass.SIZE_40, MarkupColor.JASMINE);
        levelUpButton.addListener(new TapListener() {
            @Override
            public void onTap(InputEvent event, float x, float y) {
                super.onTap(event, x, y);
                // Blocks a second tap while the holder slides out. showLevelUpButton enables it
                // again the next time the button appears.
                levelUpButton.setTouchable(Touchable.disabled);
                GameScreen.getContext().getGlobalEventBus().postGlobalEvent(1584507803L);

                // The holder rises 500 units over 0.25 s and is taken off the panel before the
                // level logic runs.
                buttonHolder.addAction(Actions.sequence(Actions.moveBy(0, 500, 0.25f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        buttonHolder.remove();

                        // the first level-up goes through the level-up controller, later ones grant the reward here
                        if(GameScreen.getContext().getLevelManager().getLevel() == 1) {
                            GameScreen.getContext().getLevelUpController().onFirstLevelUp(LevelUpPanel.this);
                            GameScreen.getContext().getGlobalEventBus().postGlobalEvent(1449274035L);

                            // Shows current level + 1 because levelUp2 has not run yet. At level 1
                            // the message shows 2.
                            GameScreen.getContext().getLevelUpController().showLevelMessage(StringKey.COMMON_LEVEL_NUMBER_TEXT, GameScreen.getContext().getLevelManager().getLevel() + 1);
                        } else if(GameScreen.getContext().getLevelManager().getLevel() >= 2) {
                            GameScreen.getContext().getLevelManager().addCurrentLevelReward();
                            animateReward();
                        }

                        // Runs after the branches, so both of them read the level from before the
                        // level-up.
                        questGroup.levelUp2();
                    }
                })));
            }
        });
        GameScreen.getContext().getClickableRegistry().registerClickableUIElement(levelUpButton);

        buttonHolder.bottom();
        buttonHolder.add(levelUpButton).m().z(105, 25, 25, 25);
    }

    /**
     * Adds children in drawing order, each one over the ones before it: left gear, level info,
     * reward area, banners, badge, then the quest group on top. It also resets every position and
     * size the animations change. For example, the quest group moved up 200 in level-up mode
     * returns to y 24 here.
     */
    private void layoutChildren() {
        addActor(leftGear);
        addActor(levelInfo);
        addActor(rewardArea);
        addActor(leftBanner);
        addActor(rightBanner);
        addActor(levelWidget);
        addActor(questGroup);

        levelInfo.setSize(levelInfo.getPrefWidth(), levelInfo.getPrefHeight());
        // A negative y puts the level info partly below the panel's bottom edge.
        levelInfo.setPosition(originX + 416, -58);

        rewardArea.setSize(1050, 152);
        rewardArea.setPosition(originX + 349, 21);
        leftGear.setPosition(originX + 30, 30);


        leftBanner.setPosition(originX, 21);
        leftBanner.setSize(244, 152);
        rightBanner.setPosition(originX + 1387, 21);
        rightBanner.setSize(244, 152);
        levelWidget.setPosition(originX + 208, 0);
        levelWidget.setSize(204, 204);

        questGroup.setPosition(originX + 405, 24);
        questGroup.setSize(1015, 146);
    }

    /**
     * buttonHolder and levelUpButton are not cleared here. showLevelUpButton and switchToQuests
     * clear their actions themselves.
     */
    private void clearAllActions() {
        questGroup.clearActions();
        leftBanner.clearActions();
        rightBanner.clearActions();
        rewardArea.clearActions();
        leftGear.clearActions();
        levelWidget.clearActions();
        rightGear.clearActions();
        levelInfo.clearActions();
    }

    /**
     * Loops by calling itself from the run action at the end of each one-second shrink-and-grow.
     * It stops once mode is no longer LEVEL_UP. Transform is on only while scaling, and the center
     * origin keeps the button in place as it shrinks to 0.87.
     */
    private void pulseLevelUpButton() {
        if(mode == PanelMode.LEVEL_UP) {
            levelUpButton.setTransform(true);
            levelUpButton.setOrigin(1);
            levelUpButton.addAction(Actions.sequence(Actions.scaleTo(0.87f, 0.87f, 0.5f, Interpolation.f), Actions.scaleTo(1f, 1f, 0.5f, Interpolation.f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    levelUpButton.setTransform(false);
                    pulseLevelUpButton();
                }
            })));
        }
    }

    /**
     * A positive distance moves the two gears toward each other over 0.4 s. animateReward passes
     * 80 and then -80, so they end where they started.
     */
    private void slideGears(int distance) {
        rightGear.addAction(Actions.moveBy(-distance, 0, 0.4f));
        leftGear.addAction(Actions.moveBy(distance, 0, 0.4f));
    }

    /**
     * Clears the gears' actions before adding endless rotation, at 15 degrees per 0.1 s (150
     * degrees per second), the two gears in opposite directions. switchToLevelUp calls this before
     * shrink, so this clear does not wipe the moves that shrink adds.
     */
    private void wobbleGears() {
        leftGear.clearActions();
        rightGear.clearActions();

        leftGear.setOrigin(1);
        leftGear.addAction(Actions.forever(Actions.rotateBy(15f, 0.1f)));
        rightGear.setOrigin(1);
        rightGear.addAction(Actions.forever(Actions.rotateBy(-15f, 0.1f)));
    }

    /**
     * Narrows the reward area from 1050 to 239 wide and moves it to originX + 684. Alignment 16 is
     * right in libGDX. The banners, gears and badge converge around it over 0.2 to 0.3 s.
     */
    private void shrink() {
        rewardArea.setOrigin(16);
        rewardArea.addAction(Actions.parallel(Actions.sizeTo(239, rewardArea.getHeight(), 0.3F), Actions.moveTo(originX + 684, rewardArea.getY(), 0.3f)));
        leftBanner.addAction(Actions.moveTo(originX + 450, leftBanner.getY(), 0.20000002F));
        rightBanner.addAction(Actions.moveTo(originX + 910, rightBanner.getY(), 0.3f));
        leftGear.addAction(Actions.moveTo(originX + 450, leftGear.getY(), 0.20000002F));
        rightGear.addAction(Actions.moveTo(originX + 955, leftGear.getY(), 0.3f));

        levelWidget.addAction(Actions.moveTo(originX + 700, levelWidget.getY(), 0.25f));
        levelWidget.playPulseAnimation();

    }

    /**
     * switchToLevelUp parks the holder at y 200. This drops it to y -165 over 0.2 s, fires
     * LevelUpButtonShowEvent, and starts pulsing only after a further 10 s delay.
     */
    private void showLevelUpButton() {
        buttonHolder.clearActions();
        levelUpButton.setTouchable(Touchable.enabled);
        buttonHolder.addAction(Actions.sequence(Actions.moveTo(originX + 637, -165, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                LevelUpButtonShowEvent event = EventManager.getInstance().obtainEvent(LevelUpButtonShowEvent.class);
                EventManager.getInstance().fireEvent(event);
            }
        }), Actions.delay(10), Actions.run(new Runnable() {
            @Override
            public void run() {
                pulseLevelUpButton();
            }
        })));
    }

    /**
     * Timeline from the call: at 0.8 s the quest group and level info start sliding up, and both
     * are hidden at 1.1 s. Also at 1.1 s the gears start wobbling and the panel shrinks. At 1.3 s
     * the button drops in.
     */
    public void switchToLevelUp() {
        if(mode == PanelMode.LEVEL_UP) {
            return;
        }
        mode = PanelMode.LEVEL_UP;
        clearAllActions();

        clearChildren();

        // Added before layoutChildren so the holder and right gear draw beneath every other child.
        // switchToQuests does not add them again, so they appear only in level-up mode.
        addActor(buttonHolder);
        addActor(rightGear);

        layoutChildren();

        buttonHolder.setSize(325, 268);

        questGroup.addAction(Actions.sequence(Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                GameScreen.getContext().getGlobalEventBus().postGlobalEvent(1026370314L);

            }
        }), Actions.moveBy(0, 200, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                questGroup.hide();
            }
        })));

        levelInfo.addAction(Actions.sequence(Actions.delay(0.8f), Actions.moveBy(0, 250, 0.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                levelInfo.hide();
            }
        })));

        buttonHolder.setPosition(originX + 637, 200);
        // Transform is turned on for the reward area before shrink resizes it about its
        // right-aligned origin.
        rewardArea.setTransform(true);
        rightGear.setPosition(originX + 993, 100);
        addAction(Actions.sequence(Actions.delay(1.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                wobbleGears();
                shrink();
            }
        }), Actions.delay(0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                showLevelUpButton();
            }
        })));

    }

    /**
     * Unlike switchToLevelUp, this has no early return, so calling it in quest mode still rebuilds
     * the layout. Resetting the tint and mode before show() lets show() decide whether to add the
     * all-completed label.
     */
    public void switchToQuests() {
        levelUpButton.clearActions();
        levelUpButton.setColor(ColorConstants.DEFAULT_TINT);
        mode = PanelMode.QUESTS;
        questGroup.show();
        levelInfo.show();

        clearAllActions();
        clearChildren();


        layoutChildren();
    }

    /**
     * Plays the reward effect on this panel. Timeline: at 0.25 s the gears slide 80 units inward,
     * and at 1.65 s (0.25 + 0.6 + 0.8) they slide back out.
     */
    public void animateReward() {
        GameScreen.getContext().getRewardEffects().play(this);
        this.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
            @Override
            public void run() {
                slideGears(80);
            }
        }), Actions.delay(0.6f), Actions.run(new Runnable() {
            @Override
            public void run() {

            }
        }), Actions.delay(0.8f), Actions.run(new Runnable() {
            @Override
            public void run() {
                slideGears(-80);

            }
        })));
    }

    public QuestGroupExpandableWidget getLevelInfo() {
        return levelInfo;
    }

    public IconTextButton getLevelUpButton() {
        return levelUpButton;
    }

    public QuestGroupWidget getQuestGroup() {
        return questGroup;
    }

    public PanelMode getMode() {
        return mode;
    }

    /**
     * Only forwards the event to the level badge.
     */
    public void onLevelChangeEvent(LevelChangeEvent event) {
        levelWidget.onLevelChangeEvent(event);
    }
}
