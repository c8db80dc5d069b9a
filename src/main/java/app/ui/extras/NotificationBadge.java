/*
 * Wraps a square icon button and overlays a round count badge on it for positive counts. The badge
 * and its label are built once; setNotification detaches the badge first and reattaches it only
 * above zero, so repeated calls never stack badges and zero or negative values hide it.
 */
package app.ui.extras;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.digdeep.ui.buttons.IconStackButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

public class NotificationBadge extends BackgroundTable {

    private final IconStackButton button;

    private final Table badge;

    private final AutoFitLabel countLabel;

    public NotificationBadge (String backgroundAtlasName, String iconAtlasName) {

        button = ButtonFactory.createSquareButton(iconAtlasName, backgroundAtlasName);
        add(button).grow();

        countLabel = LabelFactory.createLabel(LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        badge = new BackgroundTable();
        badge.setSize(67f, 67f);
        badge.setBackground(FontFactory.getFont("ui-notification-circle"));
        badge.add(countLabel).padBottom(10f);
    }

    public void setNotification(int value) {
        badge.remove();

        if (value > 0) {
            countLabel.setKeyedText(LocalizationKey.COMMON_TEXT, value);

            // E.g. if this table prefers a height of 200 and the badge 67, y is 133, lining the
            // badge's top up with the top edge; x moves it left by the label's preferred width.
            badge.setPosition(-countLabel.getPrefWidth(), getPrefHeight() - badge.getPrefHeight());

            button.addActor(badge);
        }
    }
}
