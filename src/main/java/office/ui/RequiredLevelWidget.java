/*
 * Displays a lock icon beside a centered label that states a required level, on a rose-tinted
 * rounded background; setRequiredLevel fills in the label text.
 */
package office.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;

public class RequiredLevelWidget extends BackgroundPane {

    private final WrappedLabel levelLabel;

    public RequiredLevelWidget() {

        this.setBackground(SpriteCache.getWithTint("ui-white-squircle-14", NamedColor.ROSE));

        Image requiredLevelImage = new Image(SpriteCache.get("ui-lock-icon"));

        requiredLevelImage.c(Scaling.b);

        levelLabel = WidgetRegistry.newTrackedButton(SizeClass.SIZE_40, FontStyle.BOLD, MarkupColor.BONE);


        add(requiredLevelImage).Q(64, 89).z(20,20, 20, 0);
        add(levelLabel).n().C(10);

        levelLabel.m(true);
        levelLabel.e(Align.center);
    }

    /**
     * Formats COMMON_REQ_LEVEL with the level number and can be called again to change it.
     */
    public void setRequiredLevel(int requiredLevel) {
        levelLabel.formatKey(StringKey.COMMON_REQ_LEVEL, requiredLevel);
    }
}
