package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.h_2;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.drawable.ClickListener;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import math.geometry.Vector2;

/**
 * Offers a double city tax boost. The button starts or extends the timer and then hides the
 * dialog.
 */
public class TaxComboDialog extends BaseDialog {

    private final Table tooltipTable;
    private final Image tooltipPointer;
    private final NotificationTextButton buyButton;

    public TaxComboDialog() {
        super();

        setPrefSize(1271, 750);

        setupSmallDialog();

        removeCloseBtn();

        buyButton = ButtonFactory.createGotItButton();

        tooltipTable = new BackgroundTable(FontFactory.getFont("ui-tooltip-background"));
        tooltipPointer = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        tooltipPointer.d(Scaling.b);
        // The pointer size is set here so its width is known when show centers it.
        tooltipPointer.setSize(200, 50);

        h_2 title = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.BONE, 50);
        title.g(1);

        BackgroundTable titleTable = new BackgroundTable();
        titleTable.top();
        titleTable.add(title);

        top();

        add(titleTable).R(1069, 100).H(60).M();
        add(tooltipTable).R(1079, 303).H(41).M();
        add(buyButton).R(568, 144).H(45);

        h_2 desriptionLabel = LabelFactory.createFormattedLabel(LocalizationKey.TAX_COMBO_DESCRIPTION, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE, 2f, 5);

        Table topTable = new Table();

        desriptionLabel.n(true);

        tooltipTable.add(desriptionLabel).A(45).n();
        tooltipTable.add(topTable).X(300).p();


        h_2 priceLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_80, GameResourceManager.FontStyle.SHOP_FONT, TextColor.MUSTARD, "x2");
        priceLabel.g(1);

        Image coinImg = new Image(FontFactory.getFont("ui-offer-coins"));
        coinImg.d(Scaling.b);

        topTable.add(priceLabel);
        topTable.add(coinImg).Q(150).A(25);

        buyButton.addListener(new ClickListener() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);

                activateDoubleTax();

                hide();
            }
        });
    }

    // Starts the double city tax timer for five minutes, or extends a running one by five minutes
    public static void activateDoubleTax() {
        if (app.context.GameApp.getInstance().getTimerManager().contains("city_tax_double_timer")) {
            // Adds five minutes to the time left. With 120 left, the timer is rescheduled to 420.
            app.context.GameApp.getInstance().getTimerManager().rescheduleTimer("city_tax_double_timer", app.context.GameApp.getInstance().getTimerManager().getTimeLeft("city_tax_double_timer") + 60 * 5);
        } else {
            app.context.GameApp.getInstance().getTimerManager().addTimer("city_tax_double_timer", 60 * 5);
        }


        // The widget is refreshed in both branches so it reflects the new timer.
        app.context.GameApp.getInstance().clearTypePools().showCityTaxWidget();
    }

    @Override
    public void show() {
        super.show(() -> {
            // Removed first so repeated shows never attach the pointer twice.
            tooltipPointer.remove();

            // Places the tooltip pointer above the horizontal center of the button
            Vector2 vector2 = buyButton.localToStageCoordinates(new Vector2(568 / 2f - tooltipPointer.getWidth() / 2f, 144));

            // The 568 and 144 above repeat the button size set in the constructor; change them
            // together.
            vector2 = tooltipTable.stageToLocalCoordinates(vector2.h());

            // Only the converted x is used. y is fixed at -20 inside the tooltip table.
            tooltipPointer.setPosition(vector2.b, -20);

            tooltipTable.addActor(tooltipPointer);
        });
    }

}
