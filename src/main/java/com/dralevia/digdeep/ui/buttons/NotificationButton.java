/*
 * Shows a fixed menu icon in an animated button, with a count badge overlaid at the button's
 * origin whenever setNotification gets a positive number. The badge and its label are built once
 * in the constructor. Each call detaches the badge and reattaches it only for counts above zero,
 * so repeated calls never stack copies and zero hides it.
 */
package com.dralevia.digdeep.ui.buttons;

import app.media.GameResourceManager;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

public class NotificationButton extends AnimatedButton<NotificationButton> {

    private final com.badlogic.gdx.scenes.scene2d.ui.h_2 badgeLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.q_2 badge;

    public NotificationButton() {
        super();

        com.badlogic.gdx.scenes.scene2d.ui.e_2 icon = new com.badlogic.gdx.scenes.scene2d.ui.e_2(SpriteCache.get("ui-menu-inactive-icon"));

        add(icon).P(120);

        badgeLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        badge = new BackgroundPane();
        badge.setSize(67, 67);
        badge.setBackground(SpriteCache.get("ui-notification-circle"));
        badge.add(badgeLabel).C(10);
    }

    public void setNotification(int count) {
        badge.remove();
        if (count > 0) {
            badgeLabel.l(count);
            // Unlike the badge on the icon-and-text button, this one is pinned at (0, 0) whatever
            // the button's size.
            badge.setPosition(0, 0);
            addActor(badge);
        }
    }
}
