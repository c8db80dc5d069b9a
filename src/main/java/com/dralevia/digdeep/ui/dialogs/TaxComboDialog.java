/*
 * Explains the double city tax bonus and, from its single button, turns the bonus on and closes.
 * activateDoubleTax is static, so the timer logic can run without the dialog: it starts or extends
 * a named timer and shows the HUD tax widget. show() defers placing a pointer image so that it
 * hangs from the bottom of the tooltip above the button.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class TaxComboDialog extends BaseDialog {

    private final Table tooltipTable;
    private final Image tooltipPointer;
    private final NotificationTextButton buyButton;

    public TaxComboDialog() {
        super();

        setPrefSize(1271, 750);

        setupSmallDialog();

        // The dialog adds no close button; in this code it hides only from the button's click.
        removeCloseBtn();

        buyButton = ButtonFactory.createGotItButton();

        tooltipTable = new BackgroundTable(FontFactory.getFont("ui-tooltip-background"));
        tooltipPointer = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        tooltipPointer.setScaling(Scaling.fit);
        // show() reads this 200 width to centre the pointer over the button.
        tooltipPointer.setSize(200, 50);

        Label title = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, 50);
        title.setAlignment(Align.center);

        BackgroundTable titleTable = new BackgroundTable();
        titleTable.top();
        titleTable.add(title);

        top();

        // Rows: the title at 1069 by 100, the tooltip at 1079 by 303, then the 568 by 144 button.
        // show() repeats that button size.
        add(titleTable).size(1069, 100).padTop(60).row();
        add(tooltipTable).size(1079, 303).padTop(41).row();
        add(buyButton).size(568, 144).padTop(45);

        Label desriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO_DESCRIPTION, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE, 2f, 5);

        Table topTable = new Table();

        desriptionLabel.setWrap(true);

        tooltipTable.add(desriptionLabel).pad(45).grow();
        // A 300-wide strip on the tooltip's right holds the "x2" text and the coin image.
        tooltipTable.add(topTable).width(300).growY();


        Label priceLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.MUSTARD, "x2");
        priceLabel.setAlignment(Align.center);

        Image coinImg = new Image(FontFactory.getFont("ui-offer-coins"));
        coinImg.setScaling(Scaling.fit);

        topTable.add(priceLabel);
        topTable.add(coinImg).size(150).pad(25);

        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                activateDoubleTax();

                hide();
            }
        });
    }

    // Starts the double city tax timer for five minutes, or extends a running one by five minutes
    public static void activateDoubleTax() {
        if (app.context.GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            // An existing timer gets 300 added to its remaining time, so 120 left becomes 420.
            // Without one, a new timer starts at 300.
            app.context.GameApp.getInstance().getTimerManager().rescheduleTimer("city_tax_double_timer", app.context.GameApp.getInstance().getTimerManager().getTimeLeft("city_tax_double_timer") + 60 * 5);
        } else {
            app.context.GameApp.getInstance().getTimerManager().addTimer("city_tax_double_timer", 60 * 5);
        }


        // The tax widget is shown in both branches.
        app.context.GameApp.getInstance().getHud().showCityTaxWidget();
    }

    @Override
    public void show() {
        // Placement runs in the callback given to super.show rather than immediately, so the
        // coordinates are read when BaseDialog invokes that callback.
        super.show(() -> {
            // Detaches the pointer from any earlier show before it is placed again.
            tooltipPointer.remove();

            // Places the tooltip pointer above the horizontal center of the button
            Vector2 vector2 = buyButton.localToStageCoordinates(new Vector2(568 / 2f - tooltipPointer.getWidth() / 2f, 144));

            // With the pointer 200 wide, the x offset is 284 - 100 = 184 from the button's left
            // edge, at the button's top (y 144). That stage point is then converted into tooltip
            // coordinates.
            vector2 = tooltipTable.stageToLocalCoordinates(vector2.cpy());

            // Only x comes from the conversion. y is fixed at -20, so the pointer extends 20 below
            // the tooltip's bottom edge toward the button.
            tooltipPointer.setPosition(vector2.x, -20);

            tooltipTable.addActor(tooltipPointer);
        });
    }

}
