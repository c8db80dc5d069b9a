/*
 * Builds a fixed-height row with one centered text label between a left and a right mine divider
 * image. The label's text is set later from a string key and format arguments.
 */
package office.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.Opacity;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

public class DividedStatWidget extends BackgroundPane {

    private final WrappedLabel label;

    /**
     * Defaults to the SIZE_40 text size and the BONE color.
     */
    public DividedStatWidget() {
        this(SizeClass.SIZE_40, MarkupColor.BONE);
    }

    public DividedStatWidget(SizeClass sizeClass, MarkupColor markupColor) {

        this.setPrefHeightOnly(87);

        // Uses the white square sprite at Opacity.OPACITY_0 as the background.
        this.setBackground(SpriteCache.getWithOpacity("ui-white-square", Opacity.OPACITY_0));

        Image mineLeftDivider = new Image(SpriteCache.get("ui-mine-left-devider"));
        Image mineRightDivider = new Image(SpriteCache.get("ui-mine-right-devider"));

        label = WidgetRegistry.newTrackedButton(sizeClass, FontStyle.BOLD, markupColor);

        label.e(Align.center);

        add(mineLeftDivider).E(20).n();
        add(label).C(10);
        add(mineRightDivider).D(20).n();
    }

    /**
     * Formats the key with args into the same label instance, so it can be called repeatedly to
     * change the text.
     */
    public void setLabelText(StringKey key, Object ... args) {
        label.formatKey(key, args);
    }
}
