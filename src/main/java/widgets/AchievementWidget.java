package widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * The list entry an achievement is shown in. AbstractAchievement keeps a reference to it through
 * setAchievementWidget; nothing else of it is used yet.
 */
public class AchievementWidget extends Table {
}
