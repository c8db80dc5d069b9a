/*
 * Shows an icon beside a styled text button whose click behavior is swapped at runtime between an
 * active mode (full opacity, click animation, optional action) and a dimmed coming-soon mode. Both
 * modes start by clearing every listener on the inner button, so whichever was set last alone
 * decides what a click does, and listeners added earlier through addListener are dropped as well.
 */
package app.ui.extras;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class LockableButton extends BackgroundTable {

    private final NotificationTextButton button;

    private final Table container;

    private final AutoFitLabel label;

    public LockableButton (String icon, LocalizationKey title, String prefixName) {

        Image iconImage = new Image(FontFactory.getFont(icon));

        button = ButtonFactory.createStyledButton(prefixName, title, LabelFactory.FontSize.SIZE_40, TextColor.BONE);

        iconImage.setScaling(Scaling.fit);

        label = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        container = new BackgroundTable();
        container.setSize(67f, 67f);
        container.setBackground(FontFactory.getFont("ui-notification-circle"));
        container.add(label).padBottom(10f);


        add(iconImage).size(75f).padRight(25f);
        add(button).grow();
    }

    /**
     * Routes outside listeners to the inner button rather than this table; they last only until
     * the next enableWithAction, enable or showComingSoon call clears them.
     */
    @Override
    public boolean addListener (EventListener listener) {
        return button.addListener(listener);
    }

    /**
     * Swaps the inner button's background sprite, not the image at the left of the row.
     */
    public void setIcon(String icon) {
        button.setBackground(FontFactory.getFont(icon));
    }

    public void enableWithAction(Runnable action) {

        button.getColor().a = 1f;
        button.clearListeners();
        // clearListeners also removed the click animation, so it is re-added first; with a null
        // action it is the only listener left.
        button.addListener(button.getClickAnimationListener());
        if (action != null) {
            button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    action.run();
                }
            });
        }
    }

    public void showComingSoon () {

        button.getColor().a = 0.5f;
        button.clearListeners();
        button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getInstance().getTooltipManager().showTextTooltip(LocalizationKey.COMING_SOON, button);
                // Cancelling stops the click from propagating further, so the dimmed button reacts
                // with nothing but the tooltip.
                event.cancel();
            }
        });
    }

    public void enable() {
        enableWithAction(null);
    }

    public void setText(LocalizationKey locKey, Object... args) {
        button.setText(locKey, args);
    }
}
