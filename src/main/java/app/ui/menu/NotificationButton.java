package app.ui.menu;

import app.ui.ButtonFactory;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.MarkupColor;
import app.media.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.ui.buttons.IconButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * A labeled icon button that can carry a round count badge at its top-left corner.
 */
public class NotificationButton extends BackgroundPane {

    /**
     * The central button.
     */
    private final IconButton button;

    /**
     * The label showing the notifications number, e.g. "5"
     */
    private final Label countLabel;

    /**
     * This panel contains {@linkplain #countLabel}
     */
    private final Table badge;

    /**
     * Create a button that can show a notification count badge.
     *
     * @param text      The label text of the button
     * @param iconPath  The texture id of the icon for the button
     */
    public NotificationButton(String text, String iconPath) {
        // init the center button
        button = ButtonFactory.newLabelPair(iconPath, text);

        add(button).m();

        // notification count label
        countLabel = WidgetRegistry.newLabel("", SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        // notification badge
        badge = new BackgroundPane();
        badge.setSize(67, 67);
        badge.setBackground(SpriteCache.get("ui-notification-circle"));
        badge.add(countLabel).C(10);
    }

    /**
     * The badge is always detached first, so a count of zero or less hides it and repeated calls
     * never add it twice.
     */
    public void setNotification(int count) {
       badge.remove();
       if (count > 0) {
           countLabel.l(count);
           // The x offset is the negative label width, so the badge moves further left as the
           // number gets wider; the y places its top at the top of this pane.
           badge.setPosition(-countLabel.getPrefWidth(), getPrefHeight() - badge.getPrefHeight());
           button.addActor(badge);
       }
    }
}
