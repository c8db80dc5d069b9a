/*
 * Shows a rate-us prompt with a title, a panel with a character illustration and description, and
 * Later and Rate now buttons. Both buttons hide the dialog, and Rate now first marks the player as
 * rated and saves. hide() clears a hooked flag that tryHook sets only at levels 10, 15 and 20. On
 * each show, a tooltip pointer is placed in the panel at the horizontal centre of the Rate now
 * button.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.digdeep.events.IObserver;
import com.dralevia.digdeep.ui.buttons.NotificationTextButton;
import com.dralevia.digdeep.utils.BackgroundTable;
import com.dralevia.digdeep.utils.FontFactory;

import app.assets.GameResourceManager;
import app.context.GameApp;
import app.reward.AutoFitLabel;
import app.reward.ButtonFactory;
import app.reward.LabelFactory;
import app.reward.TextColor;
import app.locale.LocalizationKey;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class RateUsDialog extends BaseDialog implements IObserver {

    private final BackgroundTable offerDetailsTable;

    private final NotificationTextButton rateNowButton;

    private final Image characterImage;
    private final Image tooltipPointerImage;

    /**
     * Set by tryHook and cleared on every hide. This class only stores the flag and exposes it
     * through isHooked.
     */
    private boolean hooked = false;

    public RateUsDialog() {
        setPrefSize(1151, 772);
        setupSmallDialog();

        var laterButton = ButtonFactory.createStyledButton("ui-secondary-yellow-button", LocalizationKey.DIALOG_RATE_US_LATER, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);
        offerDetailsTable = new BackgroundTable(FontFactory.getFont("ui-tooltip-background"));
        rateNowButton = ButtonFactory.createStyledButton("ui-main-green-button", LocalizationKey.DIALOG_RATE_US_RATE_NOW, LabelFactory.FontSize.SIZE_60, TextColor.JASMINE);

        //character image

        characterImage = new Image(FontFactory.getFont("ui-rate-us-dialog-character"));
        characterImage.setScaling(Scaling.fit);
        characterImage.setSize(393, 418);
        // The character is added as a free actor rather than a table cell, so table layout leaves
        // its size and position alone. The negative x lets it overhang the panel's left edge by
        // 29.
        characterImage.setPosition(-29, 8);
        offerDetailsTable.addActor(characterImage);

        //tooltip
        tooltipPointerImage = new Image(FontFactory.getFont("ui-tooltip-pointer"));
        tooltipPointerImage.setScaling(Scaling.fit);
        tooltipPointerImage.setSize(200, 50);

        laterButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        rateNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Saving right away makes the rated flag persist even if the game closes just
                // after the click.
                GameApp.getInstance().getPlayerData().setRated(true);
                GameApp.getInstance().getSaveManager().save();
                hide();
            }
        });

        AutoFitLabel title = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_RATE_US, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        Label description = LabelFactory.createFormattedLabel(LocalizationKey.DIALOG_RATE_US_DESCRIPTION, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);

        title.setAlignment(Align.center);
        title.applyUpperCase();
        title.toFront();

        description.setAlignment(Align.center);
        description.setWrap(true);

        top();

        Table buttonRow = new Table();

        add(title).growX().height(52).padTop(80).row();
        add(offerDetailsTable).size(1011, 339).padTop(56).row();
        // The left pad of 370 keeps the text clear of the character, which spans from x -29 to 364
        // (-29 + 393).
        offerDetailsTable.add(description).growX().pad(92, 370, 90, 20);
        add(buttonRow).growX().padTop(45);

        // The 568 width given to the Rate now button here is the width the pointer placement in
        // show() relies on.
        buttonRow.add(laterButton).size(434, 144).pad(0, 16, 0, 16);
        buttonRow.add(rateNowButton).size(568, 144).pad(0, 16, 0, 16);
    }

    @Override
    public void hide() {
        super.hide();

        setHooked(false);
    }

    public boolean isHooked() {
        return hooked;
    }

    public void setHooked(boolean hooked) {
        this.hooked = hooked;
    }

    @Override
    public void show() {
        // The positioning runs in the callback given to super.show. The pointer is detached before
        // its position is computed and added back to the panel afterwards.
        super.show(() -> {
            // place the tooltip pointer under the centre of the rate button
            tooltipPointerImage.remove();

            // 284 is half of the button's 568 width. With the pointer 200 wide, the local x is 284
            // - 100 = 184, so the pointer's centre lines up with the button's centre. This point
            // is converted to stage coordinates and then into the panel's own coordinates.
            Vector2 pointerStagePos = rateNowButton.localToStageCoordinates(new Vector2(284 - tooltipPointerImage.getWidth() / 2, 144));
            Vector2 pointerLocalPos = offerDetailsTable.stageToLocalCoordinates(pointerStagePos.cpy());
            // Only the converted x is used. The y is fixed at -20, which places the pointer 20
            // units below the panel's bottom edge.
            tooltipPointerImage.setPosition(pointerLocalPos.x, -20);

            offerDetailsTable.addActor(tooltipPointerImage);
        });
    }

    public void tryHook(int level) {
        // Other levels leave the flag unchanged, so a hook set earlier stays in place until hide()
        // clears it.
        if (level == 10 || level == 15 || level == 20) {
            setHooked(true);
        }
    }
}
