/*
 * Creates text labels whose style is looked up by size class, and optionally by font style, from
 * the game context's resource manager, then tints them with a MarkupColor. Labels from the
 * newTracked methods are WrappedLabels kept in a static registry, so refreshAll can re-translate
 * each one from its stored key and arguments. clearAll drops them all. The plain h_2 labels are
 * not tracked.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.b_2;

import app.game.GameScreen;
import app.media.GameResourceManager;
import app.text.StringKey;

public class WidgetRegistry {

    /**
     * Holds every tracked label until clearAll; labels are never removed one at a time.
     */
    private static b_2<WrappedLabel> registry = new b_2<>();

    public static h_2 newSimpleLabel(String text, SizeClass size, MarkupColor color) {

        int textSize = size.getSize();

        h_2 label = new h_2(text, GameScreen.getContext().getResourceManager().getLabelStyle(textSize));

        label.setColor(color.getColor());

        return label;
    }

    public static h_2 newLabel(String text, SizeClass size, GameResourceManager.FontStyle style, MarkupColor color) {

        int textSize = size.getSize();

        h_2 label = new h_2(text, GameScreen.getContext().getResourceManager().getLabelStyleWithFont(textSize, style));

        label.setColor(color.getColor());

        return label;
    }

    /**
     * Starts from the EMPTY key and is registered before its color is set.
     */
    public static WrappedLabel newTrackedEmptyButton(SizeClass size, MarkupColor color) {
        int textSize = size.getSize();

        WrappedLabel label = new WrappedLabel(StringKey.EMPTY, GameScreen.getContext().getResourceManager().getLabelStyle(textSize));
        registry.a(label);

        label.setColor(color.getColor());
        return label;
    }

    public static WrappedLabel newTrackedArgButton(StringKey stringKey, SizeClass sizeClass, GameResourceManager.FontStyle fontStyle, MarkupColor color, Object... args) {
        int textSize = sizeClass.getSize();

        WrappedLabel label = new WrappedLabel(stringKey, GameScreen.getContext().getResourceManager().getLabelStyleWithFont(textSize, fontStyle), args);
        registry.a(label);

        label.setColor(color.getColor());
        return label;
    }

    public static WrappedLabel newTrackedPlainButton(StringKey stringKey, SizeClass size, MarkupColor color) {
        int textSize = size.getSize();

        WrappedLabel label = new WrappedLabel(stringKey, GameScreen.getContext().getResourceManager().getLabelStyle(textSize));
        registry.a(label);

        label.setColor(color.getColor());
        return label;
    }

    public static WrappedLabel newTrackedButton(SizeClass size, GameResourceManager.FontStyle fontStyle, MarkupColor color) {

        int textSize = size.getSize();

        WrappedLabel label = new WrappedLabel(StringKey.EMPTY, GameScreen.getContext().getResourceManager().getLabelStyleWithFont(textSize, fontStyle));
        registry.a(label);

        label.setColor(color.getColor());

        return label;
    }

	/**
	 * Re-applies each label's own key and args through setKeyWithArgs, so its text is translated
	 * again.
	 */
	public static void refreshAll() {
		for (WrappedLabel label : registry) {
			label.setKeyWithArgs(label.getKey(), label.getArgs());
		}
	}

    /**
     * Switches to hours once seconds reach 3600, otherwise uses minutes, both by integer division.
     * 7200 gives HOUR_TIME_ADD with 2, 5400 gives it with 1, and 3599 gives MINUTE_TIME_ADD with
     * 59.
     */
    public static void addTime(WrappedLabel label, int seconds) {
        int minutes = seconds / 60;
        label.setKeyWithArgs(minutes >= 60 ? StringKey.HOUR_TIME_ADD : StringKey.MINUTE_TIME_ADD, minutes >= 60 ? (seconds/3600) : minutes);
    }

    /**
     * Uses the same split as addTime, but with the HOUR_TIME and MINUTE_TIME keys.
     */
    public static void setTime(WrappedLabel label, int seconds) {
        int minutes = seconds/60;
        label.setKeyWithArgs(minutes >= 60 ? StringKey.HOUR_TIME : StringKey.MINUTE_TIME, minutes >= 60 ? (seconds/3600) : minutes);
    }


    public static void clearAll() {
        registry.clear();
    }

    /**
     * Each constant carries the integer passed to the resource manager's label style lookups.
     */
    public enum SizeClass {
        SIZE_36(36),
        SIZE_40(40),
        SIZE_60(60),
        SIZE_70(70),
        SIZE_80(80),
        SIZE_120(120);

        SizeClass(int size) {
            this.size = size;
        }

        private final int size;

        public int getSize() {
            return size;
        }
    }

}
