package app.lte.rewards;

import ui.event.LevelSunWidget;

/**
 * Marks the level at which a new LTE day begins: the day's sun with its number instead of an icon.
 * Here level is the day number.
 */
public class DayReward extends RewardItem {
    private final LevelSunWidget sunWidget;

    public DayReward (int day) {
        super(day);
        sunWidget = new LevelSunWidget();
        sunWidget.setLevel(day);
    }

    @Override
    public void build () {
        clearChildren();
        add(sunWidget).grow();
    }

    @Override
    protected String getIconName () {
        return "ui-event-sun";
    }
}
