package app.ui.menu;

import app.input.TapListener;
import app.media.GameResourceManager.FontStyle;
import app.text.StringKey;
import app.ui.ButtonFactory;
import app.ui.MarkupColor;
import app.ui.WidgetRegistry;
import app.ui.WidgetRegistry.SizeClass;
import app.ui.WrappedLabel;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.ui.buttons.IconTextButton;
import com.dralevia.digdeep.utils.BackgroundPane;
import com.dralevia.digdeep.utils.SpriteCache;

/**
 * A settings row with an icon, a label and an on/off button at the right, starting on.
 */
public class SettingsToggleButton extends BackgroundPane {

    /**
     * The button at the right that can be toggled on and off.
     */
    private final IconTextButton toggleButton;

    /**
     * Whether it currently is on (true) or off (false).
     */
    private boolean on;

    /**
     * Create this row with the specified icon, the label text and a toggle button at the right.
     *
     * @param icon            The texture id of the icon
     * @param labelStringKey  The StringKey for the label text
     */
    public SettingsToggleButton(String icon, StringKey labelStringKey) {

        on = true; // starts on as default

        // initialize the icon
        Image iconImage = new Image(SpriteCache.get(icon));

        // create the label and the right button
        SizeClass sizeClass = SizeClass.SIZE_40;
        FontStyle fontStyle = FontStyle.BOLD;
        MarkupColor color = MarkupColor.BONE;
        WrappedLabel label = WidgetRegistry.newTrackedArgButton(labelStringKey, sizeClass, fontStyle, color);
        // The initial text and green background must match the starting state set above; changing
        // the default means changing both.
        toggleButton = ButtonFactory.newLabeledButton("ui-small-green-button", on ? StringKey.DIALOG_SETTINGS_ON : StringKey.DIALOG_SETTINGS_OFF, SizeClass.SIZE_36, color);

        // Table layout: three columns
        add(iconImage).P(75).E(15);
        add(label).n().C(10);
        add(toggleButton).o().W(166);

        // on click change the state of this button to on/off and toggle the colors of the buttons
        toggleButton.addListener(new TapListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Reads the current field and flips it, so each tap alternates between on and off.
                setOn(!on);
            }
        });
    }

    /**
     * Both turnOn and turnOff already set the field, so the final assignment only restates the
     * same value.
     */
    public void setOn(boolean on) {
        if (on) {
            turnOn();
        } else {
            turnOff();
        }
        this.on = on;
    }

    /**
     * Text and red background switch together so the button always shows the state it holds.
     */
    public void turnOff() {
        toggleButton.setContentText(StringKey.DIALOG_SETTINGS_OFF);
        toggleButton.setBackground(SpriteCache.get("ui-small-red-button"));
        on = false;
    }

    public void turnOn() {
        toggleButton.setContentText(StringKey.DIALOG_SETTINGS_ON);
        toggleButton.setBackground(SpriteCache.get("ui-small-green-button"));
        on = true;
    }

    @Override
    public boolean addListener(EventListener listener) {
        return toggleButton.addListener(listener);
    }

    public boolean isOn() {
        return on;
    }
}
