package app.ui.menu;

import app.game.GameScreen;
import app.input.TapListener;
import app.media.GameResourceManager;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * A row made of an icon and a center button that is either enabled with an optional click action
 * or dimmed so that clicks show a coming-soon tooltip. Listeners added to this row go to the
 * center button.
 */
public class ComingSoonButton extends BackgroundPane {

    /**
     * The central button.
     */
    private final IconTextButton button;

    /**
     * The label inside the badge.
     */
    private final Label badgeLabel;

    /**
     * This panel contains {@linkplain #badgeLabel}
     */
    private final Table badge;

    /**
     * Create a coming soon button: an icon followed by a center button.
     *
     * @param icon        The texture id of the icon
     * @param stringKey   The StringKey for the label text of the center button
     * @param buttonIcon  The texture id of the background of the center button
     */
    public ComingSoonButton(String icon, StringKey stringKey, String buttonIcon) {
        // init the icon
        Image iconImage = new Image(SpriteCache.get(icon));

        SizeClass sizeClass = SizeClass.SIZE_40;

        // init the center button
        button = ButtonFactory.newLabeledButton(buttonIcon, stringKey, sizeClass, MarkupColor.BONE);

        iconImage.setScaling(Scaling.b);

        // coming soon label
        badgeLabel = WidgetRegistry.newLabel("", sizeClass, GameResourceManager.FontStyle.BOLD, MarkupColor.JASMINE);

        // coming soon badge
        badge = new BackgroundPane();
        // The badge and its label are built here but never added to this row, so they only appear
        // if placed elsewhere.
        badge.setSize(67, 67);
        badge.setBackground(SpriteCache.get("ui-notification-circle"));
        badge.add(badgeLabel).C(10);

        // the coming soon icon
        add(iconImage).P(75).E(25);

        // main button
        add(button).m();
    }

    /**
     * Calling this method enables this button with the specified Runnable that is called whenever it is clicked.
     *
     * @param action The action that is performed on a click of this button, may be null.
     */
    public void enable(Runnable action) {
        // enable the center button
        button.getColor().d = 1.0f;
        // Clearing first drops whatever disable() or an earlier enable() attached, so repeated
        // calls never stack click actions. Listeners added through addListener are removed too and
        // must be re-added after each call.
        button.clearListeners();
        // The click animation listener is put back after the clear, so an enabled button still
        // animates; a disabled button does not.
        button.addListener(button.getClickAnimationListener());

        // With a null action the button looks and animates as enabled but does nothing else on
        // click.
        if (action != null) {
            button.addListener(new TapListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    action.run();
                }
            });
        }
    }


    /**
     * Passes the text key and its arguments to the center button.
     */
    public void setLabelText(StringKey text, Object... args) {
        button.setContentText(text, args);
    }

    /**
     * Dims the center button; clicking it then shows a coming-soon tooltip.
     */
    public void disable() {
        // disable the center button
        button.getColor().d = 0.5f;

        // Clearing also removes the animation listener and any earlier action, so a disabled
        // button only shows the tooltip.
        button.clearListeners();
        button.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameScreen.getContext().getUiManager().showTextTooltip(StringKey.COMING_SOON, button);
                // The tooltip click is handled here, so the event is not meant to reach further
                // listeners.
                event.a();
            }
        });
    }


    /**
     * Enables this button without giving it a Runnable that is called when the button is clicked.
     */
    public void enableWithoutAction() {
        enable(null); // set action to null
    }

    // listeners are attached to the center button
    @Override
    public boolean addListener(EventListener listener) {
        return button.addListener(listener);
    }

    public void setButtonBackground(String iconPath) {
        button.setBackground(SpriteCache.get(iconPath));
    }
}
