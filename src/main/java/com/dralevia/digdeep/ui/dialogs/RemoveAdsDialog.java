/*
 * Shows the remove-ads upsell: a title, an image, a tooltip with a scrollable description and an
 * icon, and two buttons to dismiss or buy. showForOffer stores the offer id and shows the dialog.
 * The show callback then moves the tooltip's pointer so it sits under the buy button. Buying
 * passes a fixed product id together with the stored offer id to the purchase manager.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.locale.LocalizationKey;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

/**
 * Special Upsale dialog for the no ads offer
 */
public class RemoveAdsDialog extends BaseDialog {

    /**
     * Set by showForOffer and read only when the buy button is pressed.
     */
    private String offerId;
    private final NotificationTextButton buyButton;

    private final BackgroundTable tooltip;

    private final Image pointer;

    public RemoveAdsDialog() {
        setPrefSize(1271, 1182);

        setupSmallDialog(Align.topLeft);

        Table buttons = new Table();
        NotificationTextButton closeButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.DIALOG_RATE_US_LATER, LabelFactory.FontSize.SIZE_60, TextColor.BONE);
        // The price shown is the fixed text passed here, not a value read from the store.
        buyButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, TextColor.BONE, "$ 14.99");

        tooltip = new BackgroundTable();
        tooltip.setBackground(FontFactory.getFont("ui-tooltip-background"));

        Label desc = LabelFactory.createFormattedLabel(LocalizationKey.REMOVE_ALL_ADS_INFO, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        desc.setAlignment(Align.left);
        desc.setWrap(true);

        ScrollPane scrollPane = new ScrollPane(desc);
        // Vertical scrolling only, so the wrapped description can run longer than the 203-high
        // tooltip.
        scrollPane.setScrollingDisabled(true, false);

        Image icon = new Image(FontFactory.getFont("ui-no-ads-icon"));
        icon.setScaling(Scaling.fit);

        pointer = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        pointer.setScaling(Scaling.fit);
        // Its 124 px width is used below to centre the pointer on the buy button.
        pointer.setSize(124, 34);

        // The image is loaded from an internal file as a new texture each time the dialog is
        // constructed.
        Image image = new Image(new Texture(Gdx.files.internal("images/ui-no-ads-image.png")));
        image.setScaling(Scaling.fit);


        top();
        Label title = LabelFactory.createFormattedLabel(LocalizationKey.REMOVE_ALL_ADS, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.WHITE);
        title.setWrap(true);
        title.setAlignment(Align.center);
        justAdd(title).growX().height(130).pad(80, 300, 0, 300).row();


        // The negative top pads pull the image up toward the title and the tooltip up toward the
        // image.
        add(image).size(1021, 607).padTop(-60).row();
        add(tooltip).size(1079, 203).padTop(-20).row();
        tooltip.add(scrollPane).grow().pad(30).padLeft(50);
        tooltip.add(icon).size(155).padRight(55);

        add(buttons).growX().height(160);

        buttons.add(closeButton).size(434, 144).pad(16);
        buttons.add(buyButton).size(568, 144).pad(16);


        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                RemoveAdsDialog.this.hide();
            }
        });

        buyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The dialog stays open after this call; only the close button hides it.
                GameApp.getInstance().getPurchaseManager().purchaseOffer("metropolis.basic.vipoffer", offerId);
            }
        });

    }

    public void showForOffer(String offerId) {
        this.offerId = offerId;
        // Pointer placement is done in the show callback, not in the constructor. remove() first
        // detaches the pointer from the tooltip, so showing again re-adds it rather than stacking
        // it.
        super.show(() -> {
            pointer.remove();
            // 284 is half the buy button's 568 width, so x = 284 − 62 = 222 centres the 124-wide
            // pointer. y = 144 is the button's top edge, and the point is moved to stage
            // coordinates, then into the tooltip's.
            Vector2 vec2 = buyButton.localToStageCoordinates(new Vector2(284 - pointer.getWidth() / 2f, 144));
            vec2 = tooltip.stageToLocalCoordinates(vec2.cpy());
            // Only x comes from the conversion; y is fixed at −10 so the pointer hangs just below
            // the tooltip's bottom edge.
            pointer.setPosition(vec2.x, -10);

            tooltip.addActor(pointer);
        });
    }
}
