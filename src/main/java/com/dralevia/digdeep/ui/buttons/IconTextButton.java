/*
 * Builds an animated button whose body is a tracked, argument-formatted label, optionally over a
 * tinted background sprite, plus a round count badge. The badge is built once in the constructor
 * but is attached only while a positive count is set. The short constructor delegates with a white
 * tint, and setContentText and refreshContent both act on the one label held in content.
 */
package com.dralevia.digdeep.ui.buttons;

import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.MarkupColor;
import app.ui.NamedColor;
import app.ui.WidgetRegistry;
import app.ui.WrappedLabel;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

public class IconTextButton extends AnimatedButton<IconTextButton> {

    private final com.badlogic.gdx.scenes.scene2d.ui.h_2 badgeLabel;
    /**
     * Built once and reused: setNotification detaches and reattaches this pane instead of creating
     * a new one.
     */
    private final com.badlogic.gdx.scenes.scene2d.ui.q_2 badge;
    private final WrappedLabel content;

    public IconTextButton(String backgroundRegion, StringKey text, WidgetRegistry.SizeClass size, MarkupColor color, Object ...args) {
        this(backgroundRegion, NamedColor.WHITE, text, size, color, args);
    }

    /**
     * Removing first means repeated calls never stack two badges, and a count of zero or below
     * leaves it detached. The badge sits 25 units left of the button and 20 below its preferred
     * top, so a preferred height of 100 gives a position of (-25, 80).
     */
    public void setNotification(int count) {
        badge.remove();
        if (count > 0) {
            badgeLabel.l(count);
            badge.setPosition(-25, getPrefHeight() - 20);
            addActor(badge);
        }
    }

    public IconTextButton(String backgroundRegion, NamedColor backgroundTint, StringKey text, WidgetRegistry.SizeClass size, MarkupColor color, Object ...args) {
        super();

        // A null region leaves the background unset and enabledBackground untouched, so the button
        // shows only its label.
        if (backgroundRegion != null) {
            enabledBackground =  SpriteCache.getWithTint(backgroundRegion, backgroundTint);
            setBackground(enabledBackground);
        }


        badgeLabel = WidgetRegistry.newLabel("", WidgetRegistry.SizeClass.SIZE_40, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        badge = new BackgroundPane();
        badge.setSize(67, 67);
        badge.setBackground(SpriteCache.get("ui-notification-circle"));
        badge.add(badgeLabel).C(10);

        // The same label is later retranslated by refreshContent and rekeyed by setContentText.
        content = WidgetRegistry.newTrackedArgButton(text, size, GameResourceManager.FontStyle.BOLD, color, args);
        content.e(1);

        add(content).m().z(0,10,10,10);
    }

    public WrappedLabel getContent() {
        return content;
    }

    public void setContentText(StringKey text, Object ...args) {
        content.setKeyWithArgs(text, args);
    }

    public void refreshContent() {
        content.updateTextUpper();
    }
}
