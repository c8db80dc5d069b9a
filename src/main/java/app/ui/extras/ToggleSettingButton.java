/*
 * Lays out an icon, a title and a small on/off button in one row and tracks a boolean flag beside
 * the button's text and its green or red background. enable and disable each update text,
 * background and flag together, and a click on the button passes the negated flag to
 * setEnabledState. Outside listeners are forwarded to the inner button and run alongside the
 * internal click listener.
 */
package app.ui.extras;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class ToggleSettingButton extends BackgroundTable {

    private final NotificationTextButton button;

    private boolean enabled = true;

    public ToggleSettingButton (String icon, LocalizationKey title) {
        Image iconImage = new Image(FontFactory.getFont(icon));

        AutoFitLabel label = LabelFactory.createFormattedLabel(title, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.BONE);

        // Field initializers run before this body, so enabled is already true here and the button
        // starts with the on text and green background.
        button = ButtonFactory.createStyledButton("ui-small-green-button", enabled ? LocalizationKey.DIALOG_SETTINGS_ON : LocalizationKey.DIALOG_SETTINGS_OFF, LabelFactory.FontSize.SIZE_36, TextColor.BONE);
        add(iconImage).size(75f).padRight(15f);
        // growX gives the label the spare width, which pushes the fixed 166-wide button to the
        // right edge.
        add(label).growX().padBottom(10f);
        add(button).growY().width(166f);

        button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                setEnabledState(!enabled);
            }
        });
    }

    public void setEnabledState(boolean set) {
        if (set) {
            disable();
        } else {
            enable();
        }
        enabled = set;
    }

    public void disable () {
        button.setText(LocalizationKey.DIALOG_SETTINGS_OFF);
        button.setBackground(FontFactory.getFont("ui-small-red-button"));
        enabled = false;
    }

    public void enable () {
        button.setText(LocalizationKey.DIALOG_SETTINGS_ON);
        button.setBackground(FontFactory.getFont("ui-small-green-button"));
        enabled = true;
    }



    @Override
    public boolean addListener (EventListener listener) {
        return button.addListener(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
