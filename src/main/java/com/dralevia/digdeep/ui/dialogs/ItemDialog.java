/*
 * Shows a titled dialog holding a single offer card. showItem sets the title from a key and clears
 * the content area. It then schedules the given card widget to be added 0.3 s later, as a timer
 * task kept in a field. Showing again or hiding cancels that pending task, so a card never appears
 * in a dialog that was reshown or closed.
 */
package com.dralevia.digdeep.ui.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import app.assets.GameResourceManager;
import app.locale.LocalizationKey;
import app.reward.AutoFitLabel;
import app.reward.ColorPalette;
import app.reward.LabelFactory;
import app.reward.TextColor;

import com.dralevia.digdeep.utils.FontFactory;

import app.widgets.OfferCardWidget;

public class ItemDialog extends BaseDialog {

    private Table backgroundTable;
    private final AutoFitLabel titleLabel;
    private Table contentTable;
    /**
     * The pending delayed add, or null before the first showItem.
     */
    private Timer.Task addCardTask;

    public ItemDialog() {
        setPrefSize(1200, 1280);

        setBackground(FontFactory.getFont("ui-small-dialog-background"));

        backgroundTable = new Table();
        backgroundTable.setBackground(FontFactory.getFontWithColor("ui-white-squircle-14", ColorPalette.TAUPE_LIGHT));

        titleLabel = LabelFactory.createFormattedLabel(LocalizationKey.COMMON_TEXT, LabelFactory.FontSize.SIZE_60, GameResourceManager.FontStyle.BOLD, TextColor.JASMINE);
        titleLabel.setAlignment(Align.center);
        titleLabel.setWrap(true);

        backgroundTable.add(titleLabel).growX().row();
        add(backgroundTable).pad(70, 150, 0, 150).growX().row();
        contentTable = new Table();
        add(contentTable).pad(0, 50, 50, 50).grow();

        setCloseButtonOffset(65);
        addCloseBtn();
    }

    public void showItem(OfferCardWidget offerCardWidget, LocalizationKey titleKey) {
        super.show();

        titleLabel.setTextKey(titleKey);
        contentTable.clearChildren();
        // Cancels an earlier, still-pending add so that widget cannot land in the content table
        // after this one.
        if (addCardTask != null) addCardTask.cancel();

        // add the card after a short delay
        addCardTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Runs on the timer 0.3 s after showItem, adding the widget to fill the content
                // area.
                contentTable.add(offerCardWidget).grow();
            }
        }, 0.3f);
    }

    @Override
    public void hide() {
        super.hide();
        if (addCardTask != null) addCardTask.cancel();
        // Also removes a card that was already added, so the next showItem starts from an empty
        // content area.
        contentTable.clearChildren();
    }
}
