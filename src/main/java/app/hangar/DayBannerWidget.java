/*
 * Extends the quest window with a day badge that shows the event's current day and opens the event
 * rewards dialog when tapped. The badge fades out and stops taking touches while the level-up view
 * is shown, and fades back in with the quest view. Before the level-up exit plays, the button text
 * is chosen from the event manager's state: next day, finish event or plain level up. When a
 * level-up completes, the event manager checks the level and the game is saved.
 */
package app.hangar;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;

import app.context.GameApp;
import app.quest.ui.QuestWindow;
import app.locale.LocalizationKey;
import ui.event.LevelSunWidget;

public class DayBannerWidget extends QuestWindow {
    private final LevelSunWidget dayBadge;

    public DayBannerWidget() {
        super();
        dayBadge = new LevelSunWidget();
        dayBadge.setTouchable(Touchable.enabled);

        dayBadge.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getDialogManager().showLteRewards();
            }
        });

        GameApp.getInstance().getInteractionManager().registerClickableUIElement(dayBadge);
    }

    @Override
    public void onLevelUpComplete () {
        GameApp.getInstance().getLteManager().checkLevelUp();
        // The level check runs first, so whatever state it changes is in place before save and
        // forceSave run.
        GameApp.getInstance().getSaveManager().save();
        GameApp.getInstance().getSaveManager().forceSave();
    }

    @Override
    public void showLevelUp() {
        super.showLevelUp();

        // Touches are turned off at once rather than after the 0.5 second fade, so a half-faded
        // badge cannot open the rewards dialog.
        dayBadge.setTouchable(Touchable.disabled);
        dayBadge.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f));
    }

    @Override
    public void showQuests() {
        super.showQuests();

        dayBadge.setTouchable(Touchable.enabled);
        dayBadge.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f));
    }

    @Override
    protected void playLevelUpExit() {
        Array lteQuestsData = GameApp.getInstance().getLteManager().getLteQuestsData().getQuestGroups();
        int level = GameApp.getInstance().getLteManager().getLevel();

        // The next-day check comes before the finish check, so it wins even when the level has
        // reached the group count. With 10 groups and level 10, the button reads next day if
        // isDay(11) is true; otherwise it reads finish event.
        if(GameApp.getInstance().getLteManager().isDay(GameApp.getInstance().getLteManager().getLevel() + 1)) {
            levelUpButton.setText(LocalizationKey.LTE_NEXT_DAY);
            levelUpButton.setHighlighted(true);
        } else {
            // Once level reaches lteQuestsData.size, the button ends the event instead of levelling
            // up.
            if(level >= lteQuestsData.size) {
                levelUpButton.setText(LocalizationKey.LTE_FINISH_EVENT);
                levelUpButton.setHighlighted(true);
            } else {
                levelUpButton.setText(LocalizationKey.QUESTS_LEVEL_UP);
            }
        }

        // The text is set before the parent's exit runs, so the exit shows the chosen text.
        super.playLevelUpExit();
    }

    @Override
    protected void layoutChildren () {
        // The day is read from the event manager on every layout, which overrides any value given
        // earlier through setDay.
        dayBadge.setLevel(GameApp.getInstance().getLteManager().getDay());

        dayBadge.setSize(dayBadge.getPrefWidth(), dayBadge.getPrefHeight());
        dayBadge.setPosition(leftInset + 1387f, -30);

        questPanel.setOpenOffset(100f);
        super.layoutChildren();

        // Adding the badge after the parent's layout re-adds it as the last child, so it is drawn
        // above everything the parent placed.
        addActor(dayBadge);
    }

    @Override
    protected void clearAllActions() {
        super.clearAllActions();

        // The parent's action clear does not reach the badge, so its pending fades are stopped
        // here.
        dayBadge.clearActions();
    }

    public void setDay(int day) {
        dayBadge.setLevel(day);
    }
}
