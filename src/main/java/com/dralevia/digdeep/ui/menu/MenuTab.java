/*
 * A selectable menu tab: a background table holding a fixed-size icon cell, plus a free-floating
 * notification badge and a highlight overlay that are attached only while needed. activate and
 * resetTab switch the tab between its selected and idle looks by swapping the background and icon
 * drawable. playPulse briefly lays the highlight image over the icon, and setNotification shows or
 * hides the badge with a count.
 */
package com.dralevia.digdeep.ui.menu;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.LabelFactory;
import app.reward.Opacity;
import app.reward.TextColor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Align;

public class MenuTab extends BackgroundTable {

    /**
     * Drawable name shown while the tab is active; the highlight overlay also uses it.
     */
    private String selectedIconName;
    /**
     * Drawable name shown while the tab is idle; resetTab restores it.
     */
    private String iconName;
    private Image mainIcon;
    /**
     * Wraps mainIcon so activate can slide the whole icon cell without touching the tab's own
     * layout.
     */
    private final Table iconHolder;
    private final AutoFitLabel notificationLabel;
    private final Table notificationBadge;
    private final Image highlightIcon;

    public MenuTab(String selectedIcon, String iconName) {
        this.selectedIconName = selectedIcon;
        this.iconName = iconName;

        this.mainIcon = new Image();

        // Enabled so the tab itself receives touch events for click listeners.
        setTouchable(Touchable.enabled);

        this.mainIcon.setDrawable(FontFactory.getFont(iconName));

        iconHolder = new Table();
        // The icon cell has a fixed 139 by 138 size, whatever drawable is swapped in later.
        iconHolder.add(mainIcon).size(139, 138);
        add(iconHolder);

        notificationLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40,
                GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        notificationLabel.setAlignment(Align.center);

        // Built here but added to the tab only by setNotification, and only for a positive count.
        notificationBadge = new BackgroundTable();
        notificationBadge.setSize(67, 67);
        notificationBadge.setBackground(FontFactory.getFont("ui-notification-circle"));
        // The 10 pixel bottom pad lifts the number inside the 67 by 67 circle.
        notificationBadge.add(notificationLabel).padBottom(10);

        notificationLabel.setAutoFit(false);

        highlightIcon = new Image(FontFactory.getFont(selectedIcon));
        // A centred origin makes the scale-down in playPulse shrink toward the icon's middle
        // instead of its corner.
        highlightIcon.setOrigin(Align.center);
    }


    /**
     * Reverse of activate: drops any highlight, makes the background fully transparent and
     * restores the normal icon, which the next layout puts back in its cell.
     */
    public void resetTab() {
        highlightIcon.remove();
        this.setBackground(FontFactory.getFontWithOpacity("ui-white-square", Opacity.OPACITY_0));
        this.mainIcon.setDrawable(FontFactory.getFont(iconName));
        iconHolder.clearActions();
        invalidate();
    }

    /**
     * Overlays the selected icon and blinks it for about 2.7 seconds: 0.2s scaling from 1.75 to 1
     * while fading in, then four fade-outs of 0.4s with three fade-ins of 0.3s between them. The
     * final run action detaches the overlay, so the pulse leaves nothing behind.
     */
    public void playPulse() {
        iconHolder.addActor(highlightIcon);
        // Alpha starts at 0 so the first fadeIn actually shows a fade instead of a jump.
        highlightIcon.getColor().a = 0;
        highlightIcon.setScale(1.75f);
        // Clearing old actions first means a pulse started during another pulse restarts the
        // sequence instead of running two at once.
        highlightIcon.clearActions();
        highlightIcon.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2),
                        Actions.fadeIn(0.2f, Interpolation.pow2)
                ),
                Actions.fadeOut(0.4f, Interpolation.pow2),
                Actions.fadeIn(0.3f, Interpolation.pow2),
                Actions.fadeOut(0.4f, Interpolation.pow2),
                Actions.fadeIn(0.3f, Interpolation.pow2),
                Actions.fadeOut(0.4f, Interpolation.pow2),
                Actions.fadeIn(0.3f, Interpolation.pow2),
                Actions.fadeOut(0.4f, Interpolation.pow2),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        highlightIcon.remove();
                    }
                })));

    }

    public void activate() {
        // Any running pulse is cut off, since the active look already uses the selected icon.
        this.highlightIcon.remove();
        this.setBackground(FontFactory.getFont("ui-dialog-tab"));
        this.mainIcon.setDrawable(FontFactory.getFont(selectedIconName));

        // Stopping earlier actions keeps a second activate from stacking a new slide on an
        // unfinished one; each call still moves the holder 25 pixels to the right over 0.1s.
        iconHolder.clearActions();
        iconHolder.addAction(Actions.moveBy(25, 0, 0.1f));

        GameApp.getInstance().getAudioManager().postGlobalEvent(1432588725L);
    }

    /**
     * Always detaches the badge first, so calling this repeatedly never adds it twice. A count of
     * 0 or less leaves it hidden; a positive count sets the label text and pins the badge at (85,
     * 85) on the tab.
     */
    public void setNotification(int size) {
        notificationBadge.remove();
        if(size > 0) {
            notificationLabel.setKeyedText(LocalizationKey.COMMON_TEXT, size);
            notificationBadge.setPosition(85, 85);
            addActor(notificationBadge);
        }
    }
}
